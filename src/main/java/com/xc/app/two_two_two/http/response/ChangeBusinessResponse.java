/*
 * Int state plus a list of ChangeBusiness items under the result key of a JSON object. A bare JSON
 * array at the top level does not fit this class, since BaseParser maps it with parseObject.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.ChangeBusiness;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class ChangeBusinessResponse {
    private int state;
    private List<ChangeBusiness> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<ChangeBusiness> getResult() {
        return result;
    }

    public void setResult(List<ChangeBusiness> result) {
        this.result = result;
    }
}
