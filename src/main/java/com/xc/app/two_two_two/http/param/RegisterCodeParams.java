/*
 * Request parameters for uri holding a mark string and a mobile number string.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class RegisterCodeParams extends RequestParams {

    private String mark;
    private String mobile;

    public RegisterCodeParams(String uri, String mark, String mobile) {
        super(uri);
        this.mark = mark;
        this.mobile = mobile;
    }
}
