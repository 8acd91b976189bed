/*
 * Request parameters for uri carrying a single int clan_id.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class RecommendNewsParams extends RequestParams{
    private int clan_id;

    public RecommendNewsParams(String uri, int clan_id) {
        super(uri);
        this.clan_id = clan_id;
    }
}
