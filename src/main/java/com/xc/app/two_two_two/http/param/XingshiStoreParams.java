/*
 * Request parameters for a store query: the URI goes to RequestParams, and clan_id, distance,
 * storeType, the coordinates and an int desc are copied into private fields.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class XingshiStoreParams extends RequestParams {

    private int desc;
    /**
     * Distance arrives as a String and is stored unparsed, while the coordinates are doubles.
     */
    private String distance;
    private String storeType;
    private String clan_id;
    private double lng;
    private double lat;


    public XingshiStoreParams(String uri,String clan_id,String  distance,String storeType,double lng,double lat,int desc){
        super(uri);
        this.clan_id=clan_id;
        this.distance=distance;
        this.storeType=storeType;
        this.lng=lng;
        this.lat=lat;
        this.desc=desc;
    }
}
