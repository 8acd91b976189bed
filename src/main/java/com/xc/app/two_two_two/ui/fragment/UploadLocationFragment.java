/*
 * Collects a store's name, description, type, contact person, phone, up to three pictures and a
 * location, then posts them to the clan map service. Store types are fetched as soon as the view
 * exists and fill the spinner. The location comes either from the map side (tvAddress plus
 * coordinates set by a GetLocationSuccess event or the public showLocation) or from a typed
 * address, which is geocoded first and uploaded from the geocoder's answer. Picture slots fill in
 * order: selectImage posts a SelectImage event naming the first empty slot, and showSelectImage
 * records the path for a slot. A successful upload posts UploadStoreInfoSuccess and clears the
 * form.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.event.GetLocationSuccess;
import com.xc.app.two_two_two.event.SelectImage;
import com.xc.app.two_two_two.event.StartLocation;
import com.xc.app.two_two_two.event.UploadStoreInfoSuccess;
import com.xc.app.two_two_two.http.param.FamilyNameStoreInfoParams;
import com.xc.app.two_two_two.http.response.SaveXingshiStoreResponse;
import com.xc.app.two_two_two.http.response.StoreTypeResponse;
import com.xc.app.two_two_two.listener.MyLocationListener;
import com.xc.app.two_two_two.ui.activity.SelectLocationActivity;
import com.xc.app.two_two_two.ui.adapter.StoreTypeAdapter;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.ui.entity.StoreType;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.FileUtils;
import com.zhy.autolayout.AutoLinearLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_upload_location)
public class UploadLocationFragment extends BaseFragment {

    private static final String TAG = "UploadLocationFragment";

    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.et_description)
    private EditText etDescription;
    @ViewInject(R.id.et_address)
    private EditText etAddress;
    @ViewInject(R.id.et_person_name)
    private EditText etPersonName;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.iv_pic_1)
    private ImageView ivPic1;
    @ViewInject(R.id.iv_pic_2)
    private ImageView ivPic2;
    @ViewInject(R.id.iv_pic_3)
    private ImageView ivPic3;
    @ViewInject(R.id.iv_select)
    private ImageView ivSelectImage;
    @ViewInject(R.id.sp_type)
    private Spinner spinner;
    @ViewInject(R.id.rb_from_map)
    private RadioButton rbMap;
    @ViewInject(R.id.rb_from_user)
    private RadioButton rbUser;
    @ViewInject(R.id.all_from_map)
    private AutoLinearLayout allMap;
    @ViewInject(R.id.all_from_user)
    private AutoLinearLayout allUser;

    //百度地图定位客户端
    private BDLocationListener myListener = new MyLocationListener();
    /**
     * Stays null until the first StartLocation event; every later event replaces it with a new
     * client.
     */
    private LocationClient mLocationClient = null;

    /**
     * Coordinates sent with the upload, 0.0 until set by either showLocation or the geocoder
     * answer; the upload's success callback reads them again when posting its event.
     */
    public double longitude;
    public double latitude;
    /**
     * True only while the geocoder's answer for the typed address calls submitStoreInfo again, so
     * that this call uploads instead of geocoding once more.
     */
    private boolean geocoded;

    /**
     * An empty string marks an empty picture slot; selectImage, uploadInfo and clearAll all test
     * it with equals(""), so a slot must never hold null.
     */
    private String imgPath1 = "" ;
    private String imgPath2 = "";
    private String imgPath3 = "";

    private int count = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because it creates the geocoder that submitStoreInfo may need.
        init();
        getStoreType();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so location events posted while the fragment
        // is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init(){
        // The listener fires only on a change, so which panel shows first depends on the layout's
        // initial check state.
        rbMap.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    allMap.setVisibility(View.VISIBLE);
                    allUser.setVisibility(View.GONE);
                }else{
                    allMap.setVisibility(View.GONE);
                    allUser.setVisibility(View.VISIBLE);
                }

            }
        });
        // The listener is a field initialised at construction, so it already exists when it is
        // attached here.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    private void getStoreType(){
        // GET request for the store types of the clan whose id is the clan_id string resource.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN,"clanMap/findByAll.do"));
        params.addParameter("clanId",getString(R.string.clan_id));
        x.http().get(params,new Callback.CommonCallback<StoreTypeResponse>(){

            @Override
            public void onSuccess(StoreTypeResponse result) {
                // On a false state the spinner keeps no items, and submitStoreInfo will then
                // refuse the empty type.
                if(result.isState()){
                    StoreTypeAdapter adapter = new StoreTypeAdapter(getActivity(),result);
                    spinner.setAdapter(adapter);
                }else {
                    showToast(R.string.ex_data_get_fail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) +ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.tv_getlocation)
    private void getLocation(View view){

        Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
        startActivityForResult(intent,110);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toCurrentLocation(StartLocation result){
        showToast("正在定位...");
        //定位初始化
        mLocationClient = new LocationClient(getActivity());
        mLocationClient.registerLocationListener(myListener);

        initLocation();

        mLocationClient.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showLocation(GetLocationSuccess result){
        // Fills the map-side address and coordinates that submitStoreInfo uses when the map option
        // is checked.
        tvAddress.setText(result.location);
        longitude = result.longitude;
        latitude = result.latitude;
    }

    /**
     * Same effect as the event handler, for callers that hold the values directly.
     */
    public void showLocation(double lng,double lat,String address){
        tvAddress.setText(address);
        this.longitude = lng;
        this.latitude = lat;
    }

    @Event(R.id.bt_upload)
    private void submitStoreInfo(View view){
        String address;
        // Map mode uploads the displayed address with the current coordinates as they are, with no
        // geocoding.
        if(rbMap.isChecked()){
            address = tvAddress.getText().toString();
        }else {
            address = etAddress.getText().toString();
            // The geocode runs asynchronously, so the upload waits for its answer, which sets the
            // coordinates of this address and calls this method again.
            if(geocoded){
                // called by the answer: longitude and latitude are this address's
            }else if(address.lastIndexOf("市") > address.lastIndexOf("省")){
                // Takes the text between the last "省" and the last "市", e.g. "广东省广州市天河区" gives
                // "广州"; an address without a "市" after its last "省" names no city.
                String city = address.substring(address.lastIndexOf("省")+1,address.lastIndexOf("市"));
                // Without a "省", lastIndexOf gives -1 and the city starts at index 0, e.g.
                // "北京市朝阳区" gives "北京".
                mGeoCoder.geocode(new GeoCodeOption().city(city).address(address));
                return;
            }else {
                // Reached when there is no "市" after the last "省", including an address with
                // neither, where both indexes are -1 and the comparison fails.
                showToast("请输入正确的地址");
                return;
            }

        }

        // The view argument is never read, so the geocoder's call with null works the same as a
        // button tap.
        String name = etName.getText().toString();
        // The spinner has no item until getStoreType succeeds; the empty type is refused below.
        StoreType storeType = (StoreType) spinner.getSelectedItem();
        String type = storeType == null ? "" : storeType.getName();
        String personName = etPersonName.getText().toString();
        String phone = etPhone.getText().toString();
        // With no selected item the id falls back to 0, but the empty type name already blocks the
        // upload.
        int typeId = storeType == null ? 0 : storeType.getId();

        String describe = etDescription.getText().toString();

        // All six text values must be non-empty; pictures are optional.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(type) ||TextUtils.isEmpty(describe)|| TextUtils.isEmpty(address) ||
                TextUtils.isEmpty(personName) || TextUtils.isEmpty(phone)){
            showToast(R.string.toast_content_cannot_null);
        }else {
            // Passes the longitude and latitude fields as they are now, set either by the map side
            // or by the geocoder just before re-entry.
            uploadInfo(address,name,describe,typeId,longitude,latitude,personName,phone);
        }
    }

    @Event(R.id.iv_select)
    private void selectImage(View view){

        int position ;
        // Picks the lowest empty slot, e.g. slot 1 filled and slot 2 empty gives 2; all three
        // filled gives the limit toast.
        if(imgPath1.equals("")){
            position = 1;
        }else if(imgPath2.equals("")){
            position = 2;
        }else if(imgPath3.equals("")){
            position = 3;
        }else {
            showToast("最多只能上传3张图片");
            return;
        }
        // Only posts the slot number; this fragment has no SelectImage subscriber, so it does not
        // handle the choice itself.
        EventBus.getDefault().post(new SelectImage(position));
    }


    private void uploadInfo(String address, String name, String describe, int typeId, double lon, double lat, String personName, String phone){

        // The user id from DBUtils is what the request sends as its token.
        int token = DBUtils.getInstance().getUserId();
        // Integer.parseInt throws NumberFormatException if the clan_id resource is not a plain
        // integer.
        int clanId = Integer.parseInt(getString(R.string.clan_id));

        String pic1;
        String pic2;
        String pic3;

        // Each filled slot is sent as base64 text of its image file; an empty slot is sent as "".
        if(!imgPath1.equals("")){
            pic1 = FileUtils.imageToBase64Binary(imgPath1);
        }else {
            pic1 = "";
        }

        if(!imgPath2.equals("")){
            pic2 =FileUtils.imageToBase64Binary(imgPath2);
        }else {
            pic2 = "";
        }
        if(!imgPath3.equals("")){
            pic3 = FileUtils.imageToBase64Binary(imgPath3);
        }else {
            pic3 = "";
        }

        FamilyNameStoreInfoParams params = new FamilyNameStoreInfoParams(Settings.URL(Settings.MODULE_CLAN,"clanMap/saveClanMap.do"),token,clanId,address,name,describe,typeId,lon,lat,pic1,pic2,pic3,personName,phone);

        x.http().post(params,new Callback.CommonCallback<SaveXingshiStoreResponse>(){

            @Override
            public void onSuccess(SaveXingshiStoreResponse result) {
                if(result.isState()){
                    showToast("上传店铺信息成功");
                    //发送上传成功事件
                    EventBus.getDefault().post(new UploadStoreInfoSuccess(longitude,latitude,result.getResult()));
                    clearAll();
                }else{
                    showToast("上传店铺信息失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) +ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * The typed address is kept; the picture slots are emptied, so the next store starts with none.
     */
    private void clearAll(){
        etName.setText("");
        etPersonName.setText("");
        etPhone.setText("");
        tvAddress.setText("");
        etDescription.setText("");
        imgPath1 = "";
        imgPath2 = "";
        imgPath3 = "";
        ivPic1.setImageDrawable(null);
        ivPic2.setImageDrawable(null);
        ivPic3.setImageDrawable(null);
    }



    /**
     * Any position other than 1, 2 or 3 is ignored; a filled slot is overwritten, and xUtils loads
     * the image from the path into its view.
     */
    public void showSelectImage(int position,String imagePath){

        switch (position){
            case 1:
                count++;
                imgPath1 = imagePath;
                x.image().bind(ivPic1,imagePath);
                break;
            case 2:
                count++;
                imgPath2 = imagePath;
                x.image().bind(ivPic2,imagePath);
                break;
            case 3:
                count++;
                imgPath3 = imagePath;
                x.image().bind(ivPic3,imagePath);
                break;

        }

    }

    private GeoCoder mGeoCoder;
    /**
     * Only forward geocoding is requested in this fragment; its answer either refuses the address
     * or supplies coordinates and re-enters submitStoreInfo.
     */
    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            // A failed or null result leaves the previous coordinates untouched and uploads nothing.
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                //详细地址有误
                showToast("请输入正确的地址");
                return;
            }

            Log.i(TAG, "onGetGeoCodeResult: lnglat="+geoCodeResult.getLocation().toString());

            longitude = geoCodeResult.getLocation().longitude;
            latitude = geoCodeResult.getLocation().latitude;
            // When the fragment is no longer attached, the coordinates are stored but nothing is
            // uploaded. Because submitStoreInfo runs synchronously, the flag is true only during
            // that call.
            if (isAdded()) {
                geocoded = true;
                submitStoreInfo(null);
                geocoded = false;
            }

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Only logs the address; nothing in this fragment uses it.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // 地址无效
                return;
            }
            Log.i(TAG, "onGetReverseGeoCodeResult: address="+reverseGeoCodeResult.getAddress());
        }
    };

    /**
     * 配置定位参数
     */
    private void initLocation(){
        // High-accuracy mode with Baidu's bd09ll coordinates, GPS on, address and location
        // description wanted, no POI list. A scan span of 0 asks for a single fix rather than
        // periodic ones.
        LocationClientOption option = new LocationClientOption();
        LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
        option.setLocationMode(tempMode);//设置定位模式：高精度
        String tempcoor="bd09ll";
        option.setCoorType(tempcoor);//设置返回经纬度坐标类型
        int span=0;
        option.setScanSpan(span);//设置发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(false);//不需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        // Needs mLocationClient already assigned; called on null it would throw
        // NullPointerException.
        mLocationClient.setLocOption(option);
    }
}
