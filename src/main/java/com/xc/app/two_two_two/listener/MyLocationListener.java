/*
 * Forwards each Baidu location fix as a GetLocationSuccess event on the default EventBus, carrying
 * the address, latitude and longitude.
 */
package com.xc.app.two_two_two.listener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.xc.app.two_two_two.event.GetLocationSuccess;

import org.greenrobot.eventbus.EventBus;

/**
 * 定位SDK监听函数：把定位到的地址和经纬度通过 GetLocationSuccess 事件发出
 */
public class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix posts no event at all.
        if (location == null) {
            return;
        }
        EventBus.getDefault().post(new GetLocationSuccess(location.getAddrStr(),
                location.getLatitude(), location.getLongitude()));
    }
}
