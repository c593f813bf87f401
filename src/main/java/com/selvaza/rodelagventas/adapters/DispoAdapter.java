package com.selvaza.rodelagventas.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvaza.rodelagventas.R;
import com.selvaza.rodelagventas.classes.DispoClass;

import java.util.ArrayList;

/**
 * Binds each DispoClass to a row showing a branch name and its availability. The text colour
 * depends on the branch prefix.
 */
public class DispoAdapter extends ArrayAdapter<DispoClass> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<DispoClass> data = new ArrayList<>();

    public DispoAdapter(Context context, int layoutResourceId, ArrayList<DispoClass> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // Fresh rows are inflated and their two views cached in a ViewHolder tag. Recycled rows
        // reuse that holder.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvSucursal = (TextView) row.findViewById(R.id.tvNombreTienda);
            holder.mTvDispo = (TextView) row.findViewById(R.id.tvDispo);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        DispoClass item = data.get(position);
        // An empty or null branch name clears the branch text and sets no colour, so a recycled
        // row does not keep the branch it showed before.
        if(!TextUtils.isEmpty(item.getSucursal())){
            // The first two letters of the branch name tell which company it belongs to
            String sComp = (item.getSucursal()).substring(0,2);
            // Only the "RD" and "AF" prefixes set a colour. Any other prefix keeps whatever colour
            // the recycled row last had.
            if(sComp.equals("RD")){
                holder.mTvSucursal.setTextColor(Color.DKGRAY);
                holder.mTvDispo.setTextColor(Color.DKGRAY);
            }else if(sComp.equals("AF")){
                holder.mTvSucursal.setTextColor(Color.BLUE);
                holder.mTvDispo.setTextColor(Color.BLUE);
            }

            holder.mTvSucursal.setText(item.getSucursal());
        }else{
            holder.mTvSucursal.setText("");
        }
        // Availability is written only when non-empty. Otherwise the view is cleared.
        if(!TextUtils.isEmpty(item.getDispo())){
            holder.mTvDispo.setText(item.getDispo());
        }else{
            holder.mTvDispo.setText("");
        }

        return row;

    }

    static class ViewHolder {
        TextView mTvSucursal, mTvDispo;
    }
}
