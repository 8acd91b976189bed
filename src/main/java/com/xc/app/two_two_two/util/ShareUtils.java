package com.xc.app.two_two_two.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.xc.app.two_two_two.R;

/**
 * 友盟分享面板（邀请码、下载链接）
 */
public class ShareUtils {
    private Activity mActivity;

    private ShareUtils(Activity activity) {
        mActivity = activity;
    }

    public static ShareUtils getInstance(Activity activity) {
        return new ShareUtils(activity);
    }

    /**
     * imgUrl为空时使用应用的默认图片
     */
    public void displayShareboard(String title, String content, String targetUrl, String imgUrl) {
        UMImage image;
        if (imgUrl.equals("")) {
            Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_link);
            image = new UMImage(mActivity, bitmap);
        } else {
            image = new UMImage(mActivity, imgUrl);
        }
        new ShareAction(mActivity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mActivity, platform + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };
}
