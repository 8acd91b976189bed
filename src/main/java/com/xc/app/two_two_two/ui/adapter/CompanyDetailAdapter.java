/*
 * Shows the companies on a business card, one row per Company, with the company name as the title
 * and the job name as the summary. It uses the item_company layout with a ViewHolder kept in the
 * view's tag, so a recycled row only has its two texts replaced.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.entity.Company;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名片上的单位和职务
 */
public class CompanyDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<Company> mData;

    public CompanyDetailAdapter(Context context, List<Company> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Company getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not company ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous company's
        // values.
        Company company = getItem(position);
        holder.tvTitle.setText(company.getCompanyName());
        holder.tvSummary.setText(company.getJobName());
        return convertView;
    }

    /**
     * Field injection happens once, in the constructor, when a row view is first inflated.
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
