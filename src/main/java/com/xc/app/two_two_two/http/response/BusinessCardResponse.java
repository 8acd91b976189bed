/*
 * Wraps one BusinessCard under result, with the int state code, filled by BaseParser. Check state
 * before reading result, because result is null whenever the JSON has no result key.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.BusinessCard;

import org.xutils.http.annotation.HttpResponse;

/**
 * 他人名片：state 1 成功，0 token 失效，-1 服务器异常
 */
@HttpResponse(parser = BaseParser.class)
public class BusinessCardResponse {
    private int state;
    private BusinessCard result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public BusinessCard getResult() {
        return result;
    }

    public void setResult(BusinessCard result) {
        this.result = result;
    }
}
