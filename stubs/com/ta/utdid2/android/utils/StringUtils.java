/*
 * Stand-in for the Alibaba utdid SDK's StringUtils (com.ta.utdid2.android.utils), which is not
 * served on Maven Central; rylib's ResetPswdActivity imports it for isEmpty alone.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
