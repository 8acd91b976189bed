/*
 * Plain data holder for one business card: seven private fields, each with a getter and setter
 * that store and return the value unchanged, with no validation or derived state.
 */
package com.xc.app.two_two_two.ui.entity;

import java.io.Serializable;

/**
 * 名片夹中的一张名片；作为 Serializable 返回给邀请成员的调用方
 */
public class BusinessSummary implements Serializable {
    /**
     * Because the class is Serializable, every field must itself be serializable; the current int
     * and String fields are, and a new field of another type must be too or writing the object
     * fails.
     */
    private int id;
    private String realName;
    private String companyName;
    private String industryName;
    private String contactNumber;
    private String thumbnailPhoto;
    /**
     * Kept apart from id and never derived from it; both are ints, so an unset value reads back as
     * 0.
     */
    private int exchangePeopleId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    public void setThumbnailPhoto(String thumbnailPhoto) {
        this.thumbnailPhoto = thumbnailPhoto;
    }

    public int getExchangePeopleId() {
        return exchangePeopleId;
    }

    public void setExchangePeopleId(int exchangePeopleId) {
        this.exchangePeopleId = exchangePeopleId;
    }
}
