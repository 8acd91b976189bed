/*
 * Request parameters for uri carrying an int uid and an int fid, both set in the constructor.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class DeleteFriendParams extends RequestParams {

    private int uid;
    private int fid;

    public DeleteFriendParams(String uri, int uid, int fid) {
        super(uri);
        this.uid = uid;
        this.fid = fid;
    }
}
