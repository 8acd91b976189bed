/*
 * Feeds a spinner with the StoreType entries inside a DonateSpResponse, each shown by name.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.http.response.DonateSpResponse;
import com.xc.app.two_two_two.ui.entity.StoreType;

/**
 * 功德榜或捐献类型的下拉框；选中项是 StoreType
 */
public class DonateSpAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context mContext;
    private DonateSpResponse mData;

    public DonateSpAdapter(Context context, DonateSpResponse data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // Count and items are read from the response's result list on each call, not from a copy.
        return mData.getResult().size();
    }

    @Override
    public StoreType getItem(int position) {
        return mData.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the StoreType's own id, so the spinner's selected item id is that id rather than
        // the position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The same dropdown row layout also serves the closed spinner, since getDropDownView
            // is not overridden and BaseAdapter routes it to getView.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }
}
