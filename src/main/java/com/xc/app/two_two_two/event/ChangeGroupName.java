/*
 * Event holding a group name, passed in at construction and read through the public field.
 */
package com.xc.app.two_two_two.event;

public class ChangeGroupName {

    public String groupName;

    public ChangeGroupName(String groupName) {
        this.groupName = groupName;
    }
}
