/*
 * Callback contract whose single method receives a title string and returns nothing.
 */
package com.xc.app.two_two_two.listener;

public interface UpdateNewsListener {
     void update(String title);
}
