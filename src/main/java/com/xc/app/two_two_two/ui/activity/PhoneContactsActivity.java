/*
 * Loads the current user's phone contacts from the chat server and shows them in a sorted list, or
 * a notice row when the list is empty. onCreate runs init before showContactsList, so the user id
 * read from the local database is already set when the request is built. Tapping a row acts on
 * that contact's state: 1 opens a private chat, 2 sends a friend request, and 3 texts an
 * invitation carrying the stored invite code. The activity is registered on the event bus only
 * between onStart and onStop, where an ExceptionMessage triggers a prompt to grant the SMS
 * permission.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableRow;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.UserDetailsTable;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.event.ExceptionMessage;
import com.xc.app.two_two_two.http.param.AddFriendParams;
import com.xc.app.two_two_two.http.param.ContactsDataParams;
import com.xc.app.two_two_two.http.response.ContactsDataResponse;
import com.xc.app.two_two_two.http.response.RegisterCodeResponse;
import com.xc.app.two_two_two.ui.adapter.ContactsSortAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.SMSUtils;

import io.rong.imkit.RongIM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_phone_contacts)
public class PhoneContactsActivity extends BaseActivity {

    private static final String TAG = "PhoneContactsActivity";

    @ViewInject(R.id.lv_contacts)
    private ListView lvContacts;

    @ViewInject(R.id.fl_list)
    private FrameLayout flList;
    @ViewInject(R.id.tb_toast)
    private TableRow tbToast;

    @ViewInject(R.id.tv_author)
    private TextView tvAuthor;
    @ViewInject(R.id.searchView)
    private SearchView searchView;

    @ViewInject(R.id.app_name)
    private TextView tvName;

    /**
     * Shared by init, which reads the current user, and the row click handler, which reads the
     * invite code.
     */
    private DbManager db;

    /**
     * Sent as-is to the server, so with no local user row the contact request goes out for id 0.
     */
    private int userId = 0;
    /**
     * Assigned only when the server returns a non-empty list; the click handler reads contacts
     * from it by row position.
     */
    private ContactsSortAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        showContactsList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so showException receives events only while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        initActionBar("手机通讯录", true);
        db = DBUtils.getInstance().getDbManager();
        try {
            UserInfoTable userInfo = db.selector(UserInfoTable.class).findFirst();
            // Only the first UserInfoTable row is used as the current user; with none userId stays 0.
            if (userInfo != null) {
                userId = userInfo.getCustomerId();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread so the toast can be shown; the message content is not read, and
     * every ExceptionMessage gives the same prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showException(ExceptionMessage result) {
        showToast("请授予短信权限后再试");
    }

    @Event(value = R.id.tv_author)
    private void toAuthor(View view) {
        // Starts an activity by this action string with the default category, passing the app's
        // package name as both the key and the value of one extra.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.xc.app.two_two_two", "com.xc.app.two_two_two");
        startActivity(intent);
    }

    /**
     * 显示联系人列表
     */
    private void showContactsList() {
        // The request is built with whatever userId holds at this moment, which is why init must
        // run first.
        ContactsDataParams params = new ContactsDataParams(Settings.URL(Settings.MODULE_CHAT, "findPhoneList"), userId);
        x.http().post(params, new Callback.CommonCallback<List<ContactsDataResponse>>() {
            @Override
            public void onSuccess(List<ContactsDataResponse> result) {
                // An empty result hides the search view and the list frame, shows the notice row,
                // and puts the app name in that row.
                if (result.size() == 0) {
                    searchView.setVisibility(View.GONE);
                    flList.setVisibility(View.GONE);
                    tbToast.setVisibility(View.VISIBLE);
                    tvName.setText(getString(R.string.app_name));
                } else {
                    adapter = new ContactsSortAdapter(getApplicationContext(), result);
                    lvContacts.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // The listener is attached at once, without waiting for the request to finish.
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactsDataResponse contacts = adapter.getItem(position);
                // The state label is looked up inside the tapped row's own view, so only that
                // row's text changes.
                TextView tvState = (TextView) view.findViewById(R.id.tv_state);
                String friendId = String.valueOf(contacts.getUserId());
                String phone = contacts.getPhoneNumber();
                // Any state other than 1, 2 or 3 makes the tap do nothing.
                switch (contacts.getState()) {
                    case 1:
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().startPrivateChat(PhoneContactsActivity.this, friendId, "聊天");
                        }
                        break;
                    case 2:
                        // Sends the request with an empty remark and hands over the row's label,
                        // so the callback can mark that row once the request is accepted.
                        addFriend(userId, friendId, "", tvState);
                        break;
                    case 3:
                        String code = "";
                        try {
                            // The code comes from the first UserDetailsTable row; a missing row or
                            // a database error leaves it empty, which leads to the prompt below.
                            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
                            if (udt != null) {
                                code = udt.getInviteCode();
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        if (code == null || code.equals("")) {
                            showToast("未获取邀请码，请到邀请码界面获取");
                        } else {
                            // 发送短信
                            String massage = "欢迎使用" + getString(R.string.app_name)
                                    + ",注册邀请码为【" + code + "】,App下载地址：https://app-host.example/cn_xc_protal/clanApp/get/ApkStream.do?apkName="+ getString(R.string.clan_id);
                            // The text joins the app name, the invite code and a download link
                            // that carries the clan id from resources.
                            SMSUtils.getInstance(PhoneContactsActivity.this).sendMessage(phone,massage);
                            showToast("短信发送成功");
                            tvState.setText("已邀请");
                        }
                        break;
                }

            }
        });
    }


    /**
     * 添加好友
     */
    private void addFriend(int userId, String fid, String remark, TextView state) {

        // GET to the addApply endpoint; when the response state is true the row shows that the
        // request awaits verification, and when it is false nothing is shown.
        AddFriendParams params = new AddFriendParams(Settings.URL(Settings.MODULE_CHAT, "addApply"), userId, fid, remark);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                if (result.isState()) {
                    state.setText("等待验证");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
