package com.velnetor.rylib.model;

/**
 * 银行卡信息
 */
public class AccountModel extends BaseResModel {

    /**
     * Bank card record returned by the server; field comments give the meaning of each.
     */
    public String logo_url; // 银行卡logo
    public String mobileNo; // 手机号码
    public String bankName; // 银行名称
    public String bankNo;   // 银行卡号
    public String id;       // 身份证号码
    public String userId;   // 用户id
    public String bankCardNo;
    public String bankCardNoDesc; // 银行卡描述(只显示后四位)
}
