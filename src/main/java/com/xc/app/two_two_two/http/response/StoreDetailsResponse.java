/*
 * Holds one store's full detail reply, filled by BaseParser through the xUtils response
 * annotation. It carries a boolean state, text fields for name, description, contact and address,
 * a list of images and a map position. The class does no checks of its own, and every getter
 * returns exactly what the parser set.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.ui.entity.ImageInfo;
import com.xc.app.two_two_two.http.BaseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 店铺详情
 */
@HttpResponse(parser = BaseParser.class)
public class StoreDetailsResponse {

    /**
     * Nothing here ties the other fields to this flag, so a false state still leaves them readable
     * with whatever values were set.
     */
    private boolean state;
    private String store_name;
    private String describes;
    private String contacts;
    private String contact_phone;
    private String address;
    /**
     * Returned as the stored reference, so a caller that edits the list changes this response too.
     * It stays null unless the parser sets it.
     */
    private List<ImageInfo> imageList;
    /**
     * Primitive doubles default to 0.0 when a reply omits them. 0.0, 0.0 is a real point on the
     * map, so it cannot be told apart from a missing position.
     */
    private double latitude;
    private double longitude;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<ImageInfo> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageInfo> imageList) {
        this.imageList = imageList;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
