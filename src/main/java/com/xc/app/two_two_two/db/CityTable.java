/*
 * Maps one row of the xUtils table City: a primary key id, the city's City_id, its name and a
 * Province_id column with the same name as the one in ProvinceTable.
 */
package com.xc.app.two_two_two.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 城市
 */
@Table(name = "City")
public class CityTable {
    /**
     * Primary key with no getter or setter; the three-argument constructor leaves it at 0.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "City_id")
    private int City_id;
    @Column(name = "name")
    private String name;
    @Column(name = "Province_id")
    private int Province_id;

    /**
     * Takes the city id, name and province id, but not the primary key.
     */
    public CityTable(int city_id, String name, int province_id) {
        City_id = city_id;
        this.name = name;
        Province_id = province_id;
    }

    public CityTable() {
    }

    public int getCity_id() {
        return City_id;
    }

    public void setCity_id(int city_id) {
        City_id = city_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProvince_id() {
        return Province_id;
    }

    public void setProvince_id(int province_id) {
        Province_id = province_id;
    }
}
