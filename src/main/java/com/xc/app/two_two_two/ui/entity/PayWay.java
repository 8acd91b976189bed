/*
 * Describes one payment option. All three values are fixed in the constructor, and there are no
 * setters, so a changed option needs a new object.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 收银台的一种付款方式：名称、图标和说明
 */
public class PayWay {
    private String name;
    private int icon;
    private String desc;

    public PayWay(String name, int icon, String desc) {
        this.name = name;
        this.icon = icon;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }
}
