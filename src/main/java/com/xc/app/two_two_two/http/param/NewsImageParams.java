/*
 * Request parameters for uri carrying a single imagePath string.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class NewsImageParams extends RequestParams {
    private String imagePath;

    public NewsImageParams(String uri, String imagePath) {
        super(uri);
        this.imagePath = imagePath;
    }
}
