/*
 * Stand-in for the payment service of the companion app com.xc.market (祖通), a billing app that
 * can't be had. It takes the order (ShopInfo_For_TWO_TWO_TWO) and reports the result back to this
 * app's PayresultService, as the companion does: always UNPAID ("0"). Only a test may make it
 * answer paid, by overriding pay().
 */
package com.xc.market.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.xc.app.two_two_two.ShopInfoManager_For_TWO_TWO_TWO;
import com.xc.app.two_two_two.ShopInfo_For_TWO_TWO_TWO;
import com.xc.market.PayResult;
import com.xc.market.PayResultManager;

public class AidlService_For_TWO_TWO_TWO extends Service {

    /** The result code for an order: "1" paid, anything else not paid. */
    protected String pay(ShopInfo_For_TWO_TWO_TWO shopInfo) {
        return "0";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ShopInfoManager_For_TWO_TWO_TWO.Stub() {
            @Override
            public ShopInfo_For_TWO_TWO_TWO getShopInfo(ShopInfo_For_TWO_TWO_TWO shopInfo) {
                report(new PayResult(pay(shopInfo)));
                return shopInfo;
            }
        };
    }

    private void report(final PayResult result) {
        Intent intent = new Intent().setComponent(new ComponentName("com.xc.app.two_two_two",
                "com.xc.app.two_two_two.service.PayresultService"));
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    PayResultManager.Stub.asInterface(service).getResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, BIND_AUTO_CREATE);
    }
}
