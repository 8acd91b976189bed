/*
 * Reads one application meta-data value from the manifest as text, or null when the key is absent
 * or the package lookup fails.
 */
package com.velnetor.rylib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取AndroidManifest中的meta-data
 */
public class ManifestUtil {

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf lets numeric or boolean meta-data come back as text too.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("ManifestUtil", e);
        }
        return null;
    }
}
