/*
 * Event holding a city name, set in the constructor and read through the public field.
 */
package com.xc.app.two_two_two.event;

public class ChangeCity {

    public String city;

    public ChangeCity(String city) {
        this.city = city;
    }
}
