/*
 * Holds shared constants: the partner id and name, request URLs built by joining JRMF_BASE_URL,
 * JRMF_PARTNER_URL and an endpoint file name, numeric envelope and payment type codes, and key
 * names used to pass or store values. As interface fields they are implicitly public static final,
 * and the joined URLs are compile-time constants.
 */
package com.velnetor.rylib.util;

/******************常 量 配 置 区*******************/
public interface ConstantUtil {

    // ==================预设信息===================
    String JRMF_PARTNER_ID = "partnerdemo";

    /**
     * Envelope type codes; SendSingleEnvelopesActivity passes ENVELOPES_TYPE_SINGLE, which is 2,
     * to the pay screen.
     */
    int ENVELOPES_TYPE_NORMAL = 0;
    int ENVELOPES_TYPE_PIN = 1;
    int ENVELOPES_TYPE_SINGLE = 2;

    String ENVELOPES_TYPE = "envelopestype";

    String JRMF_PARTNER_NAME = "云红包";


    /** 正式基础地址 */
    String JRMF_BASE_URL = "https://api.envelope-service.example/";

    /**
     * Path segment placed between the base and each endpoint file name below; JRMF_PAY, for
     * example, is the base, then this segment, then pay.shtml.
     */
    String JRMF_PARTNER_URL = "api/v1/rongcloud/";

    /** 打开红包封面地址 */
    String H5_OPEN_ENVELOPE = "https://api.envelope-service.example/h5/v1/redEnvelope/index.shtml";
    /** 我的钱包 */
    String H5_WALLET = "https://api.envelope-service.example/h5/v1/redEnvelope/wallets/index.shtml";
    /** 协议页面 */
    String H5_PROTOCOL_URL = "https://api.envelope-service.example/static/protocol/agreement.html";

    /** 获取白名单校验 */
    String JRMF_GET_TOKEN = JRMF_BASE_URL + JRMF_PARTNER_URL + "findUserToken.shtml";
    /** 获取白名单校验 */
    String JRMF_GET_WEB_TOKEN = "https://api.envelope-service.example/api/v1/rongcloud/getWebToken.shtml";

    /** 获取白名单校验 第三方融云sdk*/
    String JRMF_GET_RONGCLOUD_TOKEN_BY_YLCY = JRMF_BASE_URL + JRMF_PARTNER_URL + "findThirdUserToken.shtml";

    String JRMF_PAY = JRMF_BASE_URL + JRMF_PARTNER_URL + "pay.shtml";

    /** 银行卡列表 */
    String JRMF_BANK_LIST = JRMF_BASE_URL + JRMF_PARTNER_URL + "banklist.shtml";

    /** 新卡验证信息 */
    String JRMF_VAIL_BANK_INFO = JRMF_BASE_URL + JRMF_PARTNER_URL + "vailBankInfo.shtml";

    /** 新卡发送验证码 */
    String JRMF_SEND_CODE = JRMF_BASE_URL + JRMF_PARTNER_URL + "vailCardSendCode.shtml";

    /** 新卡绑卡请求 */
    String JRMF_BIND_CARD = JRMF_BASE_URL + JRMF_PARTNER_URL + "bindCardVailCode.shtml";

    /** 设置支付密码 */
    String JRMF_SETTING_PSWD = JRMF_BASE_URL + JRMF_PARTNER_URL + "setTranPwd.shtml";

    /** 更新实名认证名字与身份证号 */
    String JRMF_REALNAME_IDENTIFYNO = JRMF_BASE_URL + JRMF_PARTNER_URL + "certify.shtml";

    String JRMF_UPDATE_USER_INFO = JRMF_BASE_URL + JRMF_PARTNER_URL + "updateUserInfo.shtml";

    /** 付款方式 */
    int PAY_TYPE_OLD_CARD = 1;
    int PAY_TYPE_ALIPAY = 2;
    int PAY_TYPE_WE_CHAT = 3;
    int PAY_TYPE_NEW_CARD = 4;
    int PAY_TYPE_JD = 5;
    /**
     * The payment codes run from 0 to 5 with no duplicates, so each payment method maps to exactly
     * one value.
     */
    int PAY_TYPE_CHANGE = 0;

    /** 京东支付签名 */
    String JRMF_JD_GET_CODE = JRMF_BASE_URL + JRMF_PARTNER_URL + "jdpaySign.shtml";

    /**
     * Single and group sends share the same base and path segment and differ only in the final
     * file name.
     */
    String JRMF_SEND_SINGLE_ENVELOPES = JRMF_BASE_URL + JRMF_PARTNER_URL + "single.shtml";
    String JRMF_SEND_GROUP_ENVELOPES = JRMF_BASE_URL + JRMF_PARTNER_URL + "group.shtml";

    /** 重置支付密码发送验证码 */
    String JRMF_SET_PSWD_CODE = JRMF_BASE_URL + JRMF_PARTNER_URL + "resetTranPwdSendCode.shtml";
    /** 重置密码 */
    String JRMF_SET_PSWD_SUBMIT = JRMF_BASE_URL + JRMF_PARTNER_URL + "resetTranPwd.shtml";

    String LAST_CARD_NUM = "lastCardNum";

    /** 上次付款方式 */
    String LAST_PAY_TYPE = "lastPayType";


    /**跳转传递的参数名*/
    String AMOUNT = "amount";               // 金额
    /**
     * This key string equals the name of the isVailPwd field that SendSingleEnvelopesActivity
     * reads on RedEnvelopeModel, but that code reads the field directly rather than through this
     * constant.
     */
    String isVailPwd = "isVailPwd";         // 是否验证密码
    /**
     * SendSingleEnvelopesActivity reads the recipient id from its Intent under this key, so the
     * caller must store the id under the same string.
     */
    String RY_TATGET_ID = "TargetId" ;       //融云接收人id
    String NUMBER = "number";               // 人数
    String GROUP_NUM = "group_num";         // 群组人数

}
