/*
 * Common base for the response models: a message plus two status fields, and isSuc treats success
 * from either field as success.
 */
package com.velnetor.rylib.model;

import java.io.Serializable;

public class BaseResModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String respmsg;  //提示信息

    /**
     * 第三方返回的数据是int
     */
    public int status;

    /**
     * 自己公司服务器返回的数据是String
     */
    public String respstat;

    /**
     * 判断第三方直减和自己的返回状态码成功
     */
    public boolean isSuc() {
        // status 1 wins whatever respstat holds; otherwise respstat must be exactly "0000", so
        // status 0 with respstat "0000" is still a success.
        if (status == 1) {
            return true;
        } else if (respstat != null && respstat.length() > 0 && respstat.equals("0000")) {
            return true;
        }
        return false;
    }
}
