/*
 * Holds a single ActiveRecord under result, plus the int state. BaseParser parses it by field
 * name, so fields missing from the JSON keep their defaults: 0 or null.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.ActiveRecord;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class ActiveRecordResponse {
    private int state;
    private ActiveRecord result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ActiveRecord getResult() {
        return result;
    }

    public void setResult(ActiveRecord result) {
        this.result = result;
    }
}
