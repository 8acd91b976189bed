/*
 * Lists users found by search, each with a head image and a name, using the item_member layout and
 * a tag-stored ViewHolder. The name and the photo each fall back to a second field when the first
 * is null.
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
import com.xc.app.two_two_two.ui.entity.SearchMemberResult;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 按手机号搜索到的用户；优先显示真实姓名和照片
 */
public class SearchMemberAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchMemberResult> mData;

    public SearchMemberAdapter(Context context, List<SearchMemberResult> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SearchMemberResult getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchMemberResult member = getItem(position);
        // The real name is preferred, and when it is null the account name is shown instead.
        holder.tvName.setText(member.getRealName() != null ? member.getRealName() : member.getName());
        // The photo path is tried first, then the thumbnail. If both are null, the default icon is
        // set below.
        String photo = member.getPhotoPath() != null ? member.getPhotoPath() : member.getThumbnailPhoto();
        if (photo != null) {
            // The chosen path is appended to the fixed image-service prefix. Setting the default
            // icon in the else branch also clears an image left on a recycled row.
            x.image().bind(holder.ivImg, "https://www.genealogy-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + photo);
        } else {
            holder.ivImg.setImageResource(R.mipmap.ic_wode);
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_head_img)
        ImageView ivImg;
        @ViewInject(R.id.tv_name)
        TextView tvName;

        public ViewHolder(View view) {
            // Fills ivImg and tvName from the row view by their ViewInject ids.
            x.view().inject(this, view);
        }
    }
}
