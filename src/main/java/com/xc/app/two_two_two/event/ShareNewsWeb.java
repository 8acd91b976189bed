/*
 * Event with a url that MyWebViewClient posts when a loading URL contains "getNewsDetaild".
 */
package com.xc.app.two_two_two.event;

public class ShareNewsWeb {
    public String url;

    public ShareNewsWeb(String url) {
        this.url = url;
    }
}
