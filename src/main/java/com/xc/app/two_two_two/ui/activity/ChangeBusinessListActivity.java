/*
 * Lists the user's card exchange messages and opens the exchange screen for the ones still
 * awaiting an answer. The list is fetched with the user's token into mData, which backs the
 * adapter; a token failure triggers a refresh and a retry. Opening a pending message passes its
 * sender and its message id. A RESULT_OK coming back from that screen fetches the list again, so
 * the list reflects the answered message.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.ChangeBusinessResponse;
import com.xc.app.two_two_two.ui.adapter.ChangeBusinessAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.ChangeBusiness;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名片交换
 */

@ContentView(R.layout.activity_change_business_list)
public class ChangeBusinessListActivity extends BaseActivity {
    public static final String TAG = "ChangeBusinessActivity";
    /**
     * Request code matched in onActivityResult to pick out the exchange screen's result.
     */
    public static final int REQUEST_EXCHANGE = 1;
    /**
     * Extra key for the message id. The details screen reads the same "msgId" string literally.
     */
    public static final String MSG_ID = "msgId";

    @ViewInject(R.id.listView)
    ListView listView;

    private List<ChangeBusiness> mData = new ArrayList<>();
    private ChangeBusinessAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initActionBar("信息");
        // 初始化数据
        adapter = new ChangeBusinessAdapter(ChangeBusinessListActivity.this, mData);
        // The adapter is attached before the fetch, so the callback only has to refill mData and
        // notify it.
        listView.setAdapter(adapter);
        getData();
        // ListView点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChangeBusiness message = adapter.getItem(i);
                // Only messages with state code 1 open; clicks on any other message do nothing.
                if (message.getStateCode() == 1) {
                    // 跳转到详情Activity
                    Intent intent = new Intent(ChangeBusinessListActivity.this, ChangeBusinessDetailsActivity.class);
                    // The sender's account goes in "data", which the details screen loads as the
                    // card to show.
                    intent.putExtra("data", message.getSendAccountId());
                    intent.putExtra(MSG_ID, message.getId());
                    startActivityForResult(intent, REQUEST_EXCHANGE);
                }
            }
        });
    }

    /**
     * 获取名片消息列表
     */
    private void getData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "card/find/cardMsg"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<ChangeBusinessResponse>() {
            @Override
            public void onSuccess(ChangeBusinessResponse result) {
                // States -2, 0, 1 and -1 are handled; any other state leaves the list unchanged.
                switch (result.getState()) {
                    case -2:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 0:
                        // No messages left: the handled ones go from the list too.
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 1:
                        mData.clear();
                        // Cleared first so that a reload replaces the rows instead of appending to
                        // them.
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        break;
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        // If updateToken reports success, the same request is sent again with the
                        // token re-read from DBUtils. Otherwise the failure is only shown.
                        boolean isSuccess = HttpUtils.getInstance(ChangeBusinessListActivity.this).updateToken();
                        if (isSuccess){
                            getData();
                        }else{
                            showToast(R.string.ex_update_token_failure);
                        }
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
        switch (requestCode) {
            case REQUEST_EXCHANGE:
                // Only RESULT_OK, set by the details screen after a refusal or a saved exchange,
                // triggers a reload. Backing out gives RESULT_CANCELED and keeps the list as it
                // is.
                if (resultCode == RESULT_OK) {
                    getData();
                }
                break;
        }
    }
}
