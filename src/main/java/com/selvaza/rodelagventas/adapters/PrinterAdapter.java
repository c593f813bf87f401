/*
 * Fills list rows with printer names from a PrinterClass list. A row is inflated only when none is
 * offered for reuse, and its single TextView is kept in a ViewHolder tag.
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
import com.selvaza.rodelagventas.classes.PrinterClass;

import java.util.ArrayList;

/**
 * Binds each PrinterClass to one row showing its name in tvPrinter; the tapped row's text is the
 * printer name the caller reads back.
 */
public class PrinterAdapter extends ArrayAdapter<PrinterClass> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<PrinterClass> data = new ArrayList<>();

    public PrinterAdapter(Context context, int layoutResourceId, ArrayList<PrinterClass> data) {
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
            // The cast needs an Activity context; any other Context fails here. The false keeps
            // the inflated row unattached so the list can add it.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvPrinter = (TextView) row.findViewById(R.id.tvPrinter);
            row.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated, so its TextView is
            // reused without another lookup.
            holder = (ViewHolder) row.getTag();
        }

        PrinterClass item = data.get(position);
        holder.mTvPrinter.setText(item.getPrinterName());

        return row;
    }

    static class ViewHolder {
        TextView mTvPrinter;
    }
}
