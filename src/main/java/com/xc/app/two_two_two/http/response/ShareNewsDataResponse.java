/*
 * Holds the three Strings used to build a share, filled by BaseParser through the xUtils response
 * annotation. There is no state field, so success can only be judged from the values themselves.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 分享新闻用的标题、简介和图片
 */
@HttpResponse(parser = BaseParser.class)
public class ShareNewsDataResponse {
    private String title;
    private String description;
    private String imgPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
