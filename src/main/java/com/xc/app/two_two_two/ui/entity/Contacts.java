/*
 * Mutable holder for one contact's name and phone number; both strings are stored as given, with
 * no formatting or checks.
 */
package com.xc.app.two_two_two.ui.entity;

public class Contacts {

    private String name;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
