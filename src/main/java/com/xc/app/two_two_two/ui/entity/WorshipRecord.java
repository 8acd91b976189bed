/*
 * Mutable holder for one worship record seen from the person's side: the record id, the name of
 * who worshipped, and the time.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 先人的一次祭拜：祭拜记录 id 和祭拜人
 */
public class WorshipRecord {
    private int id;
    private String userName;
    /**
     * Stored exactly as given; nothing here parses the time.
     */
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
