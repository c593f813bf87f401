/*
 * Binds ProdClass products, whose fields are read as strings, to list rows with ten cached text
 * views. Besides copying seven fields to text, it applies three display rules. The employee price
 * and its label are shown only when that price is not "0.00". A tax code of "E" hides the
 * quantity. Otherwise the description is coloured by stock, and the price and code by the on-sale
 * flag. Rows are inflated once and reused through a ViewHolder kept as the row's tag.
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
import com.selvaza.rodelagventas.classes.ProdClass;

import java.util.ArrayList;

public class ProdAdapter extends ArrayAdapter<ProdClass> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<ProdClass> data = new ArrayList<>();

    public ProdAdapter(Context context, int layoutResourceId, ArrayList<ProdClass> data) {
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
            // context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvPcode = (TextView) row.findViewById(R.id.tvPCodigo);
            holder.mTvPdescrip = (TextView) row.findViewById(R.id.tvPDescrip);
            holder.mTvPprice = (TextView) row.findViewById(R.id.tvPPrice);
            holder.mTvPtaxable = (TextView) row.findViewById(R.id.tvPTax);
            holder.mTvPquantity = (TextView) row.findViewById(R.id.tvPQuant);
            holder.mTvPQDes = (TextView) row.findViewById(R.id.tvPQDes);
            holder.mTvPType = (TextView) row.findViewById(R.id.tvPType);
            holder.mTvPEmp = (TextView) row.findViewById(R.id.tvPEmp);
            holder.mTvPDesEmp = (TextView) row.findViewById(R.id.tvPDesEmp);
            holder.mTvPCatID = (TextView) row.findViewById(R.id.tvPCatID);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        ProdClass item = data.get(position);

        String color = item.getOnSale();
        String quant = item.getQuantity();
        String tax = item.getTaxable();
        // quant must hold a plain decimal integer: "12" parses to 12, while "", "3.0" or null
        // makes Integer.valueOf throw before any text is set.
        Integer cant = Integer.valueOf(quant);
        String catId = String.valueOf(item.getCategory());
        holder.mTvPcode.setText(item.getCodigo());
        holder.mTvPdescrip.setText(item.getDescrip());
        holder.mTvPprice.setText(item.getPrecio());
        holder.mTvPtaxable.setText(item.getTaxable());
        holder.mTvPquantity.setText(item.getQuantity());
        holder.mTvPType.setText(item.getItemType());
        holder.mTvPCatID.setText(catId);

        // The match is on the exact string, so "0.00" hides both views, but "0", "0.0" or "0.000"
        // would show them with the B/. prefix. INVISIBLE keeps their space in the layout.
        if(item.getEmpprice().equals("0.00")){
            holder.mTvPDesEmp.setVisibility(View.INVISIBLE);
            holder.mTvPEmp.setVisibility(View.INVISIBLE);
            // The text is still set while hidden, so the view holds this row's value rather than a
            // recycled one.
            holder.mTvPEmp.setText("B/. " + item.getEmpprice());
        } else {
            holder.mTvPDesEmp.setVisibility(View.VISIBLE);
            holder.mTvPEmp.setVisibility(View.VISIBLE);
            holder.mTvPEmp.setText("B/. " + item.getEmpprice());
        }

        // Tax code "E" hides the quantity and its label by drawing them transparent and skips the
        // stock and sale colouring. Price and code are drawn grey, as for an item not on sale.
        if(tax.equals("E")){
            holder.mTvPquantity.setTextColor(Color.TRANSPARENT);
            holder.mTvPdescrip.setTextColor(Color.parseColor("#FF666666"));
            holder.mTvPprice.setTextColor(Color.parseColor("#FF666666"));
            holder.mTvPcode.setTextColor(Color.parseColor("#FF666666"));
            holder.mTvPQDes.setTextColor(Color.TRANSPARENT);
        } else {
            holder.mTvPquantity.setTextColor(Color.parseColor("#FF666666"));
            // Example: quantity "5" keeps the description grey, while "0" or "-1" turns it red.
            if(cant > 0 ) {
                holder.mTvPdescrip.setTextColor(Color.parseColor("#FF666666"));
            } else if(cant == 0 || cant < 0 ) {
                holder.mTvPdescrip.setTextColor(Color.RED);
            }

            // An on-sale value of "1" draws the price and code blue and "0" draws them grey. Any
            // other value leaves the colours from the row's previous use.
            if(color.equals("1")){
                holder.mTvPprice.setTextColor(Color.BLUE);
                holder.mTvPcode.setTextColor(Color.BLUE);
            } else if(color.equals("0")){
                holder.mTvPprice.setTextColor(Color.parseColor("#FF666666"));
                holder.mTvPcode.setTextColor(Color.parseColor("#FF666666"));
            }
        }

        return row;

    }

    static class ViewHolder {
        TextView mTvPcode, mTvPdescrip, mTvPprice, mTvPtaxable, mTvPquantity, mTvPType, mTvPCatID, mTvPEmp, mTvPDesEmp, mTvPQDes;
    }
}
