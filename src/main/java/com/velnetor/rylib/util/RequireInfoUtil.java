/*
 * Static getters for the device and app details used in data collection. The model, OS release,
 * API level and app label come from the platform, the partner id from manifest meta-data, and the
 * user id from the SPManager store.
 */
package com.velnetor.rylib.util;

import android.content.Context;
import android.os.Build;

import com.velnetor.rylib.manager.SPManager;

/**
 * 数据采集所需的设备与应用信息
 */
public class RequireInfoUtil {

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * 不采集位置
     */
    public static String getLocation(Context context) {
        return "";
    }

    public static String getPartnerId(Context context) {
        // Null when the manifest has no RONG_CLOUD_APP_KEY meta-data.
        return ManifestUtil.getMetaData(context, "RONG_CLOUD_APP_KEY");
    }

    public static String getUserId(Context context) {
        // Returns an empty string until a userId has been stored.
        return SPManager.getInstance().getString(context, "userId", "");
    }
}
