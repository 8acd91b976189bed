/*
 * Callback contract with two no-argument methods, one to show and one to hide an action bar.
 */
package com.xc.app.two_two_two.listener;

public interface RefreshUIListener {

    void showActionBar();

    void hideActionBar();
}
