/*
 * Mutable holder for one of the user's worship records: its id, the name of the person worshipped,
 * and the time.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 我的一次祭拜：祭拜记录 id 和先人名
 */
public class MyWorshipRecord {
    private int id;
    private String detailName;
    /**
     * Kept as a plain string as received; nothing here parses it or orders records by it.
     */
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
