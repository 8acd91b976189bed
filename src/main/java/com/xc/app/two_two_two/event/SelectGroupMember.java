/*
 * Event carrying a list of group member strings, stored as the given reference.
 */
package com.xc.app.two_two_two.event;

import java.util.List;

public class SelectGroupMember {

    public List<String> members;

    public SelectGroupMember(List<String> members) {
        this.members = members;
    }
}
