/*
 * Groups contacts under one first-name key; the setter keeps the passed list itself rather than a
 * copy, so later changes to it show through getContacts.
 */
package com.xc.app.two_two_two.ui.entity;

import java.util.List;

/**
 * 同一姓氏的联系人
 */
public class ContactsByGroup {

    private String firstName;
    private List<Contacts> contacts;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
    }
}
