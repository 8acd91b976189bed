/*
 * Mutable holder for one member search hit with five string fields, including the id, each behind
 * a plain getter and setter.
 */
package com.xc.app.two_two_two.ui.entity;

public class SearchMemberResult {
    /**
     * Unlike the int ids in the other holders, this id is a String, so comparing it with them
     * needs a conversion.
     */
    private String id;
    private String realName;
    private String name;
    /**
     * photoPath and thumbnailPhoto are stored separately; nothing here derives one from the other.
     */
    private String photoPath;
    private String thumbnailPhoto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getThumbnailPhoto() {
        return thumbnailPhoto;
    }

    public void setThumbnailPhoto(String thumbnailPhoto) {
        this.thumbnailPhoto = thumbnailPhoto;
    }
}
