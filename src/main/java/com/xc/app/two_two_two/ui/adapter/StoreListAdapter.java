/*
 * Lists stores with a picture, name and address, and gives each row two actions: opening
 * StoreDetailsActivity for the store, and starting navigation in the Baidu Maps app. The user's
 * position, clat and clng, is fixed in the constructor; it is used both as the navigation start
 * point and as extras passed to the details screen. Each image comes from the store's own image
 * path, or from its default image path when that is null or empty.
 */
package com.xc.app.two_two_two.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.activity.StoreDetailsActivity;
import com.xc.app.two_two_two.ui.entity.StoreInfo;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StoreListAdapter extends BaseAdapter {

    private Context mContext;
    private List<StoreInfo> mData;

    /**
     * These are the caller's coordinates at construction and are never updated, so a new position
     * needs a new adapter.
     */
    private double clat;
    private double clng;

    public StoreListAdapter(Context context, List<StoreInfo> data, double lat, double lng) {
        mContext = context;
        mData = data;
        clat = lat;
        clng = lng;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The store is final so both click listeners capture the store bound in this pass.
        final StoreInfo data = (StoreInfo) getItem(position);

        // The options are rebuilt on each bind and show ic_loading while the image downloads.
        ImageOptions options = new ImageOptions.Builder()
                .setSize(0, 0)
                .setLoadingDrawableId(R.drawable.ic_loading)
                .build();

        // 如果没有图片，显示默认图片
        if (data.getImg() == null || data.getImg().equals("")) {
            x.image().bind(holder.imageView, "https://www.genealogy-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + data.getDefaultImg(), options);
        } else {
            x.image().bind(holder.imageView, "https://www.genealogy-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + data.getImg(), options);
        }
        holder.tvName.setText(data.getStore_name());
        holder.tvAddress.setText(data.getAddress());
        // 进入门店详情
        holder.allDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry the store id under the key "data" plus the caller's
                // coordinates, and StoreDetailsActivity must read these same keys.
                Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                intent.putExtra("data", data.getId());
                intent.putExtra("currentLatitude", clat);
                intent.putExtra("currentLongitude", clng);
                mContext.startActivity(intent);
            }
        });
        // 导航
        holder.allNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start is the position captured at construction and the end is the store's
                // coordinates; the store address labels the destination.
                LatLng start = new LatLng(clat, clng);
                LatLng end = new LatLng(data.getLat(), data.getLng());
                NaviParaOption naviParaOption = new NaviParaOption().startPoint(start).endPoint(end).startName("当前位置").endName(data.getAddress());
                try {

                    // The Baidu Maps SDK hands the route to the installed map app, and it throws
                    // BaiduMapAppNotSupportNaviException when that app cannot navigate.
                    BaiduMapNavigation.openBaiduMapNavi(naviParaOption, mContext);

                } catch (BaiduMapAppNotSupportNaviException e) {
                    e.printStackTrace();
                    // The toast uses xUtils' application context and asks the user to upgrade the
                    // map app; no other route is tried.
                    Toast.makeText(x.app(), "百度地图版本太低，请升级", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    /**
     * all_details and all_navigation are the two tap targets in each row, filled by xUtils
     * injection.
     */
    static class ViewHolder {
        @ViewInject(R.id.imageView)
        ImageView imageView;
        @ViewInject(R.id.tv_name)
        TextView tvName;
        @ViewInject(R.id.tv_address)
        TextView tvAddress;
        @ViewInject(R.id.all_details)
        AutoLinearLayout allDetails;
        @ViewInject(R.id.all_navigation)
        AutoLinearLayout allNavigation;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
