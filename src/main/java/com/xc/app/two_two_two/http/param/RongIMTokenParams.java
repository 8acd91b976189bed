/*
 * Request parameters for uri holding an int userId, a name, a portraitUri string and clan_id as a
 * String, all set by the constructor.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

/**
 * 融云token
 */

public class RongIMTokenParams extends RequestParams {
    private int userId;
    private String name;
    private String portraitUri;
    private String clan_id;

    public RongIMTokenParams(String uri, int userId, String name, String portraitUri, String clan_id) {
        super(uri);
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.clan_id = clan_id;
    }
}
