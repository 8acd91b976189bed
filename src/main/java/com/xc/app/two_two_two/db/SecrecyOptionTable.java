/*
 * Maps rows of the xUtils table secrecy_option, each holding a title, a boolean secrecy flag and
 * an attribute string, keyed by sid.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "secrecy_option")
public class SecrecyOptionTable {
    /**
     * Unlike the other tables here, the key is named sid and has a getter and setter, so callers
     * can read it once a row is loaded.
     */
    @Column(name = "sid", isId = true)
    private int sid;
    @Column(name = "title")
    private String title;
    @Column(name = "secrecy")
    private boolean secrecy;
    @Column(name = "attribute")
    private String attribute;

    public SecrecyOptionTable() {
    }

    /**
     * Leaves sid at 0; only the title, the flag and the attribute are set.
     */
    public SecrecyOptionTable(String title, boolean secrecy, String attribute) {
        this.title = title;
        this.secrecy = secrecy;
        this.attribute = attribute;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSecrecy() {
        return secrecy;
    }

    public void setSecrecy(boolean secrecy) {
        this.secrecy = secrecy;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public String toString() {
        // Includes sid, so the output shows the key beside the three values.
        return "SecrecyOptionTable{" +
                "sid=" + sid +
                ", title='" + title + '\'' +
                ", secrecy=" + secrecy +
                ", attribute='" + attribute + '\'' +
                '}';
    }
}
