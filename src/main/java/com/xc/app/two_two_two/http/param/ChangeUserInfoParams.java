/*
 * Request parameters for uri where the constructor sets only name; realName, gender, mobile, file,
 * email, qqNumber and token stay null.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

/**
 *  修改用户信息
 */

public class ChangeUserInfoParams extends RequestParams {

    private String name;
    private String realName;
    private String gender;
    private String mobile;
    private String file;
    private String email;
    private String qqNumber;
    private String token;

    public ChangeUserInfoParams(String uri, String name) {
        super(uri);
        this.name = name;
    }
}
