/*
 * Parcelable holder for a searched user. The Parcel constructor reads the five fields in the same
 * order that writeToParcel writes them, and CREATOR rebuilds instances from a Parcel.
 */
package com.xc.app.two_two_two.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索到的用户或好友：id、昵称、头像，名片页另带性别和手机号
 */
public class SearchResult implements Parcelable {
    private int userId;
    private String nickname;
    private String photo;
    /**
     * gender and mobile have setters but no getters; they are still written to and read from the
     * Parcel, so they survive being passed between components.
     */
    private String gender;
    private String mobile;

    public SearchResult() {
    }

    /**
     * Must match writeToParcel field for field: userId, nickname, photo, gender, mobile; any
     * mismatch shifts every later value.
     */
    protected SearchResult(Parcel in) {
        userId = in.readInt();
        nickname = in.readString();
        photo = in.readString();
        gender = in.readString();
        mobile = in.readString();
    }

    /**
     * The platform finds this public static field by the name CREATOR when unparcelling, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(nickname);
        dest.writeString(photo);
        dest.writeString(gender);
        dest.writeString(mobile);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
