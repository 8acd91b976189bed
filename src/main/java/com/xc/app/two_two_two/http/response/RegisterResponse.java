/*
 * Holds only the int registration code. The xUtils annotation below selects RegisterParser, not
 * the shared BaseParser, to decode it.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.parser.RegisterParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 注册结果：1 成功，0 用户名已存在，-1 两次密码不一致，-2 服务器异常
 */
@HttpResponse(parser = RegisterParser.class)
public class RegisterResponse {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
