/*
 * Decoded by RongIMTokenParser. userId can be set but has no getter, so the token is the only
 * value the rest of the app can read from this object.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.parser.RongIMTokenParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * chat/getToken 返回的融云 token
 */
@HttpResponse(parser = RongIMTokenParser.class)
public class RongIMTokenResponse {
    private String userId;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
