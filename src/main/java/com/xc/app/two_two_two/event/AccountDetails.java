package com.xc.app.two_two_two.event;

/**
 * 交易明细
 */
public class AccountDetails {
}
