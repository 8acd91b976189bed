package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.WorshipPeople;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 被祭拜的先人列表：state 1 有数据，-1 无数据，0 服务器异常
 */
@HttpResponse(parser = BaseParser.class)
public class WorshipPeopleResponse {
    private int state;
    private List<WorshipPeople> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<WorshipPeople> getResult() {
        return result;
    }

    public void setResult(List<WorshipPeople> result) {
        this.result = result;
    }
}
