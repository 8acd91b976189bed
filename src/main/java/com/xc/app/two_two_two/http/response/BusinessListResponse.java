/*
 * Holds the card list as BusinessSummary items, with an int state filled by BaseParser. Its state
 * codes mean different things from those in BusinessCardResponse, where 0 and -1 differ, so one
 * check cannot serve both.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.BusinessSummary;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 名片夹：state 0 无名片，1 成功，-1 token 失效，-2 服务器异常
 */
@HttpResponse(parser = BaseParser.class)
public class BusinessListResponse {
    private int state;
    private List<BusinessSummary> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<BusinessSummary> getResult() {
        return result;
    }

    public void setResult(List<BusinessSummary> result) {
        this.result = result;
    }
}
