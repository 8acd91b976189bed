/*
 * Adds name, description and photoPath to the fields inherited from CheckUserResponse. BaseParser
 * maps one flat JSON object onto both class levels, so the parent's keys and these three sit side
 * by side in the same body.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 分享名片前的用户信息检查：state、资料是否为空，以及名片的姓名、简介和头像
 */
@HttpResponse(parser = BaseParser.class)
public class CheckResponse extends CheckUserResponse {
    private String name;
    private String description;
    private String photoPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
