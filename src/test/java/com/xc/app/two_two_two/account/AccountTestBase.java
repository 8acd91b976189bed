package com.xc.app.two_two_two.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.http.HostRedirect;
import com.xc.app.two_two_two.ui.activity.LoginActivity;
import com.xc.app.two_two_two.util.DBUtils;

import backend.Accounts;
import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** A backend in process, and the steps a person takes on the account screens. */
public abstract class AccountTestBase {
    protected Backend backend;
    protected Accounts accounts;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.startForApp(0);
        accounts = Accounts.of(backend);
        // the application was made before the backend's address was set
        HostRedirect.install();
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** xUtils drops a click that comes less than 300 ms after the last. */
    protected static void click(Activity a, int id) throws InterruptedException {
        Thread.sleep(300);
        a.findViewById(id).performClick();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, "timed out");
    }

    private static void waitFor(BooleanSupplier condition, String message) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(message, condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()),
                "no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
    }

    /** The next activity the app asked to start, or null. */
    protected static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts. */
    protected static Intent waitForStart() throws InterruptedException {
        waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null,
                "nothing started, last toast: " + ShadowToast.getTextOfLatestToast());
        return nextStarted();
    }

    protected Accounts.User seedUser(String phone, String password) throws Exception {
        return seedUser(backend, phone, password);
    }

    public static Accounts.User seedUser(Backend backend, String phone, String password) throws Exception {
        return seedUser(backend, phone, password, "");
    }

    /** An account made as a client of the backend would make it (code sent, checked, registered with the invite code). */
    public static Accounts.User seedUser(Backend backend, String phone, String password, String inviteCode) throws Exception {
        call("customer/send/sms?mark=REGISTER&mobile=" + phone);
        call("customer/check/code?regAccount=" + phone + "&code=" + Accounts.of(backend).codeSentTo(phone));
        call("customer/reg?username=" + phone + "&password=" + password + "&confirmPassword=" + password
                + "&referenceNumber=" + inviteCode);
        return Accounts.of(backend).find(phone);
    }

    /** A member who registered and logged in on this phone (the password is "secret"). */
    public static Accounts.User member(Backend backend, String phone) throws Exception {
        Accounts.User u = seedUser(backend, phone, "secret");
        login(phone, "secret");
        return u;
    }

    private static void call(String path) throws Exception {
        new String(new URL(System.getProperty("backend.url") + "/XcRoleManager/app/" + path).openStream()
                .readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs in through LoginActivity. */
    public static void login(String account, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        nextStarted();
    }
}
