/* Stand-in for Baidu's map and location SDK (com.baidu.*), which is not served; see BaiduMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A labelled point of the map's own tiles; the stand-in draws none, so none is ever tapped. */
public class MapPoi {
    private String name;
    private LatLng position;

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
