/*
 * Bean holding a single int max_dai; the annotation names BaseParser as its xUtils parser.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class ClanDaiResponse {


    private int max_dai;

    public int getMax_dai() {
        return max_dai;
    }

    public void setMax_dai(int max_dai) {
        this.max_dai = max_dai;
    }
}
