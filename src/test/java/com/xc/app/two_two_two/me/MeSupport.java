package com.xc.app.two_two_two.me;

import static org.junit.Assert.assertTrue;

import android.view.View;

import backend.Backend;

import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.http.HostRedirect;
import com.xc.app.two_two_two.util.DBUtils;

import org.robolectric.shadows.ShadowLooper;
import org.xutils.DbManager;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Logged-in state and waiting for the app's asynchronous calls, for the Me tab's tests. */
final class MeSupport {

    static final int USER = 7;
    static final String TOKEN = "token-7";

    /** Logs user 7 in (the application started before the backend, so the redirect is installed here). */
    static void login(Backend backend) throws Exception {
        HostRedirect.install();
        // the app reads the first row (one may be left by an earlier start in this process)
        DbManager db = DBUtils.getInstance().getDbManager();
        UserInfoTable user = db.selector(UserInfoTable.class).findFirst();
        user = user == null ? new UserInfoTable() : user;
        user.setToken(TOKEN);
        user.setCustomerId(USER);
        user.setAccount("13800000007");
        user.setLogin(true);
        db.saveOrUpdate(user);
        backend.tokens.put(TOKEN, USER);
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
