/*
 * One local-news list item filled by BaseParser through the xUtils annotation. It implements
 * Serializable, so the whole object can be put into an Intent or Bundle as a single extra. Every
 * field is a String, which needs no custom serialization.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 本地新闻列表的一条，作为 "data" 传给 BaseWebActivity
 */
@HttpResponse(parser = BaseParser.class)
public class NewsLocalResponse implements Serializable {
    private String subject;
    private String description;
    private String img_path;
    private String url;
    /**
     * Kept as the raw String from the server, so comparing two items by date orders them by
     * characters, not by time.
     */
    private String date;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
