/*
 * One card's details from a flat JSON object: int state, the photo, name and description strings,
 * and a list of Company. BaseParser maps each key by name, so missing keys leave the strings and
 * the list null and state 0.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;
import com.xc.app.two_two_two.ui.entity.Company;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 一张名片的详情：头像、姓名、简介和单位
 */
@HttpResponse(parser = BaseParser.class)
public class ExchangeDetailsResponse {
    private int state;
    private String photo;
    private String name;
    private String description;
    /**
     * The key is spelled "companys", as in CompanysResponse, though the element type here is
     * Company rather than JobInfo.
     */
    private List<Company> companys;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Company> getCompanys() {
        return companys;
    }

    public void setCompanys(List<Company> companys) {
        this.companys = companys;
    }
}
