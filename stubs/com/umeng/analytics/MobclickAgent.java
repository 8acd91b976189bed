/*
 * Stand-in for Umeng analytics (com.umeng.analytics), which is not served on Maven Central in a
 * form that loads here. A plain stand-in: page visits are reported to no one.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
