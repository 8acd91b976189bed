/*
 * Converts dp to pixels with rounding: 3 dp at density 1.5 is 4.5, and adding 0.5 then truncating
 * gives 5.
 */
package com.velnetor.rylib.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
