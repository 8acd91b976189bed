/*
 * Payment setup response with third-party login parameters, a money limit, the
 * company-registration flag and the real name.
 */
package com.velnetor.rylib.model;

public class PayResModel extends BaseResModel {
    public String paramStr;        //第三方登录返回参数
    public String limitMoney;
    public String hasCompInfo;    //1：完成了工商注册；0：没有完成工商注册；注册了，绑了银行卡就不用实名认证了
    public String realName; // 真实姓名
}
