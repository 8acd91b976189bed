/*
 * Shows another user's business card: it fetches the card by target id from the user module, then
 * fills the profile views and a job list. The single button becomes "加好友" (add friend) or "发消息"
 * (send message) depending on the friend flag. The click handler branches on that label, so its
 * behaviour depends on showData having run. A SearchResult copied from the card is passed to the
 * friend-request screen.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.BusinessCardResponse;
import com.xc.app.two_two_two.ui.adapter.UnitsJobAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.BusinessCard;
import com.xc.app.two_two_two.ui.entity.SearchResult;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.HttpUtils;

import io.rong.imkit.RongIM;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_personal_details)
public class PersonalDetailsActivity extends BaseActivity {
    @ViewInject(R.id.iv_head_image)
    ImageView ivHeadImg;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_area)
    TextView tvArea;
    @ViewInject(R.id.tv_phone_number)
    TextView tvPhone;
    @ViewInject(R.id.tv_site)
    TextView tvSite;
    @ViewInject(R.id.tv_explain)
    TextView tvExplain;
    @ViewInject(R.id.elv)
    ExpandableListView elv;
    @ViewInject(R.id.btn_option)
    Button btnOption;
    @ViewInject(R.id.itv_sex)
    IconTextView itvSex;

    /**
     * Filled from the card in showData and sent as "ResultDetails" with a friend request.
     */
    private SearchResult result = new SearchResult();
    /**
     * Target user id from the intent; the default 0 stops a chat from starting.
     */
    private int targetId;
    public static final String TAG = "PersonalDetailsActivity";
    /**
     * Photo URL from the card, empty until the data loads; it is forwarded as "photo".
     */
    private String imgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Event(R.id.btn_option)
    private void toOption(View view) {
        // The branch follows the label showData set, so before the card loads it compares against
        // the layout's initial text.
        if (btnOption.getText().equals("加好友")) {
            Intent intent = new Intent(this, SendVerificationActivity.class);
            intent.putExtra("IsFromQRCode", true);
            intent.putExtra("uid", targetId);
            intent.putExtra("photo", imgUrl);
            intent.putExtra("nickName", tvName.getText().toString());
            intent.putExtra("ResultDetails", result);
            startActivity(intent);
            // This screen closes so that going back skips it after a request is sent.
            finish();
        } else {
            if (targetId != 0) {
                // The IM SDK's private chat takes the target id as a string, with "聊天" as the
                // title.
                RongIM.getInstance().startPrivateChat(this, targetId + "", "聊天");
            }
        }
    }

    private void init() {
        initActionBar("个人资料", true);
        getIntent().getStringExtra("data");
        targetId = getIntent().getIntExtra("targetId", 0);
        initData(targetId);
    }

    private void initData(final int targetId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "company/get"));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("targetId", targetId);
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<BusinessCardResponse>() {
            @Override
            public void onSuccess(BusinessCardResponse result) {
                // Here -1 means a server connection problem and 0 a token failure; on 0 the token
                // is refreshed and initData repeats the request with the same target id.
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 0:
                        showToast(R.string.ex_token_check_fail);
                        boolean isSuccess = HttpUtils.getInstance(PersonalDetailsActivity.this).updateToken();
                        if (isSuccess) {
                            initData(targetId);
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    case 1:
                        Log.i(TAG, "onSuccess: " + result.getResult().toString());
                        showData(result);

                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_network_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showData(BusinessCardResponse response) {
        BusinessCard data = response.getResult();
        tvName.setText(data.getName());
        tvArea.setText(data.getAddress());
        tvPhone.setText(data.getMobile());
        tvSite.setText(data.getSites());
        tvExplain.setText(data.getDescription());
        // xUtils loads the photo URL into the head image view.
        x.image().bind(ivHeadImg, data.getPhoto());
        imgUrl = data.getPhoto();
        result.setGender(data.getGender());
        result.setPhoto(data.getPhoto());
        result.setNickname(data.getName());
        result.setMobile(data.getMobile());
        // The friend flag decides the label that toOption later branches on.
        if (data.isFriend()) {
            btnOption.setText("发消息");
        } else {
            btnOption.setText("加好友");
        }
        // The expandable list is built from the whole card.
        UnitsJobAdapter adapter = new UnitsJobAdapter(this, response.getResult());
        elv.setAdapter(adapter);

    }
}
