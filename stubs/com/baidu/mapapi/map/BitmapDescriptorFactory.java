/* Stand-in for Baidu's map and location SDK (com.baidu.*), which is not served; see BaiduMap. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
