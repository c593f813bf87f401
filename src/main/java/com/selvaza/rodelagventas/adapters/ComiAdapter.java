/*
 * Binds each ComiClass record in a list to one row view for a list widget. The row layout is
 * inflated once and its five text views are cached in a ViewHolder kept as the row's tag, so a
 * recycled row skips the lookups and only gets new text. Rows are read by position from the list
 * that was passed to the constructor.
 */
package com.selvaza.rodelagventas.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvaza.rodelagventas.R;
import com.selvaza.rodelagventas.classes.ComiClass;

import java.util.ArrayList;

public class ComiAdapter extends ArrayAdapter<ComiClass> {

    String mID;
    String strImg;
    private Context context;
    private int layoutResourceId;
    private ArrayList<ComiClass> data = new ArrayList<>();

    public ComiAdapter(Context context, int layoutResourceId, ArrayList<ComiClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            // The cast needs context to be an Activity; any other Context fails here with a
            // ClassCastException the first time a row is inflated.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing false lets the parent supply layout params without attaching the row, which
            // the list widget adds itself.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvCSuc =  (TextView) row.findViewById(R.id.txtSuc);
            holder.mTvCName =  (TextView) row.findViewById(R.id.txtName);
            holder.mTvCDepart =  (TextView) row.findViewById(R.id.txtDepa);
            holder.mTvCSales =  (TextView) row.findViewById(R.id.txtVentas);
            holder.mTvCComi =  (TextView) row.findViewById(R.id.txtComi);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        ComiClass item = data.get(position);
        holder.mTvCSuc.setText(item.getSuc());
        holder.mTvCName.setText(item.getName());
        holder.mTvCDepart.setText(item.getDepart());
        holder.mTvCSales.setText(item.getSales());
        holder.mTvCComi.setText(item.getComi());

        return row;

    }

    static class ViewHolder {
        TextView mTvCSuc, mTvCName, mTvCDepart, mTvCSales, mTvCComi;
    }
}
