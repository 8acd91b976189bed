package com.xc.app.two_two_two.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 启动类型：1 首次安装后的启动，2 升级后的首次启动，0 普通启动
 */
public class LaunchUtils {

    private static final String PREFS = "launch";
    private static LaunchUtils instance;
    private final Context app;
    private final SharedPreferences sp;
    private final int versionCode;
    private int launchType;

    private LaunchUtils(Context context) {
        app = context.getApplicationContext();
        sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = code;
    }

    public static synchronized LaunchUtils getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new LaunchUtils(context);
        }
        return instance;
    }

    /**
     * 对比上次记录的版本号得出本次的启动类型，并记录本次版本号和启动次数
     */
    public void markLaunchType() {
        int lastVersion = sp.getInt("versionCode", -1);
        if (lastVersion == -1) {
            launchType = 1;
        } else if (lastVersion != versionCode) {
            launchType = 2;
        } else {
            launchType = 0;
        }
        sp.edit().putInt("versionCode", versionCode)
                .putInt("launchCount", sp.getInt("launchCount", 0) + 1)
                .apply();
    }

    public int getLaunchType() {
        return launchType;
    }

    /**
     * 安装后第一次打开
     */
    public boolean isFirstOpen() {
        return sp.getInt("launchCount", 0) <= 1;
    }
}
