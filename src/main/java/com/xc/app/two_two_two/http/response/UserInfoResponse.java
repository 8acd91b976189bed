/*
 * Holds a user's profile reply, filled by BaseParser through the xUtils response annotation. It
 * has an int state code, the numeric id and eleven String fields. Every accessor is a plain get or
 * set, so validation, including the state check, is left to the caller.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 个人资料；state 为 -3 时令牌失效
 */
@HttpResponse(parser = BaseParser.class)
public class UserInfoResponse {

    /**
     * Because it is an int, any code the server sends passes through unchanged, and the caller
     * must interpret it.
     */
    private int state;
    private int id;
    private String name;
    private String realName;
    /**
     * A String, not an enum or boolean, so its values are whatever text the server sends, and
     * comparisons must match that text exactly.
     */
    private String gender;
    private String mobile;
    private String email;
    private String photo;
    private String qqNumber;
    private String address;
    private String description;
    /**
     * sites and userCode are stored as received. The class does not split, trim or parse them.
     */
    private String sites;
    private String userCode;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public void setQqNumber(String qqNumber) {
        this.qqNumber = qqNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSites() {
        return sites;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
