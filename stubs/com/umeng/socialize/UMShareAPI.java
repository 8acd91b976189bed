/*
 * Stand-in for Umeng social (com.umeng.socialize), which is not served on Maven Central. The
 * platforms' own apps (WeChat, QQ) are not here, so a sign-in knows only the account that the
 * setting "umeng.uid.<PLATFORM>" (a system property, e.g. umeng.uid.QQ=openid-1) names; without
 * it the sign-in fails as it does when the platform's app is missing.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String uid = System.getProperty("umeng.uid." + platform.name());
        if (uid == null) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " 客户端未安装"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("name", uid);
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }
}
