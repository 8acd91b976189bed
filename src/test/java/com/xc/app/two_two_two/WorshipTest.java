/*
 * Runs the app's worship screens end to end under Robolectric against a Backend started for each
 * test. The companion payment app is faked by installing a package named com.xc.market and binding
 * its AIDL service to a chosen subclass. Tests log in with login(), start screens with start() or
 * next(), and wait on asynchronous results with waitFor(), which keeps idling the main looper.
 * Activities started this way are kept in started so that tearDown can destroy them. tearDown then
 * stops the backend and clears the app's tables, the sticky events and the device property. Some
 * screen results are handed back with receiveResult instead of by finishing the child screen.
 */
package com.xc.app.two_two_two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.two_two_two.account.AccountTestBase;
import com.xc.app.two_two_two.db.GifMusicPathTable;
import com.xc.app.two_two_two.db.HasPaidShopInfoTable;
import com.xc.app.two_two_two.db.MusicInfoTable;
import com.xc.app.two_two_two.db.OrationTable;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.http.HostRedirect;
import com.xc.app.two_two_two.service.DownLoadService;
import com.xc.app.two_two_two.service.PayresultService;
import com.xc.app.two_two_two.ui.activity.CashierDeskActivity;
import com.xc.app.two_two_two.ui.activity.ChangeOrationActivity;
import com.xc.app.two_two_two.ui.activity.MusicListActivity;
import com.xc.app.two_two_two.ui.activity.MyWorshipRecordActivity;
import com.xc.app.two_two_two.ui.activity.OrationActivity;
import com.xc.app.two_two_two.ui.activity.SelectWorshipActivity;
import com.xc.app.two_two_two.ui.activity.WorshipActivity;
import com.xc.app.two_two_two.ui.activity.WorshipDetailRecordActivity;
import com.xc.app.two_two_two.ui.activity.WorshipRecordActivity;
import com.xc.app.two_two_two.ui.widget.xlist.XListView;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.market.service.AidlService_For_TWO_TWO_TWO;

import backend.Backend;
import backend.Me;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class WorshipTest {

    /** The companion app as a test makes it answer: paid. */
    public static class PaidMarket extends AidlService_For_TWO_TWO_TWO {
        /**
         * Answering "1" leads the cashier to show 收到支付结果>>>支付成功 in paidOffering, while the
         * unchanged base service installed in anUnpaidAnswerRecordsNothing leads to 支付失败.
         */
        @Override
        protected String pay(ShopInfo_For_TWO_TWO_TWO shopInfo) {
            return "1";
        }
    }

    private Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the activities started in a test; tearDown destroys each one, so screens with
     * running players or downloads end with the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForApp(0);
        HostRedirect.install();
        // Every data source reports a 1000 ms duration and a zero preparation delay, so players
        // the app prepares are ready at once instead of having no media info for their source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : started) {
            // A controller whose activity a test already destroyed, as
            // replayOfferingsOfADetailRecord and musicPlaysAfterALeaveAnOverlapAndAClearedCache
            // do, throws here; the catch lets the other controllers and the cleanup below still
            // run.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed
            }
        }
        backend.stop();
        // Deletes every row of the five tables the app writes during these tests, which find() and
        // the download waits look up.
        for (Class<?> table : new Class<?>[]{UserInfoTable.class, OrationTable.class, HasPaidShopInfoTable.class,
                GifMusicPathTable.class, MusicInfoTable.class}) {
            db().delete(table);
        }
        // EventBus.getDefault() is a process-wide instance, so a sticky event left by one test
        // would otherwise be delivered to subscribers registered in the next.
        EventBus.getDefault().removeAllStickyEvents();
        // Undoes login(), so a test that never logs in sees no bound device user.
        System.clearProperty("worship.device.user");
    }

    /** Registers and logs in; the worship device is bound to this account (id 1) by the setting. */
    private void login() throws Exception {
        // The number registered here is what the worshipper row begins with in
        // paidOfferingProjectedToTheDeviceAndRecorded.
        AccountTestBase.member(backend, "13800000007");
        System.setProperty("worship.device.user", "1");
    }

    private static DbManager db() {
        return DBUtils.getInstance().getDbManager();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Checks the condition first and returns at once if it holds. Otherwise it fails after 10
        // s, or idles the main looper so posted callbacks run, sleeps 20 ms and checks again.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass points the intent at cls even when it came from getNextStartedActivity. setup()
        // takes the activity through create, start and resume and makes it visible, so its views
        // can be found and clicked.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup();
        started.add(controller);
        return controller.get();
    }

    /** Clicks a view bound by xUtils, which drops a click within 300 ms of the one before. */
    private static void tap(Activity activity, int id) throws Exception {
        Thread.sleep(350);
        activity.findViewById(id).performClick();
    }

    /** Starts the activity the app started last. */
    private Activity next() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started activity is taken
        // only once; the peekNextStartedActivity waits look without removing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // The class is looked up by the name in the intent's component and must be an Activity
        // subclass; the same intent, extras included, is passed on.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static void click(AdapterView<?> list, int position) throws Exception {
        // Waits until the adapter has more than position items; the row view is built afresh with
        // no convertView, and the position also serves as the row id.
        waitFor(() -> list.getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The hub with the user logged in and ancestor 1 chosen. */
    private Activity hub() throws Exception {
        login();
        Activity hub = start(WorshipActivity.class, new Intent());
        tap(hub, R.id.btn_select);
        // The select screen is never started: its request intent is consumed and a result choosing
        // id 1 is handed straight to the hub.
        shadowOf(hub).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectId", 1));
        // Id 1 is shown as 高公讳守仁 once the hub has loaded it.
        waitFor(() -> text(hub, R.id.tv_name).equals("高公讳守仁"));
        return hub;
    }

    /** Installs the companion app, its payment service answering as the given one does. */
    private void installMarket(Class<? extends AidlService_For_TWO_TWO_TWO> market) {
        // A package named com.xc.market makes the app treat the companion as installed;
        // checkoutWithoutTheCompanionAppOffersItsDownload, which skips this step, gets the
        // download dialog instead.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.xc.market";
        shadowOf(app.getPackageManager()).installPackage(info);
        // A bindService call for either component then connects to the binder of a created service
        // instance: the market's from the given class, and the app's own PayresultService.
        bind(new ComponentName("com.xc.market", "com.xc.market.service.AidlService_For_TWO_TWO_TWO"),
                Robolectric.setupService(market).onBind(null));
        bind(new ComponentName(app, PayresultService.class), Robolectric.setupService(PayresultService.class).onBind(null));
    }

    private void bind(ComponentName name, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    private Activity cashier(String type, String detail, String price, int id) {
        // The extras carry the offering's type, name, price as text and id; the id, for example
        // 11, is what the GifMusicPathTable and HasPaidShopInfoTable rows are later found by.
        return start(CashierDeskActivity.class, new Intent().putExtra("type", type).putExtra("detail", detail)
                .putExtra("price", price).putExtra("id", id).putExtra("imgPath", "https://www.clanapp.example/media/11.png")
                .putExtra("gifPath", "https://www.clanapp.example/media/lamp.gif"));
    }

    /** Picks a pay way (0 Alipay, 1 WeChat) and pays. */
    private static void pay(Activity cashier, int way) throws Exception {
        ListView ways = cashier.findViewById(R.id.listView);
        // Clicking a row view built by the adapter selects that way even though the list is never
        // laid out.
        ways.getAdapter().getView(way, null, ways).performClick();
        tap(cashier, R.id.tv_pay);
    }

    /** A paid offering (长明灯) up to the real-or-local popup. */
    private PopupWindow paidOffering() throws Exception {
        installMarket(PaidMarket.class);
        Activity cashier = cashier("香烛", "长明灯", "6", 11);
        pay(cashier, 0);
        // Consuming the companion's pay intent here keeps next() from picking it up later.
        assertEquals("com.xc.market.alipay.PayActivity", shadowOf(app).getNextStartedActivity().getAction());
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertTrue(toast("收到支付结果>>>支付成功"));
        // Returns only after the path row for offering 11 is stored, so callers choosing local
        // play find it.
        waitFor(() -> find(GifMusicPathTable.class, "sacrificeId", "11") != null);
        return shadowOf(app).getLatestPopupWindow();
    }

    private static <T> T find(Class<T> table, String column, Object value) {
        try {
            // Returns the first matching row or null; checked exceptions are wrapped so find() can
            // be called inside the BooleanSupplier lambdas that waitFor takes.
            return db().selector(table).where(column, "=", value).findFirst();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean toast(String text) {
        return ShadowToast.showedToast(text);
    }

    /** Records an offering to ancestor 1 for the logged-in user, as the cashier does after a payment. */
    private void offer(int oblationId) throws Exception {
        // Opening and closing the stream sends the GET; the response body is never read. Each call
        // adds one record, which is how the detail list counts its rows.
        new URL(System.getProperty("backend.url") + "/cn_xc_genealogy/app/worship/save/worshipRecord.do?token="
                + DBUtils.getInstance().getToken() + "&detailId=1&oblationId=" + oblationId + "&name=o" + oblationId + "&price=1")
                .openStream().close();
    }

    private static MediaPlayer player(Activity activity, String field) {
        try {
            // getDeclaredField searches only the activity's own class, so the field must be
            // declared there, not in a superclass.
            Field f = activity.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (MediaPlayer) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A record list (header, rows, footer) offline: load-more and refresh stop their indicators with
     * the server-connection message, the refresh empties the list as the list is told, and once back
     * online "查看更多" loads page 1 again.
     */
    private void offlineAndBack(Activity screen, int rows) throws Exception {
        ListView list = screen.findViewById(R.id.xListView);
        // rows + 2 counts the header and footer around the rows; with one row the list holds 3
        // items and the footer sits at index 2.
        waitFor(() -> list.getCount() == rows + 2);
        TextView footer = (TextView) list.getAdapter().getView(rows + 1, null, list);
        String url = System.getProperty("backend.url");
        // Points requests at local port 1 so they fail to connect; restoring the property below is
        // what brings the list back.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        footer.performClick();
        // The footer reads 查看更多 again once the failed load-more has stopped.
        waitFor(() -> footer.getText().toString().equals("查看更多"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("服务器连接失败："));
        // Counting toasts before the refresh lets the wait below see the refresh's own failure
        // toast.
        int toasts = ShadowToast.shownToastCount();
        ((XListView.IXListViewListener) screen).onRefresh();
        // the list moves a pixel (its size unchanged, so it is not measured again) and lays out its rows
        assertTrue(list.getHeight() > 0);
        list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        System.setProperty("backend.url", url);
        // With the address restored, the footer loads page 1 again and refills the list to its
        // earlier count.
        footer.performClick();
        waitFor(() -> list.getCount() == rows + 2);
    }

    @Test
    public void recordListsOfflineAndBack() throws Exception {
        login();
        // A single offering gives both the user's record list and the ancestor's record list one
        // row.
        offer(31);
        offlineAndBack(start(MyWorshipRecordActivity.class, new Intent()), 1);
        offlineAndBack(start(WorshipRecordActivity.class, new Intent().putExtra("WorshipId", 1)), 1);
    }

    @Test
    public void replayOfferingsOfADetailRecord() throws Exception {
        login();
        // Six offerings in all: five of 31, then one of 11. The first page shows five, so the
        // footer at index 6 loads the sixth on page 2.
        for (int i = 0; i < 5; i++) {
            offer(31);
        }
        offer(11);
        Activity detail = start(WorshipDetailRecordActivity.class, new Intent().putExtra("worshipId", 1).putExtra("worshipName", "高公讳守仁"));
        offlineAndBack(detail, 5);
        ListView list = detail.findViewById(R.id.xListView);
        // a downloaded sound starts
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 1);
        // Replaying offering 31 stores its path row once the sound is downloaded, and the detail's
        // mediaPlayer is then playing.
        row.findViewById(R.id.tv_replay_record).performClick();
        waitFor(() -> find(GifMusicPathTable.class, "sacrificeId", "31") != null);
        assertTrue(player(detail, "mediaPlayer").isPlaying());
        // the screen is left while the sound of the sixth offering (page 2) downloads: it is still kept
        list.getAdapter().getView(6, null, list).performClick();
        // Header, six rows and footer make 8 items.
        waitFor(() -> list.getCount() == 8);
        row = list.getAdapter().getView(6, null, list);
        list.performItemClick(row, 6, 6);
        row.findViewById(R.id.tv_replay_record).performClick();
        // The detail screen is the last controller started; destroying it here leaves tearDown's
        // second destroy to the catch there.
        started.get(started.size() - 1).pause().stop().destroy();
        // The path row for 11 still appears after the screen is gone.
        waitFor(() -> find(GifMusicPathTable.class, "sacrificeId", "11") != null);
    }

    @Test
    public void replayOfAnOfferingWithoutSoundShowsNoError() throws Exception {
        login();
        offer(12);
        Activity detail = start(WorshipDetailRecordActivity.class, new Intent().putExtra("worshipId", 1).putExtra("worshipName", "高公讳守仁"));
        ListView list = detail.findViewById(R.id.xListView);
        // One offering of 12 gives header, row and footer.
        waitFor(() -> list.getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 1);
        int toasts = ShadowToast.shownToastCount();
        row.findViewById(R.id.tv_replay_record).performClick();
        // Waits one second of wall-clock time while the looper keeps idling, so the replay can
        // answer; no toast may appear in that time.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void hubNeedsALogin() {
        Activity hub = start(WorshipActivity.class, new Intent());
        // Without login(), the hub finishes during setup and asks for a login.
        assertTrue(hub.isFinishing());
        assertTrue(toast("请先登录"));
    }

    @Test
    public void chooseTheAncestorFromTheHub() throws Exception {
        login();
        Activity hub = start(WorshipActivity.class, new Intent());
        // Before an ancestor is chosen, the name field holds a prompt and the offering button only
        // shows a toast.
        waitFor(() -> text(hub, R.id.tv_name).equals("请选择祭拜的先人"));
        tap(hub, R.id.btn_oblation);
        assertTrue(toast("请先选择祭拜的先人"));

        tap(hub, R.id.btn_select);
        Intent toSelect = shadowOf(app).getNextStartedActivity();
        Activity select = start(SelectWorshipActivity.class, toSelect);
        // The third grid cell carries id 3, which comes back as selectId and is stored as
        // WorshipId in the Settings preferences.
        click((AdapterView<?>) select.findViewById(R.id.gridView), 2);
        Intent chosen = shadowOf(select).getResultIntent();
        assertEquals(3, chosen.getIntExtra("selectId", 0));
        shadowOf(hub).receiveResult(toSelect, Activity.RESULT_OK, chosen);
        waitFor(() -> text(hub, R.id.tv_name).equals("高公讳德明"));
        assertEquals(3, hub.getSharedPreferences("Settings", 0).getInt("WorshipId", 0));
        assertEquals("尚未购买祭文", text(hub, R.id.tv_oration));
    }

    @Test
    public void buyAnOblationAfterAPriceFilter() throws Exception {
        Activity hub = hub();
        tap(hub, R.id.btn_oblation);
        Activity oblation = next();
        AdapterView<?> grid = oblation.findViewById(R.id.gridView);
        // Unfiltered, two oblations are listed; the range 10 to 20 keeps one, and 100 to 200 keeps
        // none and shows toast_search_not_data.
        waitFor(() -> grid.getCount() == 2);
        ((EditText) oblation.findViewById(R.id.et_min)).setText("10");
        ((EditText) oblation.findViewById(R.id.et_max)).setText("20");
        tap(oblation, R.id.btn_screen);
        waitFor(() -> grid.getCount() == 1);
        ((EditText) oblation.findViewById(R.id.et_min)).setText("100");
        ((EditText) oblation.findViewById(R.id.et_max)).setText("200");
        tap(oblation, R.id.btn_screen);
        waitFor(() -> grid.getCount() == 0);
        assertTrue(toast(app.getString(R.string.toast_search_not_data)));

        click((AdapterView<?>) oblation.findViewById(R.id.listView), 2);
        // After the third category is picked, the first grid cell leads to a cashier for 万响鞭炮 at
        // ¥30.
        click(grid, 0);
        Activity cashier = next();
        assertEquals("鞭炮", text(cashier, R.id.tv_type));
        assertEquals("万响鞭炮", text(cashier, R.id.tv_detail));
        assertEquals("¥30", text(cashier, R.id.tv_total));
    }

    @Test
    public void checkoutWithoutTheCompanionAppOffersItsDownload() throws Exception {
        login();
        Activity cashier = cashier("香烛", "长明灯", "6", 11);
        // Paying before a way is chosen only shows a toast.
        tap(cashier, R.id.tv_pay);
        assertTrue(toast("请选择付款方式"));
        pay(cashier, 0);
        // With no com.xc.market package installed, choosing Alipay raises the 下载提示 dialog instead
        // of a pay screen.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载提示", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        // Robolectric records startService without running the service, so it is created and given
        // its start command by hand.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        File apk = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
        assertEquals("zutong.apk", apk.getName());
        // The saved file must be exactly as long as the backend's last entry under zutong.
        assertEquals(Me.of(backend).apks.get("zutong").lastEntry().getValue().length, apk.length());
    }

    @Test
    public void anUnpaidAnswerRecordsNothing() throws Exception {
        login();
        // The base service class, not PaidMarket, answers the payment.
        installMarket(AidlService_For_TWO_TWO_TWO.class);
        Activity cashier = cashier("香烛", "长明灯", "6", 11);
        pay(cashier, 1);
        // Way 1 opens the companion's WeChat screen.
        assertEquals("com.xc.market.weixinpay.WeChatPayActivity", shadowOf(app).getNextStartedActivity().getAction());
        waitFor(() -> toast("收到支付结果>>>支付失败"));
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void anOfferingWithoutMusicIsPaidAndAnUnsavedRecordIsShown() throws Exception {
        login();
        installMarket(PaidMarket.class);
        // The backend answers findSacrifiedByPlay with only the id, so the offering has no music,
        // and the record save throws.
        backend.on("findSacrifiedByPlay", p -> new JSONObject().fluentPut("id", p.get("sacrificeId")));
        backend.on("worship/save/worshipRecord.do", p -> {
            throw new IllegalStateException("down");
        });
        Activity cashier = cashier("香烛", "长明灯", "6", 11);
        pay(cashier, 0);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接服务器失败"));
        // the login's, 支付成功 and the unsaved record; none for the missing music
        assertEquals(3, ShadowToast.shownToastCount());
        // A save answer with state 0 gives the 保存购买记录失败 toast on the next payment from the same
        // cashier.
        backend.on("worship/save/worshipRecord.do", p -> new JSONObject().fluentPut("state", 0));
        pay(cashier, 0);
        waitFor(() -> toast("保存购买记录失败"));
    }

    @Test
    public void paidOfferingProjectedToTheDeviceAndRecorded() throws Exception {
        Activity hub = hub();
        PopupWindow choice = paidOffering();
        // Choosing device play opens the projection screen, which names device 宗祠一号屏 once loaded;
        // its detail screen shows id 7.
        choice.getContentView().findViewById(R.id.tv_real_do).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity projection = next();
        assertEquals("已付款的祭品已投放到祭拜设备", text(projection, R.id.tv_offering));
        waitFor(() -> text(projection, R.id.tv_device).equals("设备：宗祠一号屏"));
        tap(projection, R.id.tv_device);
        Activity device = next();
        assertEquals("宗祠一号屏", text(device, R.id.activity_devicedetail_tv_devicename));
        assertEquals("7", text(device, R.id.activity_devicedetail_tv_deviceid));
        // The paid offering is also stored locally under sacrifice_id 11.
        assertEquals("长明灯", find(HasPaidShopInfoTable.class, "sacrifice_id", "11").getName());

        tap(hub, R.id.btn_my_record);
        Activity mine = next();
        ListView records = mine.findViewById(R.id.xListView);
        // Each list holds the header, the one record and the footer.
        waitFor(() -> records.getCount() == 3);
        click(records, 1);
        Activity detail = next();
        ListView offerings = detail.findViewById(R.id.xListView);
        waitFor(() -> offerings.getCount() == 3);
        View row = offerings.getAdapter().getView(1, null, offerings);
        assertEquals("长明灯", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        tap(hub, R.id.btn_record);
        ListView worshippers = next().findViewById(R.id.xListView);
        waitFor(() -> worshippers.getCount() == 3);
        // The ancestor's worshipper row begins with the logged-in phone number.
        assertTrue(((TextView) worshippers.getAdapter().getView(1, null, worshippers)).getText().toString().startsWith("13800000007"));
    }

    @Test
    public void paidOfferingPlayedLocallyFromThePurchasedList() throws Exception {
        Activity hub = hub();
        // After local play, the offering is listed once as 未使用 in the second child of
        // ll_fragment_hasuse.
        paidOffering().getContentView().findViewById(R.id.tv_local_do).performClick();
        tap(hub, R.id.btn_offerings);
        Activity offerings = next();
        ListView unused = ((ViewGroup) offerings.findViewById(R.id.ll_fragment_hasuse)).getChildAt(1).findViewById(R.id.lv_nouse);
        assertEquals("长明灯 ×1  未使用", ((TextView) unused.getAdapter().getView(0, null, unused)).getText().toString());
        click(unused, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_local_do).performClick();
        // Local play from the purchased list shows a dialog whose gif_view holds a GifDrawable.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.gif_view) != null);
        assertTrue(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.gif_view)).getDrawable() instanceof GifDrawable);
    }

    @Test
    public void offeringWithoutMusicPlayedLocallyFromThePurchasedList() throws Exception {
        Activity hub = hub();
        installMarket(PaidMarket.class);
        // 高香, id 12 at price 12, is the offering the test name calls without music.
        pay(cashier("香烛", "高香", "12", 12), 0);
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_local_do).performClick();
        tap(hub, R.id.btn_offerings);
        Activity offerings = next();
        // both lists survive their views being made again
        for (android.app.Fragment list : offerings.getFragmentManager().getFragments()) {
            // commitNow runs each detach and attach at once, so each fragment's view is torn down
            // and made again before the list is looked up.
            offerings.getFragmentManager().beginTransaction().detach(list).commitNow();
            offerings.getFragmentManager().beginTransaction().attach(list).commitNow();
        }
        ListView unused = ((ViewGroup) offerings.findViewById(R.id.ll_fragment_hasuse)).getChildAt(1).findViewById(R.id.lv_nouse);
        click(unused, 0);
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_local_do).performClick();
        // More than one new dialog must be shown after the tap, and the last of them holds
        // gif_view.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shown + 1);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gif_view));
    }

    @Test
    public void buyAnOrationThenEditItWithinItsLength() throws Exception {
        Activity hub = hub();
        installMarket(PaidMarket.class);
        tap(hub, R.id.btn_oration);
        Intent toOration = shadowOf(app).getNextStartedActivity();
        Activity oration = start(OrationActivity.class, toOration);
        // The counter starts at 0/20: the oration takes at most 20 characters, and the stored
        // OrationTable row later records count 20.
        waitFor(() -> text(oration, R.id.tv_number).equals("0/20"));
        ((EditText) oration.findViewById(R.id.et_content)).setText("愿先祖安息");
        tap(oration, R.id.btn_ok);
        // The cashier opened by the oration's buy is paid by Alipay; the oration screen then sets
        // RESULT_OK, which is passed to the hub by hand.
        pay(next(), 0);
        waitFor(() -> shadowOf(oration).getResultCode() == Activity.RESULT_OK);
        shadowOf(hub).receiveResult(toOration, Activity.RESULT_OK, shadowOf(oration).getResultIntent());
        assertEquals("愿先祖安息", text(hub, R.id.tv_oration));
        assertEquals(20, find(OrationTable.class, "worship_id", 1).getCount());

        tap(hub, R.id.btn_oration);
        Activity change = start(ChangeOrationActivity.class, shadowOf(app).getNextStartedActivity());
        EditText content = change.findViewById(R.id.et_content);
        // These are 20 characters, the limit. After the insert at 20 and the appended 安康, the
        // field still reads these 20, and a 21-character setText is cut back to them.
        content.setText("愿先祖安息，佑我高氏子孙兴旺，家和万事兴");
        content.setSelection(20);
        content.getText().insert(20, "好");
        // At the limit the button reads 购买, and tapping it opens a screen flagged isBuyOration.
        assertEquals("购买", text(change, R.id.btn_ok));
        content.getText().append("安康"); // pasted at the end
        assertEquals("愿先祖安息，佑我高氏子孙兴旺，家和万事兴", content.getText().toString());
        content.setText("愿先祖安息，佑我高氏子孙兴旺，家和万事兴好"); // the cursor at the start
        assertEquals("愿先祖安息，佑我高氏子孙兴旺，家和万事兴", content.getText().toString());
        assertEquals("购买", text(change, R.id.btn_ok));
        tap(change, R.id.btn_ok);
        Intent buyMore = shadowOf(app).getNextStartedActivity();
        assertTrue(buyMore.getBooleanExtra("isBuyOration", false));

        // Seven characters fit within 20, so the button finishes the screen and returns the text
        // as content.
        content.setText("愿先祖安息长存");
        tap(change, R.id.btn_ok);
        waitFor(change::isFinishing);
        assertEquals("愿先祖安息长存", shadowOf(change).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void previewAndBuyMusic() throws Exception {
        Activity hub = hub();
        tap(hub, R.id.btn_music);
        Activity music = next();
        // Previewing the first piece downloads it; the MusicInfoTable row for music 1 then marks
        // the download done.
        click((AdapterView<?>) music.findViewById(R.id.gridView), 0);
        waitFor(() -> {
            MusicInfoTable row = find(MusicInfoTable.class, "music_id", 1);
            return row != null && row.isDownloadSuccess();
        });
        assertEquals("思亲曲", text(music, R.id.tv_music_name));
        tap(music, R.id.btn_buy);
        Activity cashier = next();
        assertEquals("¥3", text(cashier, R.id.tv_total));
        assertEquals("民乐团:《思亲曲》", text(cashier, R.id.tv_detail));
    }

    @Test
    public void musicPlaysAfterALeaveAnOverlapAndAClearedCache() throws Exception {
        // Built directly rather than through start() to keep the controller for the lifecycle
        // steps below, yet added to started so that tearDown still runs.
        ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class).setup();
        started.add(controller);
        MusicListActivity music = controller.get();
        // as on a device, a call in a wrong state puts the player into its error state
        shadowOf(player(music, "mp")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        AdapterView<?> grid = music.findViewById(R.id.gridView);
        click(grid, 0);
        waitFor(() -> player(music, "mp").isPlaying());
        // leave and come back: the same item resumes
        controller.pause().stop().restart().start().resume();
        click(grid, 0);
        assertTrue(player(music, "mp").isPlaying());
        // an uncached item, then the cached one before the download ends: the cached one plays on
        click(grid, 1);
        click(grid, 0);
        waitFor(() -> {
            MusicInfoTable row = find(MusicInfoTable.class, "music_id", 2);
            return row != null && row.isDownloadSuccess();
        });
        assertTrue(player(music, "mp").isPlaying());
        // the cached file is gone: it is downloaded again
        String gone = find(MusicInfoTable.class, "music_id", 1).getLocalPath();
        // The file must exist to be deleted; its row still names it, so choosing item 0 again must
        // download it to that local path.
        assertTrue(new File(gone).delete());
        click(grid, 1);
        click(grid, 0);
        waitFor(() -> new File(find(MusicInfoTable.class, "music_id", 1).getLocalPath()).exists());
        // the screen is left while a download runs: the download is still kept
        db().delete(MusicInfoTable.class);
        click(grid, 1);
        // Destroying the controller here also sends tearDown's destroy into its catch.
        controller.pause().stop().destroy();
        // The row for music 2 is still written although the screen was destroyed first.
        waitFor(() -> {
            MusicInfoTable row = find(MusicInfoTable.class, "music_id", 2);
            return row != null && row.isDownloadSuccess();
        });
    }
}
