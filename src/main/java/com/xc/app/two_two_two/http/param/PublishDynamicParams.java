/*
 * Request parameters for uri holding uid, clan_id, text content and imgList. Since imgList is one
 * String, any set of images must be packed into it by the caller.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class PublishDynamicParams extends RequestParams{

    private int uid;
    private int clan_id;
    private String content;
    private String imgList;

    public PublishDynamicParams(String uri, int uid, int clan_id, String content, String imgList) {
        super(uri);
        this.uid = uid;
        this.clan_id = clan_id;
        this.content = content;
        this.imgList = imgList;
    }
}
