/*
 * Shows one store's details fetched by id and fills the text views and an image carousel. It also
 * lets the user dial the store's phone or open Baidu Map navigation from the caller's position to
 * the store. The store id and current coordinates come from the launching intent. The details
 * response, fresh or served from a cache of up to three hours, is kept in details, which
 * navigation reads, and its image list is kept in imgs, which the carousel listener reads page by
 * page. A GeoCoder created in init turns an address into coordinates, and its listener sends them
 * with the store id to an update endpoint, reporting the server's verdict in a dialog.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.ChangeStoreAddParams;
import com.xc.app.two_two_two.http.response.StateResponse;
import com.xc.app.two_two_two.http.response.StoreDetailsResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.ImageInfo;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_store_details)
public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "StoreDetailsActivity";
    @ViewInject(R.id.carouselView)
    private CarouselView carouselView;
    @ViewInject(R.id.tv_store_name)
    private TextView tvName;
    @ViewInject(R.id.tv_person_name)
    private TextView tvPersonName;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_details)
    private TextView tvDetails;
    
    /**
     * Read from the "data" intent extra; it is 0 when the extra is absent.
     */
    private int storeId;
    private StoreDetailsResponse details;
    private double latitude;
    private double longitude;
    private String imgPath1;
    private String imgPath2;
    private String imgPath3;
    private String address;
    /**
     * Caller's position from the intent, used as the navigation start point; each defaults to 0
     * when missing.
     */
    private double clat;
    private double clng;
    private List<ImageInfo> imgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        storeId = getIntent().getIntExtra("data", 0);
        clat = getIntent().getDoubleExtra("currentLatitude", 0);
        clng = getIntent().getDoubleExtra("currentLongitude", 0);
        initActionBar("店铺详情", true);
        //初始化获取店铺详情接口
        showStoreDetails();
        // The geocoder and its listener are set up here, before updateAddress can call geocode, so
        // that results are delivered to geoCoderResultListener.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    /**
     * 开始导航
     */
    @Event(R.id.tv_navigation)
    private void toNavigation(View view) {

        // details is set only by a successful or cached details response; a tap before one
        // arrives is ignored.
        if (details == null) {
            return;
        }
        // The start point is the caller's position and the end point is the store's own latitude
        // and longitude from the details response.
        LatLng start = new LatLng(clat,clng);
        LatLng end = new LatLng(details.getLatitude(), details.getLongitude());
        NaviParaOption para = new NaviParaOption()
                .startPoint(start).endPoint(end)
                .startName("当前位置").endName(details.getAddress());
        // The exception is caught when the installed Baidu Map app cannot handle navigation, and
        // the user is told to upgrade it.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            Toast.makeText(x.app(), "百度地图版本太低，请升级", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 跳转到拨号
     */
    @Event(R.id.tv_phone)
    private void toCall(View view) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is read back from the text view, so it is whatever the last details response
        // put there.
        Uri data = Uri.parse("tel:" + tvPhone.getText().toString());
        intent.setData(data);
        startActivity(intent);
    }

    //地理编码
    private GeoCoder mGeoCoder;


    /**
     * 更新地址信息
     */
    private void updateAddress(String address) {
        try {
            // The city is the text between the last "省" and the last "市". For "广东省深圳市南山区", 省 is at
            // index 2 and 市 at index 5, so substring(3, 5) gives "深圳". Without 省 the start becomes
            // 0, so "北京市朝阳区" gives "北京". A missing 市, a 市 before 省, or a null address throws, and
            // the catch shows the dialog.
            String city = address.substring(address.lastIndexOf("省") + 1, address.lastIndexOf("市"));
            // Geocoding is asynchronous, and the result arrives in
            // geoCoderResultListener.onGetGeoCodeResult.
            mGeoCoder.geocode(new GeoCodeOption().city(city).address(address));

        } catch (Exception e) {
            showDialog("请输入正确的地址");
            e.printStackTrace();
        }
    }

    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //未找到相关结果
            }
            //获取地理编码结果

            Log.i(TAG, "onGetGeoCodeResult: lnglat=" + geoCodeResult.getLocation().toString());
            // The geocoded coordinates are stored in the fields and then sent with storeId and the
            // address field to the update endpoint.
            longitude = geoCodeResult.getLocation().longitude;
            latitude = geoCodeResult.getLocation().latitude;
            //更新地址接口
            ChangeStoreAddParams params = new ChangeStoreAddParams(Settings.URL(Settings.MODULE_CLAN, "clanMap/updateClanMapByID.do"),
                    storeId, address, latitude, longitude);
            x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                @Override
                public void onSuccess(StateResponse result) {
                    // A true state means the change was accepted and is waiting for review before
                    // it shows.
                    if (result.isState()) {
                        showDialog("提交成功，请等待审核通过后查看");
                    } else {
                        showDialog("修改失败，请稍后再试");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast(getString(R.string.ex_server_connection) + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //未找到相关结果
            }
            //获取反向地理编码结果
            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + reverseGeoCodeResult.getAddress());
        }
    };

    /**
     * 展示店铺详情
     */
    private void showStoreDetails() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "clanMap/findClanMapID.do"));
        params.addParameter("id", storeId);
        // 3 * 60 * 60 * 1000 = 10,800,000 ms, so a cached response is reused for up to three
        // hours.
        params.setCacheMaxAge(3 * 60 * 60 * 1000);
        // With a CacheCallback, xUtils hands a stored response to onCache. Returning true there
        // trusts it, so that load fills the views from the cache instead of from onSuccess.
        x.http().get(params, new Callback.CacheCallback<StoreDetailsResponse>() {

            @Override
            public void onSuccess(StoreDetailsResponse result) {
                // A null result matches neither branch, so the screen stays as it was and details
                // stays unset.
                if (result != null && result.isState()) {
                    tvName.setText(result.getStore_name());
                    tvDetails.setText(result.getDescribes());
                    tvPersonName.setText(result.getContacts());
                    tvPhone.setText(result.getContact_phone());
                    tvAddress.setText(result.getAddress());
                    imgs = result.getImageList();
                    // The listener is set before the page count, since the carousel builds each
                    // page through it. An empty image list gives zero pages.
                    carouselView.setImageListener(imageListener);
                    carouselView.setPageCount(imgs.size());
                    details = result;
                } else if (result != null && !result.isState()) {
                    showToast("获取店铺详细信息失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(StoreDetailsResponse result) {
                tvName.setText(result.getStore_name());
                tvDetails.setText(result.getDescribes());
                tvPersonName.setText(result.getContacts());
                tvPhone.setText(result.getContact_phone());
                tvAddress.setText(result.getAddress());
                imgs = result.getImageList();
                carouselView.setImageListener(imageListener);
                carouselView.setPageCount(imgs.size());
                details = result;
                return true;
            }
        });
    }

    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            // Each page's URL is the load endpoint plus the image path at the same index in imgs,
            // so the page count and imgs must come from the same response.
            final String imgUrl = "https://images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="
                    +imgs.get(position).getImg();
            ImageOptions options = new ImageOptions.Builder().setSize(0, 0)
                    .setLoadingDrawableId(R.drawable.ic_loading_big).build();
            x.image().bind(imageView, imgUrl, options);

            // Tapping a page opens ZoomImageActivity with the full image URL in the "data" extra.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreDetailsActivity.this, ZoomImageActivity.class);
                    intent.putExtra("data", imgUrl);
                    startActivity(intent);
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        // One of three image paths is picked by the clicked view's id. Any other id leaves "data"
        // unset, but the zoom screen still starts.
        Intent intent = new Intent(this, ZoomImageActivity.class);
        switch (v.getId()) {
            case R.id.iv_pic_1:
                intent.putExtra("data", imgPath1);
                break;
            case R.id.iv_pic_2:
                intent.putExtra("data", imgPath2);
                break;
            case R.id.iv_pic_3:
                intent.putExtra("data", imgPath3);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
