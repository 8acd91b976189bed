package com.xc.app.two_two_two.event;

/**
 * 当前祭拜的先人 id（粘性），type 为 "1" 时有效
 */
public class WorkShipID {
    private String type;
    private int id;

    public WorkShipID(String type, int id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
