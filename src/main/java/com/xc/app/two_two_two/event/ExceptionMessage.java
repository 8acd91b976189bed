/*
 * Event carrying exception text as a String rather than a Throwable, set at construction.
 */
package com.xc.app.two_two_two.event;

/**
 * 异常信息
 */

public class ExceptionMessage {
    public String exception;

    public ExceptionMessage(String exception) {
        this.exception = exception;
    }
}
