/*
 * Request parameters for a URI, which is handed to RequestParams, with a token kept in a private
 * field.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class UserInfoParams extends RequestParams {
    private String token;

    public UserInfoParams(String uri,String token) {
        super(uri);
        this.token = token;
    }
}
