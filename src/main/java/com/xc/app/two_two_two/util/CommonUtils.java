package com.xc.app.two_two_two.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.xc.app.two_two_two.R;

/**
 * 应用名称和等待框
 */
public class CommonUtils {

    private static CommonUtils instance;
    private final Context context;
    private ProgressDialog progress;

    private CommonUtils(Context context) {
        this.context = context;
    }

    /**
     * 同一个界面拿到同一个实例，loadingProgress 打开的等待框由 cancelProgress 关闭
     */
    public static synchronized CommonUtils getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new CommonUtils(context);
        }
        return instance;
    }

    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    public void loadingProgress(String title, String message) {
        progress = ProgressDialog.show(context, title, message, true, false);
    }

    public void cancelProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
