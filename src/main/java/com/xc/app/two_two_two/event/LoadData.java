/*
 * Event carrying an int type value chosen by the sender at construction.
 */
package com.xc.app.two_two_two.event;

public class LoadData {

    public int type;

    public LoadData(int type) {
        this.type = type;
    }
}
