/*
 * Request parameters for uri pairing an int clan_id with a city_name string.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class NewsLocalParams extends RequestParams{
    private int clan_id;
    private String city_name;

    public NewsLocalParams(String uri, int clan_id, String city_name) {
        super(uri);
        this.clan_id = clan_id;
        this.city_name = city_name;
    }
}
