/*
 * Shows each group member in a list as one line of text holding the member's nickname. getCount
 * and getItem read straight from the list passed in, so the adapter shares that list with the
 * caller, and any change to it shows after notifyDataSetChanged.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.http.response.GroupMemberResponse;

import java.util.List;

/**
 * 群设置里的成员格子，每格显示成员昵称
 */
public class GroupMemberAdapter extends BaseAdapter {
    private Context mContext;
    private List<GroupMemberResponse.ResultBean> mData;

    public GroupMemberAdapter(Context context, List<GroupMemberResponse.ResultBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform layout's root is a single TextView, so a recycled row can be cast and
        // reused as it is; only a missing row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position).getNickname());
        return convertView;
    }
}
