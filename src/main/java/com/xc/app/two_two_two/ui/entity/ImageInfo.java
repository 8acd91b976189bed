/*
 * Wraps one image string, stored and returned unchanged.
 */
package com.xc.app.two_two_two.ui.entity;

public class ImageInfo {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
