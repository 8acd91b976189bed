/*
 * Bean for one priced entry, with an int id, a String name and price, and an int count; the
 * annotation names BaseParser as its xUtils parser.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class OrationPriceResponse {



    private int funeralOrationId;
    private String funeralOrationName;
    /**
     * The price is held as a String, so callers parse it before any arithmetic, while the count is
     * already an int.
     */
    private String funeralOrationPrice;
    private int funeralOrationCount;


    public int getFuneralOrationId() {
        return funeralOrationId;
    }

    public void setFuneralOrationId(int funeralOrationId) {
        this.funeralOrationId = funeralOrationId;
    }

    public String getFuneralOrationName() {
        return funeralOrationName;
    }

    public void setFuneralOrationName(String funeralOrationName) {
        this.funeralOrationName = funeralOrationName;
    }

    public String getFuneralOrationPrice() {
        return funeralOrationPrice;
    }

    public void setFuneralOrationPrice(String funeralOrationPrice) {
        this.funeralOrationPrice = funeralOrationPrice;
    }

    public int getFuneralOrationCount() {
        return funeralOrationCount;
    }

    public void setFuneralOrationCount(int funeralOrationCount) {
        this.funeralOrationCount = funeralOrationCount;
    }
}
