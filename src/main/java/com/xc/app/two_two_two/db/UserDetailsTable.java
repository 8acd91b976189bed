/*
 * xUtils entity for the "user_details" table, caching one user's profile. It holds the display and
 * real name, gender, mobile, email, photo, QQ number, address, description, sites, user code, a
 * numeric state and an invite code. Rows are keyed by id and linked to an account by the int
 * userId. Every field except id has a matching getter and setter that only stores the value.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户资料的本地缓存，含邀请码
 */
@Table(name = "user_details")
public class UserDetailsTable {
    @Column(name = "id", isId = true)
    private int id;
    /**
     * userId is an int here, while FriendsTable keeps user_id as a String, so matching rows across
     * the two needs a conversion.
     */
    @Column(name = "userId")
    private int userId;
    @Column(name = "name")
    private String name;
    @Column(name = "realName")
    private String realName;
    /**
     * gender is free text, and nothing in this class limits its values.
     */
    @Column(name = "gender")
    private String gender;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "email")
    private String email;
    @Column(name = "photo")
    private String photo;
    /**
     * qqNumber is stored as text, so leading zeros and long digit strings are kept unchanged.
     */
    @Column(name = "qqNumber")
    private String qqNumber;
    @Column(name = "address")
    private String address;
    @Column(name = "description")
    private String description;
    @Column(name = "sites")
    private String sites;
    @Column(name = "userCode")
    private String userCode;
    /**
     * state is a bare int with no meaning set in this class; a new object holds 0 until setState
     * is called.
     */
    @Column(name = "state")
    private int state;
    @Column(name = "inviteCode")
    private String inviteCode;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
