/*
 * Holds one store type as an int id and a display name, each behind a plain getter and setter.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 店铺类型
 */
public class StoreType {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
