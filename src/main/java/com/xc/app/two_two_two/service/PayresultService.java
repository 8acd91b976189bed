/*
 * Bound service that exposes a PayResultManager binder. Each PayResult sent through getResult is
 * posted on the default EventBus for in-process subscribers and returned unchanged to the caller.
 */
package com.xc.app.two_two_two.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xc.market.PayResult;
import com.xc.market.PayResultManager;

import org.greenrobot.eventbus.EventBus;

public class PayresultService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mPayResultManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("TAG","林氏服务启动");
    }

    /**
     * Created when the field is initialized, so onBind hands the same instance to every client.
     */
    private PayResultManager.Stub mPayResultManager = new PayResultManager.Stub() {
        @Override
        public PayResult getResult(PayResult result) throws RemoteException {
            EventBus.getDefault().post(result);
            return result;
        }
    };
}
