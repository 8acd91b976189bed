/*
 * Lists users found by a search, taken from a SearchResultResponse. Each row shows a result's head
 * image and nickname, and its remark line is cleared. getCount reports zero when the response's
 * state is false, so a failed search shows an empty list without reading the result list.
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
import com.xc.app.two_two_two.http.response.SearchResultResponse;
import com.xc.app.two_two_two.ui.entity.SearchResult;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchResultListAdapter extends BaseAdapter {

    private Context mContext;
    private SearchResultResponse mData;

    public SearchResultListAdapter(Context context, SearchResultResponse data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A false state returns 0 before getResult is read, so the list view asks for no rows in
        // that case.
        return mData.isState() ? mData.getResult().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The list view only asks for positions below getCount, so with a false state this is not
        // reached from the list.
        return mData.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list is read fresh from the response on each bind, so the row shows the response's
        // current entry.
        SearchResult data = mData.getResult().get(position);
        x.image().bind(holder.ivHeadImage, data.getPhoto());
        holder.tvNickname.setText(data.getNickname());
        // The remark is reset on every bind so a recycled row cannot keep text from an earlier
        // result.
        holder.tvRemark.setText("");
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;
        @ViewInject(R.id.tv_nickname)
        private TextView tvNickname;
        @ViewInject(R.id.tv_remark)
        private TextView tvRemark;

        /**
         * The fields are filled by view id through xUtils injection, once per inflated row.
         */
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
