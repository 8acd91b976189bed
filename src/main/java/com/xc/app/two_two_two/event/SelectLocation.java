/*
 * Event pairing a Baidu map LatLng with an address string, both set together at construction.
 */
package com.xc.app.two_two_two.event;

import com.baidu.mapapi.model.LatLng;

public class SelectLocation {

    public LatLng latLng;

    public String address;

    public SelectLocation(LatLng latLng, String address) {
        this.latLng = latLng;
        this.address = address;
    }
}
