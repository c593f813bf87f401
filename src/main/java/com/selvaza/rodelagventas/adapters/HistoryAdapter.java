/*
 * Renders a list of HistoryClass records, one row each, with eight text views cached in a
 * ViewHolder stored as the row's tag, so a recycled row is rebound without new view lookups. Text
 * colour depends on the record's type string: "O" and "T" each set their own colours for the id,
 * name and total, and the total of a "T" record is drawn transparent. Each of the eight fields is
 * then written through an empty check that falls back to an empty string.
 */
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
import com.selvaza.rodelagventas.classes.HistoryClass;

import java.util.ArrayList;

public class HistoryAdapter extends ArrayAdapter<HistoryClass> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<HistoryClass> data = new ArrayList<>();

    public HistoryAdapter(Context context, int layoutResourceId, ArrayList<HistoryClass> data) {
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
            // The inflater comes from the context cast to Activity, so a non-Activity context
            // fails on the first inflate.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvHisId = (TextView) row.findViewById(R.id.tvHisID);
            holder.mTvHisNombre = (TextView) row.findViewById(R.id.tvHisName);
            holder.mTvHisCuenta = (TextView) row.findViewById(R.id.tvHisAccNumber);
            holder.mTvHisFecha = (TextView) row.findViewById(R.id.tvHisTime);
            holder.mTvHisTotal = (TextView) row.findViewById(R.id.tvHisTotal);
            holder.mTvHisTipo = (TextView) row.findViewById(R.id.tvHisTipo);
            holder.mTvHisShip = (TextView) row.findViewById(R.id.tvHisShip);
            holder.mTvHisSalRep = (TextView) row.findViewById(R.id.txtLastSalesRep);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        HistoryClass item = data.get(position);
        // getTipo must not return null here, because equals is called on it before any empty check
        // and a null type would throw a NullPointerException.
        String tipo = item.getTipo();

        // Example: type "O" gives a blue id and name and a dark grey total; type "T" gives a dark
        // grey id and name and an invisible total. Any other value, including "", sets no colour,
        // so the row keeps whatever colours it had when recycled.
        if(tipo.equals("O")){
            holder.mTvHisId.setTextColor(Color.BLUE);
            holder.mTvHisTotal.setTextColor(Color.DKGRAY);
            holder.mTvHisNombre.setTextColor(Color.BLUE);
        } else if(tipo.equals("T")) {
            holder.mTvHisId.setTextColor(Color.DKGRAY);
            // Transparent text keeps the total's space in the layout while hiding its value.
            holder.mTvHisTotal.setTextColor(Color.TRANSPARENT);
            holder.mTvHisNombre.setTextColor(Color.DKGRAY);
        }

        // Empty fields are cleared to "", so a recycled row keeps none of its earlier text.
        if(!TextUtils.isEmpty(item.getId())){
            holder.mTvHisId.setText(item.getId());
        } else {
            holder.mTvHisId.setText("");
        }
        if(!TextUtils.isEmpty(item.getNombre())){
            holder.mTvHisNombre.setText(item.getNombre());
        } else {
            holder.mTvHisNombre.setText("");
        }
        if(!TextUtils.isEmpty(item.getCuenta())){
            holder.mTvHisCuenta.setText(item.getCuenta());
        } else {
            holder.mTvHisCuenta.setText("");
        }
        if(!TextUtils.isEmpty(item.getFecha())){
            holder.mTvHisFecha.setText(item.getFecha());
        } else {
            holder.mTvHisFecha.setText("");
        }
        if(!TextUtils.isEmpty(item.getTotal())){
            holder.mTvHisTotal.setText(item.getTotal());
        } else {
            holder.mTvHisTotal.setText("");
        }
        // The type is also shown as text in its own view, separately from the colouring above.
        if(!TextUtils.isEmpty(item.getTipo())){
            holder.mTvHisTipo.setText(item.getTipo());
        } else {
            holder.mTvHisTipo.setText("");
        }
        if(!TextUtils.isEmpty(item.getShip())){
            holder.mTvHisShip.setText(item.getShip());
        }
        else {
            holder.mTvHisShip.setText("");
        }
        if(!TextUtils.isEmpty(item.getSalesRep())){
            holder.mTvHisSalRep.setText(item.getSalesRep());
        } else {
            holder.mTvHisSalRep.setText("");
        }

        return row;

    }

    static class ViewHolder {
        TextView mTvHisId, mTvHisNombre,mTvHisCuenta,mTvHisFecha,mTvHisTotal,mTvHisTipo,mTvHisShip, mTvHisSalRep;
    }
}
