/*
 * Lets the user send an invite code by SMS to contacts picked from three tabbed lists: by surname,
 * by letter and by time. sendMessage asks the server's checkSend endpoint whether a number was
 * already shared with, confirms with a dialog if so, then sends the SMS and calls updateRecord to
 * log the share. The bulk button fetches a contact list from the server and runs sendMessageBatch
 * on each entry; that path takes the invite code from the local user-details row, not from the
 * intent. onCreate stores the live screen in instance, so getInstance() can hand it to outside
 * callers, and loads userId and inviteCode before any send.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.UserDetailsTable;
import com.xc.app.two_two_two.http.response.ContactsLastNameResponse;
import com.xc.app.two_two_two.http.response.IsSendResponse;
import com.xc.app.two_two_two.http.response.StateResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.Contacts;
import com.xc.app.two_two_two.ui.fragment.GroupByLetterFragment;
import com.xc.app.two_two_two.ui.fragment.GroupByNameFragment;
import com.xc.app.two_two_two.ui.fragment.GroupByTimeFragment;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.SMSUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_share_by_message)
public class ShareByMessageActivity extends BaseActivity {

    private static final String TAG = "ShareByMessageActivity";

    /**
     * Set to the running screen in onCreate; getInstance creates a bare instance only while this
     * is still null.
     */
    private static ShareByMessageActivity instance;

    @ViewInject(R.id.viewpagerTab)
    private SmartTabLayout viewPagerTab;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    private FragmentPagerItemAdapter adapter;

    /**
     * Local user id from DBUtils, read once in init; toSendByName sends it as userId.
     */
    private int userId;

    /**
     * Invite code from the launching intent's "data" extra; only sendMessage uses it, while
     * sendMessageBatch reads its own code from the database.
     */
    private String inviteCode;

    /**
     * The live screen once onCreate has run (the fragments send through it); before that a lazily
     * created instance built with new, whose userId and inviteCode stay at their defaults.
     */
    public static ShareByMessageActivity getInstance() {
        if (instance == null) {
            synchronized (ShareByMessageActivity.class) {
                if (instance == null) {
                    instance = new ShareByMessageActivity();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, so from here on getInstance returns this screen and not a new,
        // uninitialised one.
        instance = this;
        init();
        initFragments();
    }

    private void init() {
        initActionBar("短信分享", true);
        userId = DBUtils.getInstance().getUserId();
        inviteCode = getIntent().getStringExtra("data");
    }

    private void initFragments() {
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of("按姓氏", GroupByNameFragment.class));
        pages.add(FragmentPagerItem.of("按字母", GroupByLetterFragment.class));
        pages.add(FragmentPagerItem.of("按时间", GroupByTimeFragment.class));

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        // With three pages, a limit of 2 keeps every page created. For example, while tab 2 is
        // shown, tab 0 is two pages away and still alive, so adapter.getPage in toSendBySelected
        // can reach either fragment.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(viewPager);

        // All three callbacks are empty, so changing pages triggers no extra work.
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The userId parameter shadows the field and is what both requests send. If the server reports
     * a recent share, a dialog on the given context names result.getDay(); for example, 3 shows
     * "3天内已分享过…". The SMS goes out only after 确定. Otherwise it is sent at once. Both paths send
     * inviteCode through SMSUtils and then call updateRecord. A request error only shows a toast
     * and sends nothing.
     */
    public void sendMessage(int userId, final String mobile, final String name, final Context context) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "checkSend"));
        params.addParameter("userId", userId);
        params.addParameter("phoneNumber", mobile);

        x.http().get(params, new Callback.CommonCallback<IsSendResponse>() {
            @Override
            public void onSuccess(IsSendResponse result) {
                if (result.isState()) {
                    int day = result.getDay();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage(day + "天内已分享过，是否继续发送短信？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SMSUtils.getInstance(x.app()).sendMessage(mobile, inviteCode);
                                    // The record update runs only after the SMS has been handed to
                                    // SMSUtils, so a cancelled dialog leaves no share record.
                                    updateRecord(userId, mobile, name);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.create().show();
                } else {
                    SMSUtils.getInstance(x.app()).sendMessage(mobile, inviteCode);
                    updateRecord(userId, mobile, name);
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

    /**
     * Sends with no checkSend lookup and no dialog, because toSendByName calls it once per
     * contact. The invite code is read again from the first UserDetailsTable row on every call. A
     * DbException skips both the SMS and the record update and is only logged.
     */
    public void sendMessageBatch(int userId, String mobile, String name) {
        try {
            DbManager db = DBUtils.getInstance().getDbManager();
            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
            String code = udt.getInviteCode();

            SMSUtils.getInstance(x.app()).sendMessage(mobile, code);
            updateRecord(userId, mobile, name);

        } catch (DbException e) {
            e.printStackTrace();
            Log.e(TAG, "sendMessageBatch: 邀请码为空");
        }
    }

    /**
     * Logs the share (userId, mobile, name) on the save/shareRecord endpoint. The success toast
     * appears only when the server's state is true, so an SMS can go out with no toast; a false
     * state or a request error is only logged.
     */
    private void updateRecord(int userId, String mobile, String name) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "save/shareRecord"));

        params.addParameter("userId", userId);
        params.addParameter("mobile", mobile);
        params.addParameter("name", name);

        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    showToast("发送短信成功");
                } else {
                    Log.e(TAG, "onSuccess: 更新分享记录失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.tv_sendBySelected)
    private void toSendBySelected(View view) {
        // Passes the click to the current tab's fragment so it can send to the contacts checked
        // there. Tab 1 (by letter) falls to default and does nothing.
        switch (viewPager.getCurrentItem()) {
            case 0:
                GroupByNameFragment byNameFragment = (GroupByNameFragment) adapter.getPage(0);
                byNameFragment.selectContacts();
                break;
            case 2:
                GroupByTimeFragment byTimeFragment = (GroupByTimeFragment) adapter.getPage(2);
                byTimeFragment.selectContacts();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for consent to SMS charges first; nothing is fetched or sent unless the user taps 确定.
     */
    @Event(R.id.tv_sendByName)
    private void toSendByName(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("本次操作将产生短信费用，是否同意？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first character of the app_name string goes to groupByMySelf as
                        // firstName; substring(0, 1) needs that string to be non-empty.
                        String firstName = getString(R.string.app_name).substring(0, 1);
                        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "groupByMySelf"));

                        params.addParameter("userId", userId);
                        params.addParameter("firstName", firstName);

                        x.http().get(params, new Callback.CommonCallback<ContactsLastNameResponse>() {
                            @Override
                            public void onSuccess(ContactsLastNameResponse result) {
                                // Each returned contact gets its own sendMessageBatch call. For
                                // example, 5 contacts mean 5 SMS and 5 save/shareRecord requests,
                                // none of them checked against checkSend first.
                                for (Contacts contact : result.getResult()) {
                                    sendMessageBatch(userId, contact.getPhoneNumber(), contact.getName());
                                }
                                Log.i(TAG, "onSuccess: 获取本姓氏联系人成功！");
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
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.create().show();

    }
}
