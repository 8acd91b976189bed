/*
 * Lists business card exchange requests, one row per ChangeBusiness, showing the sender's name in
 * a request sentence and the request's status underneath. getView inflates the item_company layout
 * only when no recycled view is given. It keeps the row's two TextViews in a ViewHolder stored as
 * the view's tag, so recycled rows skip the view lookup.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.entity.ChangeBusiness;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名片交换消息：发送人和处理状态
 */
public class ChangeBusinessAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChangeBusiness> mData;

    public ChangeBusinessAdapter(Context context, List<ChangeBusiness> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ChangeBusiness getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company, parent, false);
            // xUtils fills the holder's @ViewInject fields from the freshly inflated view, and the
            // tag lets the else branch reuse them.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChangeBusiness changeBusiness = getItem(position);
        holder.tvTitle.setText(changeBusiness.getSendName() + " 请求与您交换名片");
        // Code 1 shows pending, 2 shows exchanged, and any other value, including unexpected ones,
        // shows rejected.
        switch (changeBusiness.getStateCode()) {
            case 1:
                holder.tvSummary.setText("待处理");
                break;
            case 2:
                holder.tvSummary.setText("已交换");
                break;
            default:
                holder.tvSummary.setText("已拒绝");
                break;
        }
        return convertView;
    }

    /**
     * Holds the two text views of one row so each bind only sets their text.
     */
    static class ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView tvTitle;
        @ViewInject(R.id.tv_summary)
        TextView tvSummary;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
