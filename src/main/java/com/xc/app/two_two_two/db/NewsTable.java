/*
 * xUtils entity for the "NewsTable" table with subject, description, date and image path columns.
 * There are only getters, so the values come from what the database mapping reads in.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 保存到本地的新闻，图片存为本地文件
 */
@Table(name = "NewsTable")
public class NewsTable {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "subject")
    private String subject;
    @Column(name = "description")
    private String description;
    /**
     * date is kept as a plain string and is never parsed here.
     */
    @Column(name = "date")
    private String date;
    /**
     * Path of the downloaded image file, not its URL.
     */
    @Column(name = "imgLocalPath")
    private String imgLocalPath;

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }
}
