/*
 * Bean for one item type, pairing an int id with its name; the annotation names BaseParser as its
 * xUtils parser.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class OblationTypeResponse {


    private int sacrificeTypeId;
    private String sacrificeTypeName;


    public int getSacrificeTypeId() {
        return sacrificeTypeId;
    }

    public void setSacrificeTypeId(int sacrificeTypeId) {
        this.sacrificeTypeId = sacrificeTypeId;
    }

    public String getSacrificeTypeName() {
        return sacrificeTypeName;
    }

    public void setSacrificeTypeName(String sacrificeTypeName) {
        this.sacrificeTypeName = sacrificeTypeName;
    }
}
