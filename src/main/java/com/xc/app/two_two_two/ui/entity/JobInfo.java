/*
 * Pairs a company name with its list of duties; the list is kept by reference and is null until
 * set.
 */
package com.xc.app.two_two_two.ui.entity;

import java.util.List;

public class JobInfo {

    private String companyName;
    private List<Job> dutys;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<Job> getDutys() {
        return dutys;
    }

    public void setDutys(List<Job> dutys) {
        this.dutys = dutys;
    }
}
