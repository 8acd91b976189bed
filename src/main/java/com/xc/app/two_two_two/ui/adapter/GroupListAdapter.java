/*
 * Lists the user's groups by name, one simple text row per GroupInfoResponse.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.http.response.GroupInfoResponse;

import java.util.List;

/**
 * 我的群列表，每行显示群名
 */
public class GroupListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupInfoResponse> mData;

    public GroupListAdapter(Context context, List<GroupInfoResponse> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GroupInfoResponse getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform simple_list_item_1 layout is a single TextView, which the cast below
            // relies on; recycled rows just get new text.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position).getGroupName());
        return convertView;
    }
}
