/*
 * Event holding a single image path string, set once through the constructor.
 */
package com.xc.app.two_two_two.event;

public class ImgInfo {

    public String path;

    public ImgInfo(String path) {
        this.path = path;
    }
}
