package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.WorshipRecord;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 先人的祭拜记录：state 1 有数据，0 无数据，-2 服务器异常
 */
@HttpResponse(parser = BaseParser.class)
public class WorshipRecordResponse {
    private int state;
    private List<WorshipRecord> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<WorshipRecord> getResult() {
        return result;
    }

    public void setResult(List<WorshipRecord> result) {
        this.result = result;
    }
}
