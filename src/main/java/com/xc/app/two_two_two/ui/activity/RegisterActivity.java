/*
 * Starts registration with either a phone number or an email address, choosing the verification
 * channel from the form of the account. A phone number leads to an SMS code request and an address
 * containing "@" to an email code request. When the server accepts, the matching validation screen
 * opens with the account and password as extras.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.RegisterByEmailParams;
import com.xc.app.two_two_two.http.param.RegisterCodeParams;
import com.xc.app.two_two_two.http.response.RegisterCodeResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.CommonUtils;
import com.xc.app.two_two_two.util.StringUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    /**
     * Public extra keys that the validation screens use to receive the account and password typed
     * here.
     */
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";

    @ViewInject(R.id.et_userName)
    private EditText etUserName;
    @ViewInject(R.id.et_requestCode)
    private EditText etRequestCode;
    @ViewInject(R.id.et_userPassword)
    private EditText etPassword;
    @ViewInject(R.id.btn_register)
    private Button btnRegister;
    @ViewInject(R.id.tv_login)
    private TextView tvLogin;
    @ViewInject(R.id.tv_welcome)
    private TextView tvWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both labels add the app name from CommonUtils to fixed text.
        tvWelcome.setText("欢迎来到" + CommonUtils.getInstance(this).getAppName());
        tvLogin.setText("已有账号，登录" + CommonUtils.getInstance(this).getAppName());
    }

    @Event(R.id.tv_login)
    private void toLogin(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing here leaves only the login screen, so Back does not return to registration.
        finish();
    }

    /**
     * 注册
     *
     * @param v
     */
    @Event(R.id.btn_register)
    private void register(View v) {
        final String name = etUserName.getText().toString();
        final String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            showToast(R.string.ex_username_or_password_is_empty);
        } else {
            // The phone check runs first, so "@" is tested only for strings that fail it; anything
            // that matches neither is rejected.
            if (StringUtils.isPhoneNumber(name)) {
                // Disabled while the SMS request runs and enabled again when the server reports
                // failure or the request fails.
                btnRegister.setEnabled(false);
                btnRegister.setBackgroundColor(getResources().getColor(R.color.baseGery));
                RegisterCodeParams params = new RegisterCodeParams(Settings.URL(Settings.MODULE_USER, "customer/send/sms"),
                        "REGISTER", name);
                x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
                    @Override
                    public void onSuccess(RegisterCodeResponse result) {
                        boolean state = result.isState();
                        // On the success path the button is not re-enabled, so it stays disabled
                        // if the user comes back to this screen.
                        if (state) {
                            Intent intent = new Intent(RegisterActivity.this, ValidateCodeActivity.class);
                            intent.putExtra(ACCOUNT, name);
                            intent.putExtra(PASSWORD, password);
                            // Only the SMS path passes Settings.INTENT_REGISTER under
                            // "IntentType"; the email path sends just the account and password.
                            intent.putExtra("IntentType", Settings.INTENT_REGISTER);
                            startActivity(intent);
                        } else {
                            showToast("发送验证码失败，请稍后再试");
                            btnRegister.setEnabled(true);
                            btnRegister.setBackgroundColor(getResources().getColor(R.color.baseBlue));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showToast(getString(R.string.ex_server_connection) + ex.getMessage());
                        btnRegister.setEnabled(true);
                        btnRegister.setBackgroundColor(getResources().getColor(R.color.baseBlue));
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                if (name.contains("@")) {

                    RegisterByEmailParams params = new RegisterByEmailParams(Settings.URL(Settings.MODULE_USER, "customer/send/mail"),
                            name, "REGISTER", password, password);

                    // Unlike the phone path, this path leaves the button enabled, so each tap
                    // sends another email request.
                    x.http().post(params, new Callback.CommonCallback<RegisterCodeResponse>() {
                        @Override
                        public void onSuccess(RegisterCodeResponse result) {
                            if (result.isState()) {
                                Intent intent = new Intent(RegisterActivity.this, ValidateByEmailCodeActivity.class);
                                intent.putExtra(ACCOUNT, name);
                                intent.putExtra(PASSWORD, password);
                                startActivity(intent);
                            } else {
                                showToast("发送验证码失败,请稍后再试");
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
                    });

                } else {
                    showToast("请输入正确的手机号或邮箱地址");
                }
            }
        }
    }
}
