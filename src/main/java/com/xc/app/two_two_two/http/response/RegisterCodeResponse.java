/*
 * Holds a single boolean filled by BaseParser through the xUtils response annotation. The class
 * carries nothing else, so that flag is the whole result.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 发送验证码、校验验证码的结果
 */
@HttpResponse(parser = BaseParser.class)
public class RegisterCodeResponse {
    private boolean state;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
