/*
 * Immutable pair of a device's int id and name, fixed at construction and exposed only through
 * getters.
 */
package com.xc.app.two_two_two.event;

/**
 * 祭拜设备（播放器）的名称和 id
 */
public class DeviceInfo {
    private int id;
    private String name;

    public DeviceInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
