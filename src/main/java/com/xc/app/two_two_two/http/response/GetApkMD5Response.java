/*
 * AboutZutongActivity copies these four fields, one by one, into the extras of the intent that
 * starts UpdateService. The object is built by MD5Parser rather than the shared BaseParser.
 */
package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.parser.MD5Parser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 更新包：cover 为 true 时 url 是完整安装包，否则是差分包，oldMd5/newMd5 为新旧 Apk 的 MD5
 */
@HttpResponse(parser = MD5Parser.class)
public class GetApkMD5Response {

    private String url;
    /**
     * Passed on unchanged as the ApkUpdateType extra, so it decides how the service treats the
     * url.
     */
    private boolean cover;
    private String oldMd5;
    private String newMd5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public String getOldMd5() {
        return oldMd5;
    }

    public void setOldMd5(String oldMd5) {
        this.oldMd5 = oldMd5;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public void setNewMd5(String newMd5) {
        this.newMd5 = newMd5;
    }
}
