/*
 * Resets the password for the account stored through DBUtils. The screen checks that both entries
 * are non-empty and equal before posting them. The server's numeric state then picks a message,
 * and the screen closes only on success.
 */
package com.xc.app.two_two_two.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.ResetPasswordParams;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity {
    @ViewInject(R.id.et_new_password)
    private EditText etPassword;
    @ViewInject(R.id.et_confirm_password)
    private EditText etConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("重置密码", true);
    }


    @Event(R.id.btn_enter)
    private void toEnter(View v) {
        // The account comes from local storage rather than the form, so this screen expects a
        // stored user account.
        String username = DBUtils.getInstance().getUserAccount();
        String password = etPassword.getText().toString();
        String confirm = etConfirm.getText().toString();
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm)) {
            // The comparison is exact and case-sensitive, so "Abc1" and "abc1" count as different.
            if (password.equals(confirm)) {
                resetPassword(username, password, confirm);
            } else {
                showToast("两次输入的密码不一致");
            }
        } else {
            showToast(R.string.toast_content_cannot_null);
        }
    }


    private void resetPassword(String username, String password, String confirmPassword) {
        ResetPasswordParams params = new ResetPasswordParams(Settings.URL(Settings.MODULE_USER, "customer/reset/password"), username, password, confirmPassword);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // States -3 to 1 each have their own message, and any other value shows nothing.
                switch (result.getState()) {
                    case -3:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -2:
                        showToast("新密码和旧密码一致，请重新设置");
                        break;
                    case -1:
                        showToast("该用户不存在");
                        break;
                    case 0:
                        showToast("两次输入的密码不一致");
                        break;
                    case 1:
                        showToast("重置密码成功，请使用新密码登录");
                        // Only state 1 closes the screen; every other outcome keeps the inputs so
                        // the user can try again.
                        finish();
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
        });
    }
}
