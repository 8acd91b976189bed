/*
 * Event carrying a list of NewsLocalResponse items together with an int order value, both set in
 * the constructor and exposed as public fields.
 */
package com.xc.app.two_two_two.event;

import com.xc.app.two_two_two.http.response.NewsLocalResponse;

import java.util.List;

/**
 * 获取到本地新闻
 */
public class LocalNews {
    public List<NewsLocalResponse> list;
    public int order;

    public LocalNews(List<NewsLocalResponse> list, int order) {
        this.list = list;
        this.order = order;
    }
}
