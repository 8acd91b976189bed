/*
 * xUtils entity for the "oration" table. Each row holds one text draft linked to a worship id and
 * a user id, with its content, a word count, a price string, a purchased flag and a time string.
 * Every field except id has a getter and setter.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 祭文草稿及购买的字数和价格
 */
@Table(name = "oration")
public class OrationTable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "worship_id")
    private int worshipId;
    @Column(name = "userId")
    private int userId;
    @Column(name = "content")
    private String content;
    /**
     * setContent does not update count; each value is written separately.
     */
    @Column(name = "count")
    private int count;
    @Column(name = "price")
    private String price;
    /**
     * buy is false on a new object, so a draft counts as not purchased until setBuy(true) is
     * called.
     */
    @Column(name = "buy")
    private boolean buy;
    @Column(name = "time")
    private String time;

    public int getId() {
        return id;
    }

    public int getWorshipId() {
        return worshipId;
    }

    public void setWorshipId(int worshipId) {
        this.worshipId = worshipId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
