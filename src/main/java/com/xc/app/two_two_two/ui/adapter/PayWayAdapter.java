/*
 * Lists payment methods with an icon, a name, a description and a radio button, and tracks one
 * chosen row. A tap on a row stores its position and redraws the list so that only that row's
 * radio button is checked. It then passes the method's name to the SelectPayWayListener.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.listener.SelectPayWayListener;
import com.xc.app.two_two_two.ui.entity.PayWay;

import java.util.List;

/**
 * 付款方式：点一行即选中，并把名称告诉收银台
 */
public class PayWayAdapter extends BaseAdapter {

    private final Context context;
    private final SelectPayWayListener listener;
    private final List<PayWay> mData;
    /**
     * The value -1 matches no position, so no radio button is checked until the first tap.
     */
    private int selected = -1;

    public PayWayAdapter(Context context, SelectPayWayListener listener, List<PayWay> mData) {
        this.context = context;
        this.listener = listener;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PayWay getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_way, parent, false);
        }
        PayWay item = mData.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_img)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(item.getDesc());
        ((RadioButton) convertView.findViewById(R.id.rb_select)).setChecked(position == selected);
        // A new listener is set on every bind so that a recycled row reports the position it shows
        // now, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                // notifyDataSetChanged makes every visible row recompute its checked state against
                // the new position, which clears the previously checked row. The listener is told
                // only after that.
                notifyDataSetChanged();
                listener.getPayWay(mData.get(position).getName());
            }
        });
        return convertView;
    }
}
