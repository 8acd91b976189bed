/*
 * Request parameters for uri describing a donation, with three constructors for different field
 * sets. All three set token, gdxId, totalDonate, donateName, donateType and description, and any
 * field a constructor does not take stays null or 0.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class DonateParams extends RequestParams {


    private String token;
    private int gdxId;
    private int totalDonate;
    private int customerId;
    private String donateName;
    private int donateType;
    private String description;
    private String qrCode;
    private String address;
    private String remarks;
    private String photo;

    /**
     * Base form, which also sets customerId and leaves qrCode, address, remarks and photo null.
     */
    public DonateParams(String uri, String token, int gdxId, int totalDonate, int customerId, String donateName, int donateType, String description) {
        super(uri);
        this.token = token;
        this.gdxId = gdxId;
        this.totalDonate = totalDonate;
        this.customerId = customerId;
        this.donateName = donateName;
        this.donateType = donateType;
        this.description = description;
    }

    /**
     * Same as the base form plus qrCode; address, remarks and photo stay null.
     */
    public DonateParams(String uri, String token, int gdxId, int totalDonate, int customerId, String donateName, int donateType, String description, String qrCode) {
        super(uri);
        this.token = token;
        this.gdxId = gdxId;
        this.totalDonate = totalDonate;
        this.customerId = customerId;
        this.donateName = donateName;
        this.donateType = donateType;
        this.description = description;
        this.qrCode = qrCode;
    }

    /**
     * Takes photo, remarks and address in that order but not customerId or qrCode, so customerId
     * stays 0 and qrCode stays null.
     */
    public DonateParams(String uri, String token, int gdxId, int totalDonate, String donateName, int donateType, String description, String photo, String remarks, String address) {
        super(uri);
        this.token = token;
        this.gdxId = gdxId;
        this.totalDonate = totalDonate;
        this.donateName = donateName;
        this.donateType = donateType;
        this.description = description;
        this.photo = photo;
        this.remarks = remarks;
        this.address = address;
    }
}
