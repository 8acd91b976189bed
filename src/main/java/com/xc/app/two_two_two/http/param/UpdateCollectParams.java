/*
 * Request parameters for uri holding userId, groupId and a boolean state, all set in the
 * constructor with no setters afterwards.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class UpdateCollectParams extends RequestParams {

    /**
     * userId : 0
     * groupId : 0
     * state : false
     */

    private int userId;
    private int groupId;
    private boolean state;

    public UpdateCollectParams(String uri, int userId, int groupId, boolean state) {
        super(uri);
        this.userId = userId;
        this.groupId = groupId;
        this.state = state;
    }
}
