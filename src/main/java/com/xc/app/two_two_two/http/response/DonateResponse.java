/*
 * Int state plus the new account's userCode and password as plain strings from the JSON body. Both
 * stay null when the body leaves them out, so read them only after checking state.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 无账号捐赠：服务器为捐赠人新建账号，返回其用户号和登录密码
 */
@HttpResponse(parser = BaseParser.class)
public class DonateResponse {
    private int state;
    private String userCode;
    private String password;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
