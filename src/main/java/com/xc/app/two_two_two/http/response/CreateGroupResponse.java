/*
 * A boolean success flag and an int group id, filled by BaseParser. groupId stays 0 when the JSON
 * leaves it out, so check isState first.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 创建群的结果和新群的id
 */
@HttpResponse(parser = BaseParser.class)
public class CreateGroupResponse {
    private boolean state;
    private int groupId;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
