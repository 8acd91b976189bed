/*
 * Request parameters for uri carrying an int uid, an int fid and a remark string.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class SetRemarkParams extends RequestParams {

    private int uid;
    private int fid;
    private String remark;

    public SetRemarkParams(String uri, int uid, int fid, String remark) {
        super(uri);
        this.uid = uid;
        this.fid = fid;
        this.remark = remark;
    }
}
