/*
 * Mutable holder pairing a company name with a job title; both strings are stored and returned
 * unchanged and are null until set.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 名片上的单位和职务
 */
public class Company {
    private String companyName;
    private String jobName;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
}
