/*
 * Request parameters for uri describing a purchase record: a token, detailId, name, the two
 * prices, a quantity, and image and gif path strings.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class SaveBuyOraRecParams extends RequestParams {

    /**
     * token : 0000
     * detailId : 0
     * name : 0
     * tollPrice : 0 对应原价
     * price : 0 折扣后
     * number : 1   购买数量
     */

    private String token;
    private int detailId;
    private String name;
    private String tollPrice;
    private String price;
    private int number;
    private String imgPath;
    private String gifPath;

    /**
     * Prices are passed as Strings while detailId and number are ints. Arguments follow field
     * order, so tollPrice comes before price and imgPath before gifPath.
     */
    public SaveBuyOraRecParams(String uri, String token, int detailId, String name, String tollPrice, String price, int number, String imgPath, String gifPath) {
        super(uri);
        this.token = token;
        this.detailId = detailId;
        this.name = name;
        this.tollPrice = tollPrice;
        this.price = price;
        this.number = number;
        this.imgPath = imgPath;
        this.gifPath = gifPath;
    }
}
