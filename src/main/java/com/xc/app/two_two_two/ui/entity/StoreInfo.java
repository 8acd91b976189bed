/*
 * Mutable holder for one nearby store: id, name, address, two image strings and a latitude and
 * longitude pair.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 周边店铺
 */
public class StoreInfo {

    private int id;
    /**
     * The underscore is part of the field and accessor names, so a mapper that matches by property
     * name sees this value as store_name.
     */
    private String store_name;
    private String address;
    private String img;
    /**
     * Kept apart from img; nothing here falls back from one to the other.
     */
    private String defaultImg;
    /**
     * lat and lng are doubles that default to 0.0, so an unset store reads as coordinate 0,0.
     */
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
