package com.xc.app.two_two_two.util;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * 用手机的 SmsManager 发送短信，过长的内容拆成多条
 */
public class SMSUtils {

    private static SMSUtils instance;
    private Context mContext;

    private SMSUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SMSUtils getInstance(Context context) {
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new SMSUtils(context);
        }
        return instance;
    }

    public void sendMessage(String phoneNumber, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(message);
        smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
    }
}
