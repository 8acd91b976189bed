/*
 * Lists the items of one worship record, each row showing the item's name and its price prefixed
 * with a yuan sign.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.entity.DetailRecord;

import java.util.List;

/**
 * 一次祭拜的供品：名称、价格和“重播”
 */
public class DetailRecordAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Both fields are final, so the adapter reads the same list on every call; nothing here copies
     * it.
     */
    private final List<DetailRecord> mData;

    public DetailRecordAdapter(Context context, List<DetailRecord> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DetailRecord getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are kept, and both texts are overwritten below, so no old values
            // remain.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_record, parent, false);
        }
        // The price is appended in its plain string form after the sign, with no added rounding or
        // formatting.
        DetailRecord item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + item.getPrice());
        return convertView;
    }
}
