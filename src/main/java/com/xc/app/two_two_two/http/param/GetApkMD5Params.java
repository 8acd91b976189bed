/*
 * Request parameters for uri naming an app and two version codes, current and newest. Unlike most
 * classes here, its fields are public and can change after construction.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class GetApkMD5Params extends RequestParams {
    public String appName;
    public int currentVersionCode;
    public int newestVersionCode;
    public GetApkMD5Params(String uri, String appName, int currentVersionCode, int newestVersionCode) {
        super(uri);
        this.appName = appName;
        this.currentVersionCode = currentVersionCode;
        this.newestVersionCode = newestVersionCode;
    }
}
