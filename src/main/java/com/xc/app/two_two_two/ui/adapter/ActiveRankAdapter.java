/*
 * Feeds a list view with ranking rows from a list of ActiveSortResponse.ResultBean, one row per
 * entry in list order. getView reuses a recycled row when the list view hands one in, taking its
 * ViewHolder from the row tag, then fills the rank, name, count and a head image that xUtils loads
 * from the image service using the entry's thumbnail path. The list is held by reference, so the
 * caller must call notifyDataSetChanged after changing it.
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
import com.xc.app.two_two_two.http.response.ActiveSortResponse;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActiveRankAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActiveSortResponse.ResultBean> mData;

    public ActiveRankAdapter(Context context, List<ActiveSortResponse.ResultBean> data) {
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
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse. The row is inflated without attaching
        // it, because the list view attaches it itself, and its holder is stored in the tag so
        // later reuse skips injection.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_active_rank, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActiveSortResponse.ResultBean rb = mData.get(position);
        // The rank shown is the server's row number, not the list position, so any gaps or ties in
        // that number appear exactly as sent.
        int rank = rb.getRownum();
        String name = rb.getRealName();
        int number = rb.getCount();
        String icon_url = rb.getThumbnailPhoto();

        holder.tvRank.setText(String.valueOf(rank));
        holder.tvName.setText(name);
        // Positions 0, 1 and 2, the top three rows, get orange count text; position 3 and later
        // get no colour call here.
        if (position == 0) {
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else if (position == 1) {
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else if (position == 2) {
            holder.tvNumber.setTextColor(mContext.getResources().getColor(R.color.orange));
        }
        holder.tvNumber.setText(String.valueOf(number));
        // xUtils loads the image asynchronously and binds it to the ImageView once it arrives.
        x.image().bind(holder.ivImg, "https://www.genealogy-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + icon_url);

        return convertView;
    }

    /**
     * xUtils' inject fills each annotated field from the row's child view with that id, once per
     * inflated row.
     */
    static class ViewHolder {
        @ViewInject(R.id.tv_rank)
        TextView tvRank;
        @ViewInject(R.id.iv_head_img)
        ImageView ivImg;
        @ViewInject(R.id.tv_name)
        TextView tvName;
        @ViewInject(R.id.tv_number)
        TextView tvNumber;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
