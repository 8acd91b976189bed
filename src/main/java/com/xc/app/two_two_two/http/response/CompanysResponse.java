/*
 * Int state and a list of JobInfo read from the JSON key "companys", not "result". fastjson
 * matches that exact spelling, so a key with any other name leaves the list null.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.JobInfo;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;@HttpResponse(parser = BaseParser.class)
public class CompanysResponse {

    private int state;
    private List<JobInfo> companys;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<JobInfo> getCompanys() {
        return companys;
    }

    public void setCompanys(List<JobInfo> companys) {
        this.companys = companys;
    }
}
