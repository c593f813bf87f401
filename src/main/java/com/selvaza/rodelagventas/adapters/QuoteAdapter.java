/*
 * Binds each QuoteClass line to a recycled list row: text fields are copied as given, with empty
 * ones cleared, and a separate emp price is parsed, multiplied by the line's quantity and shown in
 * two extra views. getView inflates the layout only when no recycled row is offered and keeps the
 * row's sixteen text views in a ViewHolder tag. The quantity parsed while binding feeds the emp
 * total computed afterwards, so that order of steps matters. When the emp price is one of the
 * listed zero strings, the four emp views are hidden instead.
 */
package com.selvaza.rodelagventas.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvaza.rodelagventas.R;
import com.selvaza.rodelagventas.classes.QuoteClass;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class QuoteAdapter extends ArrayAdapter<QuoteClass> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<QuoteClass> data = new ArrayList<>();

    /**
     * context must be an Activity, since getView casts it to get the layout inflater; the layout
     * must contain every view id looked up in getView.
     */
    public QuoteAdapter(Context context, int layoutResourceId, ArrayList<QuoteClass> data) {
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
            holder.mTvQDescrip = row.findViewById(R.id.tvQDDescrip);
            holder.mTvQCodigo = row.findViewById(R.id.tvQDCod);
            holder.mTvQPrecio = row.findViewById(R.id.tvQDPrecio);
            holder.mTvQCant = row.findViewById(R.id.tvQDCant);
            holder.mTvQTotal = row.findViewById(R.id.tvQDTotalL);
            holder.mTvQTax = row.findViewById(R.id.tvQTax);
            holder.mtvQComment = row.findViewById(R.id.tvQComment);
            holder.mTvQType = row.findViewById(R.id.tvQType);
            holder.mTvQSalesRep = row.findViewById(R.id.tvQSalesRep);
            holder.mTvQDispo = row.findViewById(R.id.tvQDispo);
            holder.mTvQItemType = row.findViewById(R.id.tvQTipo);
            holder.mTvQEmp = row.findViewById(R.id.tvQEmp);
            holder.mTvQEmp2 = row.findViewById(R.id.tvQEmp2);
            holder.mTvQDesEmp = row.findViewById(R.id.tvQDesEmp);
            holder.mTvQDesEmp2 = row.findViewById(R.id.tvQDesEmp2);
            holder.mTvQSalesRepID = row.findViewById(R.id.tvQSalesRepID);

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        QuoteClass item = data.get(position);
        // Stays 0 when the line has no quantity, which makes the emp total come out as 0.00.
        Integer iQuant = 0;

        DecimalFormat df = new DecimalFormat("#,##0.00");

        // Empty fields clear the view, so a recycled row does not keep the previous item's text.
        if(!TextUtils.isEmpty(item.getDescrip())) {
            holder.mTvQDescrip.setText((item.getDescrip()));
        }else{
            holder.mTvQDescrip.setText("");
        }

        if(!TextUtils.isEmpty(item.getCodigo())) {
            holder.mTvQCodigo.setText((item.getCodigo()));
        }else{
            holder.mTvQCodigo.setText("");
        }

        if(!TextUtils.isEmpty(item.getPrecio())) {
            holder.mTvQPrecio.setText((item.getPrecio()));
        }else{
            holder.mTvQPrecio.setText("");
        }

        if(!TextUtils.isEmpty(item.getCant())) {
            holder.mTvQCant.setText((item.getCant()));
            // The quantity string must be a plain integer such as "3"; a value like "2.5" or
            // "1,000" makes Integer.valueOf throw NumberFormatException.
            iQuant = Integer.valueOf(item.getCant());
        }else{
            holder.mTvQCant.setText("");
        }

        if(!TextUtils.isEmpty(item.getTotal())) {
            holder.mTvQTotal.setText((item.getTotal()));
        }else{
            holder.mTvQTotal.setText("");
        }

        if(!TextUtils.isEmpty(item.getTaxable())) {
            holder.mTvQTax.setText((item.getTaxable()));
        }else{
            holder.mTvQTax.setText("");
        }

        if(!TextUtils.isEmpty(item.getComment())) {
            holder.mtvQComment.setText((item.getComment()));

        }else{
            holder.mtvQComment.setText("");
        }

        if(!TextUtils.isEmpty(item.getType())) {
            holder.mTvQType.setText((item.getType()));
        }else{
            holder.mTvQType.setText("");
        }

        if(!TextUtils.isEmpty(item.getSrid())) {
            holder.mTvQSalesRep.setText((item.getSrid()));
        }else{
            holder.mTvQSalesRep.setText("");
        }

        if(!TextUtils.isEmpty(item.getDispo())) {
            holder.mTvQDispo.setText((item.getDispo()));
        }else{
            holder.mTvQDispo.setText("");
        }

        if(!TextUtils.isEmpty(item.getItemType())) {
            holder.mTvQItemType.setText((item.getItemType()));
        }else{
            holder.mTvQItemType.setText("");
        }

        if(!TextUtils.isEmpty(item.getSalesRepID())) {
            holder.mTvQSalesRepID.setText((item.getSalesRepID()));
        }else{
            holder.mTvQSalesRepID.setText("");
        }

        Log.e("EMP", item.getEmpPrice());

        // TOTAL EMP
        if (item.getEmpPrice().equals("B/. 0.00") || item.getEmpPrice().equals("0.0") || item.getEmpPrice().equals("0.00"))  {

            // NORMAL
            holder.mTvQDesEmp2.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the emp views' space in the layout; both branches
            // set all four views, so a recycled row never keeps the previous line's visibility.
            holder.mTvQDesEmp.setVisibility(View.INVISIBLE);
            holder.mTvQEmp.setVisibility(View.INVISIBLE);
            holder.mTvQEmp2.setVisibility(View.INVISIBLE);

        } else {

            holder.mTvQDesEmp2.setVisibility(View.VISIBLE);
            holder.mTvQDesEmp.setVisibility(View.VISIBLE);
            holder.mTvQEmp.setVisibility(View.VISIBLE);
            holder.mTvQEmp2.setVisibility(View.VISIBLE);

            // Only the three exact zero strings above are hidden; another spelling of zero, such
            // as "0", takes this path and shows "B/. 0.00".
            Double dEmp = (double) 0;
            String sEmp = "";

            // A price containing "B" is split on spaces and the second token is the amount: "B/.
            // 1,250.00" with quantity 3 gives 1250.0, a total of 3750.0 shown as "B/. 3,750.00",
            // and a unit price shown as "B/. 1,250.00". A prefix with no space after it leaves no
            // second token and throws ArrayIndexOutOfBoundsException.
            if (item.getEmpPrice().contains("B")) {
                String[] sEmpM = item.getEmpPrice().split(" ");
                dEmp = iQuant * Double.valueOf(sEmpM[1].replace(",", ""));
                sEmp = "B/. " + df.format(Double.valueOf(sEmpM[1].replace(",", "")));

            } else {
                // A bare number only has its grouping commas removed: "12.5" with quantity 2 gives
                // a total of 25.0 shown as "B/. 25.00" and a unit price of "B/. 12.50".
                String eEmp = item.getEmpPrice().replace(",", "");
                dEmp = iQuant * Double.valueOf(eEmp);
                sEmp = "B/. " + df.format(Double.valueOf(eEmp));
            }

            Log.e("dEmp", String.valueOf(dEmp));

            // mTvQEmp gets the quantity times the unit emp price and mTvQEmp2 the unit price
            // itself, both with the "B/. " prefix and two decimals.
            holder.mTvQEmp.setText("B/. " + df.format(dEmp));
            holder.mTvQEmp2.setText(sEmp);
        }


        return row;
    }

    /**
     * Caches the sixteen text views found when the row is inflated, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {

        TextView mTvQDescrip;
        TextView mTvQCodigo;
        TextView mTvQPrecio;
        TextView mTvQCant;
        TextView mTvQTotal;
        TextView mTvQTax;
        TextView mtvQComment;
        TextView mTvQType;
        TextView mTvQSalesRep;
        TextView mTvQDispo;
        TextView mTvQItemType;
        TextView mTvQEmp;
        TextView mTvQEmp2;
        TextView mTvQDesEmp;
        TextView mTvQDesEmp2;
        TextView mTvQSalesRepID;

    }
}
