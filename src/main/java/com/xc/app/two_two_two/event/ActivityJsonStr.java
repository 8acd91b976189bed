/*
 * Holds an activity's title, content, start and end strings. It has no getters, so only a
 * serializer that reads fields directly can get the values.
 */
package com.xc.app.two_two_two.event;

/**
 * 创办活动时提交的内容，由 Gson 按字段转成 JSON
 */
public class ActivityJsonStr {
    private String title;
    private String content;
    private String start;
    private String end;

    public ActivityJsonStr(String title, String content, String start, String end) {
        this.title = title;
        this.content = content;
        this.start = start;
        this.end = end;
    }
}
