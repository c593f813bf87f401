/*
 * Fills list rows with VentasClass entries, showing a name and today, week, month and year values.
 * getView inflates the given layout only when no recycled row is offered and caches the five text
 * views in a ViewHolder tag. It writes all five texts on every call, so reused rows show only the
 * current entry.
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
import com.selvaza.rodelagventas.classes.VentasClass;

import java.util.ArrayList;

public class VentasAdapter extends ArrayAdapter<VentasClass> {

    String mID, strImg;
    private Context context;
    private int layoutResourceId;
    private ArrayList<VentasClass> data = new ArrayList<>();

    /**
     * context must be an Activity, as getView casts it to obtain the layout inflater; the layout
     * must contain txtNombre, txtHoy, txtSemana, txtMes and txtYear.
     */
    public VentasAdapter(Context context, int layoutResourceId, ArrayList<VentasClass> data) {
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
            holder.mTvName = row.findViewById(R.id.txtNombre);
            holder.mTvToday = row.findViewById(R.id.txtHoy);
            holder.mTvWeek = row.findViewById(R.id.txtSemana);
            holder.mTvMonth = row.findViewById(R.id.txtMes);
            holder.mTvYear = row.findViewById(R.id.txtYear);


            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }


        VentasClass item = data.get(position);

        holder.mTvName.setText(item.getName());
        holder.mTvToday.setText(item.getToday());
        holder.mTvWeek.setText(item.getWeek());
        holder.mTvMonth.setText(item.getMonth());
        holder.mTvYear.setText(item.getYear());

        return row;
    }

    /**
     * Caches the five text views of one row between binds.
     */
    static class ViewHolder {

        TextView mTvName, mTvToday, mTvWeek, mTvMonth, mTvYear;
    }
}
