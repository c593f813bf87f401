/*
 * Renders ShipClass entries as list rows with name, two address lines, city, company, phone, fax
 * and id. getView inflates a row only when none is recycled, caches the eight text views in a
 * ViewHolder tag, and then rebinds every field. The second address line, city, company, phone and
 * fax collapse to a one-pixel height when empty and are restored to wrap their content when
 * filled. As a result, a recycled row's sizing matches the current item.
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
import com.selvaza.rodelagventas.classes.ShipClass;

import java.util.ArrayList;

public class ShipAdapter extends ArrayAdapter<ShipClass> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<ShipClass> data = new ArrayList<>();

    /**
     * context must be an Activity, since getView casts it to get the layout inflater; the layout
     * must contain all eight view ids looked up in getView.
     */
    public ShipAdapter(Context context, int layoutResourceId, ArrayList<ShipClass> data) {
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
            holder.mTvSNombre = row.findViewById(R.id.tvSName);
            holder.mTvSDir1 = row.findViewById(R.id.tvSDir1);
            holder.mTvSDir2 = row.findViewById(R.id.tvSDir2);
            holder.mTvSCity = row.findViewById(R.id.tvSCity);
            holder.mTvSCompany = row.findViewById(R.id.tvSCompany);
            holder.mTvSPhone = row.findViewById(R.id.tvSPhone);
            holder.mTvSFax = row.findViewById(R.id.tvSFax);
            holder.mTvSID = row.findViewById(R.id.tvSID);

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        ShipClass item = data.get(position);

        // Name, first address line and id are only cleared when empty; they keep their normal
        // height.
        if(!TextUtils.isEmpty(item.getNombre())) {
            holder.mTvSNombre.setText((item.getNombre()));
        }else {
            holder.mTvSNombre.setText(("")); }

        if(!TextUtils.isEmpty(item.getDir1())) {
            holder.mTvSDir1.setText((item.getDir1()));
        }else {
            holder.mTvSDir1.setText(("")); }

        if(!TextUtils.isEmpty(item.getDir2())) {
            holder.mTvSDir2.setText((item.getDir2()));
            // Restores WRAP_CONTENT and lifts the maximum height, undoing the 1-pixel height a
            // recycled row may have from an empty value.
            ViewGroup.LayoutParams params = holder.mTvSDir2.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.mTvSDir2.setLayoutParams(params);
            holder.mTvSDir2.setMaxHeight(Integer.MAX_VALUE);
        }else {
            holder.mTvSDir2.setText((""));
            // TextView.setHeight fixes both the minimum and maximum height at 1 pixel, so an empty
            // line takes almost no space instead of leaving a blank text line.
            holder.mTvSDir2.setHeight(1);
        }

        if(!TextUtils.isEmpty(item.getCity())) {
            holder.mTvSCity.setText((item.getCity()));
            // Same restore as for the second address line; each optional field has its own pair of
            // branches, and one of them must run on every bind because the view may come from a
            // row that was collapsed or expanded.
            ViewGroup.LayoutParams params = holder.mTvSCity.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.mTvSCity.setLayoutParams(params);
            holder.mTvSCity.setMaxHeight(Integer.MAX_VALUE);
        }else {
            holder.mTvSCity.setText((""));
            // Collapsed like the second address line when the item has no city.
            holder.mTvSCity.setHeight(1);
        }

        if(!TextUtils.isEmpty(item.getCompany())) {
            holder.mTvSCompany.setText((item.getCompany()));
            ViewGroup.LayoutParams params = holder.mTvSCompany.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.mTvSCompany.setLayoutParams(params);
            holder.mTvSCompany.setMaxHeight(Integer.MAX_VALUE);
        }else {
            holder.mTvSCompany.setText((""));
            holder.mTvSCompany.setHeight(1);
        }

        if(!TextUtils.isEmpty(item.getPhone())) {
            holder.mTvSPhone.setText((item.getPhone()));
            ViewGroup.LayoutParams params = holder.mTvSPhone.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.mTvSPhone.setLayoutParams(params);
            holder.mTvSPhone.setMaxHeight(Integer.MAX_VALUE);
        }else {
            holder.mTvSPhone.setText((""));
            // An empty phone collapses the phone line; if a recycled row later gets a phone, the
            // branch above expands it again.
            holder.mTvSPhone.setHeight(1);
        }

        if(!TextUtils.isEmpty(item.getFax())) {
            holder.mTvSFax.setText((item.getFax()));
            ViewGroup.LayoutParams params = holder.mTvSFax.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.mTvSFax.setLayoutParams(params);
            holder.mTvSFax.setMaxHeight(Integer.MAX_VALUE);
        }else {
            holder.mTvSFax.setText((""));
            holder.mTvSFax.setHeight(1);
        }

        if(!TextUtils.isEmpty(item.getId())) {
            holder.mTvSID.setText((item.getId()));
        }else {
            holder.mTvSID.setText((""));}

        return row;
    }

    /**
     * Holds the eight text views found once per inflated row; the height changes made in getView
     * stay on these views, which is why each bind sets them again.
     */
    static class ViewHolder {

        TextView mTvSNombre;
        TextView mTvSDir1;
        TextView mTvSDir2;
        TextView mTvSCity;
        TextView mTvSCompany;
        TextView mTvSPhone;
        TextView mTvSFax;
        TextView mTvSID;
    }
}
