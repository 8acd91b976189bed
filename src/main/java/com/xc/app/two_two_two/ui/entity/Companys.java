/*
 * Wraps a list of JobInfo entries, exposed through a plain getter and setter that store the
 * reference as given.
 */
package com.xc.app.two_two_two.ui.entity;

import java.util.List;

public class Companys {

    private List<JobInfo> companys;

    public List<JobInfo> getCompanys() {
        return companys;
    }

    public void setCompanys(List<JobInfo> companys) {
        this.companys = companys;
    }

}
