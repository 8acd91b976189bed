/*
 * Response for a red envelope: wallet balance, the password-check flag, envelope id, bound cards,
 * the wallet-created flag and support flags for Alipay, WeChat and multiple cards, all kept as
 * strings.
 */
package com.velnetor.rylib.model;

import java.util.List;

public class RedEnvelopeModel extends BaseResModel {

    public String balance;          // 账户余额
    public String isVailPwd;                  // 0:验证,1:不验证
    public String envelopeId;                   // 红包id
    public List<AccountModel> myBankcards;
    public String bSetPwd;                    // 是否创建钱包,1:已创建，0:未创建
    public String isSupportAliPay;
    public String isSupportWeChat;
    public String isSupportMulCard;

    @Override
    public String toString() {
        // Prints every field; myBankcards goes through List.toString, and AccountModel does not
        // override toString, so each card appears in the default Object form rather than as its
        // fields.
        return "RedEnvelopeModel{" +
                "balance='" + balance + '\'' +
                ", isVailPwd='" + isVailPwd + '\'' +
                ", envelopeId='" + envelopeId + '\'' +
                ", myBankcards=" + myBankcards +
                ", bSetPwd='" + bSetPwd + '\'' +
                ", isSupportAliPay='" + isSupportAliPay + '\'' +
                ", isSupportWeChat='" + isSupportWeChat + '\'' +
                ", isSupportMulCard='" + isSupportMulCard + '\'' +
                '}';
    }
}
