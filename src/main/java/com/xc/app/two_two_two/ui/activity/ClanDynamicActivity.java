package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.event.SelectImage;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.fragment.AllDynamicFragment;
import com.xc.app.two_two_two.ui.fragment.MyDynamicFragment;
import com.xc.app.two_two_two.ui.fragment.PublishDynamicFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 家族动态：全部动态、我的动态、发布动态三页；发布页要选图片时（SelectImage 事件）由这里拍照或从相册选取，
 * 再把图片路径交给发布页
 */
@ContentView(R.layout.activity_clan_dynamic)
public class ClanDynamicActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    @ViewInject(R.id.viewpagerTab)
    private SmartTabLayout viewPagerTab;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    private FragmentPagerItemAdapter adapter;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("家族动态", true);
        FragmentPagerItems pages = new FragmentPagerItems(this);
        // 页序固定：发布页在第 2 页，onActivityResult 按下标取它
        pages.add(FragmentPagerItem.of("全部动态", AllDynamicFragment.class));
        pages.add(FragmentPagerItem.of("我的动态", MyDynamicFragment.class));
        pages.add(FragmentPagerItem.of("发布动态", PublishDynamicFragment.class));
        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);
        photoFile = new File(getExternalCacheDir(), "dynamicPhoto.jpg");
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toPhotos(SelectImage result) {
        new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(R.array.select_image_resource, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_ALBUM);
                        }
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            path = photoFile.getAbsolutePath();
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            path = pathOf(data.getData());
        }
        if (path != null) {
            ((PublishDynamicFragment) adapter.getPage(2)).showSelectImg(path);
        }
    }

    /**
     * 相册返回的 Uri 对应的文件路径
     */
    private String pathOf(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        String path = cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        cursor.close();
        return path;
    }
}
