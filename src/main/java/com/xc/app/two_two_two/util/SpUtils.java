package com.xc.app.two_two_two.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xc.app.two_two_two.Settings;

/**
 * SharedPreferences "Settings" of the app
 */
public class SpUtils {

    private static SpUtils instance;
    private final Context app;
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        app = context.getApplicationContext();
        sp = app.getSharedPreferences(Settings.SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    public void writeToSp(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void writeToSp(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String readStringFromSp(String key) {
        return sp.getString(key, "");
    }
}
