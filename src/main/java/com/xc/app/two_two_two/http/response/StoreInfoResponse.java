package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.ui.entity.StoreInfo;
import com.xc.app.two_two_two.http.BaseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 周边店铺列表
 */
@HttpResponse(parser = BaseParser.class)
public class StoreInfoResponse {

    private boolean state;
    private List<StoreInfo> result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<StoreInfo> getResult() {
        return result;
    }

    public void setResult(List<StoreInfo> result) {
        this.result = result;
    }
}
