/*
 * Robolectric tests drive the main screen's 祖通 tab and the screens its tiles open, against a
 * backend that runs in the same process. Before clicking, each test seeds data straight into the
 * Zutong maps (holders, messages, activities). Afterwards it reads the same maps to confirm what
 * the app sent. Navigation is checked through the next started intent, and follow turns that
 * intent into a running screen so a chain of screens can be walked in order. Each test starts
 * logged in from setUp, and tearDown stops the backend and clears the cashier property so neither
 * leaks into the next test.
 */
package com.xc.app.two_two_two;

import static com.xc.app.two_two_two.ZutongTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.http.response.ActiveSortResponse;
import com.xc.app.two_two_two.ui.activity.*;
import com.xc.app.two_two_two.ui.entity.BusinessSummary;
import com.xc.app.two_two_two.util.DBUtils;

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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** The jobs opened from the 祖通 tab itself, and the tab's scan result. */
@RunWith(RobolectricTestRunner.class)
public class ZutongTabTest {

    /**
     * The backend each test runs against; setUp creates it already logged in and tearDown stops
     * it.
     */
    private Backend backend;
    /**
     * A view over the same backend's state; tests write seed data into its maps and assert on them
     * once the app's requests are done.
     */
    private Zutong z;

    @Before
    public void setUp() throws Exception {
        backend = loggedIn();
        // Built from the backend just created, so the maps it exposes belong to this test's
        // backend.
        z = Zutong.of(backend);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Only the cashier test sets this property; clearing it here in @After keeps it from
        // reaching later tests even when that test fails partway.
        System.clearProperty("zutong.cashier");
    }

    /**
     * Each call builds a fresh main screen. Idling the main looper runs the work posted by the tab
     * switch before any test reads the tab's views.
     */
    private MainActivity zutongTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_tabs)).check(R.id.rb_zutong);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Fails unless the next started intent targets cls, then starts with that same intent so its
     * extras reach the new screen.
     */
    private <T extends Activity> T follow(Class<T> cls) {
        Intent intent = nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void loggedOutTheTabOffersLogin() throws Exception {
        // With no stored user info, the tab must show the login block instead of its content.
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
        MainActivity main = zutongTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_content).getVisibility());
        click(main, R.id.tv_login2);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theOtherTilesOpenTheMallTheMapThePersonalPagesAndWorship() throws Exception {
        MainActivity main = zutongTab();
        click(main, R.id.ll_shop);
        // The web page screen learns which page to show from an int extra: 107 for the mall tile,
        // 111 for the personal pages tile.
        assertEquals(107, nextStarted().getIntExtra("WebView", 0));
        click(main, R.id.ll_my_map);
        assertEquals(NearbyActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.ll_person_detail);
        assertEquals(111, nextStarted().getIntExtra("WebView", 0));
        click(main, R.id.ll_online_worship);
        assertEquals(WorshipActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theCardHolderListsCardsAndOpensOne() throws Exception {
        Accounts.User card = member(backend, "13900000009", "高芳");
        card.companyName = "高氏茶行";
        card.jobName = "经理";
        // holders maps a user id to the set of user ids whose cards that user holds; here user 1
        // holds user 2's card.
        z.holders.put(1, new HashSet<>(Arrays.asList(2)));
        click(zutongTab(), R.id.ll_card_organizer);
        BusinessCardActivity cards = follow(BusinessCardActivity.class);
        ListView list = cards.findViewById(R.id.lv_business_card);
        // The list fills after an asynchronous request, so the test waits for the single row
        // instead of asserting at once.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) cards.findViewById(R.id.tv_count)).getText().toString());

        Shadows.shadowOf(list).performItemClick(0);
        BusinessCardDetailActivity detail = follow(BusinessCardDetailActivity.class);
        // The detail screen also loads by request; the test waits for the name before counting its
        // one list row.
        await(() -> "高芳".contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText()));
        assertEquals(1, ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void aRecycledRowOfThePickerShowsItsOwnCardsTick() throws Exception {
        member(backend, "13900000009", "高芳");
        member(backend, "13900000012", "高强");
        z.holders.put(1, new HashSet<>(Arrays.asList(2, 3)));
        // IntentType 2 opens the card list as a picker with checkboxes, the same extra the
        // activity form sends when inviting members.
        BusinessCardActivity picker = Robolectric.buildActivity(BusinessCardActivity.class,
                new Intent().putExtra("IntentType", 2)).setup().get();
        ListView list = picker.findViewById(R.id.lv_business_card);
        await(() -> list.getAdapter().getCount() == 2);
        // Binding row 0 with no convert view creates a fresh row View. Ticking it, binding the
        // same View to row 1 and then back to row 0 checks that the tick follows the card and not
        // the recycled View.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.checkbox)).setChecked(true);
        // scrolled: the ticked row is bound to the other card, then back
        assertFalse(((CheckBox) list.getAdapter().getView(1, row, list).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) list.getAdapter().getView(0, row, list).findViewById(R.id.checkbox)).isChecked());
        // Confirming puts a serializable list under "data" in the result intent; only the ticked
        // card (row 0) may be in it.
        Shadows.shadowOf(picker).clickMenuItem(R.id.action_ok);
        java.util.List<?> picked = (java.util.List<?>) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals(1, picked.size());
        assertEquals(((BusinessSummary) list.getAdapter().getItem(0)).getRealName(), ((BusinessSummary) picked.get(0)).getRealName());
    }

    @Test
    public void anExchangeRequestIsAcceptedAndBothHoldTheCards() throws Exception {
        // User 1 is the logged-in account. Its description and company fill the card that the
        // share page shows.
        Accounts.User me = Accounts.of(backend).byId(1);
        me.description = "族谱编修";
        me.companyName = "高氏宗亲会";
        member(backend, "13900000009", "高芳");
        // 高芳 reads the card 高明 shared and asks for an exchange on its page
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("backend.url")
                + "/XcRoleManager/webPage/card/jump/businessCardWeb?share=true&token=" + DBUtils.getInstance().getToken())
                .openConnection();
        // The share page takes the other member's account and password as a posted form. Its reply
        // must contain the request-sent text before the app is opened.
        page.setDoOutput(true);
        page.getOutputStream().write("account=13900000009&password=secret".getBytes());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("已发送交换请求"));
        click(zutongTab(), R.id.ll_message);
        ChangeBusinessListActivity messages = follow(ChangeBusinessListActivity.class);
        ListView list = messages.findViewById(R.id.listView);
        // Exactly one message is expected: the exchange request just posted.
        await(() -> list.getAdapter().getCount() == 1);
        Shadows.shadowOf(list).performItemClick(0);

        ChangeBusinessDetailsActivity details = follow(ChangeBusinessDetailsActivity.class);
        await(() -> "高芳".contentEquals(((TextView) details.findViewById(R.id.tv_name)).getText()));
        click(details, R.id.btn_change);
        awaitToast("交换名片成功");
        // Accepting leaves each user holding the other's card exactly once and sets the message's
        // stateCode to 2.
        assertEquals(Collections.singleton(2), z.holders.get(1));
        assertEquals(Collections.singleton(1), z.holders.get(2));
        assertEquals(2, z.messages.get(0).stateCode);

        // back on the list, the server has no messages left: the handled one goes too
        z.messages.clear();
        // Returning RESULT_OK to the message list makes it reload. Because the server's list was
        // cleared first, the adapter must drop the old row and the no-data toast must appear.
        Shadows.shadowOf(messages).receiveResult(details.getIntent(), Activity.RESULT_OK, null);
        awaitToast(messages.getString(R.string.ex_nothing_data));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void anIncompleteProfileIsSentToTheFillInPages() throws Exception {
        // A null real name makes the profile incomplete, so both resource search and accepting an
        // exchange go to web fill-in pages instead.
        Accounts.of(backend).byId(1).realName = null;
        member(backend, "13900000009", "高芳");
        z.message(2, 1);
        MainActivity main = zutongTab();
        click(main, R.id.ll_search_resource);
        // The redirect follows a request, so the test waits until some screen is started before
        // reading it.
        await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(113, nextStarted().getIntExtra("WebView", 0));

        // The details screen is opened directly, with user id 2 under "data" and message id 1
        // under "msgId".
        Intent open = new Intent(main, ChangeBusinessDetailsActivity.class).putExtra("data", 2).putExtra("msgId", 1);
        ChangeBusinessDetailsActivity details = Robolectric.buildActivity(ChangeBusinessDetailsActivity.class, open).setup().get();
        click(details, R.id.btn_change);
        await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = nextStarted();
        assertEquals(115, web.getIntExtra("WebView", 0));
        // The page path must end with user 1, one word segment, user 2 and then integrityInfoPage.
        assertTrue(web.getStringExtra("data").matches(".*/1/\\w+/2/integrityInfoPage"));

        click(details, R.id.btn_refuse);
        awaitToast("已拒绝交换名片");
        // Refusing still works with an incomplete profile and leaves stateCode 3 on the message.
        assertEquals(3, z.messages.get(0).stateCode);
    }

    /**
     * Taps the date field, then calls the calendar's private onDateClicked through reflection as a
     * user tap would. For example, CalendarDay.from(2030, 4, 5) shows up as the start "2030-5-5"
     * checked after creation.
     */
    private void pickDate(FunnyActivity funny, int view, int day) throws Exception {
        click(funny, view);
        // mMcv is a private field of the form, so reflection is the only way to reach the calendar
        // it shows.
        Field field = FunnyActivity.class.getDeclaredField("mMcv");
        field.setAccessible(true);
        MaterialCalendarView calendar = (MaterialCalendarView) field.get(funny);
        Method clicked = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        clicked.setAccessible(true);
        clicked.invoke(calendar, CalendarDay.from(2030, 4, day), true);
    }

    /**
     * The form checks in order: title, then start time, then that the end is not before the start.
     * Each create click is matched to the toast for the first check that fails.
     */
    @Test
    public void anActivityNeedsATitleAndDatesAndIsCreatedWithTheChosenMembers() throws Exception {
        member(backend, "13900000009", "高芳");
        z.holders.put(1, new HashSet<>(Arrays.asList(2)));
        click(zutongTab(), R.id.ll_creat_event);
        ActiveRecordListActivity records = follow(ActiveRecordListActivity.class);
        awaitToast(records.getString(R.string.ex_nothing_data));
        click(records, R.id.btn_create);
        Intent create = nextStarted();
        FunnyActivity funny = Robolectric.buildActivity(FunnyActivity.class, create).setup().get();
        click(funny, R.id.btn_create);
        assertEquals("请输入比赛标题", ShadowToast.getTextOfLatestToast());
        type(funny, R.id.edt_gametitle, "清明祭祖");
        type(funny, R.id.edt_gamecontent, "邀请宗亲回乡");
        click(funny, R.id.btn_create);
        assertEquals("请输入开始时间", ShadowToast.getTextOfLatestToast());
        // A start on day 5 and an end on day 4 put the end before the start, which the next create
        // click must reject.
        pickDate(funny, R.id.tv_starttime, 5);
        pickDate(funny, R.id.tv_endtime, 4);
        assertEquals("2030-5-4", ((TextView) funny.findViewById(R.id.tv_endtime)).getText().toString());
        click(funny, R.id.btn_create);
        assertEquals("结束时间输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
        pickDate(funny, R.id.tv_endtime, 6);

        click(funny, R.id.tv_invite);
        Intent pick = nextStarted();
        assertEquals(2, pick.getIntExtra("IntentType", 1));
        BusinessCardActivity picker = Robolectric.buildActivity(BusinessCardActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.lv_business_card);
        await(() -> list.getAdapter().getCount() == 1);
        // populateItems lays out the rows so that getChildAt(0) returns a real row whose checkbox
        // can be ticked.
        Shadows.shadowOf(list).populateItems();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
        Shadows.shadowOf(picker).clickMenuItem(R.id.action_ok);
        Shadows.shadowOf(funny).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        assertEquals("比赛成员(1人)", ((TextView) funny.findViewById(R.id.tv_membernum)).getText().toString());
        // picked twice, then deleted: none is left until it is picked again
        Shadows.shadowOf(funny).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
        GridView grid = funny.findViewById(R.id.gv_game_member);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("比赛成员(0人)", ((TextView) funny.findViewById(R.id.tv_membernum)).getText().toString());
        // Delivering the pick once more restores the one member before the activity is created.
        Shadows.shadowOf(funny).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());

        click(funny, R.id.btn_create);
        awaitToast("创建成功");
        // The new activity is stored under id 1. Its member keys must be user 1 (the creator)
        // followed by the picked user 2.
        Zutong.Activity created = z.activities.get(1);
        assertEquals("2030-5-5", created.start);
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(created.members.keySet()));
        // Returning RESULT_OK to the record list makes it reload and show the activity just
        // created.
        Shadows.shadowOf(records).receiveResult(create, Activity.RESULT_OK, null);
        ListView activities = records.findViewById(R.id.lv_activity);
        await(() -> activities.getAdapter().getCount() == 1);
    }

    @Test
    public void anActivityShowsItsRankingAndInvitesByMobile() throws Exception {
        member(backend, "13900000012", "高强");
        Zutong.Activity a = new Zutong.Activity();
        a.id = 1;
        a.title = "清明祭祖";
        a.start = "2030-5-5";
        a.end = "2030-5-6";
        // members maps a user id to an integer, 0 for user 1 here; a successful invite is later
        // checked to have raised it to 1.
        a.members.put(1, 0);
        z.activities.put(1, a);
        ActiveRecordListActivity records = start(ActiveRecordListActivity.class);
        ListView list = records.findViewById(R.id.lv_activity);
        await(() -> list.getAdapter().getCount() == 1);
        Shadows.shadowOf(list).performItemClick(0);
        // Tapping a row opens a dialog whose positive button leads to the invite screen.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent invite = nextStarted();
        assertEquals(InviteMemberActivity.class.getName(), invite.getComponent().getClassName());
        // The invite screen answers with the chosen user id, as a string, under its USER_ID key.
        Shadows.shadowOf(records).receiveResult(invite, Activity.RESULT_OK, new Intent().putExtra(InviteMemberActivity.USER_ID, "2"));
        awaitToast("邀请成功");
        assertEquals(Integer.valueOf(1), a.members.get(1));

        Shadows.shadowOf(list).performItemClick(0);
        // A second tap opens a new dialog, told apart from the first by identity; its view is the
        // ranking list.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ListView rank = (ListView) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // After the invite the ranking holds two rows, and the first one is checked by name.
        await(() -> rank.getAdapter().getCount() == 2);
        assertEquals("高明", ((ActiveSortResponse.ResultBean) rank.getAdapter().getItem(0)).getRealName());
    }

    @Test
    public void onlyTheClansCashierRecordsDonations() throws Exception {
        MainActivity main = zutongTab();
        // The property names the user id allowed to record donations. With 2 set, the logged-in
        // user 1 must get the refusal toast.
        System.setProperty("zutong.cashier", "2");
        click(main, R.id.ll_record_desert);
        awaitToast("该功能仅限族谱出纳人员使用");

        // User 1 is now the cashier, but this second screen is destroyed before the check's answer
        // comes back. After the sleep lets the answer arrive, the latest toast must still be the
        // earlier refusal and no screen may have started.
        System.setProperty("zutong.cashier", "1");
        // the answer that comes after the screen has gone opens nothing and shows no error
        org.robolectric.android.controller.ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) left.get().findViewById(R.id.rg_tabs)).check(R.id.rb_zutong);
        ShadowLooper.idleMainLooper();
        click(left.get(), R.id.ll_record_desert);
        left.pause().stop().destroy();
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("该功能仅限族谱出纳人员使用", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // On the live screen the same tap now opens the QR code type chooser.
        click(main, R.id.ll_record_desert);
        await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        SelectQRCodeTypeActivity select = follow(SelectQRCodeTypeActivity.class);
        click(select, R.id.ll_generate_by_nothing);
        assertEquals(QRCodeInfoByNothingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aScannedQrOpensTheMemberOrTheDeviceItNames() throws Exception {
        MainActivity main = zutongTab();
        click(main, R.id.ll_scan_qr_code);
        Intent scan = nextStarted();
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());

        // A scanned clan-app address carrying uid=9 opens friend details in mode 4, with 9 passed
        // as "data".
        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT,
                "https://portal.example/cn_xc_protal/clanApp/getOnly/clanApp.do?clanId=1&token=t9&uid=9"));
        Intent member = nextStarted();
        assertEquals(FriendDetailsActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(4, member.getIntExtra(FriendDetailsActivity.INTENT_TYPE, 0));
        assertEquals(9, member.getIntExtra("data", 0));

        // JSON text with player_id and code opens device details, which shows code as the name and
        // player_id as the id.
        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT,
                "{\"player_id\":31,\"redis_id\":2,\"code\":\"祠堂屏\"}"));
        DeviceDetailsActivity device = follow(DeviceDetailsActivity.class);
        assertEquals("祠堂屏", ((TextView) device.findViewById(R.id.activity_devicedetail_tv_devicename)).getText().toString());
        assertEquals("31", ((TextView) device.findViewById(R.id.activity_devicedetail_tv_deviceid)).getText().toString());

        // Any other text gives the unrecognised-code toast and starts no screen.
        Shadows.shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "hello"));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }
}
