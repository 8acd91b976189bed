/*
 * Carries a single balance value held as a string, with a getter and setter.
 */
package com.xc.app.two_two_two.ui.entity;

public class RedPacketDetails {

    /**
     * 余额
     */
    private String Balance;

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }
}
