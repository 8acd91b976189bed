/*
 * Pairs the int state code with the list of MyWorshipRecord entries. BaseParser fills both through
 * the xUtils response annotation.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.MyWorshipRecord;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 我的祭拜记录：state 1 有数据，0 无数据，-2 服务器异常
 */
@HttpResponse(parser = BaseParser.class)
public class MyWorshipRecordResponse {
    private int state;
    /**
     * Holds data only when state is 1. Nothing here replaces a null list, so callers check state
     * before they iterate.
     */
    private List<MyWorshipRecord> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<MyWorshipRecord> getResult() {
        return result;
    }

    public void setResult(List<MyWorshipRecord> result) {
        this.result = result;
    }
}
