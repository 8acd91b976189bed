/*
 * Bean for one item's details, with int id and type id plus String name, price, photo and play
 * values; the annotation names BaseParser as its xUtils parser.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class OblationDetailsResponse {


    private int sacrificeId;
    /**
     * The type id shares its name with OblationTypeResponse's field, which lets a detail be
     * matched to its type.
     */
    private int sacrificeTypeId;
    private String sacrificeName;
    /**
     * The price is a String rather than a number, so it must be parsed before any arithmetic.
     */
    private String sacrificePrice;
    private String sacrificePhoto;
    private String sacrificePlay;


    public int getSacrificeId() {
        return sacrificeId;
    }

    public void setSacrificeId(int sacrificeId) {
        this.sacrificeId = sacrificeId;
    }

    public int getSacrificeTypeId() {
        return sacrificeTypeId;
    }

    public void setSacrificeTypeId(int sacrificeTypeId) {
        this.sacrificeTypeId = sacrificeTypeId;
    }

    public String getSacrificeName() {
        return sacrificeName;
    }

    public void setSacrificeName(String sacrificeName) {
        this.sacrificeName = sacrificeName;
    }

    public String getSacrificePrice() {
        return sacrificePrice;
    }

    public void setSacrificePrice(String sacrificePrice) {
        this.sacrificePrice = sacrificePrice;
    }

    public String getSacrificePhoto() {
        return sacrificePhoto;
    }

    public void setSacrificePhoto(String sacrificePhoto) {
        this.sacrificePhoto = sacrificePhoto;
    }

    public String getSacrificePlay() {
        return sacrificePlay;
    }

    public void setSacrificePlay(String sacrificePlay) {
        this.sacrificePlay = sacrificePlay;
    }
}
