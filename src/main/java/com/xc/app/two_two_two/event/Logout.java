/*
 * Field-less event, so receivers can tell it apart only by its type.
 */
package com.xc.app.two_two_two.event;

public class Logout {
}
