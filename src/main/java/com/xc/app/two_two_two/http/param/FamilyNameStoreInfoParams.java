/*
 * Request parameters for uri describing a store entry. It holds token and clan_id as ints, a name,
 * a description, a type id, an address and coordinates. It also holds three picture strings and a
 * contact name and phone, and the single constructor sets every field.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

/**
 * 上传族名库详细信息
 */

public class FamilyNameStoreInfoParams extends RequestParams {

    private int token;
    private int clan_id;
    private String address;
    private String store_name;
    private String describe;
    private int store_type_id;//族名库种类id
    private double lon;
    private double lat;
    private String picture_one;
    private String picture_two;
    private String picture_three;
    private String contacts;//联系人
    private String contact_phone;//联系电话


    /**
     * Arguments follow field order with lon before lat; both are double, so swapping them still
     * compiles.
     */
    public FamilyNameStoreInfoParams(String uri, int token, int clan_id, String address,
                                     String store_name, String describe, int store_type_id,
                                     double lon, double lat, String picture_one,
                                     String picture_two, String picture_three, String contacts,
                                     String contact_phone) {
        super(uri);
        this.token = token;
        this.clan_id = clan_id;
        this.address = address;
        this.store_name = store_name;
        this.describe = describe;
        this.store_type_id = store_type_id;
        this.lon = lon;
        this.lat = lat;
        this.picture_one = picture_one;
        this.picture_two = picture_two;
        this.picture_three = picture_three;
        this.contacts = contacts;
        this.contact_phone = contact_phone;
    }
}
