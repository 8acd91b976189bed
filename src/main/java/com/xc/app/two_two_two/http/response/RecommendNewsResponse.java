/*
 * One recommended-activity item with subject, description, image path and link URL, filled by
 * BaseParser through the xUtils annotation. It implements Serializable so it can travel whole as
 * an Intent extra. All four fields are Strings, so default serialization is enough.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 推荐活动列表的一条，作为 "data" 传给 BaseWebActivity
 */
@HttpResponse(parser = BaseParser.class)
public class RecommendNewsResponse implements Serializable {
    private String subject;
    private String description;
    private String img_path;
    private String url;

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
}
