/*
 * Has no parser annotation, setters or constructors, so only reflection-based decoding such as
 * Gson can fill it. Callers can read state and the member list but cannot change them through this
 * class.
 */
package com.xc.app.two_two_two.http.response;

import java.util.List;

/**
 * 群成员列表（Gson 解析）
 */
public class GroupMemberResponse {
    private boolean state;
    private List<ResultBean> result;

    public boolean isState() {
        return state;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * 一个群成员
     */
    public static class ResultBean {
        private int userId;
        private String nickname;
        private String photo;

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
