/*
 * On start the screen loads the user's activities into a ListView. Tapping a row fetches that
 * activity's details and shows them in a dialog, and a separate ranking request then fills the
 * list inside the dialog. actId is stored only after the details arrive, and both the share text
 * and a later invite use it. Create and invite screens are started for a result, and
 * onActivityResult reloads the list after a create or sends the invite for the picked member.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.ActiveRecordListResponse;
import com.xc.app.two_two_two.http.response.ActiveRecordResponse;
import com.xc.app.two_two_two.http.response.ActiveSortResponse;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.adapter.ActiveRankAdapter;
import com.xc.app.two_two_two.ui.adapter.ActiveRecordAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.ActiveRecord;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的活动：列表、创办活动，点开一项看详情和排行，可邀请成员或分享
 */
@ContentView(R.layout.activity_active_record_list)
public class ActiveRecordListActivity extends BaseActivity {
    public static final String TAG = "ActiveRecordList";
    /**
     * Request codes told apart in onActivityResult; they only need to differ from each other.
     */
    public static final int REQUEST_CREATE = 1;
    public static final int REQUEST_INVITE = 2;

    @ViewInject(R.id.lv_activity)
    ListView lvActivity;

    /**
     * Backing list for adapter. It is cleared and refilled in place so the adapter keeps pointing
     * at the same object.
     */
    private List<ActiveRecord> mData = new ArrayList<>();
    /**
     * Backing list for the ranking inside the details dialog. Every dialog shares it through the
     * single rankAdapter.
     */
    private List<ActiveSortResponse.ResultBean> rankData = new ArrayList<>();
    private ActiveRecordAdapter adapter;
    private ActiveRankAdapter rankAdapter;
    /**
     * 正在查看的活动，邀请成员返回后用它发送邀请
     */
    private int actId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("创办活动", true);
        adapter = new ActiveRecordAdapter(this, mData);
        rankAdapter = new ActiveRankAdapter(this, rankData);
        lvActivity.setAdapter(adapter);
        lvActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the id by position in mData, which lines up with the rows because the
                // adapter was built on mData.
                getDetails(mData.get(position).getId());
            }
        });
        getData();
    }

    @Event(R.id.btn_create)
    private void toCreate(View view) {
        // Only a RESULT_OK return reloads the list; other results are ignored in onActivityResult.
        startActivityForResult(new Intent(this, FunnyActivity.class), REQUEST_CREATE);
    }

    /**
     * Builds a fresh GET request to a user-module path with the stored token. Because each call
     * makes a new RequestParams, extra parameters never carry over between requests.
     */
    private RequestParams params(String path) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, path));
        params.addParameter("token", DBUtils.getInstance().getToken());
        return params;
    }

    private void getData() {
        x.http().get(params("activity/find/cardActivity"), new Callback.CommonCallback<ActiveRecordListResponse>() {
            @Override
            public void onSuccess(ActiveRecordListResponse result) {
                // Codes other than 0, 1 and -1 match no case, give no feedback and leave the list
                // as it was.
                switch (result.getState()) {
                    case 0:
                        // An empty answer keeps any rows already shown rather than clearing them.
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 1:
                        // Clear and then addAll keep mData the same object the adapter holds, so
                        // notifyDataSetChanged redraws the new rows.
                        mData.clear();
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        break;
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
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
     * 活动详情，排行随后填入对话框中的列表
     */
    private void getDetails(final int id) {
        RequestParams params = params("activity/find/cardActivityById");
        params.addParameter("actId", id);
        x.http().get(params, new Callback.CommonCallback<ActiveRecordResponse>() {
            @Override
            public void onSuccess(ActiveRecordResponse result) {
                // Any state other than 1 leaves actId unchanged, so a later invite still targets
                // the activity opened before.
                if (result.getState() != 1) {
                    showToast(R.string.ex_nothing_data);
                    return;
                }
                // Set before the dialog opens, because the share and invite buttons read this
                // field, not the parameter.
                actId = id;
                showDetails(result.getResult());
                // Runs after showDetails, so the shared ranking list has already been cleared and
                // bound before the rows arrive.
                getRanking(id);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showDetails(ActiveRecord record) {
        // Empties the shared ranking list so rows from a previously opened activity do not appear
        // in this dialog.
        rankData.clear();
        // Each dialog gets a new ListView, but it is bound to the same rankAdapter and rankData.
        ListView lvRank = new ListView(this);
        lvRank.setAdapter(rankAdapter);
        new AlertDialog.Builder(this)
                .setTitle(record.getTitle())
                .setMessage(record.getContent() + "\n活动时间：" + record.getStartTime() + "至" + record.getEndTime())
                .setView(lvRank)
                .setPositiveButton("邀请成员", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the member picker. The chosen id comes back in onActivityResult
                        // under InviteMemberActivity.USER_ID.
                        startActivityForResult(new Intent(ActiveRecordListActivity.this, InviteMemberActivity.class), REQUEST_INVITE);
                    }
                })
                .setNeutralButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The share text is the activity web-page URL with actId appended; for id
                        // 42 it is that base URL followed by 42.
                        intent.putExtra(Intent.EXTRA_TEXT, Settings.URL(Settings.MODULE_WEB_PAGE, Settings.SHARE_ACTIVITY) + actId);
                        startActivity(Intent.createChooser(intent, "分享活动"));
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }

    private void getRanking(int id) {
        RequestParams params = params("activity/find/cardActivityRanking");
        params.addParameter("actId", id);
        x.http().get(params, new Callback.CommonCallback<ActiveSortResponse>() {
            @Override
            public void onSuccess(ActiveSortResponse result) {
                // Rows are only appended here; clearing happens in showDetails, which runs before
                // this request is sent.
                if (result.getState() == 1) {
                    rankData.addAll(result.getResult());
                    rankAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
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
     * Invites one member to the activity held in actId; customerId is sent exactly as the picker
     * returned it.
     */
    private void invite(String customerId) {
        RequestParams params = params("activity/invite");
        params.addParameter("actId", actId);
        params.addParameter("customerId", customerId);
        x.http().get(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                switch (result.getState()) {
                    case 0:
                        showToast("该成员已在活动中");
                        break;
                    case 1:
                        showToast("邀请成功");
                        // A successful invite reloads the activity list from the server.
                        getData();
                        break;
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results skip both branches, so nothing is reloaded or sent.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CREATE) {
            getData();
        } else if (requestCode == REQUEST_INVITE) {
            // If the result Intent lacks USER_ID, getStringExtra returns null and that null is
            // passed to invite.
            invite(data.getStringExtra(InviteMemberActivity.USER_ID));
        }
    }
}
