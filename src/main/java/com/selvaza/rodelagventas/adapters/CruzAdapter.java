/*
 * Fills list rows from a ProdClass list. Each row view is recycled through a ViewHolder kept as
 * its tag, so the three lookups by id run once per inflated row rather than on every bind.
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
import com.selvaza.rodelagventas.classes.ProdClass;

import java.util.ArrayList;

/**
 * Binds each ProdClass of the cross-sell list to one row, showing its code, description and price
 * in tvPCode, tvPDescrip and tvPPrecio.
 */
public class CruzAdapter extends ArrayAdapter<ProdClass> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<ProdClass> data = new ArrayList<>();

    public CruzAdapter(Context context, int layoutResourceId, ArrayList<ProdClass> data) {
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
            // context must be an Activity, or this cast throws on the first inflate.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Passing parent with false gives the row the parent's layout parameters without
            // attaching it; the list adds the row itself.
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvPCode = (TextView) row.findViewById(R.id.tvPCode);
            holder.mTvPDescrip = (TextView) row.findViewById(R.id.tvPDescrip);
            holder.mTvPPrecio = (TextView) row.findViewById(R.id.tvPPrecio);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // position indexes the list given to the constructor, the same one handed to super, so it
        // stays below the row count the adapter reports.
        ProdClass item = data.get(position);
        holder.mTvPCode.setText(item.getCodigo());
        holder.mTvPDescrip.setText(item.getDescrip());
        holder.mTvPPrecio.setText(item.getPrecio());

        return row;
    }

    static class ViewHolder {
        TextView mTvPCode, mTvPDescrip, mTvPPrecio;
    }
}
