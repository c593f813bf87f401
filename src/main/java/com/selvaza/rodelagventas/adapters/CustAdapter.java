/*
 * Fills one list row per CustClass record, writing six of its string fields into six text views. A
 * new row is inflated and its views found once, then cached in a ViewHolder set as the row's tag.
 * A recycled convertView reuses that holder and only has its text replaced. All six fields are
 * written on each call, so no text from an earlier position survives.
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
import com.selvaza.rodelagventas.classes.CustClass;

import java.util.ArrayList;

public class CustAdapter extends ArrayAdapter<CustClass> {

    String mID;
    String strImg;
    private Context context;
    private int layoutResourceId;
    private ArrayList<CustClass> data = new ArrayList<>();

    public CustAdapter(Context context, int layoutResourceId, ArrayList<CustClass> data) {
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
            // Only an Activity context works here; the cast fails for any other Context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.mTvCName =  (TextView) row.findViewById(R.id.tvCName);
            holder.mTvCAccount =  (TextView) row.findViewById(R.id.tvCAccount);
            holder.mTvCPhone =  (TextView) row.findViewById(R.id.tvCPhone);
            holder.mTvCAddress =  (TextView) row.findViewById(R.id.tvCAddress);
            holder.mTvCEmail =  (TextView) row.findViewById(R.id.tvCEmail);
            holder.mTvCEmployee =  (TextView) row.findViewById(R.id.tvCEmployee);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Reads by position from the list handed to the constructor, so position must lie between
        // 0 and its size minus one.
        CustClass item = data.get(position);
        holder.mTvCName.setText(item.getName());
        holder.mTvCAccount.setText(item.getAccount());
        holder.mTvCPhone.setText(item.getPhone());
        holder.mTvCAddress.setText(item.getAddress());
        holder.mTvCEmail.setText(item.getEmail());
        holder.mTvCEmployee.setText(item.getEmployee());

        return row;

    }

    /**
     * Holds the six looked-up views of one row, so getView does not search the layout again when
     * the row is recycled.
     */
    static class ViewHolder {
        TextView mTvCName, mTvCAccount, mTvCPhone, mTvCAddress, mTvCEmail, mTvCEmployee;
    }
}
