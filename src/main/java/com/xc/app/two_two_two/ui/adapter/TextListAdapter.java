/*
 * Base for lists whose rows are a single line of text. Subclasses only turn an item into a string
 * through getText, while this class handles counting, item lookup and row building. Rows use the
 * platform's single-TextView layout and are recycled.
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
 * 每行一段文字的列表，子类给出每项的文字
 */
public abstract class TextListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final List<T> mData;

    public TextListAdapter(Context context, List<T> mData) {
        this.context = context;
        this.mData = mData;
    }

    /**
     * This is called on every bind with the item at that position, and the string it returns
     * becomes the row's text.
     */
    protected abstract String getText(T item);

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getText(mData.get(position)));
        return convertView;
    }
}
