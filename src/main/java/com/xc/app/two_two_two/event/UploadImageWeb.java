/*
 * Event with a url that MyWebViewClient posts when a loading URL contains "detail_id".
 */
package com.xc.app.two_two_two.event;

public class UploadImageWeb {

    public String url;

    public UploadImageWeb(String url) {
        this.url = url;
    }
}
