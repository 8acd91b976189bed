/*
 * Mutable holder for one feed post: author nickname and photo, date, text and a list of image
 * addresses, each behind a plain getter and setter.
 */
package com.xc.app.two_two_two.ui.entity;

import java.util.List;

/**
 * 一条家族动态，imgList 为图片地址
 */
public class Dynamic {

    private int id;
    private String nickname;
    /**
     * The date is kept as the string received; nothing here parses or compares it.
     */
    private String date;
    private String content;
    private String photo;
    /**
     * Stored by reference and null until set, so callers must handle a post with no list as well
     * as one with an empty list.
     */
    private List<String> imgList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }
}
