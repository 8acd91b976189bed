/*
 * Event holding a selected city name as a public string.
 */
package com.xc.app.two_two_two.event;

public class SelectCity {

    public String city;

    public SelectCity(String city) {
        this.city = city;
    }
}
