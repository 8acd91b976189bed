/*
 * A plain holder for one group's id, name and collect flag. BaseParser fills it through the xUtils
 * response annotation, and the accessors only read and write those three fields, with no checks or
 * conversion.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 群信息：id、群名、是否保存到通讯录
 */
@HttpResponse(parser = BaseParser.class)
public class GroupInfoResponse {
    private int group_id;
    private String groupName;
    private boolean collect;

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
