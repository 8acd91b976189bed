/*
 * Runs the SMS verification-code screen used by both the registration and the forgot-password
 * flows. onCreate reads the account and password from the launching intent, sets isRegister from
 * IntentType and starts a 60-second countdown on the timer button. The check button sends the
 * typed code and account to the server; if the server accepts it, the registration path posts the
 * registration, and otherwise the reset-password screen opens. The resend button asks the server
 * for a new SMS and restarts the countdown whether or not the server reports success. Network
 * errors appear as a toast with the exception message.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.CheckCodeParams;
import com.xc.app.two_two_two.http.param.RegisterCodeParams;
import com.xc.app.two_two_two.http.param.RegisterParams;
import com.xc.app.two_two_two.http.response.RegisterCodeResponse;
import com.xc.app.two_two_two.http.response.RegisterResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_validate_code)
public class ValidateCodeActivity extends BaseActivity {

    private static final String TAG = "ValidateCodeActivity";
    @ViewInject(R.id.et_validateCode)
    private EditText etValidateCode;
    @ViewInject(R.id.btn_toastTime)
    private Button btnTimer;
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    /**
     * Set once in onCreate from the intent extras and read later by the asynchronous callbacks.
     */
    private String account;
    private String password;
    private String confirmPassword;
    /**
     * Decides what checkCode does after the server accepts a code: true posts the registration,
     * false opens ResetPasswordActivity.
     */
    private boolean isRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("验证码");
        // Starting the countdown here locks the timer button for the first 60 seconds after the
        // screen opens.
        initTimerButton();

        //初始化页面：根据传入的账户，password【忘记密码则为null】
        account = getIntent().getStringExtra("account");
        password = getIntent().getStringExtra("password");
        // confirmPassword takes the same value as password, so the registration request sends
        // identical values in both fields.
        confirmPassword = password;

        //确定传入的intet的类型【主要为了确定出来走的界面是忘记密码界面还是注册按钮】
        int type = getIntent().getIntExtra("IntentType", 0);
        switch (type) {
            case Settings.INTENT_REGISTER:
                //注册：先校验验证码，校验通过后再提交注册信息
                isRegister = true;
                break;
            case Settings.INTENT_FORGET_PASSWORD:
                isRegister = false;
                break;
            // A missing or unknown type is handled like the forgot-password flow.
            default:
                isRegister = false;
                break;
        }

        tvToast.setText("你的手机" + account + "会收到一条含有6位数字验证码的短信");
    }

    /**
     * 初始化验证码的倒数button
     */
    private void initTimerButton() {
        //初始化计时器
        final CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled again on every tick, and only onFinish re-enables it and
                // restores the blue background.
                btnTimer.setEnabled(false);
                btnTimer.setBackgroundColor(getResources().getColor(R.color.baseGery));
                btnTimer.setText("重新发送验证码" + "(" + millisUntilFinished / 1000 + "S)");
            }

            @Override
            public void onFinish() {
                btnTimer.setEnabled(true);
                btnTimer.setText("重新发送验证码");
                btnTimer.setBackgroundColor(getResources().getColor(R.color.baseBlue));
            }
        };
        //开启计时器
        timer.start();
    }

    /**
     * The typed code is sent as-is, with no local length or format check.
     */
    @Event(R.id.btn_checkCode)
    private void checkCode(View view) {
        //获取验证码
        String validateCode = etValidateCode.getText().toString();
        //检查验证码是否正确
        CheckCodeParams checkCodeParams = new CheckCodeParams(Settings.URL(Settings.MODULE_USER, "customer/check/code"), validateCode, account);
        x.http().get(checkCodeParams, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                // A true state means the server accepted the code for this account.
                if (result.isState()) {
                    //如果是注册走register（）
                    if (isRegister) {
                        register();
                    }
                    //如果是忘记密码，则跳到重新设置密码的页面
                    else {
                        Intent intent = new Intent(ValidateCodeActivity.this, ResetPasswordActivity.class);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so Back does not return
                        // to code entry.
                        finish();
                    }
                } else {
                    showToast("验证码错误，请填写正确后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络连接错误：" + ex.getMessage());
            }

            // Cancellation and completion need no handling because every UI update happens in
            // onSuccess or onError.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.btn_sendCodeAgain)
    private void sendCodeAgain(View view) {
        //请求服务器重新发送验证码短信
        RegisterCodeParams params = new RegisterCodeParams(Settings.URL(Settings.MODULE_USER, "customer/send/sms"), "REGISTER", account);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                if (result.isState()) {
                    Log.i(TAG, "onSuccess: 发送验证码成功！");
                    // Both outcomes restart the countdown, so a new 60-second lock begins even
                    // when sending failed.
                    initTimerButton();
                } else {
                    showToast("发送验证码失败，请稍后再试");
                    initTimerButton();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error leaves the countdown untouched.
                showToast("网络连接错误：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 注册请求：网络验证
     */
    private void register() {
        // Posts the account with password and confirmPassword, which carry the same value.
        RegisterParams params = new RegisterParams(Settings.URL(Settings.MODULE_USER, "customer/reg"), account, password, confirmPassword);
        x.http().post(params, new Callback.CommonCallback<RegisterResponse>() {
            @Override
            public void onSuccess(RegisterResponse result) {
                int state = result.getState();
                // State codes: 1 means registered, 0 means the user exists, -1 means the passwords
                // differ, and -2 shows the server-connection string resource. Any other value
                // shows nothing.
                switch (state) {
                    case 1:
                        showToast("注册成功，请登录");
                        // After a successful registration the user goes to LoginActivity, and this
                        // screen closes.
                        Intent intent = new Intent(ValidateCodeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                    case 0:
                        showToast("用户名已存在，请重新输入后再试");
                        break;

                    case -1:
                        showToast("用户两次输入的密码不一致");
                        break;

                    case -2:
                        showToast(R.string.ex_connect_server);

                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The request never reached a usable response, so the exception message is shown
                // instead of a state code.
                showToast("网络连接错误：" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
