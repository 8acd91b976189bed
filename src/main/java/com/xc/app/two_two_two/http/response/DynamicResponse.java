/*
 * A boolean state and a list of Dynamic items, mapped by BaseParser from the keys state and
 * result. state reads false whenever the key is missing from the JSON.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.Dynamic;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;/**
 * 家族动态列表
 */
@HttpResponse(parser = BaseParser.class)
public class DynamicResponse {

    private boolean state;
    private List<Dynamic> result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<Dynamic> getResult() {
        return result;
    }

    public void setResult(List<Dynamic> result) {
        this.result = result;
    }
}
