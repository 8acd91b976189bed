/*
 * Request parameters for uri holding a code string and a regAccount string, both set in the
 * constructor.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class CheckCodeParams extends RequestParams {
    private String code;

    private String regAccount;

    public CheckCodeParams(String uri, String code, String regAccount) {
        super(uri);
        this.code = code;
        this.regAccount = regAccount;
    }
}
