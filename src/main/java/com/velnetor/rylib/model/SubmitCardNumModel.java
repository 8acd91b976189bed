/*
 * Response echoing a card submission: identity number, card number, bank number and name, real
 * name and the authentication flag.
 */
package com.velnetor.rylib.model;

public class SubmitCardNumModel extends BaseResModel {

    public String identityNo;  //证件号
    public String bankCardNo; //银行卡号
    public String isAuthentication;  //是否进行过实名认证
    public String bankNo;
    public String bankName;
    public String realName; // 真实姓名
}
