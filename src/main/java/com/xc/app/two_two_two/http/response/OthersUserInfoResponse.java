/*
 * A read-write holder for another user's id, nickname and photo, filled by BaseParser through the
 * xUtils response annotation. It has the same three fields as GroupMemberResponse.ResultBean but
 * is a separate type with setters.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 其他用户的id、昵称和头像
 */
@HttpResponse(parser = BaseParser.class)
public class OthersUserInfoResponse {
    private int userId;
    private String nickname;
    private String photo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
