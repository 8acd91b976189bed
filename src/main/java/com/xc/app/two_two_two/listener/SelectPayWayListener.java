/*
 * Callback contract that passes a single pay-way string to its implementer.
 */
package com.xc.app.two_two_two.listener;

public interface SelectPayWayListener {
    void getPayWay(String payWay);
}
