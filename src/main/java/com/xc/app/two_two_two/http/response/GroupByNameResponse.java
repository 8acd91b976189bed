/*
 * Bean holding a list of ContactsByGroup under the key result; the annotation routes it to
 * ResultParser, which maps the whole body onto it.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.parser.ResultParser;
import com.xc.app.two_two_two.ui.entity.ContactsByGroup;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = ResultParser.class)
public class GroupByNameResponse {

    private List<ContactsByGroup> result;


    public List<ContactsByGroup> getResult() {
        return result;
    }

    public void setResult(List<ContactsByGroup> result) {
        this.result = result;
    }
}
