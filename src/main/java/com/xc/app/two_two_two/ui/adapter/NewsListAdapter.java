/*
 * Shows news items from one of two sources, chosen at construction by fromLocal: NewsTable rows
 * stored on the device, or NewsLocalResponse items from the server. Each constructor fills only
 * its own list, so fromLocal decides which list getCount, getItem and getView read. Both paths
 * fill the same four views; the local path binds the image from a local path, and the remote path
 * binds it from the item's image path with a loading placeholder.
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
import com.xc.app.two_two_two.db.NewsTable;
import com.xc.app.two_two_two.http.response.NewsLocalResponse;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewsTable> mData;
    private List<NewsLocalResponse> mList;
    private boolean fromLocal;

    /**
     * Local source: mList stays null, so fromLocal must be true with this constructor.
     */
    public NewsListAdapter(Context context, List<NewsTable> data, boolean fromLocal) {
        mContext = context;
        mData = data;
        this.fromLocal = fromLocal;
    }

    /**
     * Remote source: mData stays null, so fromLocal must be false. The parameter order differs
     * because both lists erase to List, and two (Context, List, boolean) overloads could not
     * coexist.
     */
    public NewsListAdapter(Context context, boolean fromLocal, List<NewsLocalResponse> list) {
        mContext = context;
        this.fromLocal = fromLocal;
        mList = list;
    }

    @Override
    public int getCount() {
        // Every accessor picks its list by the same flag, so the count and the rows always come
        // from one source.
        return fromLocal ? mData.size() : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return fromLocal ? mData.get(position) : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Both branches set all four views, so a recycled row never keeps the previous item's
        // content.
        if (fromLocal) {
            NewsTable details = mData.get(position);
            // xUtils binds the image from the stored local path rather than a network URL.
            x.image().bind(holder.ivNewsImage, details.getImgLocalPath());
            holder.tvType.setText(details.getSubject());
            holder.tvSummary.setText(details.getDescription());
            holder.tvDate.setText(details.getDate());
        } else {
            // The options are rebuilt on each remote bind and show ic_loading while the download
            // runs.
            ImageOptions options = new ImageOptions.Builder()
                    .setSize(0, 0)
                    .setLoadingDrawableId(R.drawable.ic_loading)
                    .build();

            NewsLocalResponse details = mList.get(position);
            x.image().bind(holder.ivNewsImage, details.getImg_path(), options);
            holder.tvType.setText(details.getSubject());
            holder.tvSummary.setText(details.getDescription());
            holder.tvDate.setText(details.getDate());
        }
        return convertView;
    }




    /**
     * The fields are filled by view id through xUtils injection, once per inflated row.
     */
    static class ViewHolder {
        @ViewInject(R.id.iv_newsImage)
        private ImageView ivNewsImage;
        @ViewInject(R.id.tv_type)
        private TextView tvType;
        @ViewInject(R.id.tv_summary)
        private TextView tvSummary;
        @ViewInject(R.id.tv_date)
        private TextView tvDate;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
