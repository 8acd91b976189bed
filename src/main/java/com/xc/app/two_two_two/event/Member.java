/*
 * Holds a member's user id, photo and name. equals and hashCode use only userId, so sets and lists
 * treat two Members with the same userId as one, whatever their photo or name.
 */
package com.xc.app.two_two_two.event;

/**
 * 活动成员；同一 userId 视为同一成员
 */
public class Member {
    private String userId;
    private String photo;
    private String name;

    public Member(String userId, String photo, String name) {
        this.userId = userId;
        this.photo = photo;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // A null userId throws a NullPointerException here and in hashCode.
        return o instanceof Member && userId.equals(((Member) o).userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }
}
