package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.http.param.LoginParams;
import com.xc.app.two_two_two.http.param.OthersLoginTokenParams;
import com.xc.app.two_two_two.http.response.LoginResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.base.BaseWebActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.StringUtils;

import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录：账号密码登录或第三方登录，成功后把 token 和用户存入 UserInfoTable，回到主界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_account)
    private EditText etAccount;
    @ViewInject(R.id.et_password)
    private EditText etPassword;

    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("登录", false);
    }

    @Event(R.id.btn_login)
    private void login(View v) {
        String username = etAccount.getText().toString();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showToast(R.string.ex_username_or_password_is_empty);
        } else if (readMac()) {
            LoginParams params = new LoginParams(Settings.URL(Settings.MODULE_USER, "customer/login"), username, password, mac,
                    getString(R.string.clan_id));
            x.http().post(params, loginCallback);
        }
    }

    /**
     * 第三方登录：友盟取得平台账号后换本应用的 token
     */
    @Event({R.id.btn_login_qq, R.id.btn_login_weixin})
    private void loginByOthers(View v) {
        SHARE_MEDIA platform = v.getId() == R.id.btn_login_qq ? SHARE_MEDIA.QQ : SHARE_MEDIA.WEIXIN;
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (readMac()) {
                    OthersLoginTokenParams params = new OthersLoginTokenParams(Settings.URL(Settings.MODULE_USER, "customer/umengLogin"),
                            data.get("uid"), platform.name(), mac, getString(R.string.clan_id));
                    x.http().post(params, loginCallback);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                showToast(platform + " 登录失败：" + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showToast(platform + " 登录已取消");
            }
        });
    }

    @Event(R.id.tv_register)
    private void toRegister(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Event(R.id.tv_forget_password)
    private void toForgetPassword(View v) {
        startActivity(new Intent(this, ForgetPsdActivity.class));
    }

    /**
     * 账号绑定的手机收验证码找回，账号传给下一个页面；未登录的本地用户行记下这个账号，重置密码页按它重置
     */
    @Event(R.id.tv_find_by_phone)
    private void toFindByPhone(View v) {
        String account = etAccount.getText().toString();
        if (StringUtils.isPhoneNumber(account)) {
            UserInfoTable userInfo = new UserInfoTable();
            userInfo.setAccount(account);
            if (!keepOnly(userInfo)) {
                return;
            }
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            intent.putExtra("account", account);
            startActivity(intent);
        } else {
            showToast("请先输入账号绑定的手机号");
        }
    }

    @Event(R.id.tv_agreement)
    private void toAgreement(View v) {
        Intent intent = new Intent(this, BaseWebActivity.class);
        intent.putExtra("WebView", Settings.WEB_AGREEMENT);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private boolean readMac() {
        StringUtils.getMacAddress(this, new StringUtils.SimpleCallback() {
            @Override
            public void onComplete(String result) {
                mac = result;
            }
        });
        if (mac.equals(getString(R.string.ex_internet))) {
            showToast(R.string.ex_internet);
            return false;
        }
        return true;
    }

    private Callback.CommonCallback<LoginResponse> loginCallback = new Callback.CommonCallback<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse result) {
            // 1 成功，0 服务器异常，-1 用户不存在，-2 密码错误
            switch (result.getState()) {
                case 0:
                    showToast(R.string.ex_connect_server);
                    break;
                case -1:
                    showToast(R.string.ex_user_no_exist);
                    break;
                case -2:
                    showToast("密码错误，请重新输入");
                    break;
                case 1:
                    saveUser(result);
                    break;
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showToast(getString(R.string.ex_server_connection) + ex.getMessage());
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * 本地只保留当前登录的用户一行
     */
    private void saveUser(LoginResponse result) {
        UserInfoTable userInfo = new UserInfoTable();
        userInfo.setToken(result.getKey());
        userInfo.setCustomerId(result.getId());
        userInfo.setAccount(result.getAccount());
        userInfo.setName(result.getName());
        userInfo.setLogin(true);
        if (!keepOnly(userInfo)) {
            return;
        }
        showToast("登录成功");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 本地只保留这一行用户；保存失败时提示并返回 false
     */
    private boolean keepOnly(UserInfoTable userInfo) {
        try {
            DbManager db = DBUtils.getInstance().getDbManager();
            db.delete(UserInfoTable.class);
            db.save(userInfo);
            return true;
        } catch (DbException e) {
            showToast(getString(R.string.ex_exception) + e.getMessage());
            return false;
        }
    }
}
