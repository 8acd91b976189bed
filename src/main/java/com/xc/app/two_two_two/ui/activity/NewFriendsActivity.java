/*
 * Shows the user's incoming friend requests and a search box for finding new friends. getData()
 * fetches the requests from the chat module's "addApplyList" endpoint and binds them through
 * WaitCheckListAdapter. Tapping a request in state 2 calls accept(). On success, accept() notifies
 * the contacts screen over EventBus and calls getData() again, so the list shows the new state.
 * Tapping any other request opens FriendDetailsActivity with the CheckInfo attached, and the
 * search box hands a nickname or phone number to SearchResultActivity. Network errors surface only
 * as a toast.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.CheckListParams;
import com.xc.app.two_two_two.http.param.CheckPassParams;
import com.xc.app.two_two_two.http.response.CheckListResponse;
import com.xc.app.two_two_two.http.response.StateResponse;
import com.xc.app.two_two_two.ui.adapter.WaitCheckListAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.CheckInfo;
import com.xc.app.two_two_two.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新的朋友：搜索用户，以及收到的好友申请（点“接受”通过，已添加的进入好友详情）
 */
@ContentView(R.layout.activity_new_friends)
public class NewFriendsActivity extends BaseActivity {
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.lv_check)
    private ListView lvCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("新的朋友", true);
        lvCheck.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from WaitCheckListAdapter, so each item is a CheckInfo; state 2 is the
                // only state that triggers acceptance, and every other state opens the details
                // screen with display type 2.
                CheckInfo info = (CheckInfo) parent.getItemAtPosition(position);
                if (info.getState() == 2) {
                    accept(info.getId());
                } else {
                    Intent intent = new Intent(NewFriendsActivity.this, FriendDetailsActivity.class);
                    intent.putExtra(FriendDetailsActivity.INTENT_TYPE, 2);
                    intent.putExtra(FriendDetailsActivity.RESULT_DETAILS, info);
                    startActivity(intent);
                }
            }
        });
        // The list loads once per creation; after that it only reloads following a successful
        // accept.
        getData();
    }

    @Event(R.id.btn_search)
    private void toSearch(View view) {
        // Trimming makes an input of only spaces count as empty, so it gets the prompt instead of
        // an empty search.
        String word = etSearch.getText().toString().trim();
        if (word.length() == 0) {
            showToast("请输入昵称或手机号");
            return;
        }
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("SearchContent", word);
        startActivity(intent);
    }

    private void getData() {
        // Queries by the locally stored user id; each success builds a new adapter from the whole
        // response, replacing any earlier list rather than merging into it.
        CheckListParams params = new CheckListParams(Settings.URL(Settings.MODULE_CHAT, "addApplyList"), DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<CheckListResponse>() {
            @Override
            public void onSuccess(CheckListResponse result) {
                lvCheck.setAdapter(new WaitCheckListAdapter(NewFriendsActivity.this, result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void accept(int id) {
        // Sends the request id together with the fixed value 1; the response is read only for its
        // success flag.
        CheckPassParams params = new CheckPassParams(Settings.URL(Settings.MODULE_CHAT, "updAddApply"), id, 1);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    // 通讯录随之刷新
                    EventBus.getDefault().post("refreshContacts");
                    // Reloading after success lets the accepted row come back from the server in
                    // its new state instead of being patched locally.
                    getData();
                } else {
                    showToast("操作失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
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
