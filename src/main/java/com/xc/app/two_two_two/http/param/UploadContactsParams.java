/*
 * Request parameters for uri holding a token, a phoneNumber and a data string. Because data is a
 * single String, any contact list must already be encoded into it.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class UploadContactsParams extends RequestParams{
    private String token;
    private String phoneNumber;
    private String data;

    public UploadContactsParams(String uri, String token, String phoneNumber, String data) {
        super(uri);
        this.token = token;
        this.phoneNumber = phoneNumber;
        this.data = data;
    }
}
