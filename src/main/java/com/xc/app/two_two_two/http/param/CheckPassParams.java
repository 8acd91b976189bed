/*
 * Request parameters for uri carrying an int id and an int state value.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class CheckPassParams extends RequestParams {
    private int id;
    private int state;

    public CheckPassParams(String uri, int id, int state) {
        super(uri);
        this.id = id;
        this.state = state;
    }
}
