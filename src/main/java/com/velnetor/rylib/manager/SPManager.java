package com.velnetor.rylib.manager;

import android.content.Context;

/**
 * 红包模块的本地配置（appkey、userId）
 */
public class SPManager {

    private static final String SP_NAME = "rylib_config";
    private static final SPManager instance = new SPManager();

    public static SPManager getInstance() {
        return instance;
    }

    public void putString(Context context, String key, String value) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
