/*
 * Binds AccountOption entries to a grid in which each cell is a single TextView showing the
 * option's name, with its icon drawn above the text.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.entity.AccountOption;

import java.util.List;

/**
 * “我的”页面的功能宫格：图标在上，名称在下
 */
public class AccountOptionAdapter extends BaseAdapter {

    private Activity mContext;
    private List<AccountOption> mData;

    public AccountOptionAdapter(Activity context, List<AccountOption> data) {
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
        // The id is the position, so it identifies an option only while the list stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_account_option, parent, false);
        }
        AccountOption option = mData.get(position);
        // The cast requires item_account_option to have a TextView as its root; a recycled cell is
        // rebound the same way.
        TextView tvName = (TextView) convertView;
        tvName.setText(option.getName());
        // The icon resource goes in the top slot, and the three 0 arguments clear any drawable
        // left in the other slots from reuse.
        tvName.setCompoundDrawablesWithIntrinsicBounds(0, option.getIcon(), 0, 0);
        return convertView;
    }
}
