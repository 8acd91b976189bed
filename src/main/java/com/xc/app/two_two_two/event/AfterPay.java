/*
 * Immutable event carrying a type string and a number, both set once in the constructor and read
 * through getters.
 */
package com.xc.app.two_two_two.event;

/**
 * 支付成功并连上祭拜设备后发出（粘性），投放界面据此显示
 */
public class AfterPay {
    private String type;
    private int number;

    public AfterPay(String type, int number) {
        this.type = type;
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }
}
