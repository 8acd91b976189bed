/*
 * Mutable holder for one offering item: its id, name and price, all kept as strings.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 一次祭拜中的一件供品
 */
public class DetailRecord {
    private String oblationId;
    private String name;
    /**
     * Price is a String, stored exactly as received, so callers must parse it before doing any
     * arithmetic.
     */
    private String price;

    public String getOblationId() {
        return oblationId;
    }

    public void setOblationId(String oblationId) {
        this.oblationId = oblationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
