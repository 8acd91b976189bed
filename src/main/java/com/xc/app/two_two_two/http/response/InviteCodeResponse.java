/*
 * Wraps an invite-code reply: an int state code plus the code itself, a String held in number.
 * BaseParser fills both through the xUtils response annotation.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class InviteCodeResponse {

    private int state;
    private String number;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
