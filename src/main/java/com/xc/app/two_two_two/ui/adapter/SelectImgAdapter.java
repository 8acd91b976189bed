/*
 * Shows a grid of images from a list of strings. When isNetwork is true, xUtils loads each string
 * as an address; when it is false, each string is decoded as a local file path. The mode is fixed
 * at construction.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xc.app.two_two_two.R;

import org.xutils.x;

import java.util.List;

/**
 * 图片宫格：isNetwork 为 true 时是网络地址，否则是本地文件路径
 */
public class SelectImgAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;
    private boolean isNetwork;

    public SelectImgAdapter(Context context, List<String> data, boolean isNetwork) {
        mContext = context;
        mData = data;
        this.isNetwork = isNetwork;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return mData == null ? 0 : mData.size();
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
        ImageView iv = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_select_img, parent, false);
        if (isNetwork) {
            x.image().bind(iv, mData.get(position));
        } else {
            // decodeFile returns null when the file is missing or is not an image, which leaves
            // the cell blank.
            iv.setImageBitmap(BitmapFactory.decodeFile(mData.get(position)));
        }
        return iv;
    }
}
