package com.xc.app.two_two_two.me;

import static org.junit.Assert.assertTrue;

import android.view.View;

import backend.Backend;

import com.xc.app.two_two_two.account.AccountTestBase;
import com.xc.app.two_two_two.http.HostRedirect;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Logged-in state and waiting for the app's asynchronous calls, for the Me tab's tests. */
final class MeSupport {

    /** The id of the first account registered. */
    static final int USER = 1;

    /** Registers 13800000007 and logs in (the application started before the backend, so the redirect is installed here). */
    static void login(Backend backend) throws Exception {
        HostRedirect.install();
        AccountTestBase.member(backend, "13800000007");
    }

    /** A click the app's xUtils handlers take: they drop a click within 300 ms of the last one. */
    static void click(View view) throws Exception {
        Thread.sleep(400);
        assertTrue(view.performClick());
    }

    static void until(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")", condition.getAsBoolean());
    }
}
