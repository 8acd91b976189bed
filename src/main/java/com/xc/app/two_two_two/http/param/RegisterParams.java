/*
 * Request parameters for uri holding username, password and confirmPassword as separate strings,
 * set by the constructor in that order.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

/**
 * 注册
 */

public class RegisterParams extends RequestParams {
    private String username;
    private String password;
    private String confirmPassword;
    public RegisterParams(String uri,  String username, String password,
            String confirmPassword) {
        super(uri);
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
