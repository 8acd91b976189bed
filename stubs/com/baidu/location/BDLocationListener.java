/* Stand-in for Baidu's map and location SDK (com.baidu.*), which is not served; see LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
