/*
 * Binds a list of UserDetails entries to rows of a profile-style list. getView inflates a row,
 * binds its widgets through xUtils injection in the ViewHolder, and fills the icon, title and
 * content text from the entry at that position. An entry titled "separator" swaps the row's table
 * for a separator view. The first position shows a head image instead of the content text, loaded
 * from the content string as either a remote address or a local file path.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.entity.UserDetails;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserInfoListAdapter extends BaseAdapter{
    private Context mContext;
    private List<UserDetails> mData;
    /**
     * Keeps the caller's list reference, so changes to that list show up after
     * notifyDataSetChanged.
     */
    public UserInfoListAdapter(Context context, List<UserDetails> data){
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
        // Row ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, so each visibility
        // change below starts from the layout's defaults.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_info, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        UserDetails userDetails = mData.get(position);
        // Compares the title with the literal "separator"; a null title would throw here.
        if (userDetails.getTitle().equals("separator")){
            holder.tbItem.setVisibility(View.GONE);
            holder.tvSeparator.setVisibility(View.VISIBLE);
        }
        // Position 0 is treated as the header row, with the content text hidden and the image
        // shown.
        if (position == 0){
            holder.tvContent.setVisibility(View.GONE);
            holder.ivHeadImage.setVisibility(View.VISIBLE);
            if (userDetails.getContent() != null){
                // Content containing "http" is loaded by xUtils image binding; anything else is
                // read as a local path, so "/sdcard/head.jpg" becomes a file Uri.
                if (userDetails.getContent().contains("http")){
                    x.image().bind(holder.ivHeadImage, userDetails.getContent());
                } else {
                    holder.ivHeadImage.setImageURI(Uri.fromFile(new File(userDetails.getContent())));
                }
            }
        }
        holder.itvIcon.setText(userDetails.getIcon());
        holder.tvTitle.setText(userDetails.getTitle());
        holder.tvContent.setText(userDetails.getContent());
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.iv_head_image)
        private ImageView ivHeadImage;
        @ViewInject(R.id.itv_icon)
        private IconTextView itvIcon;
        @ViewInject(R.id.tv_title)
        private TextView tvTitle;
        @ViewInject(R.id.tv_content)
        private TextView tvContent;
        @ViewInject(R.id.tb_item)
        private TableRow tbItem;
        @ViewInject(R.id.tv_separator)
        private TextView tvSeparator;
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
