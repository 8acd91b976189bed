/*
 * Shows a Baidu map centred on the device's own position and lets the user search for stores from
 * that position or from a chosen city. initMapView sets up the map, a location client, the click
 * listeners and a geocoder. The first location fix centres the map and stores currentLatlng, which
 * the search and back-to-my-location buttons read. Tapping the map or a map POI reverse-geocodes
 * that point, and the result redraws it as a single marker with an address bubble. Events are
 * received only between onStart and onStop: uploaded stores become titled markers that open the
 * store detail screen, and a new location sets the city name that toSelectCity posts.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.event.GetLocation;
import com.xc.app.two_two_two.event.SelectCity;
import com.xc.app.two_two_two.event.UploadStoreInfoSuccess;
import com.xc.app.two_two_two.ui.activity.SelectStoreTypeActivity;
import com.xc.app.two_two_two.ui.activity.StoreDetailsActivity;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.util.overlayutil.PoiOverlay;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地图页面
 */
@ContentView(R.layout.fragment_family_name_map)
public class FamilyNameMapFragment extends BaseFragment {

    /**
     * Intent extra keys for the latitude and longitude that toSearch and toSearchByCity pass to
     * SelectStoreTypeActivity.
     */
    public static final String CLAT = "currentLatitude";
    public static final String CLNG = "currentLongitude";
    public static final String STORE_ID = "StoreId";

    private static final String TAG = "FamilyNameMap";

    @ViewInject(R.id.bmapView)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private BDLocation bdLocation;
    /**
     * Registered with the location client in initMapView; every fix arrives through its
     * onReceiveLocation.
     */
    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Cleared on the first fix, so only that fix animates the camera and sets currentLatlng; later
     * fixes only move the location dot.
     */
    boolean isFirstLoc = true;
    private GeoCoder mGeoCoder;//经纬度和地址转换类
    private PoiSearch mPoiSearch;//兴趣点搜索//

    /**
     * Kept in a field because the reverse-geocode answer arrives later in
     * onGetReverseGeoCodeResult, which places the marker at this point.
     */
    private LatLng pointUser;//点击地图获取到的经纬度
    private String address;//逆地理定位获取的地址
    private LatLng latLng;//保存当前经纬度
    /**
     * Stays null until the first fix arrives, which is why toSearch checks it before starting the
     * search activity and toCurrentLocation before moving the map.
     */
    private LatLng currentLatlng;// 首次定位得到的位置
    /**
     * Set only by a successful forward geocode started in showBars; while it is null,
     * toSearchByCity shows a toast instead of opening the search.
     */
    private LatLng selectCityLatLng;

    @ViewInject(R.id.all_bars)
    private AutoLinearLayout allBars;
    @ViewInject(R.id.tv_city)
    private TextView tvCity;

    /**
     * Filled by showCity with every "市" removed and posted by toSelectCity; it stays null until a
     * GetLocation event arrives.
     */
    private String city;

    private boolean uploadAuto = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMapView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so showMarker and showCity run only while the
        // fragment is started; events posted at other times are not delivered to it.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The location client is stopped first and mMapView is then nulled, so a fix that arrives late
     * is dropped by the null check in onReceiveLocation.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        //关闭定位图层
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        //不再需要地图的时候一定要调用mapView.onDestroy()
        if (mMapView != null) {
            mMapView.onDestroy();
            // This null is what makes MyLocationListener ignore fixes after the map is gone.
            mMapView = null;
        }
        //销毁检索类
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        super.onDestroy();
    }

    /**
     * Marks an uploaded store; the store id is stored as the marker's zIndex, and
     * markerClickListener reads it back as the id. Example: storeId 42 gives zIndex 42, a button
     * tag of 42, and extra "data" = 42 for StoreDetailsActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMarker(UploadStoreInfoSuccess result) {
        Log.i(TAG, "showMarker: 标记地图");
        mBaiduMap.setMyLocationEnabled(false);
        LatLng point = new LatLng(result.latitude, result.longitude);

        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_marka);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .title("我的店铺")
                .zIndex(result.storeId)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    @Event(R.id.tv_search)
    private void toSearch(View view) {
        // Needs the first location fix; before it arrives, only the toast is shown.
        if (currentLatlng != null) {
            Intent intent = new Intent(getActivity(), SelectStoreTypeActivity.class);
            intent.putExtra(CLAT, currentLatlng.latitude);
            intent.putExtra(CLNG, currentLatlng.longitude);
            startActivity(intent);
        } else {
            showToast("请选择位置后再进行搜索");
        }
    }

    @Event(R.id.iv_current_location)
    private void toCurrentLocation(View view) {
        Log.i(TAG, "toCurrentLocation: 回到当前位置");
        // Unlike toSearch, this returns silently when there is no fix yet.
        if (currentLatlng == null) {
            return;
        }
        //定位服务
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .direction(100)
                .latitude(currentLatlng.latitude)
                .longitude(currentLatlng.longitude)
                .build();

        // 设置定位数据, 此法可让定位图片更新
        mBaiduMap.setMyLocationData(locData);

        // Moves the camera at once and keeps the current zoom, while the first fix uses an
        // animated move.
        MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(currentLatlng);
        mBaiduMap.setMapStatus(statusUpdate);
        showToast("回到当前位置");
        // Hides the city bar opened by showBars, since the map is back on the user's own position.
        allBars.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCity(GetLocation requestLocation) {
        city = requestLocation.city;
        // Example: "北京市" becomes "北京". replace removes every "市", not just a trailing one.
        if (city.contains("市")) {
            city = city.replace("市", "");
        }
    }

    @Event(R.id.iv_select_city)
    private void toSelectCity(View view) {
        EventBus.getDefault().post(new SelectCity(city));
    }

    /**
     * Called once from onViewCreated; it needs the injected mMapView.
     */
    private void initMapView() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);//设置百度地图是否可定位

        //定位初始化
        mLocClient = new LocationClient(getActivity());
        // The listener is registered before start(), so the fix that start() requests reaches
        // onReceiveLocation.
        mLocClient.registerLocationListener(myListener);
        //点击地图
        mBaiduMap.setOnMapClickListener(mapClickListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0);// 设置发起定位请求的间隔时间，此处非常特别，是设置单次定位
        mLocClient.setLocOption(option);
        // Starts the request; the position arrives later on myListener, and until then
        // currentLatlng stays null.
        mLocClient.start();

        //点击maker
        mBaiduMap.setOnMarkerClickListener(markerClickListener);
        //初始化当前缩放倍数为16
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
        //创建GeoCoder实例
        mGeoCoder = GeoCoder.newInstance();
        //监听函数
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
        // The bottom padding of 200 pixels is applied only after the map has loaded.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mBaiduMap.setPadding(0, 0, 0, 200);
            }
        });
    }

    /**
     * Reports each fix: it always updates the location dot, and on the first fix it also centres
     * the map and records currentLatlng.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            bdLocation = location;
            // This field is shadowed by the latLng parameters of onMapClick and addMark; those
            // methods never use it.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            // currentLatlng is assigned here and nowhere else, so the search and back-to-position
            // buttons use the first fix.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                currentLatlng = ll;
            }
        }

        public void onReceivePoi(BDLocation locations) {
            //不需要
        }
    }

    /**
     * Example: "北京" shows the bar and geocodes the address "北京市政府"; onGetGeoCodeResult then
     * centres the map there and sets selectCityLatLng.
     */
    public void showBars(String city) {
        allBars.setVisibility(View.VISIBLE);
        tvCity.setText(city);
        mGeoCoder.geocode(new GeoCodeOption().city(city).address(city + "市政府"));
        showToast("当前地图为" + city);
    }

    @Event(R.id.tv_search_location)
    private void toSearchByCity(View view) {
        // Uses the point of the city last geocoded successfully, not the device position.
        if (selectCityLatLng != null) {
            Intent intent = new Intent(getActivity(), SelectStoreTypeActivity.class);
            intent.putExtra(CLAT, selectCityLatLng.latitude);
            intent.putExtra(CLNG, selectCityLatLng.longitude);
            startActivity(intent);
        } else {
            showToast("请选择位置后再进行搜索");
        }
    }


    BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            Log.i(TAG, "onMapClick: " + latLng.toString());
            pointUser = latLng;
            // Asynchronous; the marker is placed by onGetReverseGeoCodeResult, not here.
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }


        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            //通过转换获取经纬度
            Log.i(TAG, "onMapPoiClick: name=" + mapPoi.getName() + ", lat="
                    + mapPoi.getPosition().toString());
            pointUser = mapPoi.getPosition();
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(pointUser));
            // Returning true marks the POI tap as handled; the tap is treated like a map tap at
            // the POI's position.
            return true;
        }
    };

    /**
     * 地理编码和逆地理编码结果回调
     */
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // A failure is only logged; selectCityLatLng and the camera keep their previous
            // values.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有检索到数据
                Log.e(TAG, "onGetGeoCodeResult: 没有检索到地理编码");
            } else {
                selectCityLatLng = geoCodeResult.getLocation();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(selectCityLatLng));
            }
        }


        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failed or null result marks nothing.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //没有检索到数据
                return;
            }
            Log.i(TAG, "onGetReverseGeoCodeResult: address=" + result.getAddress());
            address = result.getAddress();
            // pointUser is the last tapped point, so the marker goes where the user tapped,
            // labelled with the address found for it.
            addMark(pointUser, address);
        }
    };

    /**
     * clear() removes every overlay first, store markers from showMarker included, so at most one
     * tapped-point marker is on the map.
     */
    private void addMark(LatLng latLng, String address) {
        mBaiduMap.clear();
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_marka);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        //展示所点击的位置的地址，可以根据需要是否显示

        TextView textView = new TextView(x.app().getApplicationContext());
        textView.setText(address);
        textView.setPadding(0, 0, 0, 10);
        textView.setBackgroundColor(getResources().getColor(R.color.text_black));
        InfoWindow infoWindow = new InfoWindow(textView, latLng, -47);
        mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Store markers get an info window with a button that opens the store's details. The
     * tapped-point marker has no title and falls into the early return.
     */
    BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Only store markers (showMarker) have a title; the tapped point's marker (addMark)
            // carries no store, so it opens nothing.
            if (marker.getTitle() == null) {
                return true;
            }
            Button button = new Button(x.app().getApplicationContext());
            button.setText(marker.getTitle());
            // The zIndex set in showMarker carries the store id into the button's click handler.
            button.setTag(marker.getZIndex());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the zIndex value; toString then parseInt turns it back into
                    // the int store id.
                    int storeId = Integer.parseInt(button.getTag().toString());
                    Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
                    intent.putExtra("data", storeId);
                    startActivity(intent);
                }
            });

            InfoWindow infoWindow = new InfoWindow(button, marker.getPosition(), -47);
            mBaiduMap.showInfoWindow(infoWindow);
            // Returning true consumes the tap.
            return true;
        }
    };

    /**
     * Sends a keyword search within 1000 metres of the given point; pageNum picks the page of
     * results, and the answer reaches poiListener.
     */
    private void searchNearby(double latitude, double longitude, String keyword, int pageNum) {
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        poiNearbySearchOption.location(new LatLng(latitude, longitude));
        poiNearbySearchOption.keyword(keyword);
        poiNearbySearchOption.radius(1000);//检索半径,单位是米
        poiNearbySearchOption.pageNum(pageNum);

        mPoiSearch.searchNearby(poiNearbySearchOption);
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    /**
     * Draws a successful nearby search as a PoiOverlay and logs each POI found; a not-found result
     * shows a toast.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            Log.e(TAG, "检索结果：" + result);
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                //未找到结果
                showToast("未搜索到结果");
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Clears earlier markers, including any store markers, before the POI overlay is
                // drawn.
                mBaiduMap.clear();
                PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);

                overlay.setData(result);

                // From here on, taps on map markers go to the overlay, not to markerClickListener,
                // so store markers stop opening their detail button.
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.addToMap();
                // Zooms the camera so that all returned POIs fit on screen.
                overlay.zoomToSpan();

                // The page and POI counts are only logged; no other page is requested from here.
                int totalPage = result.getTotalPageNum();
                List<PoiInfo> poiInfos = result.getAllPoi();

                Log.i(TAG, "总共查到" + result.getTotalPoiNum()
                        + "个兴趣点,分为" + totalPage + "页");
                for (PoiInfo poiInfo : poiInfos) {
                    Log.e(TAG, "name:"+ poiInfo.name + "   address:"+poiInfo.address +"   city:"+poiInfo.city);
                }
                return;
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
            // Only a failure reaches the user, as a toast; a success is just logged.
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                Log.e(TAG, "详情检索失败！");
                showToast("检索详情失败");
            } else {
                Log.i(TAG, "检索成功！");
            }
        }
    };

    /**
     * Turns a tap on an overlay POI into a detail search by that POI's uid; the answer goes to
     * onGetPoiDetailResult.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // index refers to the list in the result set by setData, so it points at the POI that
            // was tapped.
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            return true;
        }
    }
}
