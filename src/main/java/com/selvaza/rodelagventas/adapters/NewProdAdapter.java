/*
 * Shows ProdJson products in list rows, converting the non-string fields to text before binding.
 * The price goes through a two-decimal grouped format, the taxable flag becomes "1" or "0", and
 * quantity, item type and HQID are turned into strings. The description is coloured by stock: grey
 * when quantity is positive and red otherwise. Views are inflated and looked up once per row and
 * kept in a ViewHolder on the row's tag.
 */
package com.selvaza.rodelagventas.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvaza.rodelagventas.R;
import com.selvaza.rodelagventas.jsonClasses.ProdJson;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NewProdAdapter extends ArrayAdapter<ProdJson> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<ProdJson> data = new ArrayList<>();

    public NewProdAdapter(Context context, int layoutResourceId, ArrayList<ProdJson> data) {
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
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvPcode = (TextView) row.findViewById(R.id.tvPCode);
            holder.mTvPdescrip = (TextView) row.findViewById(R.id.tvPDescrip);
            holder.mTvPprice = (TextView) row.findViewById(R.id.tvPPrecio);
            holder.mTvPtaxable = (TextView) row.findViewById(R.id.tvPTaxable);
            holder.mTvPquantity = (TextView) row.findViewById(R.id.tvPQuant);
            holder.mTvPType = (TextView) row.findViewById(R.id.tvPType);
            holder.mTvPItemType = (TextView) row.findViewById(R.id.tvPItemType);
            holder.mTvPCatID = (TextView) row.findViewById(R.id.tvPCatID);
            holder.mCbCross = (CheckBox) row.findViewById(R.id.cbCross);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        ProdJson item = data.get(position);
        // The pattern groups thousands and keeps exactly two decimals, so with comma and point
        // symbols 1234.5 becomes "1,234.50" and 0.5 becomes "0.50". The symbols follow the default
        // locale.
        DecimalFormat formatter = new DecimalFormat("#,##0.00");

        String tax;
        // The flag is shown as "1" for taxable and "0" otherwise.
        if(item.getTaxable()) {
            tax = "1";
        } else {
            tax = "0";
        }
        Integer cant = item.getQuantity();
        String catId = String.valueOf(item.getHQID());
        String precio = formatter.format(item.getPrice());
        holder.mTvPcode.setText(item.getItemLookupCode());
        holder.mTvPdescrip.setText(item.getDescription());
        holder.mTvPprice.setText(precio);
        holder.mTvPtaxable.setText(tax);
        holder.mTvPquantity.setText(String.valueOf(item.getQuantity()));
        holder.mTvPType.setText(item.getType());
        holder.mTvPItemType.setText(String.valueOf(item.getItemType()));
        holder.mTvPCatID.setText(catId);

        // The quantity colour is reset on each bind, so a recycled row never carries another
        // colour over for this view.
        holder.mTvPquantity.setTextColor(Color.parseColor("#FF666666"));
        // Example: quantity 3 leaves the description grey, while 0 or -2 turns it red.
        if(cant > 0 ) {
            holder.mTvPdescrip.setTextColor(Color.parseColor("#FF666666"));
        } else if(cant == 0 || cant < 0 ) {
            holder.mTvPdescrip.setTextColor(Color.RED);
        }

        return row;

    }

    static class ViewHolder {
        TextView mTvPcode, mTvPdescrip, mTvPprice, mTvPtaxable, mTvPquantity, mTvPType, mTvPItemType, mTvPCatID;
        CheckBox mCbCross;
    }
}
