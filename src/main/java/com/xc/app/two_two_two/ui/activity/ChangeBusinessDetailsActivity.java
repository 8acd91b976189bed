/*
 * Shows another user's card for an exchange request and lets the current user accept or refuse it.
 * The intent's "data" extra names the account whose card is fetched and shown, along with its
 * company list, and "msgId" names the request message sent back when refusing or saving. Accepting
 * first checks the current user's own profile. Depending on the answer, the user is sent to a web
 * form, asked in a dialog, or the exchange is saved at once. Refusing, or a successful save, ends
 * the activity with RESULT_OK, which ChangeBusinessListActivity reads as a cue to reload its
 * messages.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.CheckUserResponse;
import com.xc.app.two_two_two.http.response.ExchangeDetailsResponse;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.adapter.CompanyDetailAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.base.BaseWebActivity;
import com.xc.app.two_two_two.ui.entity.Company;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 交换名片
 */

@ContentView(R.layout.activity_change_business_details)
public class ChangeBusinessDetailsActivity extends BaseActivity {
    public static final String TAG = "ChangeDetailsActivity";

    @ViewInject(R.id.iv_head_img)
    ImageView ivHeadImg;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.btn_change)
    Button btnChange;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_description)
    TextView tvDes;
    @ViewInject(R.id.btn_refuse)
    Button btnRefuse;
    // List 数据
    private List<Company> companies = new ArrayList<>();
    // adapter
    private CompanyDetailAdapter adapter;
    /**
     * Account whose card is shown. It is sent as accountId to the info request, as accountId1 to
     * the save request, and as a path segment of the web form URL. It is 0 when the extra is
     * absent.
     */
    private int accountId;
    /**
     * Id of the exchange request message, passed to both the refuse and the save requests; 0 if
     * the extra is missing.
     */
    private int msgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("交换名片");
        accountId = getIntent().getIntExtra("data", 0);
        msgId = getIntent().getIntExtra("msgId", 0);
        // 获取数据
        getData(accountId);

        adapter = new CompanyDetailAdapter(ChangeBusinessDetailsActivity.this, companies);
        listView.setAdapter(adapter);
    }

    /**
     * 获取Activity中需要的数据
     *
     * @param id int 用户Id
     */
    private void getData(int id) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "card/find/exchangeInfo"));
        params.addParameter("accountId", id);
        x.http().get(params, new Callback.CommonCallback<ExchangeDetailsResponse>() {
            @Override
            public void onSuccess(ExchangeDetailsResponse result) {
                // Only state 1 fills the views. States -2 and 0 only show a toast, and any other
                // state, like a failed request that is only logged, leaves the screen with an
                // empty list.
                switch (result.getState()) {
                    case -2:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 0:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 1:
                        // 显示数据
                        setData(result);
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
     * 显示数据
     */
    private void setData(ExchangeDetailsResponse details) {
        // The title is built from the app name string resource, not from the response.
        tvTitle.setText("天下" + getString(R.string.app_name) + "一家亲");
        // The response's photo value is used as the imagePath query parameter of a fixed image
        // URL.
        x.image().bind(ivHeadImg, "https://www.clan-app.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + details.getPhoto());
        tvName.setText(details.getName());
        tvDes.setText(details.getDescription());
        // Clearing before adding means a repeated call replaces the rows instead of appending to
        // them.
        companies.clear();
        companies.addAll(details.getCompanys());
        // The list's height is set from every row's measured height, so all companies show at full
        // length.
        setListViewHeightBasedOnChildren(listView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 拒绝交换
     */
    @Event(R.id.btn_refuse)
    private void toRefuse(View view) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "card/noPass"));
        params.addParameter("msgId", msgId);
        x.http().get(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // State 1 ends the screen with RESULT_OK so the message list reloads. State -2
                // shows a toast, and any other state is ignored, leaving the screen open.
                switch (result.getState()) {
                    case -2:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        showToast("已拒绝交换名片");
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ",ex);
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
     * 交换名片
     */
    @Event(R.id.btn_change)
    private void toExchange(View view) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "customer/check/userInfo"));
        // The check is made for the logged-in user, identified by the stored token, not for the
        // account being shown.
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("isCheckAll", true);
        x.http().get(params, new Callback.CommonCallback<CheckUserResponse>() {
            @Override
            public void onSuccess(CheckUserResponse result) {
                // Only state 1 acts, with three outcomes. If isNull is true, the web form opens at
                // once. If isPrompt is true, the user is asked first. Otherwise the exchange is
                // saved without asking.
                switch (result.getState()) {
                    case 1:
                        if (result.isNull()) {
                            // Same URL and extras as exchangeYes: user id, token and the shown
                            // account are path segments.
                            String url = "https://www.clan-app.example/XcRoleManager/webPage/card/jump/" +
                                    DBUtils.getInstance().getUserId() + "/" +
                                    DBUtils.getInstance().getToken() + "/" +
                                    accountId + "/integrityInfoPage";
                            Log.i(TAG, "onSuccess: open integrityInfoPage");
                            Intent intent = new Intent(ChangeBusinessDetailsActivity.this, BaseWebActivity.class);
                            // WEB_FORCE_WRITE_USER_INFO selects the behaviour of BaseWebActivity;
                            // it must match the value used in exchangeYes.
                            intent.putExtra("WebView", Settings.WEB_FORCE_WRITE_USER_INFO);
                            intent.putExtra("data", url);
                            startActivity(intent);
                        } else {
                            // isPrompt true显示对话框 false没有信息直接提交
                            if (result.isPrompt()) {
                                showDialog();
                            } else {
                                exchangeSave();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ",ex);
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
     * 弹出对话框
     */
    private void showDialog() {
        // The positive button opens the profile-completion page. The negative one saves the
        // exchange anyway with the profile as it stands.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setMessage("您的信息不完善，是否完善资料？是则完善资料，否则交换部分资源")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        exchangeYes();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        exchangeNo();
                    }
                });
        dialog.create().show();
    }

    /**
     * 跳转到填写真实信息页面
     */
    private void exchangeYes() {
        // Unlike a save, this neither sets a result nor finishes, so the user comes back to this
        // screen from the web page.
        String url = "https://www.clan-app.example/XcRoleManager/webPage/card/jump/" +
                DBUtils.getInstance().getUserId() + "/" +
                DBUtils.getInstance().getToken() + "/" +
                accountId + "/integrityInfoPage";
        Log.i(TAG, "exchangeYes: open integrityInfoPage");
        Intent intent = new Intent(ChangeBusinessDetailsActivity.this, BaseWebActivity.class);
        intent.putExtra("WebView", Settings.WEB_FORCE_WRITE_USER_INFO);
        intent.putExtra("data", url);
        startActivity(intent);
    }

    /**
     * 交换名片，没有信息提示
     */
    private void exchangeNo() {
        // Declining to complete the profile leads to the same save as a complete profile.
        exchangeSave();
    }

    /**
     * 保存交换名片信息
     */
    private void exchangeSave() {
        // Unlike the other requests, this one goes to the web-page module. It names the shown
        // account accountId1 and sends it with the user's token and the message id.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_WEB_PAGE, "customer/save/exchangeCard"));
        params.addParameter("accountId1", accountId);
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("msgId", msgId);
        x.http().get(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                switch (result.getState()) {
                    case -2:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 0:
                        showToast("不能与自己交换名片");
                        break;
                    case 1:
                        showToast("交换名片成功");
                        setResult(RESULT_OK);
                        finish();
                        break;
                    // On a token failure, updateToken's boolean result decides what happens. If it
                    // succeeded, the whole save is sent again, re-reading the token from DBUtils;
                    // a further -1 repeats this. If it failed, only a toast is shown.
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        boolean isSuccess = HttpUtils.getInstance(ChangeBusinessDetailsActivity.this).updateToken();
                        if (isSuccess){
                            exchangeSave();
                        }else{
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ",ex);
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
     * 重新计算ListView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is created fresh with no recycled view, only to be measured, and is
            // not kept.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec in both directions, so each row reports its
            // natural height whatever the list's width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1. For example, three rows of 100 px with
        // a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
