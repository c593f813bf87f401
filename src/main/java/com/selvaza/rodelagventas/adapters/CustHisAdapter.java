/*
 * Binds each CustHisClass entry in a list to one row, copying seven of its string fields into
 * seven text views in a fixed getter-to-view order. A row is inflated and its views looked up only
 * when the list has no recycled row to offer. Those lookups are then kept in a ViewHolder stored
 * as the row's tag and reused on later calls. Every call overwrites all seven texts, which keeps a
 * recycled row from showing another entry's values.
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
import com.selvaza.rodelagventas.classes.CustHisClass;

import java.util.ArrayList;

public class CustHisAdapter extends ArrayAdapter<CustHisClass> {

    String mID;
    String strImg;
    private Context context;
    private int layoutResourceId;
    private ArrayList<CustHisClass> data = new ArrayList<>();

    public CustHisAdapter(Context context, int layoutResourceId, ArrayList<CustHisClass> data) {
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
            // context has to be an Activity for this cast; the constructor does not check it.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvHDes =  (TextView) row.findViewById(R.id.tvHDes);
            holder.mTvHCode =  (TextView) row.findViewById(R.id.tvHCode);
            holder.mTvHCant =  (TextView) row.findViewById(R.id.tvHCant);
            holder.mTvHPrecio =  (TextView) row.findViewById(R.id.tvHPrecio);
            holder.mTvHSucur =  (TextView) row.findViewById(R.id.tvHSuc);
            holder.mTvHFecha =  (TextView) row.findViewById(R.id.tvHFecha);
            holder.mTvHFact =  (TextView) row.findViewById(R.id.tvHFact);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // position must be a valid index into the list given to the constructor.
        CustHisClass item = data.get(position);
        holder.mTvHDes.setText(item.getDes());
        holder.mTvHCode.setText(item.getCode());
        holder.mTvHCant.setText(item.getCant());
        holder.mTvHPrecio.setText(item.getPrecio());
        holder.mTvHSucur.setText(item.getSucur());
        holder.mTvHFecha.setText(item.getFecha());
        holder.mTvHFact.setText(item.getFact());

        return row;

    }

    static class ViewHolder {
        TextView mTvHDes, mTvHCode, mTvHCant, mTvHPrecio, mTvHSucur, mTvHFecha, mTvHFact;
    }
}
