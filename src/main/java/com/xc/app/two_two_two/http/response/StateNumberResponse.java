/*
 * Bean pairing an int state with an int worshipId; the annotation names BaseParser as its xUtils
 * parser.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class StateNumberResponse {


    /**
     * Both fields are primitives, so any key the response leaves out reads as 0.
     */
    private int state;
    private int worshipId;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getWorshipId() {
        return worshipId;
    }

    public void setWorshipId(int worshipId) {
        this.worshipId = worshipId;
    }
}
