/*
 * Request parameters for uri carrying a single int userId.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class ContactsDataParams extends RequestParams {
    private int userId;

    public ContactsDataParams(String uri, int userId) {
        super(uri);
        this.userId = userId;
    }
}
