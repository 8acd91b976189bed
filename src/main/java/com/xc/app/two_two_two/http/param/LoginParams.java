/*
 * Request parameters for uri holding username, password, a mac string and a clanId. Here clanId is
 * a String, while most other classes hold clan ids as ints.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

/**
 * 登录
 */

public class LoginParams extends RequestParams{

    private String username;
    private String password;
    private String mac;
    private String clanId;

    public LoginParams(String uri, String username, String password, String mac,String clanId) {
        super(uri);
        this.username = username;
        this.password = password;
        this.mac = mac;
        this.clanId = clanId;
    }
}
