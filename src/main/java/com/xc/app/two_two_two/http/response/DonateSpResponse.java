/*
 * A list of StoreType with an int state. Its codes differ from DetailRecordResponse: here 0 means
 * a server error, while there it means no data, and no data is -1 here.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.StoreType;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 功德榜或捐献类型的下拉列表：state 1 成功，0 服务器异常，-1 无数据
 */
@HttpResponse(parser = BaseParser.class)
public class DonateSpResponse {
    private int state;
    private List<StoreType> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<StoreType> getResult() {
        return result;
    }

    public void setResult(List<StoreType> result) {
        this.result = result;
    }
}
