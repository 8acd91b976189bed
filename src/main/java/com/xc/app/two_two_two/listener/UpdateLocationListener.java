/*
 * Callback contract for a latitude/longitude pair with a street string, and for a position with a
 * URL.
 */
package com.xc.app.two_two_two.listener;

public interface UpdateLocationListener {
    void showLocation(double latitude,double longitude,String street);
    void showSelectImg(int position,String url);
}
