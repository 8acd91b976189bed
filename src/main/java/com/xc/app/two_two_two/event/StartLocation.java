package com.xc.app.two_two_two.event;

/**
 * 开始定位
 */

public class StartLocation {
}
