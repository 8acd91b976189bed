/*
 * Offers two ways to recover the password for an account handed over by the previous screen. The
 * SMS button asks the user module to send a MDYPASSWORD code to that account. When the reply's
 * state is true, it opens ValidateCodeActivity with the account and the forget-password intent
 * type, then finishes. The email button opens FindPasswordByEmailActivity and leaves this screen
 * on the back stack.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.RegisterCodeParams;
import com.xc.app.two_two_two.http.response.RegisterCodeResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    /**
     * Comes from the "account" extra and may be null or empty, and it is sent as the SMS target
     * without any further check.
     */
    private String account;
    private static final String TAG = "ForgetPassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("忘记密码");
        Intent intent = getIntent();
        account = intent.getStringExtra("account"); //获取上一个页面穿过来的参数
        // The bound-phone hint is shown only when an account arrived; otherwise tvToast keeps its
        // layout text.
        if (!TextUtils.isEmpty(account)) {
            tvToast.setText("你的账号已绑定手机" + account + "，你可以通过短信验证码找回");
        }
    }

    @Event(R.id.btn_get_code_num)
    private void toFindPasswordByPhone(View view) {

        // The account is used directly as the phone number, with the same "MDYPASSWORD" mark that
        // ForgetPsdActivity uses when it requests a reset code.
        RegisterCodeParams params = new RegisterCodeParams(Settings.URL(Settings.MODULE_USER, "customer/send/sms"), "MDYPASSWORD", account);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {

            @Override
            public void onSuccess(RegisterCodeResponse result) {
                boolean state = result.isState();
                if (state) {
                    Intent intent = new Intent(ForgetPasswordActivity.this, ValidateCodeActivity.class);
                    intent.putExtra("account", account);
                    intent.putExtra("IntentType", Settings.INTENT_FORGET_PASSWORD);
                    ForgetPasswordActivity.this.startActivity(intent);
                    // Finishing means that pressing back on the validation screen skips this page.
                    ForgetPasswordActivity.this.finish();
                } else {
                    showToast("发送验证码失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The user sees the connection-error string followed by the exception message.
                showToast(getString(R.string.conncet_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Event(R.id.btn_get_email)
    private void toFindPasswordByEmail(View view) {
        Intent intent = new Intent(this, FindPasswordByEmailActivity.class);
        startActivity(intent);
    }
}
