package com.xc.app.two_two_two.util;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * 发送短信（邀请码、下载链接）
 */
public class SMSUtils {
    private static SMSUtils instance;
    private Context mContext;

    private SMSUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SMSUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SMSUtils(context);
        }
        return instance;
    }

    /**
     * 长短信拆成几条发出
     */
    public void sendMessage(String number, String message) {
        SmsManager manager = SmsManager.getDefault();
        manager.sendMultipartTextMessage(number, null, manager.divideMessage(message), null, null);
    }
}
