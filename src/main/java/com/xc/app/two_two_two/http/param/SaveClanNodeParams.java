/*
 * Request parameters for uri carrying an int detail_token and an int clan_id, set in that order.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class SaveClanNodeParams extends RequestParams{
    /**
     * detail_token : 0
     * clan_id : 0
     */

    private int detail_token; // 用户id
    private int clan_id; // 族群id

    public SaveClanNodeParams(String uri, int detail_token, int clan_id) {
        super(uri);
        this.detail_token = detail_token;
        this.clan_id = clan_id;
    }
}
