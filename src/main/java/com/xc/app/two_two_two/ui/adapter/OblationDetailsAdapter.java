/*
 * Shows offerings as grid cells with a picture, a name and a price. Rows are recycled, but every
 * field is rebound on each call, so no value from an earlier position stays on a reused cell. The
 * picture address comes from the item and is loaded by xUtils.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.http.response.OblationDetailsResponse;

import java.util.List;

import org.xutils.x;

/**
 * 供品网格：图片、名称和价格
 */
public class OblationDetailsAdapter extends BaseAdapter {

    private final Context context;
    private final List<OblationDetailsResponse> mData;

    public OblationDetailsAdapter(Context context, List<OblationDetailsResponse> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OblationDetailsResponse getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_oblation_details, parent, false);
        }
        // The price gets a "¥" prefix through string concatenation, so a price of 12 shows as
        // "¥12".
        OblationDetailsResponse item = mData.get(position);
        x.image().bind((ImageView) convertView.findViewById(R.id.iv_img), item.getSacrificePhoto());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getSacrificeName());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + item.getSacrificePrice());
        return convertView;
    }
}
