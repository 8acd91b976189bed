/*
 * A two-field result filled by BaseParser through the xUtils annotation. Callers test the boolean
 * state and read day, an int count of days, to describe the window.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * state 为 true 表示 day 天内已向该号码发过短信
 */
@HttpResponse(parser = BaseParser.class)
public class IsSendResponse {

    private boolean state;
    private int day;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
