/*
 * Bound service that exposes a ShareResultManager binder. Each ShareResult passed to getResult is
 * posted on the default EventBus for subscribers in this process and echoed back to the remote
 * caller.
 */
package com.xc.app.two_two_two.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xc.market.ShareResult;
import com.xc.market.ShareResultManager;

import org.greenrobot.eventbus.EventBus;

public class ShareResultService extends Service {
    public static final String TAG = "ShareResultService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: 分享服务启动");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mShareResultManager;
    }

    /**
     * Built once as a field initializer, so every onBind call returns this same stub.
     */
    private ShareResultManager.Stub mShareResultManager = new ShareResultManager.Stub() {
        @Override
        public ShareResult getResult(ShareResult result) throws RemoteException {
            EventBus.getDefault().post(result);
            return result;
        }
    };
}
