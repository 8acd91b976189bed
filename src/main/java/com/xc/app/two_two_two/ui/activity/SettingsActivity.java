/*
 * Settings screen built on a fixed list of entries. Row clicks open secrecy settings, a
 * change-password dialog, or the about page. Both the logout button and a successful password
 * change run logout. logout signs out of RongIM, clears private conversations, marks the stored
 * user row as logged out, posts a Logout event, and restarts the app at its launch activity. db is
 * assigned in init and read by logout, so init must run first.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.event.Logout;
import com.xc.app.two_two_two.http.param.ChangePasswordParams;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.adapter.SettingsListAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.CommonUtils;
import com.xc.app.two_two_two.util.DBUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {

    private static final String TAG = "SettingsActivity";
    @ViewInject(R.id.lv_settings)
    private ListView lvSettings;

    private SettingsListAdapter adapter;

    /**
     * Obtained in init from DBUtils and used only by logout to update the stored user row.
     */
    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("设置", true);
        db = DBUtils.getInstance().getDbManager();
        List<String> data = new ArrayList<>();
        data.add("新消息提醒");
        data.add("聊天");
        data.add("隐私");
        data.add("保密设置");
        data.add("账号与安全");
        data.add("修改密码");
        // This placeholder entry takes index 6, which puts 关于祖通 at index 7 to match the click
        // switch.
        data.add("separator");
        data.add("关于祖通");

        adapter = new SettingsListAdapter(this, data);
        lvSettings.setAdapter(adapter);
    }

    @Event(value = R.id.lv_settings, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the row id reported by the adapter. If ids equal positions, 3 maps to
        // 保密设置, 5 to 修改密码 and 7 to 关于祖通, and every other row does nothing.
        switch ((int) id) {
            case 3:
                startActivity(new Intent(this, SecrecySettingsActivity.class));
                break;
            case 5:
                showChangePasswordDialog();
                break;
            case 7:
                Intent intent = new Intent(this, AboutZutongActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 用户退出登录。
     */
    private void logout () {
        RongIM.getInstance().logout();
        // Clearing runs asynchronously, and its callbacks only log the outcome. logout carries on
        // without waiting for it.
        RongIMClient.getInstance().clearConversations(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.i(TAG, "onSuccess: 清除聊天记录成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "onError: 清除聊天记录失败:" + errorCode);
            }
        }, Conversation.ConversationType.PRIVATE);

        // The progress indicator is cancelled only on the success path inside the try block.
        CommonUtils.getInstance(this).loadingProgress("", "正在退出...");
        try {
            // Takes the first stored row as the current user and flips its login flag.
            UserInfoTable item = db.selector(UserInfoTable.class).findFirst();
            item.setLogin(false);
            db.saveOrUpdate(item);
            // The event is posted after the row is saved, so subscribers reading the database see
            // the logged-out state.
            EventBus.getDefault().post(new Logout()); // 发送退出登录事件
            // 应用重启
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // CLEAR_TASK drops the existing activity stack, so the logged-in screens are not left
            // behind the relaunched launch activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            CommonUtils.getInstance(this).cancelProgress();
            finish();
        } catch (DbException e) {
            // On a database error the stack trace is printed, and the restart and finish steps are
            // skipped.
            e.printStackTrace();
        }
    }

    @Event(R.id.btn_logout)
    private void toLogout(View v) {
        logout();
    }

    /**
     * 显示修改密码对话框
     */
    private void showChangePasswordDialog () {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_change_password, null);
        final EditText etOldPassword = (EditText) contentView.findViewById(R.id.et_old_password);
        final EditText etNewPassword = (EditText) contentView.findViewById(R.id.et_new_password);
        final EditText etConfirmPassword = (EditText) contentView.findViewById(R.id.et_confirm_password);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("修改密码")
                .setView(contentView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String oldPassword = etOldPassword.getText().toString();
                        String newPassword = etNewPassword.getText().toString();
                        String confirmPassword = etConfirmPassword.getText().toString();
                        // All three fields must be non-empty and the new password must equal the
                        // confirmation. On a failed check only a toast is shown, and the user must
                        // reopen the dialog to try again.
                        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
                            showToast(R.string.toast_content_cannot_null);
                        } else {
                            if (newPassword.equals(confirmPassword)) {
                                changePassword(oldPassword, newPassword, confirmPassword);
                            } else {
                                showToast("两次输入的密码不一致，请重新输入");
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.create().show();
    }

    /**
     * 修改密码
     * @param oldPassword
     * @param newPassword
     * @param confirmPassword
     */
    private void changePassword (String oldPassword, String newPassword, String confirmPassword) {
        // The account name comes from the locally stored user, so it is never typed in the dialog.
        String account = DBUtils.getInstance().getUserAccount();
        // The confirmation is sent along with the new password even though it was already compared
        // locally.
        ChangePasswordParams params = new ChangePasswordParams(
                Settings.URL(Settings.MODULE_USER, "customer/mdy/password"),
                oldPassword,
                account,
                newPassword,
                confirmPassword
        );
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // State -3 is a server problem. State -2 means the new password equals the old
                // one. State -1 means the old password is wrong. State 0 means the two new entries
                // differ. State 2 means the user does not exist. State 1 is success and runs
                // logout, so the user must sign in again with the new password. Other states are
                // ignored.
                switch (result.getState()) {
                    case -3:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -2:
                        showToast("新密码和旧密码一致，请输入新的密码");
                        break;
                    case -1:
                        showToast("原密码不正确，请使用找回密码功能");
                        break;
                    case 0:
                        showToast("用户输入的两次密码不一致");
                        break;
                    case 1:
                        showToast("修改密码成功，请使用新密码登录");
                        logout();
                        break;
                    case 2:
                        showToast(R.string.ex_user_no_exist);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the same prefixed exception-message toast as the other request failures in
                // these screens.
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
