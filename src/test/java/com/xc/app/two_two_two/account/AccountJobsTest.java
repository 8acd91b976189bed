/*
 * Robolectric tests of the account screens: phone registration with an invite code, the older
 * register flow, registration by mail, login with its error messages, third-party login, and both
 * forgotten-password routes. AccountTestBase starts a fresh backend for each test and clears the
 * stored user info. Each test types into the real activities, waits for the toast or started
 * intent that an asynchronous answer produces, and then checks the backend's account records or
 * the session DBUtils stored.
 */
package com.xc.app.two_two_two.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.activity.BindPhoneActivity;
import com.xc.app.two_two_two.ui.activity.FindPasswordByEmailActivity;
import com.xc.app.two_two_two.ui.activity.ForgetPasswordActivity;
import com.xc.app.two_two_two.ui.activity.ForgetPsdActivity;
import com.xc.app.two_two_two.ui.activity.LoginActivity;
import com.xc.app.two_two_two.ui.activity.MainActivity;
import com.xc.app.two_two_two.ui.activity.NewUserRegistActivity;
import com.xc.app.two_two_two.ui.activity.RegisterActivity;
import com.xc.app.two_two_two.ui.activity.ResetPasswordActivity;
import com.xc.app.two_two_two.ui.activity.ValidateByEmailCodeActivity;
import com.xc.app.two_two_two.ui.activity.ValidateCodeActivity;
import com.xc.app.two_two_two.util.DBUtils;

import backend.Accounts;
import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AccountTestBase {

    @Test
    public void registerByPhoneWithCodeAndInvite() throws Exception {
        NewUserRegistActivity a = start(NewUserRegistActivity.class);
        click(a, R.id.btn_regist);
        // An empty form is refused before any request is made.
        waitForToast("手机号、验证码、密码不能为空");
        type(a, R.id.edt_phonenum, "13800000001");
        click(a, R.id.btn_getchecknum);
        waitForToast("验证码发送成功");
        // Reads the code the backend sent to this number, as if it had been taken from the SMS.
        String code = accounts.codeSentTo("13800000001");
        // Picks whichever of the two fixed strings differs from the real code, so this first
        // attempt is always wrong.
        type(a, R.id.edt_checknum, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.edt_password, "secret1");
        type(a, R.id.edt_invitenum, "100009");
        click(a, R.id.btn_regist);
        waitForToast("验证码错误，请填写正确后再试");
        type(a, R.id.edt_checknum, code);
        click(a, R.id.btn_regist);
        waitForToast("注册成功，请登录");
        assertTrue(a.isFinishing());
        assertEquals("secret1", accounts.find("13800000001").password);
        // The invite code typed at registration is stored on the account as its referrer.
        assertEquals("100009", accounts.find("13800000001").referrer);
    }

    @Test
    public void olderFlowRegistersByPhoneThenOpensLogin() throws Exception {
        RegisterActivity a = start(RegisterActivity.class);
        type(a, R.id.et_userName, "13800000002");
        type(a, R.id.et_userPassword, "secret2");
        // With the backend down, the request fails; the button must be enabled again so the user
        // can retry.
        backend.stop();     // no network: the code is not sent, and the user may try again
        click(a, R.id.btn_register);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器连接失败："));
        assertTrue(a.findViewById(R.id.btn_register).isEnabled());
        backend = Backend.startForApp(0);
        // Re-bound because the previous Accounts view belongs to the stopped backend.
        accounts = Accounts.of(backend);
        click(a, R.id.btn_register);
        Intent next = waitForStart();
        // The code screen is given IntentType 11 on this registration path.
        assertEquals(11, next.getIntExtra("IntentType", 0));
        ValidateCodeActivity v = start(ValidateCodeActivity.class, next);
        type(v, R.id.et_validateCode, accounts.codeSentTo("13800000002"));
        click(v, R.id.btn_checkCode);
        waitForToast("注册成功，请登录");
        // Checking the code finishes registration and opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("secret2", accounts.find("13800000002").password);

        // The login link on the register screen still opens LoginActivity after registration.
        click(a, R.id.tv_login);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void registerByMailThenFollowTheMailedLinkAndLogIn() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The backend prints outgoing mail to System.out, so output is captured to pick up the
        // link.
        System.setOut(new PrintStream(log, true, "UTF-8"));     // the replacement's log
        Intent next;
        try {
            RegisterActivity a = start(RegisterActivity.class);
            type(a, R.id.et_userName, "wang@qq.com");
            type(a, R.id.et_userPassword, "secret3");
            click(a, R.id.btn_register);
            next = waitForStart();
        } finally {
            // Restored in finally, so a failing step does not leave later output redirected.
            System.setOut(out);
        }
        assertEquals(ValidateByEmailCodeActivity.class.getName(), next.getComponent().getClassName());
        click(start(ValidateByEmailCodeActivity.class, next), R.id.tv_go_email);
        assertTrue(nextStarted().getDataString().startsWith("https://ui.ptlogin2.qq.com/"));
        // Takes the link out of the captured mail text; the login below succeeds only after the
        // link has been fetched.
        Matcher link = Pattern.compile("mail to wang@qq.com: 激活链接 (\\S+)").matcher(log.toString("UTF-8"));
        assertTrue(link.find());
        new URL(link.group(1)).openStream().close();    // the person follows the mail's link
        login("wang@qq.com", "secret3");
        assertEquals("wang@qq.com", DBUtils.getInstance().getUserAccount());
    }

    @Test
    public void loginStoresTheSessionAndAnswersWrongInput() throws Exception {
        seedUser("13800000003", "secret3");
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.btn_login);
        waitForToast("用户名或密码不能为空");
        type(a, R.id.et_account, "13800000009");
        type(a, R.id.et_password, "secret3");
        click(a, R.id.btn_login);
        waitForToast("用户不存在");
        type(a, R.id.et_account, "13800000003");
        type(a, R.id.et_password, "wrong");
        click(a, R.id.btn_login);
        waitForToast("密码错误，请重新输入");
        // None of the three failures may leave a session behind.
        assertFalse(DBUtils.getInstance().isLogin());

        type(a, R.id.et_password, "secret3");
        click(a, R.id.btn_login);
        waitForToast("登录成功");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        DBUtils db = DBUtils.getInstance();
        assertTrue(db.isLogin());
        // The stored token maps back, on the backend, to the same user id the app saved.
        assertEquals(Integer.valueOf(db.getUserId()), backend.userOf(db.getToken()));
        assertEquals("13800000003", db.getUserAccount());
        // With no real name set, the stored name falls back to the account.
        assertEquals("13800000003", db.getName());
    }

    @Test
    public void thirdPartyLoginNeedsThePlatformAccount() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.btn_login_weixin);
        // No WEIXIN client is present under Robolectric, so that login fails with this toast.
        waitForToast("WEIXIN 登录失败：WEIXIN 客户端未安装");
        // The property supplies the QQ uid; it is cleared in finally so later tests see no QQ
        // account.
        System.setProperty("umeng.uid.QQ", "openid-7");
        try {
            click(a, R.id.btn_login_qq);
            waitForToast("登录成功");
        } finally {
            System.clearProperty("umeng.uid.QQ");
        }
        // The account is stored as "QQ_" followed by the uid.
        assertEquals("QQ_openid-7", DBUtils.getInstance().getUserAccount());
        assertNotNull(backend.userOf(DBUtils.getInstance().getToken()));
    }

    @Test
    public void forgotPasswordOnOneScreen() throws Exception {
        seedUser("13800000004", "secret4");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        ForgetPsdActivity a = start(ForgetPsdActivity.class, nextStarted());
        // A number with no account gets the send failure toast, so no code is sent for it.
        type(a, R.id.edt_phonenum, "13800000099");     // no account: no code to change a password
        click(a, R.id.btn_getchecknum);
        waitForToast("发送验证码失败，请稍后再试");
        type(a, R.id.edt_phonenum, "13800000004");
        click(a, R.id.btn_getchecknum);
        waitForToast("验证码发送成功");
        // An empty code or password is refused before a request is made.
        click(a, R.id.btn_commit);
        waitForToast("手机号、验证码、新密码不能为空");
        type(a, R.id.edt_checknum, "bad");
        type(a, R.id.edt_password, "newpass4");
        click(a, R.id.btn_commit);
        waitForToast("验证码错误，请填写正确后再试");
        type(a, R.id.edt_checknum, accounts.codeSentTo("13800000004"));
        click(a, R.id.btn_commit);
        waitForToast("重置密码成功，请使用新密码登录");
        assertEquals("newpass4", accounts.find("13800000004").password);
    }

    @Test
    public void forgotPasswordByCodeToTheBoundPhone() throws Exception {
        seedUser("13800000005", "secret5");
        LoginActivity login = start(LoginActivity.class);
        // The account is typed before the link is followed, so the next screen can name the bound
        // phone.
        type(login, R.id.et_account, "13800000005");
        click(login, R.id.tv_find_by_phone);
        ForgetPasswordActivity f = start(ForgetPasswordActivity.class, nextStarted());
        assertEquals("你的账号已绑定手机13800000005，你可以通过短信验证码找回",
                ((TextView) f.findViewById(R.id.tv_toast)).getText().toString());
        click(f, R.id.btn_get_email);
        assertEquals(FindPasswordByEmailActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(f, R.id.btn_get_code_num);
        // Sending the code is asynchronous, so the test waits for the code screen to start.
        ValidateCodeActivity v = start(ValidateCodeActivity.class, waitForStart());
        type(v, R.id.et_validateCode, accounts.codeSentTo("13800000005"));
        click(v, R.id.btn_checkCode);
        ResetPasswordActivity r = start(ResetPasswordActivity.class, waitForStart());
        type(r, R.id.et_new_password, "newpass5");
        type(r, R.id.et_confirm_password, "other");
        click(r, R.id.btn_enter);
        // A mismatched confirmation is refused, and the password is left unchanged.
        waitForToast("两次输入的密码不一致");
        type(r, R.id.et_confirm_password, "newpass5");
        click(r, R.id.btn_enter);
        waitForToast("重置密码成功，请使用新密码登录");
        // Logging in with the new password shows that the reset reached the backend.
        login("13800000005", "newpass5");
        assertTrue(DBUtils.getInstance().isLogin());
        assertEquals("验证手机", start(BindPhoneActivity.class).getSupportActionBar().getTitle());
    }

}
