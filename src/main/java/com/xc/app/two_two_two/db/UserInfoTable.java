/*
 * xUtils entity for the "user_info" table holding one login session: token, numeric customer id,
 * account, name and a login flag. Each of these has a getter and setter, and the row id can only
 * be read.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 当前登录用户：令牌、用户 id、账号、昵称和登录标记
 */
@Table(name = "user_info")
public class UserInfoTable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "token")
    private String token;
    @Column(name = "customerId")
    private int customerId;
    @Column(name = "account")
    private String account;
    @Column(name = "name")
    private String name;
    /**
     * login is false on a new object, so a fresh row reads as logged out until setLogin(true) is
     * called. setLogin only assigns the flag and leaves the token untouched.
     */
    @Column(name = "login")
    private boolean login;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
