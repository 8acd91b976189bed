/*
 * Request parameters for uri describing one person entry. The constructor sets detail_name,
 * detail_dai, clan_id, detail_sex and detail_token, while county_id, detail_id,
 * detail_ancrstealAddress and detail_banbei keep their defaults of 0 or null.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class ClanDetailsParams extends RequestParams {

    public ClanDetailsParams(String uri, String detail_name, int detail_dai, int clan_id, int detail_sex, int detail_token) {
        super(uri);
        this.detail_name = detail_name;
        this.detail_dai = detail_dai;
        this.clan_id = clan_id;
        this.detail_sex = detail_sex;
        this.detail_token = detail_token;
    }

    private int county_id;// 县
    private int detail_id;// 户族id
    private String detail_name;// 人名
    private String detail_ancrstealAddress;// 原籍地址
    private int detail_banbei;// 辈排
    private int detail_dai;// 第几代
    private int clan_id;// 族群id
    private int detail_sex; // 性别
    private int detail_token; // 用户id
}
