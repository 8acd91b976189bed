/*
 * Shows music tracks as a grid of cells, each with a cover image, a title and a control icon. Each
 * newly inflated cell adds its control ImageView to the controls list, and setSelectedItem walks
 * that list to set every control back to the play image. The list only grows, one entry per
 * inflated cell, and recycled cells are not added again.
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
import com.xc.app.two_two_two.http.response.MusicInfoResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 音乐网格：封面、曲名和播放/暂停图标
 */
public class MusicAdapter extends BaseAdapter {

    private final Context context;
    private final List<MusicInfoResponse> mData;
    private final List<ImageView> controls = new ArrayList<>();

    public MusicAdapter(Context context, List<MusicInfoResponse> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MusicInfoResponse getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 换了一首：所有格子的图标恢复为播放
     */
    public void setSelectedItem() {
        // This covers every cell made so far, including cells scrolled off and waiting for reuse,
        // because the list holds views, not positions.
        for (ImageView control : controls) {
            control.setImageResource(R.drawable.ic_bgm_play);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music, parent, false);
            // The control is registered only when its cell is inflated, so each cell view appears
            // once in controls however often it is rebound.
            controls.add((ImageView) convertView.findViewById(R.id.iv_control));
        }
        MusicInfoResponse item = mData.get(position);
        x.image().bind((ImageView) convertView.findViewById(R.id.iv_img), item.getMusicPhoto());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getMusicName());
        return convertView;
    }
}
