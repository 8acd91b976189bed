package com.xc.app.two_two_two.util;

import android.content.Context;
import android.util.Log;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.RongIMTokenParams;
import com.xc.app.two_two_two.http.response.RongIMTokenResponse;

import org.xutils.common.Callback;
import org.xutils.x;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 登录后连接融云：先向服务器取 token（chat/getToken），再用它连接
 */
public class RongIMConnect {
    private static final String TAG = "RongIMConnect";

    public static void connect(final Context context) {
        RongIM.init(context);
        DBUtils db = DBUtils.getInstance();
        // 未登录或已连接时不再连接
        if (!db.isLogin() || RongIMClient.getInstance().getCurrentUserId() != null) {
            return;
        }
        RongIMTokenParams params = new RongIMTokenParams(Settings.URL(4, "chat/getToken"), db.getUserId(),
                db.getName(), "", context.getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<RongIMTokenResponse>() {
            @Override
            public void onSuccess(RongIMTokenResponse result) {
                RongIM.connect(result.getToken(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Log.e(TAG, "token 无效");
                    }

                    @Override
                    public void onSuccess(String userId) {
                        Log.i(TAG, "已连接：" + userId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.e(TAG, "连接失败：" + errorCode);
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "取 token 失败", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
