/*
 * Lets the user pick a point on a Baidu map and returns it to the caller. A location fix centers
 * the map on the user. Tapping the map or a point of interest stores the point and starts a
 * reverse geocode; its result stores the address and draws a marker with the address in an info
 * window. The OK menu item returns latitude, longitude and address as a RESULT_OK intent when both
 * are set. Otherwise it posts a StartLocation event and closes with no result.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.event.StartLocation;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择位置界面
 */
@ContentView(R.layout.activity_select_location)
public class SelectLocationActivity extends BaseActivity {

    /**
     * Extra keys of the result intent built in onOptionsItemSelected.
     */
    public static final String LATITUDE = "latitude"; // 纬度
    public static final String LONGITUDE = "longitude"; // 经度
    public static final String ADDRESS = "address"; // 地址

    private static final String TAG = "SelectLocationActivity";

    private PoiSearch mPoiSearch;

    // 百度地图
    @ViewInject(R.id.bmapView)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private BDLocation bdLocation;
    private LatLng latLng;
    /**
     * Last tapped position, set at tap time before its address arrives, so it can briefly be newer
     * than address.
     */
    private LatLng point;
    /**
     * Text of the latest reverse geocode result; null until the first one returns.
     */
    private String address;

    private GeoCoder mGeoCoder;

    public MyLocationListener myListener = new MyLocationListener();

    /**
     * Cleared on the first fix so the camera moves to the user only once.
     */
    boolean isFirstLoc = true;// 是否首次定位

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initActionBar("选择位置",true);

        initMapView();

    }

    /**
     * The location client is stopped before the map view is destroyed. mMapView is then nulled so
     * any fix still arriving is dropped by the check in onReceiveLocation.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ok:
                // Both values are required; address is only filled once the reverse geocode for a
                // tap has come back.
                if (point != null && address != null) {

                    Intent intent = new Intent();
                    intent.putExtra(LONGITUDE, point.longitude);
                    intent.putExtra(LATITUDE, point.latitude);
                    intent.putExtra(ADDRESS, address);

                    // 回传选择的位置
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                } else {
                    EventBus.getDefault().post(new StartLocation());
                    finish();
                }
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void initMapView() {
        mBaiduMap = mMapView.getMap();

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        // 设置地图点击事件
        mBaiduMap.setOnMapClickListener(mapClickListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll makes fixes come back in the Baidu coordinate system the map uses, so the
        // location layer and markers line up.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A span of 0 asks the client for a single fix rather than periodic updates.
        option.setScanSpan(0);


        mLocClient.setLocOption(option);

        mLocClient.start();

        // Starts at zoom level 16; the first fix only moves the center and keeps this zoom.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(16).build()));

        // 初始化编码工具
        mGeoCoder = GeoCoder.newInstance();

        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);

    }

    /**
     * Both handlers store the position in point and request its address. The map itself only
     * changes when geoCoderResultListener receives the answer.
     */
    BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            Log.i(TAG, "onMapClick: " + latLng.toString());
            point = latLng;
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(latLng));
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            Log.i(TAG, "onMapPoiClick: name=" + mapPoi.getName() + ", lat=" + mapPoi.getPosition().toString());
            point = mapPoi.getPosition();
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));

            // Returning true reports the POI tap as handled.
            return true;
        }
    };

    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult == null
                    || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {

            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult
                                                      reverseGeoCodeResult) {
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // 未找到相关结果: the tapped point has no address, so nothing stays selected.
                address = null;
                mBaiduMap.clear();
                showToast("未找到相关结果");
                return;
            }

            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + reverseGeoCodeResult.getAddress());
            // The marker is placed at point as it stands when this answer arrives, which is the
            // most recent tap.
            address = reverseGeoCodeResult.getAddress();

            addMark(point,address);

        }
    };

    private void addMark(LatLng position,String address) {
        // Clearing first removes the previous marker and info window, so only the newest selection
        // is visible.
        mBaiduMap.clear();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_marka);
        OverlayOptions option = new MarkerOptions()
                .position(position)
                .icon(mCurrentMarker);
        mBaiduMap.addOverlay(option);

        // The address is shown as button text inside the info window; -47 is passed as the
        // window's vertical offset from the point.
        Button button = new Button(x.app().getApplicationContext());
        button.setText(address);

        InfoWindow infoWindow = new InfoWindow(button,position,-47);

        mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;

            bdLocation = location;
            latLng = new LatLng(location.getLatitude(),
                    location.getLongitude());

            // Feeds the fix to the location layer enabled in initMapView, using the fix radius as
            // accuracy and a fixed direction.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (null != location) {
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                }
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }
}
