/*
 * Log wrappers; String.valueOf turns a null message into the text null, since android.util.Log
 * rejects a null message.
 */
package com.velnetor.rylib.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
