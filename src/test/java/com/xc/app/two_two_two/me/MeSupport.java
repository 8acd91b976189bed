package com.xc.app.two_two_two.me;

import static org.junit.Assert.assertTrue;

import backend.Backend;

import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.http.HostRedirect;
import com.xc.app.two_two_two.util.DBUtils;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Logged-in state and waiting for the app's asynchronous calls, for the Me tab's tests. */
final class MeSupport {

    static final int USER = 7;
    static final String TOKEN = "token-7";

    /** Logs user 7 in (the application started before the backend, so the redirect is installed here). */
    static void login(Backend backend) throws Exception {
        HostRedirect.install();
        UserInfoTable user = new UserInfoTable();
        user.setToken(TOKEN);
        user.setCustomerId(USER);
        user.setAccount("13800000007");
        user.setLogin(true);
        DBUtils.getInstance().getDbManager().save(user);
        backend.tokens.put(TOKEN, USER);
    }

    static void until(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
