/*
 * Request parameters for uri carrying only a token string.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class InviteCodeParams extends RequestParams {
    private String token;

    public InviteCodeParams(String uri, String token) {
        super(uri);
        this.token = token;
    }
}
