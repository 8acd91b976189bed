/*
 * Shows store types from a StoreTypeResponse as grid cells, each with a name. getCount and getItem
 * both read the response's result list on each call rather than copying it.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.http.response.StoreTypeResponse;
import com.xc.app.two_two_two.ui.entity.StoreType;

/**
 * 周边类型的网格
 */
public class SelectTypeAdapter extends BaseAdapter {

    private Context mContext;
    private StoreTypeResponse mData;

    public SelectTypeAdapter(Context context, StoreTypeResponse data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null result list counts as zero cells, so getItem is never asked for a position.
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
        // Recycled cells keep their layout, and only the name text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_type, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).getName());
        return convertView;
    }
}
