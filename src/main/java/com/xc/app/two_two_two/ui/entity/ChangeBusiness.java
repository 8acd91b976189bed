/*
 * Mutable holder for one card-exchange message with four fields, each read and written through a
 * plain getter and setter.
 */
package com.xc.app.two_two_two.ui.entity;

/**
 * 名片交换消息：stateCode 1 待处理，2 已交换，3 已拒绝
 */
public class ChangeBusiness {
    private int id;
    /**
     * Holds one of the codes in the class comment; the setter accepts any int, so an unset message
     * reads 0, which matches none of them.
     */
    private int stateCode;
    private int sendAccountId;
    private String sendName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getSendAccountId() {
        return sendAccountId;
    }

    public void setSendAccountId(int sendAccountId) {
        this.sendAccountId = sendAccountId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }
}
