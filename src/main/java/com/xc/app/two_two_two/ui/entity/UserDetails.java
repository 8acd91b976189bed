/*
 * One profile row fixed at construction: icon, title and content are set once and then only read,
 * because the class has no setters.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 个人资料列表的一行：图标、标题和内容
 */
public class UserDetails {

    private String icon;
    private String title;
    private String content;

    public UserDetails(String icon, String title, String content) {
        this.icon = icon;
        this.title = title;
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
