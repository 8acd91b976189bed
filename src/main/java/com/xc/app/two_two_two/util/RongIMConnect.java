package com.xc.app.two_two_two.util;

import android.content.Context;
import android.util.Log;

import com.velnetor.rylib.extend.JrmfExtensionModule;
import com.velnetor.rylib.extend.JrmfRedPacketMessage;
import com.velnetor.rylib.extend.JrmfRedPacketMessageProvider;
import com.velnetor.rylib.extend.JrmfRedPacketOpenMessageProvider;
import com.velnetor.rylib.extend.JrmfRedPacketOpenedMessage;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.RongIMTokenParams;
import com.xc.app.two_two_two.http.response.RongIMTokenResponse;

import org.xutils.common.Callback;
import org.xutils.x;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 登录后连接融云：先向服务器取 token（chat/getToken），再用它连接；红包消息和输入栏的红包按钮在这里注册
 */
public class RongIMConnect {
    private static final String TAG = "RongIMConnect";
    private static final IExtensionModule RED_PACKET = new JrmfExtensionModule();

    public static void connect(final Context context) {
        RongIM.init(context);
        RongIM.registerMessageType(JrmfRedPacketMessage.class);
        RongIM.registerMessageType(JrmfRedPacketOpenedMessage.class);
        RongIM.registerMessageTemplate(new JrmfRedPacketMessageProvider());
        RongIM.registerMessageTemplate(new JrmfRedPacketOpenMessageProvider());
        RongExtensionManager.getInstance().registerExtensionModule(RED_PACKET);
        DBUtils db = DBUtils.getInstance();
        // 未登录或已连接时不再连接
        if (!db.isLogin() || RongIMClient.getInstance().getCurrentUserId() != null) {
            return;
        }
        RongIMTokenParams params = new RongIMTokenParams(Settings.URL(Settings.MODULE_CHAT, "chat/getToken"), db.getUserId(),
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
