/*
 * Holds one activity record: its text, its start and end times, a count and an ended flag. Each
 * field has a getter and a setter, and the class has no other behavior.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 活动记录；colse 为 true 表示活动已结束
 */
public class ActiveRecord {
    private int id;
    private String title;
    private String content;
    /**
     * Start and end times are kept as strings, so no time format is checked here.
     */
    private String startTime;
    private String endTime;
    private int count;
    private boolean colse;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isColse() {
        return colse;
    }

    public void setColse(boolean colse) {
        this.colse = colse;
    }
}
