/*
 * Binds ItemCompClass entries to list rows, one per position, writing five string fields, each
 * into its own text view. The row layout is inflated and searched only when no recycled row is
 * given. The views found are kept in a ViewHolder on the row's tag for reuse.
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
import com.selvaza.rodelagventas.classes.ItemCompClass;

import java.util.ArrayList;

public class ItemCompAdapter extends ArrayAdapter<ItemCompClass> {

    String mID;
    String strImg;
    private Context context;
    private int layoutResourceId;
    private ArrayList<ItemCompClass> data = new ArrayList<>();

    public ItemCompAdapter(Context context, int layoutResourceId, ArrayList<ItemCompClass> data) {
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
            // The cast requires context to be an Activity; any other Context throws here on the
            // first inflate.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvECod =  (TextView) row.findViewById(R.id.tvECod);
            holder.mTvEDes =  (TextView) row.findViewById(R.id.tvEDes);
            holder.mTvEPric =  (TextView) row.findViewById(R.id.tvEPrice);
            holder.mTvEFecha =  (TextView) row.findViewById(R.id.tvEDate);
            holder.mTvEDispo =  (TextView) row.findViewById(R.id.tvEDispo);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // All five texts are set on every call, so a reused row shows only this entry's values.
        ItemCompClass item = data.get(position);
        holder.mTvECod.setText(item.getCodigo());
        holder.mTvEDes.setText(item.getDescrip());
        holder.mTvEPric.setText(item.getPrecio());
        holder.mTvEFecha.setText(item.getFecha());
        holder.mTvEDispo.setText(item.getDispo());

        return row;

    }

    /**
     * One holder per row view; it lives as long as the row and is fetched back through getTag.
     */
    static class ViewHolder {
        TextView mTvECod, mTvEDes, mTvEPric, mTvEFecha, mTvEDispo;
    }
}
