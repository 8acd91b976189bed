/*
 * Holds one contact match, not a list: userId, phoneNumber and a state code, all parsed by
 * BaseParser from a flat JSON object. userId reads 0 when the JSON leaves it out.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 手机联系人的匹配结果：1 已是好友，2 已注册，3 未注册
 */
@HttpResponse(parser = BaseParser.class)
public class ContactsDataResponse {
    private int userId;
    private String phoneNumber;
    private int state;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
