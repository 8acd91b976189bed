/*
 * Holds one grid entry made of an id, an icon resource id and a name. Only the icon and the name
 * can be read back.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * “我的”页面宫格中的一项
 */
public class AccountOption {

    private int id;
    private int icon;
    private String name;

    public AccountOption(int id, int icon, String name) {
        this.id = id;
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
