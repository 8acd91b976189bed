/*
 * Pairs an int state code with a list of SearchMemberResult entries, both filled by BaseParser
 * through the xUtils response annotation. Unlike SearchResultResponse, state here is an int rather
 * than a boolean.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.SearchMemberResult;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class SearchMemberResponse {
    private int state;
    private List<SearchMemberResult> result;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<SearchMemberResult> getResult() {
        return result;
    }

    public void setResult(List<SearchMemberResult> result) {
        this.result = result;
    }
}
