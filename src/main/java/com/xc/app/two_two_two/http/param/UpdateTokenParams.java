/*
 * Request parameters for uri carrying a token string and a mac string.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

/**
 * 修改token
 */

public class UpdateTokenParams extends RequestParams {
    private String token;
    private String mac;

    public UpdateTokenParams(String uri, String token, String mac) {
        super(uri);
        this.token = token;
        this.mac = mac;
    }
}
