/*
 * xUtils maps this class to the "friends" table, one row per friend, keyed by the column marked
 * isId. The user_id column stores the friend's account id as text, with the nickname and photo
 * beside it.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 好友的昵称和头像，会话列表显示用
 */
@Table(name = "friends")
public class FriendsTable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "user_id")
    private String userId;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "photo")
    private String photo;

    /**
     * No setter exists for id; a new object holds 0 until the database mapping fills it.
     */
    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
