/*
 * Pairs a boolean flag with the int result, both set by BaseParser through the xUtils annotation.
 * Callers check state before using result; if nothing was set, result stays at the int default 0.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 上传店铺信息的返回，result 为店铺 id
 */
@HttpResponse(parser = BaseParser.class)
public class SaveXingshiStoreResponse {

    private boolean state;
    private int result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
