/*
 * A list of DetailRecord with an int state, filled by BaseParser from the keys state and result.
 * When result is absent from the JSON, getResult returns null rather than an empty list.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.DetailRecord;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 一次祭拜的供品明细：state 1 有数据，0 无数据，-2 服务器异常
 */
@HttpResponse(parser = BaseParser.class)
public class DetailRecordResponse {
    private int state;
    private List<DetailRecord> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<DetailRecord> getResult() {
        return result;
    }

    public void setResult(List<DetailRecord> result) {
        this.result = result;
    }
}
