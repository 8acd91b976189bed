package com.xc.app.two_two_two.http.response;

import com.xc.app.two_two_two.http.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 红包余额（只在未被调用的 AccountFragment.getChangeBalance 中用到）
 */
@HttpResponse(parser = BaseParser.class)
public class RedPacketBalanceResponse {
}
