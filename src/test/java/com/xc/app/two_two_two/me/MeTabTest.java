/*
 * Drives the Me tab and the screens reached from it, against the backend and account store that
 * AccountTestBase provides. Those screens cover the login prompts, profile loading with token
 * renewal, QR code content, password change, privacy settings, units and positions, and the invite
 * code. Before each test, seedRows resets the local database to the empty rows that a first start
 * has. The helpers open MainActivity and either switch to the Me tab or trigger a toolbar item,
 * then start the screen named by the intent that followed. Most assertions poll with until because
 * the app's network calls complete asynchronously.
 */
package com.xc.app.two_two_two.me;

import static com.xc.app.two_two_two.me.MeSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.Me;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xc.app.two_two_two.PhoneBook;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.account.AccountTestBase;
import com.xc.app.two_two_two.db.SecrecyOptionTable;
import com.xc.app.two_two_two.db.UserDetailsTable;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.ui.activity.AddUnitJobActivity;
import com.xc.app.two_two_two.ui.activity.InviteCodeActivity;
import com.xc.app.two_two_two.ui.activity.LoginActivity;
import com.xc.app.two_two_two.ui.activity.MainActivity;
import com.xc.app.two_two_two.ui.activity.NewUserRegistActivity;
import com.xc.app.two_two_two.ui.activity.SecrecySettingsActivity;
import com.xc.app.two_two_two.ui.activity.SettingsActivity;
import com.xc.app.two_two_two.util.DBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AccountTestBase {

    private static final String PHONE = "13800000021";

    /** The empty rows SplashActivity leaves for a first start. */
    @Before
    public void seedRows() throws Exception {
        // Details and privacy rows are deleted before empty ones are saved, so each test starts
        // from one empty row per table.
        DbManager db = DBUtils.getInstance().getDbManager();
        db.delete(UserDetailsTable.class);
        db.delete(SecrecyOptionTable.class);
        db.save(new UserInfoTable());
        db.save(new UserDetailsTable());
        db.save(new SecrecyOptionTable());
    }

    /** Opens a screen from the main screen's menu. */
    private static <T extends Activity> T fromMainMenu(int item, Class<T> screen) {
        // Idling lets the main screen finish its setup before the menu is used.
        MainActivity main = start(MainActivity.class);
        ShadowLooper.idleMainLooper();
        ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(item, 0);
        // Robolectric records the started intent but does not launch it; after checking the target
        // class, the helper starts that screen itself.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /**
     * Tapping the account button swaps in the Me fragment; the root view is returned so both the
     * logged-out and logged-in layouts can be looked up.
     */
    private static View meTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_account)).performClick();
        until("Me tab shown", () -> main.findViewById(R.id.ll_login) != null);
        return main.findViewById(R.id.ll_login).getRootView();
    }

    @Test
    public void loggedOutMeTabOffersLoginAndRegister() throws Exception {
        View tab = meTab();
        // With only the empty seeded row, the tab shows the login layout and hides the content.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_content).getVisibility());
        // MeSupport.click pauses first, so the second click isn't dropped by the app's click
        // throttle.
        MeSupport.click(tab.findViewById(R.id.btn_register));
        assertEquals(NewUserRegistActivity.class.getName(), nextStarted().getComponent().getClassName());
        MeSupport.click(tab.findViewById(R.id.btn_login));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // no local user row at all
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
        // The login layout is still shown with the user row gone.
        assertEquals(View.VISIBLE, meTab().findViewById(R.id.ll_login).getVisibility());
    }

    @Test
    public void loggedInMeTabLoadsTheProfileAndRenewsAnInvalidToken() throws Exception {
        seedUser(PHONE, "secret1");
        login(PHONE, "secret1");
        TextView phone = meTab().findViewById(R.id.tv_phone);
        until("profile shown", () -> PHONE.equals(phone.getText().toString()));
        // The loaded profile is also saved to the local details table.
        assertEquals(PHONE, DBUtils.getInstance().getDbManager().selector(UserDetailsTable.class).findFirst().getMobile());

        String lapsed = DBUtils.getInstance().getToken();
        // Dropping the token on the backend makes it invalid; opening the tab again must renew it
        // before the profile can load.
        backend.tokens.remove(lapsed);
        TextView again = meTab().findViewById(R.id.tv_phone);
        until("token renewed", () -> !lapsed.equals(DBUtils.getInstance().getToken()));
        // The renewed token belongs to user 1, the account seeded above.
        assertEquals(Integer.valueOf(1), backend.userOf(DBUtils.getInstance().getToken()));
        until("profile shown with the renewed token", () -> PHONE.equals(again.getText().toString()));
    }

    /** The text of the QR code in the latest dialog. */
    private static String qrText() throws Exception {
        // Reads the dialog's QR bitmap pixel by pixel and decodes it with ZXing; decoding throws
        // if no code is found.
        ImageView code = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_qr_code);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void myQrCodeNamesMeButCarriesNoSessionWithOrWithoutSavedDetails() throws Exception {
        seedUser(PHONE, "secret1");
        login(PHONE, "secret1");
        View tab = meTab();
        until("profile shown", () -> PHONE.equals(((TextView) tab.findViewById(R.id.tv_phone)).getText().toString()));
        // the details a first start has before the profile is saved: an empty row, then none
        DbManager db = DBUtils.getInstance().getDbManager();
        db.delete(UserDetailsTable.class);
        db.save(new UserDetailsTable());
        MeSupport.click(tab.findViewById(R.id.iv_qr_code));
        String text = qrText();
        // The code names the user by the uid query parameter and carries no session token.
        assertEquals("1", Uri.parse(text).getQueryParameter("uid"));
        assertFalse(text.contains(DBUtils.getInstance().getToken()));

        db.delete(UserDetailsTable.class);
        MeSupport.click(tab.findViewById(R.id.iv_qr_code));
        // Without any details row the code is identical, so it does not depend on saved details.
        assertEquals(text, qrText());
    }

    private static void changePassword(SettingsActivity settings, String old, String password) throws Exception {
        ListView list = settings.findViewById(R.id.lv_settings);
        // Waits out the click throttle before opening item 5, the change-password entry.
        Thread.sleep(400);
        list.performItemClick(null, 5, list.getAdapter().getItemId(5));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void settingsChangePasswordThenLogOut() throws Exception {
        seedUser(PHONE, "secret1");
        login(PHONE, "secret1");
        SettingsActivity settings = start(SettingsActivity.class);
        // A wrong old password and a new password equal to the old one are each refused with their
        // own toast.
        changePassword(settings, "wrong", "secret2");
        waitForToast("原密码不正确，请使用找回密码功能");
        changePassword(settings, "secret1", "secret1");
        waitForToast("新密码和旧密码一致，请输入新的密码");

        changePassword(settings, "secret1", "secret2");
        waitForToast("修改密码成功，请使用新密码登录");
        // Success updates the backend password, logs out locally, finishes Settings and starts
        // another screen.
        assertEquals("secret2", accounts.find(PHONE).password);
        assertFalse(DBUtils.getInstance().isLogin());
        assertTrue(settings.isFinishing());
        assertNotEquals(null, nextStarted());
    }

    @Test
    public void privacySettingsAreSavedOnLeaving() throws Exception {
        MeSupport.login(backend);
        SecrecySettingsActivity secrecy = start(SecrecySettingsActivity.class);
        ListView list = secrecy.findViewById(R.id.listView);
        // Five privacy options are listed.
        assertEquals(5, list.getAdapter().getCount());
        // Clicking row 1 toggles its flag; leaving with back saves the whole list to the backend.
        list.getAdapter().getView(1, null, list).performClick();
        secrecy.onBackPressed();
        until("settings saved", () -> Me.of(backend).secrecy.containsKey(MeSupport.USER));
        JSONArray rows = JSON.parseArray(Me.of(backend).secrecy.get(MeSupport.USER));
        // Row 1 is the mobile attribute and is now private, while row 0 stayed public.
        assertEquals("mobile", rows.getJSONObject(1).getString("attribute"));
        assertTrue(rows.getJSONObject(1).getBooleanValue("secrecy"));
        assertFalse(rows.getJSONObject(0).getBooleanValue("secrecy"));
        waitForToast("保存成功");

        DbManager db = DBUtils.getInstance().getDbManager();
        db.delete(SecrecyOptionTable.class);     // a start that left no row, then none that made the table
        // The list still has five options when the row is missing, and again when the table is
        // dropped.
        assertEquals(5, ((ListView) start(SecrecySettingsActivity.class).findViewById(R.id.listView)).getAdapter().getCount());
        db.dropTable(SecrecyOptionTable.class);
        assertEquals(5, ((ListView) start(SecrecySettingsActivity.class).findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void unitsAndPositionsLoadAndSave() throws Exception {
        MeSupport.login(backend);
        // Seeds one unit with two positions for the logged-in user.
        Me.of(backend).companys.put(MeSupport.USER,
                JSON.parseArray("[{\"companyName\":\"高氏公司\",\"dutys\":[{\"dutyName\":\"经理\"},{\"dutyName\":\"会计\"}]}]"));
        AddUnitJobActivity units = fromMainMenu(R.id.action_units, AddUnitJobActivity.class);
        EditText unit = units.findViewById(R.id.et_job_1);
        until("units shown", () -> "高氏公司".equals(unit.getText().toString()));
        // The unit's second position fills the third field, and its block is visible.
        assertEquals("会计", ((EditText) units.findViewById(R.id.et_job_3)).getText().toString());
        assertEquals(View.VISIBLE, units.findViewById(R.id.ll_job_3).getVisibility());

        // The add action reveals the second unit block, whose first field is et_job_5.
        shadowOf(units).clickMenuItem(R.id.action_add);
        assertEquals(View.VISIBLE, units.findViewById(R.id.ll_2).getVisibility());
        ((EditText) units.findViewById(R.id.et_job_5)).setText("宗亲会");
        MeSupport.click(units.findViewById(R.id.btn_ok));
        // The screen finishes only after the save succeeds.
        until("units saved", units::isFinishing);
        JSONArray saved = Me.of(backend).companys.get(MeSupport.USER);
        assertEquals(3, saved.size());
        // The added unit is saved second, and the first unit keeps its second position.
        assertEquals("宗亲会", saved.getJSONObject(1).getString("companyName"));
        assertEquals("会计", saved.getJSONObject(0).getJSONArray("dutys").getJSONObject(1).getString("dutyName"));
    }

    @Test
    public void inviteCodeIsShownCountedAndShared() throws Exception {
        MeSupport.login(backend);
        String code = accounts.byId(MeSupport.USER).inviteCode;
        // Registering a second account with the user's invite code makes the invited count 1.
        seedUser(backend, "13800000008", "secret", code);
        InviteCodeActivity invite = fromMainMenu(R.id.action_invite_code, InviteCodeActivity.class);
        TextView count = invite.findViewById(R.id.tv_count);
        until("code and count shown", () -> "1".equals(count.getText().toString())
                && code.equals(((TextView) invite.findViewById(R.id.tv_invite_code)).getText().toString()));
        // The code shown is also stored in the local details row.
        assertEquals(code, DBUtils.getInstance().getDbManager().selector(UserDetailsTable.class).findFirst().getInviteCode());

        shadowOf(invite).clickMenuItem(R.id.action_share);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The share text carries the download link.
        assertTrue(shadowOf(board).getTitle().toString().contains("ApkStream.do?apkName="));
        board.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the board shows a cancel toast.
        until("share cancelled", () -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));

        // a picked contact (request 1) that has no phone number gets no SMS
        ProviderInfo book = new ProviderInfo();
        // Registering under the contacts authority routes the screen's contact queries to
        // NoNumberBook.
        book.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(NoNumberBook.class).create(book);
        // Request code 1 returns contact id 1 as a picked contact.
        shadowOf(invite).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
        assertEquals("该联系人没有电话号码", ShadowToast.getTextOfLatestToast());
    }

    /** An address book whose one contact, 高一, has no phone number. */
    public static class NoNumberBook extends PhoneBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            // The phone-number query gets an empty cursor, so the contact exists but has no
            // number.
            if (!uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                cursor.addRow(new Object[]{"1", "高一"});
            }
            return cursor;
        }
    }
}
