/*
 * Groups contacts under a date string; the setter keeps the list it is given, so changes made
 * through getContacts reach every holder of that list.
 */
package com.xc.app.two_two_two.ui.entity;

import java.util.List;

/**
 * 同一天分享过的联系人
 */
public class ContactsByDate {

    private String date;
    private List<Contacts> contacts;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
    }
}
