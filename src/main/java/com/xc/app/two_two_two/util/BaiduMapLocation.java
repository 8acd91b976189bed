/*
 * Wraps a Baidu LocationClient for a one-shot city lookup. onCreate registers the listener, sets
 * the options and starts the client. The first fix stops the client and posts the city on the
 * default EventBus.
 */
package com.xc.app.two_two_two.util;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.xc.app.two_two_two.event.GetLocation;

import org.greenrobot.eventbus.EventBus;

/**
 * 单次定位当前城市，结果通过 GetLocation 事件发出
 */
public class BaiduMapLocation {

    private LocationClient mLocationClient;

    public BaiduMapLocation(Activity activity) {
        // Only creates the client; nothing runs until onCreate is called.
        mLocationClient = new LocationClient(activity);
    }

    public void onCreate() {
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // 只定位一次
                mLocationClient.stop();
                // A fix without a city posts nothing, so subscribers get no event in that case.
                if (location != null && location.getCity() != null) {
                    EventBus.getDefault().post(new GetLocation(location.getCity()));
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        // bd09ll is Baidu's own latitude/longitude coordinate system.
        option.setCoorType("bd09ll");
        option.setScanSpan(0);//单次定位
        option.setIsNeedAddress(true);//需要城市
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
}
