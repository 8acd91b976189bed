/*
 * Request parameters for uri holding a mail address, a mark string, a password and its
 * confirmation, all set by the constructor in that order.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class RegisterByEmailParams extends RequestParams {

    private String mail;
    private String mark;
    private String password;
    private String confirmPassword;

    public RegisterByEmailParams(String uri, String mail, String mark, String password, String confirmPassword) {
        super(uri);
        this.mail = mail;
        this.mark = mark;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
