package com.xc.app.two_two_two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.two_two_two.db.GifMusicPathTable;
import com.xc.app.two_two_two.db.HasPaidShopInfoTable;
import com.xc.app.two_two_two.db.MusicInfoTable;
import com.xc.app.two_two_two.db.OrationTable;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.http.HostRedirect;
import com.xc.app.two_two_two.service.DownLoadService;
import com.xc.app.two_two_two.service.PayresultService;
import com.xc.app.two_two_two.ui.activity.CashierDeskActivity;
import com.xc.app.two_two_two.ui.activity.WorshipActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.market.service.AidlService_For_TWO_TWO_TWO;

import backend.Backend;

import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xutils.DbManager;

@RunWith(RobolectricTestRunner.class)
public class WorshipTest {

    /** The companion app as a test makes it answer: paid. */
    public static class PaidMarket extends AidlService_For_TWO_TWO_TWO {
        @Override
        protected String pay(ShopInfo_For_TWO_TWO_TWO shopInfo) {
            return "1";
        }
    }

    private Backend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForApp(0);
        HostRedirect.install();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        for (Class<?> table : new Class<?>[]{UserInfoTable.class, OrationTable.class, HasPaidShopInfoTable.class,
                GifMusicPathTable.class, MusicInfoTable.class}) {
            db().delete(table);
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void login() throws Exception {
        backend.tokens.put("tk", 1001);
        UserInfoTable user = new UserInfoTable();
        user.setToken("tk");
        user.setCustomerId(1001);
        user.setName("王明");
        user.setLogin(true);
        db().save(user);
    }

    private static DbManager db() {
        return DBUtils.getInstance().getDbManager();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Starts the activity the app started last. */
    private Activity next() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static void click(AdapterView<?> list, int position) throws Exception {
        waitFor(() -> list.getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hubNeedsALogin() {
        Activity hub = start(WorshipActivity.class, new Intent());
        assertTrue(hub.isFinishing());
        assertTrue(toast("请先登录"));
    }

    @Test
    public void chooseTheAncestorFromTheHub() throws Exception {
        login();
        Activity hub = start(WorshipActivity.class, new Intent());
        waitFor(() -> text(hub, R.id.tv_name).equals("请选择祭拜的先人"));
        hub.findViewById(R.id.btn_oblation).performClick();
        assertTrue(toast("请先选择祭拜的先人"));

        hub.findViewById(R.id.btn_select).performClick();
        Activity select = next();
        click((AdapterView<?>) select.findViewById(R.id.gridView), 2);
        Intent chosen = shadowOf(select).getResultIntent();
        assertEquals(3, chosen.getIntExtra("selectId", 0));
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_OK, chosen);
        waitFor(() -> text(hub, R.id.tv_name).equals("王公讳德明"));
        assertEquals(3, hub.getSharedPreferences("Settings", 0).getInt("WorshipId", 0));
        assertEquals("尚未购买祭文", text(hub, R.id.tv_oration));
    }
}
