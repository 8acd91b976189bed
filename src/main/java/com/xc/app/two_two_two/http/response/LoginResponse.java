/*
 * Holds the reply shared by the login-style calls and is filled by BaseParser through the xUtils
 * response annotation. state is an int code, not a boolean. The class does no checking itself, so
 * a caller that skips the state test reads whatever the parser left in key, id, name and account.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 登录、第三方登录和更新token的结果：state 为 1 时 key 是新的 token，id、name、account 是登录的用户
 */
@HttpResponse(parser = BaseParser.class)
public class LoginResponse {
    private int state;
    private String key;
    private int id;
    private String name;
    private String account;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
