/*
 * Request parameters for uri with an int uid and an optional word; the two-argument constructor
 * leaves word null.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class FriendListParams extends RequestParams{
    private int uid;
    private String word;

    public FriendListParams(String uri, int uid) {
        super(uri);
        this.uid = uid;
    }

    public FriendListParams(String uri, int uid, String word) {
        super(uri);
        this.uid = uid;
        this.word = word;
    }
}
