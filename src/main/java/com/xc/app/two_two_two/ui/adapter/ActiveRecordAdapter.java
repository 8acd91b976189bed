/*
 * Shows ActiveRecord entries as activity rows: a title, a state label chosen by the record's
 * closed flag, a content summary, a time range and a participant count. Rows are recycled through
 * a ViewHolder kept in the view tag. Every text view is set again on each bind, so a reused row
 * never shows the previous record's text.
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
import com.xc.app.two_two_two.ui.entity.ActiveRecord;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActiveRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActiveRecord> mData;

    public ActiveRecordAdapter(Context context, List<ActiveRecord> data) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns the element from mData, and the cast restores its ActiveRecord type.
        ActiveRecord record = (ActiveRecord) getItem(position);
        holder.tvTitle.setText(record.getTitle());
        // When isColse is true the finished label is shown, otherwise the in-progress label. Both
        // branches set the text, so a recycled row is always overwritten.
        if (record.isColse()) {
            holder.tvState.setText("已结束");
        } else {
            holder.tvState.setText("进行中");
        }
        holder.tvSummary.setText(record.getContent());
        // Start and end times are joined as given, with no formatting. For example, start "a" and
        // end "b" give "活动时间：a至b".
        holder.tvTime.setText("活动时间：" + record.getStartTime() + "至" + record.getEndTime());
        // The count is concatenated as-is, so 12 gives "12人已参与".
        holder.tvPeople.setText(record.getCount() + "人已参与");

        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView tvTitle;
        @ViewInject(R.id.tv_state)
        TextView tvState;
        @ViewInject(R.id.imageView)
        ImageView imageView;
        @ViewInject(R.id.tv_summary)
        TextView tvSummary;
        @ViewInject(R.id.tv_time)
        TextView tvTime;
        @ViewInject(R.id.tv_people_number)
        TextView tvPeople;

        /**
         * Injection runs once per inflated row and binds the fields by view id.
         */
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
