/*
 * Bean holding a list of ContactsByDate under the key result; the annotation routes it to
 * ResultParser, which maps the whole body onto it.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.parser.ResultParser;
import com.xc.app.two_two_two.ui.entity.ContactsByDate;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ResultParser.class)
public class GroupByDateResponse {

    private List<ContactsByDate> result;


    public List<ContactsByDate> getResult() {
        return result;
    }

    public void setResult(List<ContactsByDate> result) {
        this.result = result;
    }
}
