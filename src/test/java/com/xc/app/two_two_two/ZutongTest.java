/*
 * Robolectric tests that drive the donation, QR code and invite screens against an in-process
 * backend and then check both the screens and the records the backend kept. Each test gets a fresh
 * backend in which member 1 is registered and logged in, so that member acts as the cashier. The
 * static helpers type into fields, click and then pump the main looper until the app's
 * asynchronous answers arrive. Backend state is read through Zutong (donations, qrCodes, gdx) and
 * Accounts.
 */
package com.xc.app.two_two_two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.two_two_two.account.AccountTestBase;
import com.xc.app.two_two_two.http.HostRedirect;
import com.xc.app.two_two_two.ui.activity.GenerateQRCodeActivity;
import com.xc.app.two_two_two.ui.activity.InviteMemberActivity;
import com.xc.app.two_two_two.ui.activity.QRCodeInfoByIdActivity;
import com.xc.app.two_two_two.ui.activity.QRCodeInfoByNothingActivity;

import backend.Accounts;
import backend.Backend;
import backend.Zutong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ZutongTest {

    /**
     * Replaced in setUp for every test and stopped in tearDown, so no test sees another test's
     * accounts or donations.
     */
    private Backend backend;
    /**
     * Gives the tests access to the backend's donation records; it is bound to the backend created
     * in the same setUp.
     */
    private Zutong z;

    @Before
    public void setUp() throws Exception {
        backend = loggedIn();
        // Must come after loggedIn so that it is bound to the backend the app is now talking to.
        z = Zutong.of(backend);
    }

    /** A backend with member 1 (高明, 13800000007) registered and logged in. */
    static Backend loggedIn() throws Exception {
        Backend backend = Backend.startForApp(0);
        // the application was made before the backend had an address
        HostRedirect.install();
        // Registered first, so this member gets id 1, which later appears as the cashier "1" and
        // as the QR code's value.
        member(backend, "13800000007", "高明");
        // Logs in through LoginActivity, so the app's stored session belongs to member 1 before
        // any donation screen opens.
        AccountTestBase.login("13800000007", "secret");
        return backend;
    }

    /** A member who registered, with the real name filled in on the personal page. */
    static Accounts.User member(Backend backend, String phone, String realName) throws Exception {
        // The account is made through the app's HTTP endpoints; the real name is then set on the
        // backend's own user object.
        Accounts.User u = AccountTestBase.seedUser(backend, phone, "secret");
        u.realName = realName;
        return u;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Tries at most 300 times with a 50 ms sleep each, so it waits about 15 s plus the time
        // spent idling the looper.
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a condition that became true on the last pass still
        // counts.
        assertTrue("timed out", done.call());
    }

    static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T start(Class<T> cls) {
        // setup() takes the activity through create, start and resume, so the views exist and the
        // first requests have been sent.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    static Intent nextStarted() {
        // Takes the intent out of the queue; a second call returns the next one, or null when
        // there is none.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** xUtils drops a click that comes within 300 ms of the one before. */
    static void click(Activity a, int id) throws InterruptedException {
        // Sleeping 400 ms keeps this click outside the 300 ms window, even when two clicks follow
        // each other directly.
        Thread.sleep(400);
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private QRCodeInfoByIdActivity donationForm() throws Exception {
        QRCodeInfoByIdActivity a = start(QRCodeInfoByIdActivity.class);
        // Both spinners are filled by requests that answer on the main looper; until then the form
        // has nothing to submit against.
        await(() -> ((Spinner) a.findViewById(R.id.sp_bangdan)).getAdapter() != null
                && ((Spinner) a.findViewById(R.id.sp_type)).getAdapter() != null);
        type(a, R.id.et_money, "200");
        type(a, R.id.et_donate_explain, "修谱");
        return a;
    }

    @Test
    public void cashierRecordsTheDonationOfAMemberFoundByUserCode() throws Exception {
        // Registered second, so this member gets id 2, and the lookup below relies on user code
        // 100002 finding this member.
        member(backend, "13900000009", "高芳").address = "山西太原";
        QRCodeInfoByIdActivity a = donationForm();
        type(a, R.id.et_user_id, "100002");
        click(a, R.id.btn_find_user);
        await(() -> "高芳".contentEquals(((TextView) a.findViewById(R.id.tv_name)).getText()));
        assertEquals("山西太原", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        // 3000000000 is above Integer.MAX_VALUE (2147483647); the test expects the amount toast
        // rather than a request.
        type(a, R.id.et_money, "3000000000");
        click(a, R.id.btn_generate);
        awaitToast("请输入正确的捐赠金额");
        type(a, R.id.et_money, "200");
        type(a, R.id.et_user_id, "");   // the ID cleared after the lookup: a QR code, not 高芳's donation
        click(a, R.id.btn_generate);
        // With the user ID field empty, the generate button opens GenerateQRCodeActivity instead
        // of recording a donation for the member found earlier.
        assertEquals(GenerateQRCodeActivity.class.getName(), nextStarted().getComponent().getClassName());

        type(a, R.id.et_user_id, "100002");
        click(a, R.id.btn_generate);
        awaitToast("捐赠成功");
        // Member 2 is recorded as the customer and member 1 (the logged-in user) as the cashier.
        assertEquals("2", z.donations.get(0).get("customerId"));
        assertEquals("200", z.donations.get(0).get("totalDonate"));
        assertEquals("1", z.donations.get(0).get("cashier"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anUnknownUserCodeIsRefusedAndWithoutOneTheDonationBecomesAQrCode() throws Exception {
        QRCodeInfoByIdActivity a = donationForm();
        type(a, R.id.et_user_id, "999999");
        click(a, R.id.btn_find_user);
        awaitToast("没有该用户，请查证后再试");

        type(a, R.id.et_user_id, "");
        click(a, R.id.btn_generate);
        Intent intent = nextStarted();
        assertEquals(GenerateQRCodeActivity.class.getName(), intent.getComponent().getClassName());
        GenerateQRCodeActivity qr = Robolectric.buildActivity(GenerateQRCodeActivity.class, intent).setup().get();
        await(() -> z.qrCodes.size() == 1);
        // The map's only value is 1, which is also the logged-in member's id.
        assertEquals(Integer.valueOf(1), z.qrCodes.values().iterator().next());
        assertEquals("修谱功德榜", ((TextView) qr.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable());
    }

    @Test
    public void aDonorWithoutAccountGetsOneFromTheServer() throws Exception {
        QRCodeInfoByNothingActivity a = start(QRCodeInfoByNothingActivity.class);
        await(() -> ((Spinner) a.findViewById(R.id.sp_type)).getAdapter() != null
                && ((Spinner) a.findViewById(R.id.sp_bangdan)).getAdapter() != null);
        type(a, R.id.et_name, "李四");
        type(a, R.id.et_money, "50");
        type(a, R.id.et_donate_explain, "修祠堂");
        type(a, R.id.et_address, "河北");
        assertEquals("可以输入117字", ((TextView) a.findViewById(R.id.tv_rest_num_2)).getText().toString());
        type(a, R.id.et_money, "3000000000");
        click(a, R.id.btn_generate);
        awaitToast("请输入正确的捐赠金额");
        type(a, R.id.et_money, "50");
        click(a, R.id.btn_generate);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        Accounts.User donor = Accounts.of(backend).byId(2);
        assertEquals("李四", donor.realName);
        String shown = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("捐赠成功，用户号：" + donor.userCode + "，登录密码：" + donor.password, shown);
        // an account of Accounts: the donor logs in with the user code
        assertSame(donor, Accounts.of(backend).find(donor.userCode));
    }

    @Test
    public void withoutTheClansDonationListsGeneratingSaysThereIsNoData() throws Exception {
        // With gdx emptied, both forms show ex_nothing_data when they open and again when generate
        // is pressed.
        z.gdx.clear();
        String none = RuntimeEnvironment.getApplication().getString(R.string.ex_nothing_data);
        QRCodeInfoByIdActivity byId = start(QRCodeInfoByIdActivity.class);
        awaitToast(none);
        type(byId, R.id.et_money, "200");
        type(byId, R.id.et_donate_explain, "修谱");
        // Reset so the assertion below can only see a toast produced by this click; asserting
        // right after the click also requires that toast to be shown synchronously.
        ShadowToast.reset();
        click(byId, R.id.btn_generate);
        assertEquals(none, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        QRCodeInfoByNothingActivity byNothing = start(QRCodeInfoByNothingActivity.class);
        awaitToast(none);
        type(byNothing, R.id.et_name, "李四");
        type(byNothing, R.id.et_money, "50");
        type(byNothing, R.id.et_donate_explain, "修祠堂");
        type(byNothing, R.id.et_address, "河北");
        ShadowToast.reset();
        click(byNothing, R.id.btn_generate);
        assertEquals(none, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitingByMobileReturnsTheMemberFound() throws Exception {
        member(backend, "13900000012", "高强");
        InviteMemberActivity a = start(InviteMemberActivity.class);
        SearchView search = a.findViewById(R.id.searchView);
        // Submits the query; a number with no account produces the nothing-data toast rather than
        // an empty list.
        search.setQuery("13900000000", true);
        awaitToast(a.getString(R.string.ex_nothing_data));

        search.setQuery("13900000012", true);
        ListView list = a.findViewById(R.id.listView);
        // Only the member with that exact mobile number is listed.
        await(() -> list.getAdapter().getCount() == 1);
        Shadows.shadowOf(list).performItemClick(0);
        // Clicking the row sets the activity result; member 2's id and name come back as string
        // extras.
        Intent result = Shadows.shadowOf(a).getResultIntent();
        assertEquals("2", result.getStringExtra(InviteMemberActivity.USER_ID));
        assertEquals("高强", result.getStringExtra(InviteMemberActivity.NAME));
    }
}
