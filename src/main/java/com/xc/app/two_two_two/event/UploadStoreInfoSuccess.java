/*
 * Event carrying longitude, latitude and an int storeId; the constructor takes longitude before
 * latitude.
 */
package com.xc.app.two_two_two.event;

/**
 * 上传族名库信息成功
 */

public class UploadStoreInfoSuccess {
    public double longitude;
    public double latitude;
    public int storeId;

    public UploadStoreInfoSuccess(double longitude, double latitude, int storeId) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.storeId = storeId;
    }
}
