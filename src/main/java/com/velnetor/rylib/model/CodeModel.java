/*
 * Response carrying a trade id and the mobile token used when requesting a code for password
 * payment.
 */
package com.velnetor.rylib.model;

public class CodeModel extends BaseResModel {
    public String trade_id;
    public String mobileToken; // 密码支付获取验证码时使用
}
