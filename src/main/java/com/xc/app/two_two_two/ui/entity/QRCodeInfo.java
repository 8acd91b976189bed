/*
 * Holds a set of donation QR values fixed in one constructor call and exposed only through
 * getters.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 捐赠二维码的内容，由 fastjson 按 getter 转成 JSON
 */
public class QRCodeInfo {
    /**
     * JSON output follows the getters, so renaming a getter renames its JSON key, and a field
     * without a getter would be left out.
     */
    private String token;
    private int bangdanId;
    private int typeId;
    private String money;
    private String explain;
    private String qrCode;

    /**
     * Argument order matters: token, then the two ints, then money, explain and qrCode; money
     * stays a string, so no rounding happens here.
     */
    public QRCodeInfo(String token, int bangdanId, int typeId, String money, String explain, String qrCode) {
        this.token = token;
        this.bangdanId = bangdanId;
        this.typeId = typeId;
        this.money = money;
        this.explain = explain;
        this.qrCode = qrCode;
    }

    public String getToken() {
        return token;
    }

    public int getBangdanId() {
        return bangdanId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getMoney() {
        return money;
    }

    public String getExplain() {
        return explain;
    }

    public String getQrCode() {
        return qrCode;
    }
}
