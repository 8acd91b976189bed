/*
 * Request parameters for uri carrying an int uid and an int targetId.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class IsFriendParams extends RequestParams {
    private int uid;
    private int targetId;

    public IsFriendParams(String uri, int uid, int targetId) {
        super(uri);
        this.uid = uid;
        this.targetId = targetId;
    }
}
