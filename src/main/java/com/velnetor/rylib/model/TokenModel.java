/*
 * Token response; thirdUserToken is private and readable only through getToken, while the other
 * tokens are public fields.
 */
package com.velnetor.rylib.model;

public class TokenModel extends BaseResModel {

    public String maxLimitMoney; // 最大金钱
    public String userToken; // 用户token
    private String thirdUserToken; // 第三方用户token
    public String webToken; // 生成web的token

    public String getToken() {
        return thirdUserToken;
    }
}
