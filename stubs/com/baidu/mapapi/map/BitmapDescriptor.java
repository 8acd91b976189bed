/* Stand-in for Baidu's map and location SDK (com.baidu.*), which is not served; see BaiduMap. */
package com.baidu.mapapi.map;

/** A marker's icon: the app's drawable resource. */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
