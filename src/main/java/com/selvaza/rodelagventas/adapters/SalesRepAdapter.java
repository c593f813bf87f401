/*
 * Shows SalesRepClass entries as list rows with name, number and id, reusing rows the list hands
 * back. A new row is inflated from the given layout, and its three text views are cached in a
 * ViewHolder tag. Every call then rewrites all three texts from the item at that position.
 */
package com.selvaza.rodelagventas.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvaza.rodelagventas.R;
import com.selvaza.rodelagventas.classes.SalesRepClass;

import java.util.ArrayList;

public class SalesRepAdapter extends ArrayAdapter<SalesRepClass> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<SalesRepClass> data = new ArrayList<>();

    /**
     * context must be an Activity because getView casts it; the layout must contain tvQDDescrip,
     * tvQDCod and tvQDPrecio, which here hold the rep's name, number and id.
     */
    public SalesRepAdapter(Context context, int layoutResourceId, ArrayList<SalesRepClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;


        if(row == null)
        {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.mTvSaName = row.findViewById(R.id.tvQDDescrip);
            holder.mTvSaNumber = row.findViewById(R.id.tvQDCod);
            holder.mTvSaID = row.findViewById(R.id.tvQDPrecio);

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        SalesRepClass item = data.get(position);

        // Empty values clear the text, so a recycled row does not keep the previous rep's.
        if(!TextUtils.isEmpty(item.getName())) {
            holder.mTvSaName.setText((item.getName()));
        }else{
            holder.mTvSaName.setText("");
        }

        if(!TextUtils.isEmpty(item.getNumber())) {
            holder.mTvSaNumber.setText((item.getNumber()));
        }else{
            holder.mTvSaNumber.setText("");
        }

        if(!TextUtils.isEmpty(item.getId())) {
            holder.mTvSaID.setText((item.getId()));
        }else{
            holder.mTvSaID.setText("");
        }

        return row;
    }

    /**
     * Keeps the three text views looked up at inflation, so recycled rows are rebound without
     * searching the layout again.
     */
    static class ViewHolder {

        TextView mTvSaName;
        TextView mTvSaNumber;
        TextView mTvSaID;

    }
}
