/*
 * Request parameters for uri holding a map_id, an address and a position; the constructor takes
 * lat before lng, matching field order.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class ChangeStoreAddParams extends RequestParams {

    private int map_id;
    private String address;
    private double lat;
    private double lng;

    public ChangeStoreAddParams(String uri, int map_id, String address, double lat, double lng) {
        super(uri);
        this.map_id = map_id;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }
}
