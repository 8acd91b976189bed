/*
 * Decoded by VersionParser rather than BaseParser. AboutZutongActivity compares versionCode with
 * the installed package's code and shows versionName in its update prompt.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.parser.VersionParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 服务器上的最新版本
 */
@HttpResponse(parser = VersionParser.class)
public class VersionResponse {

    /**
     * Compared with the installed code using a strict >, so only a larger number counts as newer.
     */
    private int versionCode;
    private String versionName;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
