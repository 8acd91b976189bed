/*
 * Friend-request list whose state is a boolean, unlike the int codes in most of these response
 * classes. fastjson fills state and result by name and leaves state false when the key is absent.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import java.util.List;

import com.xc.app.two_two_two.ui.entity.CheckInfo;
import org.xutils.http.annotation.HttpResponse;

/**
 * 收到的好友申请
 */
@HttpResponse(parser = BaseParser.class)
public class CheckListResponse {
    private boolean state;
    private List<CheckInfo> result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<CheckInfo> getResult() {
        return result;
    }

    public void setResult(List<CheckInfo> result) {
        this.result = result;
    }
}
