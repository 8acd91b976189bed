/*
 * Shows a list of message strings, one per row, in the platform's single-TextView row layout. The
 * list is held by reference, so the caller changes it and calls notifyDataSetChanged to refresh.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 消息列表：每行一条消息文字
 */
public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> mData;

    public MessageListAdapter(Context context, List<String> mData) {
        this.context = context;
        this.mData = mData;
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
        // Recycled rows are reused as they are, since every row is the same TextView and only its
        // text changes.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mData.get(position));
        return convertView;
    }
}
