/*
 * Event carrying an address string with its latitude and longitude. The fields are public and not
 * final, so receivers can read or change them directly.
 */
package com.xc.app.two_two_two.event;

/**
 * 定位成功：地址和经纬度
 */
public class GetLocationSuccess {

    public String location;
    public double latitude;
    public double longitude;

    public GetLocationSuccess(String location, double latitude, double longitude) {
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
