/*
 * Callback contract whose single method takes no arguments and returns a city string.
 */
package com.xc.app.two_two_two.listener;

public interface UpdateCityListener {
    String updateCity();
}
