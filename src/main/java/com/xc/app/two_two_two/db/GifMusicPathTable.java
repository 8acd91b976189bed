/*
 * Maps rows of the xUtils table GifMusicPathTable, each pairing a sacrifice id string with a path
 * string under a primary key id that has no accessor.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 保存祭品id与其路径的对应关系
 */
@Table(name = "GifMusicPathTable")
public class GifMusicPathTable {
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Kept as a String, as sacrifice_id is in HasPaidShopInfoTable.
     */
    @Column(name = "sacrificeId")
    private String sacrificeId;
    @Column(name = "path")
    private String path;

    public GifMusicPathTable() {
    }

    /**
     * Sets both columns; id stays 0.
     */
    public GifMusicPathTable(String sacrificeId, String path) {
        this.sacrificeId = sacrificeId;
        this.path = path;
    }

    public String getSacrificeId() {
        return sacrificeId;
    }

    public void setSacrificeId(String sacrificeId) {
        this.sacrificeId = sacrificeId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
