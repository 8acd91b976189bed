package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * customer/check/userInfo 的结果，与 CheckUserResponse 相同
 */
@HttpResponse(parser = BaseParser.class)
public class CheckUserInfoResponse extends CheckUserResponse {
}
