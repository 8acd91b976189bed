/*
 * Request parameters for uri holding a param string, a channel, a mac string and a String clanId,
 * set in that order by the constructor.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

/**
 * 第三方登录
 */

public class OthersLoginTokenParams extends RequestParams {

    private String param;
    private String channel;
    private String mac;
    private String clanId;

    public OthersLoginTokenParams(String uri, String param, String channel, String mac,String clanId) {
        super(uri);
        this.param = param;
        this.channel = channel;
        this.mac = mac;
        this.clanId = clanId;
    }
}
