/*
 * Request parameters for uri holding a token, the file as a String and its fileSuffix as a
 * separate String.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class UploadImageParams extends RequestParams {

    private String token ;
    private String file;
    private String fileSuffix;

    public UploadImageParams(String uri, String token, String file, String fileSuffix) {
        super(uri);
        this.token = token;
        this.file = file;
        this.fileSuffix = fileSuffix;
    }
}
