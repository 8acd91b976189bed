package com.xc.app.two_two_two.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.FileUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.UUID;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文件描述: 实现图片的双指缩放
 */
@ContentView(R.layout.activity_check_big_img)
public class ZoomImageActivity extends BaseActivity {
    private static final String TAG = "ZoomImageActivity";
    @ViewInject(R.id.imageViewTouch)
    private ImageViewTouch ivt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imgUrl = getIntent().getStringExtra("data");
        // The image is scaled down only when it is larger than the view; smaller images keep their
        // size.
        ivt.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        // With no extra, or an address with neither prefix, the view stays empty.
        if (imgUrl != null) {
            // The address must have at least four characters, or substring throws.
            String head = imgUrl.substring(0, 4);
            Log.i(TAG, "onCreate: " + head);
            if (TextUtils.equals(head, "http")) {
                downloadImage(imgUrl);
            } else if (TextUtils.equals(head, "file")) {
                String imgPath = imgUrl.replace("file://", "");
                Log.i(TAG, "onCreate: " + imgPath);
                setImg(imgPath);
            }
        }

    }

    private void downloadImage(String imageUrl) {
        loadProgress("正在加载图片...");
        RequestParams params = new RequestParams(imageUrl);
        // A random UUID name gives each opening its own file, so downloads never overwrite each
        // other.
        String label = "image" + UUID.randomUUID() + ".jpg";
        String folderPath = getCacheDir() + File.separator + "image" + File.separator;
        FileUtils.createFile(folderPath, label);
        final String savePath = folderPath + label;
        params.setSaveFilePath(savePath);
        x.http().get(params, new CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.i(TAG, "onSuccess: 下载完成：" + savePath);
                dismissProgress();
                // Decodes from savePath, the same path the download was told to write to.
                setImg(savePath);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                showToast(R.string.ex_connect, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void setImg(String filePath) {
        // decodeFile returns null when the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        Matrix matrix = ivt.getDisplayMatrix();
        // Keeps the view's current display matrix and allows zoom from 1x to 10x.
        ivt.setImageBitmap(bitmap, matrix, 1.0f, 10.0f);
    }

}
