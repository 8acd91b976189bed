/*
 * Event carrying the city name of the current location as a plain string.
 */
package com.xc.app.two_two_two.event;

/**
 * 获取到当前定位
 */

public class GetLocation {
    public String city;

    public GetLocation(String city) {
        this.city = city;
    }
}
