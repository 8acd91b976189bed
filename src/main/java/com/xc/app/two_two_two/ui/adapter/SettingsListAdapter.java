/*
 * Shows settings as text rows, where any entry equal to "separator" becomes a plain spacer that
 * cannot be tapped. isEnabled decides which entries are spacers, and getView uses the same test to
 * choose what to build.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;

import java.util.List;

/**
 * 设置列表；文字为 "separator" 的一项显示为不可点击的分隔条
 */
public class SettingsListAdapter extends BaseAdapter {

    private static final String SEPARATOR = "separator";

    private Context mContext;
    private List<String> mData;

    public SettingsListAdapter(Context context, List<String> data) {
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
    public boolean isEnabled(int position) {
        return !SEPARATOR.equals(mData.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isEnabled(position)) {
            // Views are built fresh each time instead of being recycled, so a spacer View is never
            // cast to TextView as if it were a settings row.
            View divider = new View(mContext);
            // AbsListView layout params are in pixels, so the spacer is full width and 24 pixels
            // high.
            divider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 24));
            divider.setBackgroundResource(R.color.background);
            return divider;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_settings, parent, false);
        ((TextView) view).setText(mData.get(position));
        return view;
    }
}
