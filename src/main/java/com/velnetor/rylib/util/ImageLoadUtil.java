/*
 * Loads a network image into an ImageView: the download and decode run on the ThreadManager pool,
 * and the bitmap is set on the main thread. The view's tag holds the requested URL, so a late
 * result for an older URL is dropped.
 */
package com.velnetor.rylib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.velnetor.rylib.manager.ThreadManager;

import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片加载（后台下载，主线程显示）
 */
public class ImageLoadUtil {

    private static final ImageLoadUtil instance = new ImageLoadUtil();

    public static ImageLoadUtil getInstance() {
        return instance;
    }

    public void loadImage(final ImageView imageView, final String url) {
        imageView.setTag(url);
        // The image is cleared first so a reused view does not show its previous picture while
        // loading; a blank URL leaves it empty.
        imageView.setImageDrawable(null);
        if (StringUtil.isEmpty(url)) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    ThreadManager.runMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // 列表项被复用时只显示当前地址的图片
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A download or decode failure is only logged, and the view stays empty.
                    LogUtil.e("ImageLoadUtil", e);
                }
            }
        });
    }
}
