package com.xc.app.two_two_two.http.response;

/**
 * 创办活动的结果，由 Gson 解析："1" 成功，"0" 失败，"-1" token 错误，"-2" 服务器异常
 */
public class OnlyOneResponse {
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
