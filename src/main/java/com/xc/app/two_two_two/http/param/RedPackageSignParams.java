/*
 * Request parameters for uri carrying a userId held as a String, not an int.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class RedPackageSignParams extends RequestParams {
    private String userId;


    public RedPackageSignParams(String uri, String userId) {
        super(uri);
        this.userId = userId;

    }
}
