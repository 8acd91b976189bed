/*
 * Maps rows of the xUtils table Province: a primary key id, Province_id and name. The column
 * fields are placed between the constructors and accessors, which does not change the mapping.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 省份
 */
@Table(name = "Province")
public class ProvinceTable {
    @Column(name = "id", isId = true)
    private int id;

    /**
     * Sets Province_id and name; id is left at 0.
     */
    public ProvinceTable(int province_id, String name) {
        Province_id = province_id;
        this.name = name;
    }

    public ProvinceTable() {
    }

    @Column(name = "Province_id")
    private int Province_id;

    public int getProvince_id() {
        return Province_id;
    }

    public void setProvince_id(int province_id) {
        Province_id = province_id;
    }

    @Column(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
