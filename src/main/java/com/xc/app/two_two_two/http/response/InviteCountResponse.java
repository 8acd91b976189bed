/*
 * Wraps an invite-count reply: an int state code plus the int field toll. BaseParser sets both
 * through the xUtils response annotation.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class InviteCountResponse {

    private int state;
    private int toll;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getToll() {
        return toll;
    }

    public void setToll(int toll) {
        this.toll = toll;
    }
}
