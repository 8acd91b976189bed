/*
 * Singleton writer for the private SharedPreferences file rylib_pay, kept apart from SPManager's
 * rylib_config. Values are saved with apply, so the disk write happens in the background.
 */
package com.velnetor.rylib.util;

import android.content.Context;

/**
 * 红包模块的本地存储（上次付款方式、卡号）
 */
public class SPUtils {

    private static final String SP_NAME = "rylib_pay";
    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    public void putInt(Context context, String key, int value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
