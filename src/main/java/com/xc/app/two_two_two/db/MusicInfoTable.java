/*
 * xUtils entity for the "music_info" table, one row per music item. Each row holds the server id,
 * name, singer, cover image path, remote url, price string and creation time, plus a local file
 * path and a flag for whether the download finished. Every column has a plain getter and setter
 * except id, which can only be read.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已购背景音乐及其本地文件
 */
@Table(name = "music_info")
public class MusicInfoTable {
    @Column(name = "id", isId = true)
    private int id;
    /**
     * musicId is the long id from the server, separate from the local row key id.
     */
    @Column(name = "music_id")
    private long musicId;
    @Column(name = "name")
    private String name;
    @Column(name = "singer")
    private String singer;
    @Column(name = "imgPath")
    private String imgPath;
    @Column(name = "url")
    private String url;
    /**
     * price and createTime are stored as text, so no numeric or date conversion happens in this
     * class.
     */
    @Column(name = "price")
    private String price;
    @Column(name = "createTime")
    private String createTime;
    @Column(name = "localPath")
    private String localPath;
    /**
     * downloadSuccess is false on a new object, so a row saved before the download ends reads as
     * not downloaded until setDownloadSuccess(true) is called.
     */
    @Column(name = "downloadSuccess")
    private boolean downloadSuccess;

    public int getId() {
        return id;
    }

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(boolean downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }
}
