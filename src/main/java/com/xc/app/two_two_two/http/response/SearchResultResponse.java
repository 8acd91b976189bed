/*
 * Holds a boolean state and a list of SearchResult entries, filled by BaseParser through the
 * xUtils annotation. getResult returns the stored list itself, so a caller that edits it changes
 * this object.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import java.util.List;

import com.xc.app.two_two_two.ui.entity.SearchResult;
import org.xutils.http.annotation.HttpResponse;

/**
 * 搜索用户或好友列表的结果
 */
@HttpResponse(parser = BaseParser.class)
public class SearchResultResponse {
    private boolean state;
    private List<SearchResult> result;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public List<SearchResult> getResult() {
        return result;
    }

    public void setResult(List<SearchResult> result) {
        this.result = result;
    }
}
