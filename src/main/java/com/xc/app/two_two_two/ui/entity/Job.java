/*
 * Holds a single duty name string behind a getter and setter.
 */
package com.xc.app.two_two_two.ui.entity;

public class Job {

    private String dutyName;

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }
}
