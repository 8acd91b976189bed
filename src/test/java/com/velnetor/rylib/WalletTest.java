/*
 * Drives the rylib wallet screens under Robolectric against the Backend started for each test,
 * with user u1 connected to the IM. Each test builds a screen directly. It then follows the app by
 * taking the intent that screen started and building the next activity from it. The helpers type
 * into fields, click, and poll with the main looper idled until a screen, toast or URL appears.
 * Results are checked in RedPacket's maps (wallets, envelopes, sms). BaseActivity's tokens and
 * RedPacket.paysComplete are static, so setUp puts them back to known start values.
 */
package com.velnetor.rylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.rylib.extend.JrmfRedPacketMessage;
import com.velnetor.rylib.extend.JrmfRedPacketMessageProvider;
import com.velnetor.rylib.extend.JrmfRedPacketOpenMessageProvider;
import com.velnetor.rylib.extend.JrmfRedPacketOpenedMessage;
import com.velnetor.rylib.ui.AddCardActivity;
import com.velnetor.rylib.ui.AddCardFirsstActivity;
import com.velnetor.rylib.ui.AddCardSecondActivity;
import com.velnetor.rylib.ui.BankCardListActivity;
import com.velnetor.rylib.ui.BaseActivity;
import com.velnetor.rylib.ui.EnBrowserActivity;
import com.velnetor.rylib.ui.PayTypeActivity;
import com.velnetor.rylib.ui.RealNameActivity;
import com.velnetor.rylib.ui.ResetPswdActivity;
import com.velnetor.rylib.ui.SendSingleEnvelopesActivity;
import com.velnetor.rylib.ui.SettingPswdActivity;
import com.velnetor.rylib.util.ConstantUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.ProcessTask;
import com.velnetor.rylib.widget.CommonProgressDialog;
import com.velnetor.rylib.widget.FloatingLabelTextView;
import com.velnetor.rylib.widget.VerificationCodeDialog;
import com.xc.app.two_two_two.http.HostRedirect;

import backend.Backend;
import backend.RedPacket;
import io.rong.cloud.RongCloud;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The wallet module's jobs against the red-packet stand-in, user u1 signed in to the IM. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * USER is the IM user for the whole class. ID and PHONE fill the real-name, card and reset
     * screens, and PHONE is the key of the sms map. CARD1 and CARD2 end in 0005 and 0004, the
     * digits the card screens show after the bank name.
     */
    private static final String USER = "u1", ID = "11010519491231002X", PHONE = "13800138000";
    private static final String CARD1 = "6222021000000005", CARD2 = "6217001000000004";
    private Backend backend;
    private String imToken;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForApp(0);
        HostRedirect.install();
        // openSendScreen waits for staticToken to become non-empty as its sign that the send
        // screen has fetched a token, so the token must start empty here.
        RedPacket.paysComplete = false;
        BaseActivity.rongCloudToken = null;
        BaseActivity.staticToken = "";
        RongIM.init(RuntimeEnvironment.getApplication());
        // Kept because signIn trades this IM token for the module's user token.
        imToken = RongCloud.getToken(USER);
        RongIMClient.connect(imToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void walletOpensTheWalletPageWithItsWebToken() throws Exception {
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        JrmfClient.intentWallet(me);
        EnBrowserActivity wallet = next(EnBrowserActivity.class);
        assertEquals("钱包", text(wallet, R.id.tv_text));
        String url = loadedUrl(wallet);
        assertEquals("https://api.redpacket.example/h5/v1/redEnvelope/wallets/index.shtml?webToken="
                + BaseActivity.staticToken, url);
        assertTrue(RedPacket.wallets.containsKey(USER));
    }

    /**
     * Covers the amount rules, then the first put-in. With no pay password, put-in creates the
     * envelope and opens the password screen. Once a password is set, put-in goes to the pay
     * screen with isVailPwd set.
     */
    @Test
    public void sendingAPacketAsksToSetAPayPasswordFirst() throws Exception {
        SendSingleEnvelopesActivity send = openSendScreen();
        View putIn = send.findViewById(R.id.btn_putin);
        // Each refused amount is typed after a valid 5, so the disabled button comes from that
        // amount and not from a field that was never filled.
        type(send, R.id.et_amount, "5");
        type(send, R.id.et_amount, "0.00");
        assertFalse("a zero amount can't be sent", putIn.isEnabled());
        type(send, R.id.et_amount, "5");
        type(send, R.id.et_amount, "");
        assertFalse(putIn.isEnabled());
        // 300 is above the 200.0 per-packet limit named in the message.
        type(send, R.id.et_amount, "300");
        assertEquals("单个红包金额不可超过200.0元", text(send, R.id.pop_message));
        assertFalse(putIn.isEnabled());
        type(send, R.id.et_amount, ".5");
        assertEquals("请输入正确金额", text(send, R.id.pop_message));
        // Three decimals are accepted and shown rounded: 1.055 becomes 1.06, stored below as 106
        // fen.
        type(send, R.id.et_amount, "1.055");
        assertEquals(View.INVISIBLE, send.findViewById(R.id.pop_message).getVisibility());
        assertEquals("1.06", text(send, R.id.tv_amount));
        type(send, R.id.et_message, "新年快乐");
        click(putIn);

        SettingPswdActivity setPwd = next(SettingPswdActivity.class);
        // The envelope already exists while the password screen is open. Receiver u2 comes from
        // the RY_TATGET_ID extra, and the summary comes from et_message.
        RedPacket.Envelope e = RedPacket.envelopes.get("E1");
        assertEquals("the fen of the rounded amount", 106, e.fen);
        assertEquals("u2", e.receiver);
        assertEquals("新年快乐", e.summary);
        View ok = setPwd.findViewById(R.id.btn_next);
        type(setPwd, R.id.et_default, "12345");
        assertFalse("a pay password is six digits", ok.isEnabled());
        type(setPwd, R.id.et_default, "123456");
        click(ok);
        // The password screen finishes itself once the backend accepts the password; the toast and
        // payPwd then show it was stored.
        await("password set", setPwd::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(RedPacket.wallets.get(USER).payPwd != null);

        // The same send screen is reused, and this second put-in skips the password step.
        click(putIn);
        Intent pay = nextIntent();
        assertEquals(PayTypeActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra(ConstantUtil.isVailPwd, false));
    }

    /**
     * ReqApi.setPswd stores a password directly, so put-in leads straight to the pay screen. There
     * a wrong six-digit entry is refused by toast, the pay screen stays open, and the forget link
     * starts the reset screen.
     */
    @Test
    public void aWrongPayPasswordIsRefusedAndForgettingItOpensTheReset() throws Exception {
        SendSingleEnvelopesActivity send = openSendScreen();
        ReqApi.setPswd("123456", BaseActivity.staticToken);
        type(send, R.id.et_amount, "5");
        click(send.findViewById(R.id.btn_putin));
        PayTypeActivity pay = next(PayTypeActivity.class);
        // The pay input acts on its text alone, with no button, so enter clears old toasts before
        // setting it.
        enter((EditText) pay.findViewById(R.id.inputView), "111111");
        awaitToast("支付密码错误");
        assertFalse(pay.isFinishing());
        click(pay.findViewById(R.id.tv_forget_pswd));
        assertEquals(ResetPswdActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /**
     * The reset screen is built before signIn, yet its requests carry the token set afterwards.
     */
    @Test
    public void resetPasswordNeedsTheRealNameAndTheCodeSentToTheCardsPhone() throws Exception {
        ResetPswdActivity reset = Robolectric.buildActivity(ResetPswdActivity.class).setup().get();
        RedPacket.Wallet w = signInWithACard();
        w.payPwd = "old";
        type(reset, R.id.et_username, "张三");
        // A malformed identity number is refused before any code is sent, so the toast is checked
        // without waiting.
        type(reset, R.id.et_identity, "123");
        click(reset.findViewById(R.id.tv_send_code));
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_identity, ID);
        type(reset, R.id.et_userphone, PHONE);
        click(reset.findViewById(R.id.tv_send_code));
        awaitToast("验证成功");
        String code = RedPacket.sms.get(PHONE);

        View ok = reset.findViewById(R.id.btn_next);
        type(reset, R.id.et_password, "12345");
        assertFalse("a pay password is six digits", ok.isEnabled());
        type(reset, R.id.et_password, "654321");
        type(reset, R.id.et_confirm_pwd, "654321");
        // The wrong code is whichever of 000000 and 111111 differs from the real one, so it can
        // never match by chance; a real code of 000000 makes it 111111.
        type(reset, R.id.et_vcode, code.equals("000000") ? "111111" : "000000");
        click(ok);
        awaitToast("验证码不正确");
        type(reset, R.id.et_vcode, code);
        click(ok);
        await("reset", reset::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals("old", w.payPwd);
    }

    /**
     * Covers the first-time path: real name, then the first card, then the code dialog, ending on
     * the password screen. Checks made on the form show their toast at once, while answers from
     * the backend are awaited.
     */
    @Test
    public void realNameThenTheFirstCardThenThePayPassword() throws Exception {
        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        signIn();
        click(realName.findViewById(R.id.btn_next));
        assertEquals("姓名格式不正确", ShadowToast.getTextOfLatestToast());
        fill(realName, R.id.ftv_realname, "张三");
        fill(realName, R.id.ftv_identityno, ID);
        click(realName.findViewById(R.id.btn_next));

        AddCardActivity addCard = next(AddCardActivity.class);
        assertEquals("张三", RedPacket.wallets.get(USER).realName);
        assertEquals("请绑定持卡人张三本人的银行卡", text(addCard, R.id.tv_tips));
        click(addCard.findViewById(R.id.tv_support_banks));
        // The bank list screen is built from the intent the support-banks link started. Its
        // adapter arrives only after the backend replies, hence the wait; that list has four
        // banks.
        ListView banks = (ListView) next(BankCardListActivity.class).findViewById(R.id.lv_listView);
        await("bank list", () -> banks.getAdapter() != null);
        assertEquals(4, banks.getAdapter().getCount());
        click(addCard.findViewById(R.id.btn_next_step1));
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
        // Differs from CARD1 only in its last digit, and is refused.
        fill(addCard, R.id.ftv_cardno, "6222021000000006");
        click(addCard.findViewById(R.id.btn_next_step1));
        assertEquals("银行卡号不正确", ShadowToast.getTextOfLatestToast());
        fill(addCard, R.id.ftv_cardno, CARD1);
        click(addCard.findViewById(R.id.btn_next_step1));

        AddCardFirsstActivity first = next(AddCardFirsstActivity.class);
        assertEquals("工商银行（0005）", text(first, R.id.tv_bankname));
        assertEquals(ID, ((FloatingLabelTextView) first.findViewById(R.id.ftv_identityno)).getText().toString());
        // The holder name changed here replaces, in the wallet, the name given on the real-name
        // screen.
        fill(first, R.id.ftv_username, "张三丰");
        fill(first, R.id.ftv_phone, PHONE);
        click(first.findViewById(R.id.btn_next));
        Dialog dialog = awaitCodeDialog();
        // A two-digit code is refused on the spot with one toast. A six-digit wrong code goes to
        // the backend and gets a different toast, which must be awaited.
        enterCode(dialog, "12");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        String code = RedPacket.sms.get(PHONE);
        enterCode(dialog, code.equals("000000") ? "111111" : "000000");
        awaitToast("验证码不正确");
        enterCode(dialog, code);
        next(SettingPswdActivity.class);
        // The card screen finishes with RESULT_OK as the password screen opens; the card, phone
        // and corrected name are then in USER's wallet.
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals(CARD1, RedPacket.wallets.get(USER).cards.get(0));
        assertEquals(PHONE, RedPacket.wallets.get(USER).phone);
        assertEquals("the name as corrected", "张三丰", RedPacket.wallets.get(USER).realName);
    }

    /**
     * With a card already bound, a further card needs only a phone and a code. The second screen
     * shows the identity number with only its first and last characters, and the bank with the
     * card's last four digits.
     */
    @Test
    public void aFurtherCardIsBoundWithThePhoneAlone() throws Exception {
        AddCardActivity addCard = Robolectric.buildActivity(AddCardActivity.class).setup().get();
        RedPacket.Wallet w = signInWithACard();
        fill(addCard, R.id.ftv_cardno, CARD2);
        click(addCard.findViewById(R.id.btn_next_step1));
        AddCardSecondActivity second = next(AddCardSecondActivity.class);
        assertEquals("1****************X", text(second, R.id.tv_identityno));
        assertEquals("建设银行(0004)", text(second, R.id.tv_cardname));
        fill(second, R.id.ftv_phone, PHONE);
        click(second.findViewById(R.id.btn_next_step2));
        // The code dialog may appear after the click returns, so it is awaited before the code
        // from the sms map is entered.
        enterCode(awaitCodeDialog(), RedPacket.sms.get(PHONE));
        await("bound", second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // CARD2 is appended after CARD1, which signInWithACard put at index 0.
        assertEquals(CARD2, w.cards.get(1));
    }

    /**
     * A packet message goes through the IM from u2 to USER. The provider renders it with the
     * receiving label, and a click opens the envelope page for E7 with the web token.
     */
    @Test
    public void aPacketOpensFromItsMessageAndTellsItsSender() throws Exception {
        JrmfRedPacketMessage packet = JrmfRedPacketMessage.obtain("E7", "云红包", "恭喜发财");
        RongCloud.send("u2", Conversation.ConversationType.PRIVATE, USER, packet);
        Message received = RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "u2").get(0);
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        JrmfRedPacketMessageProvider provider = new JrmfRedPacketMessageProvider();
        View item = provider.newView(chat, null);
        provider.bindView(item, 0, packet, new UIMessage(received));
        assertEquals("领取红包", ((TextView) item.findViewById(R.id.tv_bri_target)).getText().toString());
        provider.onItemClick(item, 0, packet, new UIMessage(received));

        EnBrowserActivity open = next(EnBrowserActivity.class);
        String url = loadedUrl(open);
        assertTrue(url, url.startsWith("https://api.redpacket.example/h5/v1/redEnvelope/index.shtml?envelopeId=E7&webToken="));
        WebView web = (WebView) open.findViewById(R.id.webView);
        // Loading the URL with isNew=1 through the page's WebViewClient makes the module send an
        // opened notice back to u2, which becomes the last message in that conversation.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&isNew=1");
        List<Message> toSender = RongCloud.getMessages("u2", Conversation.ConversationType.PRIVATE, USER);
        JrmfRedPacketOpenedMessage opened = (JrmfRedPacketOpenedMessage) toSender.get(toSender.size() - 1).getContent();
        assertEquals("u2", opened.getSendPacketId());
        assertEquals(USER, opened.getOpenPacketId());

        JrmfRedPacketOpenMessageProvider notices = new JrmfRedPacketOpenMessageProvider();
        View row = notices.newView(chat, null);
        // The notice renders for USER, who opened the packet. A notice naming u2 and u3 but not
        // USER renders as empty text.
        notices.bindView(row, 0, opened, null);
        assertTrue(((TextView) row.findViewById(R.id.packet_message)).getText().toString().startsWith("你领取了"));
        notices.bindView(row, 0, JrmfRedPacketOpenedMessage.obtain("u2", "u3", "E7", "0", ""), null);
        assertEquals("another's packet shows nothing", "", ((TextView) row.findViewById(R.id.packet_message)).getText().toString());
    }

    /**
     * A bank-list reply whose respstat is 0001 makes the screen show its refresh view.
     */
    @Test
    public void aBankListTheServerRefusesOffersARetry() throws Exception {
        backend.on("rongcloud/banklist.shtml", p -> Map.of("respstat", "0001", "respmsg", "系统繁忙"));
        BankCardListActivity banks = Robolectric.buildActivity(BankCardListActivity.class).setup().get();
        await("retry label", () -> banks.findViewById(R.id.refresh).getVisibility() == View.VISIBLE);
    }

    /**
     * The handler throws, so the send-code request fails. The test waits until the latest dialog
     * is no longer showing, then checks that the screen is still open.
     */
    @Test
    public void aResetCodeRequestThatGetsNoAnswerLeavesTheScreenUsable() throws Exception {
        backend.on("rongcloud/resetTranPwdSendCode.shtml", p -> {
            throw new IllegalStateException("down");
        });
        ResetPswdActivity reset = Robolectric.buildActivity(ResetPswdActivity.class).setup().get();
        type(reset, R.id.et_username, "张三");
        type(reset, R.id.et_identity, ID);
        type(reset, R.id.et_userphone, PHONE);
        click(reset.findViewById(R.id.tv_send_code));
        await("request done", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reset.isFinishing());
    }

    /**
     * Exercises the widgets and the task helper on their own. The code dialog, after sendCodeSuc,
     * is closed by its exit icon and shown again with send-code clickable. The progress dialog
     * shows its message. A ProcessTask on the application context hands doInBackground's value to
     * onPostExecute.
     */
    @Test
    public void theModulesDialogsAndTasks() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeDialog codes = new VerificationCodeDialog(a, PHONE);
        codes.sendCodeSuc();
        codes.show();
        // Runs whatever sendCodeSuc posted to the main looper before the dialog is closed.
        ShadowLooper.idleMainLooper();
        click(codes.findViewById(R.id.iv_exit));
        codes.show();
        assertTrue("a new code can be asked for", codes.findViewById(R.id.tv_send_code).isClickable());

        CommonProgressDialog progress = new CommonProgressDialog(a);
        progress.setMessage("正在加载");
        progress.show();
        assertEquals("正在加载", ((TextView) progress.findViewById(R.id.progress_dialog_tip)).getText().toString());

        // A one-slot array lets the anonymous callback hand its value to the waiting lambda.
        Object[] got = new Object[1];
        TaskUtil.excuteAsyncTask(new ProcessTask(RuntimeEnvironment.getApplication(), new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                return "done";
            }

            @Override
            public void onPostExecute(int reqCode, Object o) {
                got[0] = o;
            }
        }, null));
        await("task on the application's context", () -> "done".equals(got[0]));
    }

    /**
     * Builds the send screen addressed to u2 from USER, then waits until the screen has filled
     * staticToken, which setUp cleared.
     */
    private SendSingleEnvelopesActivity openSendScreen() throws Exception {
        SendSingleEnvelopesActivity send = Robolectric.buildActivity(SendSingleEnvelopesActivity.class,
                new Intent().putExtra(ConstantUtil.RY_TATGET_ID, "u2").putExtra("user_id", USER)).setup().get();
        await("user token", () -> !BaseActivity.staticToken.isEmpty());
        return send;
    }

    /** What the wallet's first screen does: the module's user token for the IM user. */
    private void signIn() {
        // Written straight into the static field the screens use, as if the wallet's first screen
        // had run.
        BaseActivity.staticToken = ReqApi.getToken(imToken, USER, "张三", "", false).userToken;
    }

    /**
     * Signs in, then fills USER's wallet as if the real name and CARD1 were already done, and
     * returns it so tests can change it further.
     */
    private RedPacket.Wallet signInWithACard() {
        signIn();
        RedPacket.Wallet w = RedPacket.wallets.get(USER);
        w.realName = "张三";
        w.identityNo = ID;
        w.phone = PHONE;
        w.cards.add(CARD1);
        return w;
    }

    private static Dialog awaitCodeDialog() throws Exception {
        // The latest dialog can be a progress dialog, so the wait also requires the code field to
        // be present.
        await("code dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cet_code) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void enterCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.cet_code)).setText(code);
        click(dialog.findViewById(R.id.btn_next));
    }

    private static String loadedUrl(Activity a) throws Exception {
        WebView web = (WebView) a.findViewById(R.id.webView);
        await("page", () -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void fill(Activity a, int id, String text) {
        ((FloatingLabelTextView) a.findViewById(id)).setText(text);
    }

    private static void enter(EditText pwd, String text) {
        ShadowToast.reset();
        pwd.setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        // Toasts are cleared before each click, so getTextOfLatestToast only returns one shown
        // since; an older toast with the same text would otherwise pass at once.
        ShadowToast.reset();
        v.performClick();
    }

    private static void awaitToast(String text) throws Exception {
        await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent nextIntent() throws Exception {
        Intent[] got = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array instead
        // of being read a second time.
        await("next screen", () -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return got[0];
    }

    private static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent intent = nextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the started intent itself, so its extras reach the new activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void await(String what, BooleanSupplier done) throws Exception {
        // Waits twenty seconds in all. Each round runs pending main-looper tasks, so callbacks
        // posted from background work are delivered, then sleeps 20 ms to let that work go on.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
