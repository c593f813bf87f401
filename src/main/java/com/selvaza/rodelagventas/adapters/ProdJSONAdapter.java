/*
 * Turns a list of ProdJson items into list rows, one per item, showing code, description,
 * formatted price, a 1/0 taxable flag, quantity, type and the HQID value. getView inflates the
 * given layout only when the list offers no recycled row, and caches that row's text views in a
 * ViewHolder stored as the row's tag. It then rebinds every field from the item at that position.
 * Rows with zero or negative quantity get a red description.
 */
package com.selvaza.rodelagventas.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvaza.rodelagventas.R;
import com.selvaza.rodelagventas.jsonClasses.ProdJson;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProdJSONAdapter extends ArrayAdapter<ProdJson> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<ProdJson> data = new ArrayList<>();

    /**
     * context must be an Activity, because getView casts it to get a layout inflater;
     * layoutResourceId must name a layout holding every view id looked up in getView.
     */
    public ProdJSONAdapter(Context context, int layoutResourceId, ArrayList<ProdJson> data) {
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
            holder.mTvPcode = row.findViewById(R.id.tvPCode);
            holder.mTvPdescrip = row.findViewById(R.id.tvPDescrip);
            holder.mTvPprice = row.findViewById(R.id.tvPPrecio);
            holder.mTvPtaxable = row.findViewById(R.id.tvPTaxable);
            holder.mTvPquantity = row.findViewById(R.id.tvPQuant);
            holder.mTvPType = row.findViewById(R.id.tvPType);
            holder.mTvPCatID = row.findViewById(R.id.tvPCatID);

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        ProdJson item = data.get(position);
        String tax = "";
        if (item.getTaxable() == true)
            tax = "1";
        else
            tax = "0";

        Integer cant = item.getQuantity();

        String catId = String.valueOf(item.getHQID());

        // Groups thousands and always keeps two decimals, so a price of 1234.5 shows as "1,234.50"
        // under a locale with comma grouping and a point for decimals.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        String precio = df.format(item.getPrice());

        holder.mTvPcode.setText(item.getItemLookupCode());
        holder.mTvPdescrip.setText(item.getDescription());
        holder.mTvPprice.setText(precio);
        holder.mTvPtaxable.setText(tax);
        holder.mTvPquantity.setText(String.valueOf(item.getQuantity()));
        holder.mTvPType.setText(item.getType());
        holder.mTvPCatID.setText(catId);

        if (tax.equals("E")) {
            holder.mTvPquantity.setTextColor(Color.TRANSPARENT);
            holder.mTvPdescrip.setTextColor(Color.parseColor("#FF666666"));
        }
        else {
            holder.mTvPquantity.setTextColor(Color.parseColor("#FF666666"));
            // Positive stock keeps the description in the #FF666666 colour, while zero or a
            // negative count such as -2 turns it red; every path sets a colour, so a recycled row
            // never keeps the previous item's colour.
            if (cant > 0) {
                holder.mTvPdescrip.setTextColor(Color.parseColor("#FF666666"));
            } else if (cant == 0 || cant < 0) {
                holder.mTvPdescrip.setTextColor(Color.RED);
            }
        }

        return row;
    }

    /**
     * Holds the row's text views, found once when the row is inflated, so rebinding a recycled row
     * needs no further findViewById calls.
     */
    static class  ViewHolder {

        TextView mTvPcode;
        TextView mTvPdescrip;
        TextView mTvPprice;
        TextView mTvPtaxable;
        TextView mTvPquantity;
        TextView mTvPType;
        TextView mTvPCatID;

    }
}
