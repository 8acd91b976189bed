/*
 * Response body with an int state and a list of ActiveRecord. BaseParser fills both fields by
 * matching the JSON object's keys to their names.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.ActiveRecord;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * This annotation makes xUtils hand the body to BaseParser. Because this class is not List,
 * BaseParser uses JSON.parseObject on the whole body.
 */
@HttpResponse(parser = BaseParser.class)
public class ActiveRecordListResponse {
    private int state;
    private List<ActiveRecord> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ActiveRecord> getResult() {
        return result;
    }

    public void setResult(List<ActiveRecord> result) {
        this.result = result;
    }
}
