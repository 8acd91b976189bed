/*
 * Holds a user's token and numeric uid with plain getters and setters, and has no other behavior.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 二维码名片中的用户
 */
public class AddFriend {

    private String token;
    private int uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
