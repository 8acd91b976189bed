/*
 * xUtils entity for the "groups" table holding a group's id, name and portrait. The portrait is
 * stored as a URI string and turned back into a Uri when read.
 */
package com.xc.app.two_two_two.db;

import android.net.Uri;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群的id、名称和头像，会话列表显示用
 */
@Table(name = "groups")
public class GroupTable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "groupid")
    private String groupid;
    @Column(name = "groupname")
    private String groupname;
    @Column(name = "portrait")
    private String portrait;

    public GroupTable() {
    }

    public GroupTable(String groupid, String groupname, Uri portraitUri) {
        this.groupid = groupid;
        this.groupname = groupname;
        // portraitUri must not be null, since toString() is called on it.
        this.portrait = portraitUri.toString();
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public Uri getPortraitUri() {
        // A null stored portrait becomes an empty Uri instead of a null return, so callers always
        // get a Uri object.
        return Uri.parse(portrait == null ? "" : portrait);
    }
}
