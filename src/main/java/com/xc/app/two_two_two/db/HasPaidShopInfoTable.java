/*
 * Maps rows of the xUtils table HasPaidShopInfoTable: a primary key id, then the item's string id,
 * its name, a count, a boolean flag and an int buy record id.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已购买的祭品的信息
 */
@Table(name = "HasPaidShopInfoTable")
public class HasPaidShopInfoTable {
    /**
     * Primary key with no getter or setter; the five-argument constructor leaves it at 0.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "sacrifice_id")
    private String sacrifice_id;//祭品的id
    @Column(name = "name")
    private String name;//祭品名称
    @Column(name = "numb")
    private int numb;//祭品数量
    /**
     * The getter is named isplay(), matching the field, not isIsplay().
     */
    @Column(name = "isplay")
    private boolean isplay;//是否是有动效
    /**
     * Stored as an int, while sacrifice_id is a String.
     */
    @Column(name = "buyrecordid")
    private int buyrecordid;//购买记录的id

    /**
     * Sets every column except the primary key.
     */
    public HasPaidShopInfoTable(String sacrifice_id, String name, int numb, boolean isplay, int buyrecordid) {
        this.sacrifice_id = sacrifice_id;
        this.name = name;
        this.numb = numb;
        this.isplay = isplay;
        this.buyrecordid = buyrecordid;
    }

    public HasPaidShopInfoTable() {
    }

    public String getSacrifice_id() {
        return sacrifice_id;
    }

    public void setSacrifice_id(String sacrifice_id) {
        this.sacrifice_id = sacrifice_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumb() {
        return numb;
    }

    public void setNumb(int numb) {
        this.numb = numb;
    }

    public boolean isplay() {
        return isplay;
    }

    public void setIsplay(boolean isplay) {
        this.isplay = isplay;
    }

    public int getBuyrecordid() {
        return buyrecordid;
    }

    public void setBuyrecordid(int buyrecordid) {
        this.buyrecordid = buyrecordid;
    }
}
