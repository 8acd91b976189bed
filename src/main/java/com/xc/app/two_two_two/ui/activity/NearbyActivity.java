/*
 * Hosts three tabbed fragments in a ViewPager (surname map, upload, nearby people) and acts as the
 * go-between for them. While started it listens on the EventBus, launches camera, album, crop and
 * city-picker screens on their behalf, and hands results back to the fragment at the matching page
 * index. An image request goes from camera or album to the crop screen and then to the upload
 * fragment at page 1; a city pick goes to the map fragment at page 0. imgPosition and cropFile
 * carry the image slot and target file from the event to the later results, so crop results rely
 * on a SelectImage event having run first.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.android.camera.CropImageIntentBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.event.SelectCity;
import com.xc.app.two_two_two.event.SelectImage;
import com.xc.app.two_two_two.event.UploadStoreInfoSuccess;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.fragment.FamilyNameMapFragment;
import com.xc.app.two_two_two.ui.fragment.NearbyPeopleFragment;
import com.xc.app.two_two_two.ui.fragment.UploadLocationFragment;
import com.xc.app.two_two_two.ui.widget.selectcity.SelectCityActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 附近
 */
@ContentView(R.layout.activity_nearby)
public class NearbyActivity extends BaseActivity{
    private static final String TAG = "NearbyActivity";

    /**
     * Request codes that route onActivityResult; any other code falls through to updateLocation.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CROP = 3;
    public static final int REQUEST_CODE_SELECT_CITY = 10;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    @ViewInject(R.id.viewpagerTab)
    private SmartTabLayout viewPagerTab;

    private FragmentPagerItemAdapter adapter;

    /**
     * Slot index from the last SelectImage event, also used in the crop file name.
     */
    private int imgPosition;
    private File cropFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionbar();

        initFragments();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so events posted while the activity is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, but every item is reported as consumed by returning
        // true.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    private void initFragments() {
        FragmentPagerItems pages = new FragmentPagerItems(this);
        // Page order matters: onActivityResult fetches the map fragment by index 0 and the upload
        // fragment by index 1.
        pages.add(FragmentPagerItem.of("姓氏地图", FamilyNameMapFragment.class));
        pages.add(FragmentPagerItem.of("我要上传", UploadLocationFragment.class));
        pages.add(FragmentPagerItem.of("附近的人", NearbyPeopleFragment.class));

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        // 设置缓存页面数量
        viewPager.setOffscreenPageLimit(2);
        // The offscreen limit of 2 set above keeps both neighbours of any tab alive, so with three
        // pages none is destroyed while another is shown.
        viewPager.setAdapter(adapter);

        viewPagerTab.setViewPager(viewPager);

        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }

    private void initActionbar() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle("我的周边");
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMarker(UploadStoreInfoSuccess result){
        // After a successful store upload the pager jumps back to the map tab.
        viewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toPhotos(SelectImage result){
        imgPosition = result.position;
        // The crop output is named per slot, so slot 2 writes cropped2.jpg in the external cache
        // folder and each slot keeps its own file.
        cropFile = new File(getExternalCacheDir(), "cropped"+imgPosition+".jpg");

        AlertDialog.Builder dialog = new AlertDialog.Builder(NearbyActivity.this)
                .setTitle("选择图片来源")
                .setItems(R.array.select_image_resource, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 takes a photo into a fixed takePhoto.jpg in the cache folder and
                        // item 1 picks from the gallery; this order must match the
                        // select_image_resource array.
                        switch (which) {
                            case 0:
                                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "takePhoto.jpg")));
                                startActivityForResult(takePhotoIntent, REQUEST_CAMERA);
                                break;
                            case 1:
                                Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(selectPhotoIntent, REQUEST_ALBUM);
                                break;
                            default:
                                break;
                        }
                    }
                });
        dialog.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toSelectCity(SelectCity result){
        Intent intent = new Intent(NearbyActivity.this, SelectCityActivity.class);
        // The current city goes in under CurrentCity; the picker's answer comes back under
        // SelectCity.
        intent.putExtra("CurrentCity", result.city);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
    }

    private void updateLocation(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Reads the coordinates from the result extras, defaulting each to 0, and passes them
            // with the address to the upload fragment.
            UploadLocationFragment f = (UploadLocationFragment) adapter.getPage(1);
            double lng = data.getDoubleExtra("longitude", 0);
            double lat = data.getDoubleExtra("latitude", 0);
            String address = data.getStringExtra("address");
            f.showLocation(lng, lat, address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Built before the switch for both crop branches; if cropFile has not been set yet
            // this can throw, and the catch below then still delivers city and location results.
            Uri tempImage = Uri.fromFile(cropFile);
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (resultCode == RESULT_OK) {
                        // The camera wrote to takePhoto.jpg through EXTRA_OUTPUT, so the image is
                        // read back from that path rather than from data, then cropped to 500 by
                        // 500 into cropFile.
                        Uri imageUri = Uri.fromFile(new File(getExternalCacheDir() + File.separator + "takePhoto.jpg"));
                        //生成剪切图片的Intent
                        CropImageIntentBuilder builder = new CropImageIntentBuilder(500, 500, tempImage);
                        //设置图片来源
                        builder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                        builder.setSourceImage(imageUri);
                        //跳转
                        startActivityForResult(builder.getIntent(this), REQUEST_CROP);
                    }
                    break;
                case REQUEST_ALBUM:
                    if (resultCode == RESULT_OK) {
                        //生成剪切图片的Intent
                        CropImageIntentBuilder builder = new CropImageIntentBuilder(500, 500, tempImage);
                        //设置图片来源
                        builder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                        // The gallery returns the picked image's Uri in data.
                        builder.setSourceImage(data.getData());
                        //跳转
                        startActivityForResult(builder.getIntent(this), REQUEST_CROP);
                    }
                    break;
                case REQUEST_CROP:
                    if (resultCode == RESULT_OK) {
                        // On success the cropped file's path goes to the upload fragment for slot
                        // imgPosition; a cancelled or failed crop deletes cropFile instead.
                        String imagePath = cropFile.getAbsolutePath();
                        UploadLocationFragment f = (UploadLocationFragment) adapter.getPage(1);
                        f.showSelectImage(imgPosition, imagePath);
                    } else {
                        cropFile.delete();
                    }
                    break;
                case REQUEST_CODE_SELECT_CITY:
                    if (resultCode == RESULT_OK) {
                        String city = data.getStringExtra("SelectCity");

                        FamilyNameMapFragment f = (FamilyNameMapFragment) adapter.getPage(0);
                        f.showBars(city);
                    }
                    break;
                default:
                    // Any other request code is treated as a location result.
                    updateLocation(resultCode, data);
                    break;
            }
        } catch (NullPointerException e) {
            // Repeats only the city and location routing, which needs no cropFile, so those
            // results still arrive when the crop Uri could not be built; image results are dropped
            // on this path, not taken for a location.
            e.printStackTrace();
            if (requestCode == REQUEST_CODE_SELECT_CITY) {
                if (resultCode == RESULT_OK) {
                    String city = data.getStringExtra("SelectCity");

                    FamilyNameMapFragment f = (FamilyNameMapFragment) adapter.getPage(0);
                    f.showBars(city);
                }
            } else if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP) {
                updateLocation(resultCode, data);
            }
        }
    }

}
