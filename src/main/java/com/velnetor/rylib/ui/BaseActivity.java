/*
 * Base screen that reads the user id, name and icon from the launching Intent and offers helpers
 * to its subclasses. Its static fields hold the app key, the vendor token and the last service
 * token, so every instance in the process shares them. exeGetToken requests a service token and,
 * on success, stores it in staticToken and passes it to refreshUI. networkError and refreshUI are
 * empty hooks that a subclass overrides to react.
 */
package com.velnetor.rylib.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.velnetor.rylib.R;
import com.velnetor.rylib.manager.SPManager;
import com.velnetor.rylib.model.TokenModel;
import com.velnetor.rylib.util.ManifestUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.StringUtil;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.ActionBarView;
import com.velnetor.rylib.widget.CommonProgressDialog;

import java.math.BigDecimal;

/**
 * 基类
 */
public class BaseActivity extends Activity {

    protected String userid;
    protected String username;
    protected String usericon = null;
    public ActionBarView actionBarView;
    public static String rongCloudToken;
    public static String appKey;
    public static String staticToken = "";
    /**
     * Upper amount limit; it stays 200 unless a successful exeGetToken response carries a
     * non-empty maxLimitMoney.
     */
    public float maxLimitMoney = 200;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is added, so this call
        // precedes super.onCreate and any setContentView in a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;

        userid = getIntent().getStringExtra("user_id");
        username = getIntent().getStringExtra("user_name");
        usericon = getIntent().getStringExtra("user_icon");

        // appKey is static, so the manifest lookup runs only while it is still empty, and the user
        // id is written to SPManager only in that same branch.
        if (StringUtil.isEmpty(appKey)) {
            appKey = ManifestUtil.getMetaData(getApplicationContext(), "RONG_CLOUD_APP_KEY");
            if (StringUtil.isNotEmpty(userid)) {
                SPManager.getInstance().putString(context, "userId", userid);
            }
        }
    }

    public void setClickable(View btn, boolean flag) {
        if (flag) {
            btn.getBackground().mutate().setAlpha(255);
            btn.setEnabled(true);
        } else {
            btn.getBackground().mutate().setAlpha(100);
            btn.setEnabled(false);
        }
    }

    /**
     * 保留2位小数
     */
    public float floatValueByString(String val) {
        // The string is parsed exactly and rounded half-up to two places before conversion, so
        // "12.345" gives 12.35 and "1.005" gives 1.01. Null gives 0, and a non-numeric string
        // makes the BigDecimal constructor throw NumberFormatException.
        if (val != null) {
            BigDecimal bd = new BigDecimal(val);
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {
            return 0f;
        }
    }

    protected void exeGetToken(final boolean isWeb) {
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                return ReqApi.getToken(rongCloudToken, userid, username, usericon, isWeb);
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                if (result == null || !(result instanceof TokenModel)) {
                    Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    networkError();
                    return;
                }

                TokenModel temp = (TokenModel) result;
                if (temp.isSuc()) {
                    if (temp.maxLimitMoney != null && temp.maxLimitMoney.length() > 0) {
                        maxLimitMoney = floatValueByString(temp.maxLimitMoney);
                    }
                    // isWeb, the same flag passed to ReqApi.getToken, decides which token of the
                    // response becomes staticToken.
                    if(isWeb){
                        staticToken = temp.webToken;
                    }else{
                        staticToken = temp.userToken;
                    }
                    refreshUI(staticToken);
                } else {
                    Toast.makeText(context, temp.respmsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new CommonProgressDialog(this));
        TaskUtil.excuteAsyncTask(task);
    }

    protected void networkError() {
    }

    public void refreshUI(String token) {
    }

}
