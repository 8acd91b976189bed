/*
 * Stand-in for RongCloud's io.rong.imlib.common.DeviceUtils (IM SDK, not served): the device's
 * IMEI, as the telephony service reports it (null without one).
 */
package io.rong.imlib.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    public static String getDeviceIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
