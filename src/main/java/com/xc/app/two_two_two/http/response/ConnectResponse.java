/*
 * Holds only an int state and has no @HttpResponse annotation, so xUtils does not send bodies for
 * it to BaseParser.
 */
package com.xc.app.two_two_two.http.response;

/**
 * 祭拜设备连接结果：state 1 成功，0 失败（Gson 解析）
 */
public class ConnectResponse {
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
