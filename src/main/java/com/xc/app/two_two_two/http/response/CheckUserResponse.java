/*
 * Bean for a user check result, holding an int state and two boolean fields; the annotation names
 * BaseParser as its xUtils parser.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class CheckUserResponse {
    private int state;
    private boolean prompt;
    private boolean isNull;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Named after the field, these accessors follow the boolean bean rule, so the bean property is
     * null rather than isNull.
     */
    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    public boolean isPrompt() {
        return prompt;
    }

    public void setPrompt(boolean prompt) {
        this.prompt = prompt;
    }
}
