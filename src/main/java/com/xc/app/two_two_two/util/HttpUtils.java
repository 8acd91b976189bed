package com.xc.app.two_two_two.util;

import android.app.Activity;
import android.util.Log;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.http.param.UpdateTokenParams;
import com.xc.app.two_two_two.http.response.LoginResponse;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 网络请求工具：token 失效时同步更新 token
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    private final Activity activity;
    private String mac;

    private HttpUtils(Activity activity) {
        this.activity = activity;
    }

    public static HttpUtils getInstance(Activity activity) {
        return new HttpUtils(activity);
    }

    /**
     * 用当前 token 和本机 mac 换一个新 token 存入 UserInfoTable。
     * 调用方在请求回调里等结果，所以请求放在子线程里做，本线程等它结束。
     *
     * @return 更新成功为 true
     */
    public boolean updateToken() {
        StringUtils.getMacAddress(activity, new StringUtils.SimpleCallback() {
            @Override
            public void onComplete(String result) {
                mac = result;
            }
        });
        if (mac.equals(activity.getString(R.string.ex_internet))) {
            return false;
        }
        final UpdateTokenParams params = new UpdateTokenParams(Settings.URL(Settings.MODULE_USER, "customer/update/token"),
                DBUtils.getInstance().getToken(), mac);
        final LoginResponse[] result = new LoginResponse[1];
        Thread request = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = x.http().getSync(params, LoginResponse.class);
                } catch (Throwable ex) {
                    Log.e(TAG, "updateToken: ", ex);
                }
            }
        });
        request.start();
        try {
            request.join();
        } catch (InterruptedException e) {
            return false;
        }
        // 1 成功，0 服务器异常，-1 mac 地址错误，-2 token 错误
        if (result[0] == null || result[0].getState() != 1) {
            return false;
        }
        try {
            DbManager db = DBUtils.getInstance().getDbManager();
            UserInfoTable userInfo = db.selector(UserInfoTable.class).findFirst();
            userInfo.setToken(result[0].getKey());
            db.update(userInfo);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "updateToken: ", e);
            return false;
        }
    }
}
