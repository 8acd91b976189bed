/*
 * Event wrapping a list of recommended news strings, stored as the given reference.
 */
package com.xc.app.two_two_two.event;

import java.util.List;

public class GetRecommendNews {
    public List<String> list;

    public GetRecommendNews(List<String> list) {
        this.list = list;
    }
}
