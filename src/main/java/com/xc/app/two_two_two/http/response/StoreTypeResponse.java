package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.ui.entity.StoreType;
import com.xc.app.two_two_two.http.BaseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 店铺类型列表
 */
@HttpResponse(parser = BaseParser.class)
public class StoreTypeResponse {

    private boolean state;
    private List<StoreType> result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<StoreType> getResult() {
        return result;
    }

    public void setResult(List<StoreType> result) {
        this.result = result;
    }
}
