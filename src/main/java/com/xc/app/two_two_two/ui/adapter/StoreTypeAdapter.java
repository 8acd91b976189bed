/*
 * Supplies store types from a StoreTypeResponse, one name per row. Count and items are read from
 * its result list on each call rather than copied.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.http.response.StoreTypeResponse;
import com.xc.app.two_two_two.ui.entity.StoreType;

/**
 * 上传店铺时选择店铺类型的下拉列表
 */
public class StoreTypeAdapter extends BaseAdapter {

    private Activity mContext;
    private StoreTypeResponse mData;

    public StoreTypeAdapter(Activity context, StoreTypeResponse data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null result list gives a count of zero, so no row asks getItem for a position.
        return mData.getResult() == null ? 0 : mData.getResult().size();
    }

    @Override
    public StoreType getItem(int position) {
        return mData.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled row keeps its layout and gets the new name.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_type, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getName());
        return convertView;
    }
}
