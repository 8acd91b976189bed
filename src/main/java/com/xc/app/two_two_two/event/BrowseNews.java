/*
 * Event holding the url of a news page to open, set once at construction.
 */
package com.xc.app.two_two_two.event;

/**
 * 打开新闻网页
 */

public class BrowseNews {
    public String url;
    public BrowseNews(String url) {
        this.url = url;
    }
}
