/*
 * xUtils request parameters for uri, holding an int uid, a String fid and a remark, all set in the
 * constructor.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class AddFriendParams extends RequestParams{

    private int uid;
    private String fid;
    private String remark;

    public AddFriendParams(String uri, int uid, String fid, String remark) {
        super(uri);
        this.uid = uid;
        this.fid = fid;
        this.remark = remark;
    }
}
