/*
 * xUtils request parameters for uri with the old password, a username, a new password and its
 * confirmation. The constructor takes oldPassword before username, so callers must not swap the
 * first two strings.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

/**
 * 修改密码
 */

public class ChangePasswordParams extends RequestParams {

    private String oldPassword;
    private String username;
    private String password;
    private String confirmPassword;

    public ChangePasswordParams(String uri, String oldPassword, String username, String password, String confirmPassword) {
        super(uri);
        this.oldPassword = oldPassword;
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
