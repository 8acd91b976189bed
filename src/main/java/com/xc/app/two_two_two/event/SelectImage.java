/*
 * Event carrying an int position; the no-argument constructor leaves position at 0.
 */
package com.xc.app.two_two_two.event;

public class SelectImage {

    public int position;

    public SelectImage(int position) {
        this.position = position;
    }

    public SelectImage() {
    }
}
