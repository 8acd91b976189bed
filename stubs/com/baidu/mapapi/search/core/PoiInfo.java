/* Stand-in for Baidu's search SDK (com.baidu.*), which is not served; see geocode.GeoCoder. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
}
