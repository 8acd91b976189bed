/*
 * Request parameters for uri carrying a single int uid.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class CheckListParams extends RequestParams {
    private int uid;

    public CheckListParams(String uri, int uid) {
        super(uri);
        this.uid = uid;
    }
}
