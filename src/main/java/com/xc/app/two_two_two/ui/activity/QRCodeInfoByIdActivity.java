/*
 * Lets the user pick a list and a donation type from two spinners filled by the server, optionally
 * look up a user by ID, and then either record a donation for that user or open
 * GenerateQRCodeActivity to make a QR code. initSpinner sends two independent GET requests, and
 * each request fills one spinner's adapter; toGenerate goes on only when both spinners have a
 * selection. A successful toFindUser stores customerId, hasId and foundUserCode, and toGenerate
 * compares the ID field with foundUserCode to choose between posting the donation directly and
 * passing the entries on as intent extras. In every response handler, states 0 and -1 show a
 * message and state 1 carries the data.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.DonateParams;
import com.xc.app.two_two_two.http.response.DonateSpResponse;
import com.xc.app.two_two_two.http.response.FindUserResponse;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.adapter.DonateSpAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.StoreType;
import com.xc.app.two_two_two.util.DBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_info_qrcode)
public class QRCodeInfoByIdActivity extends BaseActivity {
    public static final String TAG = "QRCodeInfoByIdActivity";

    /**
     * These keys name the extras that toGenerate puts on the intent for GenerateQRCodeActivity.
     */
    public static final String BANGDAN_ID = "bangdanId";
    public static final String DONATE_TYPE_ID = "donateTypeId";
    public static final String BANGDAN = "bangdan";
    public static final String DONATE_TYPE = "donateType";
    public static final String MONEY = "money";
    public static final String EXPLAIN = "explain";
    public static final String TOKEN = "token";

    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImg;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_explain)
    private TextView tvExplain;
    @ViewInject(R.id.et_user_id)
    private EditText etId;
    @ViewInject(R.id.et_money)
    private EditText etMoney;
    @ViewInject(R.id.et_donate_explain)
    private EditText etDonateExplain;
    @ViewInject(R.id.sp_bangdan)
    private Spinner spBangdan;
    @ViewInject(R.id.sp_type)
    private Spinner spType;

    @ViewInject(R.id.all_user_info)
    private AutoLinearLayout allUserInfo;

    private String type = "个人捐献";
    /**
     * The customer id from the last successful lookup, sent as the donor in the direct donation
     * post.
     */
    private int customerId;
    /**
     * Set only by a successful lookup, for the ID it looked up (foundUserCode). toGenerate posts for
     * customerId only while the ID field still holds that ID; otherwise it takes the QR-code path.
     */
    private boolean hasId = false;
    /**
     * The ID text of the last successful lookup; toGenerate compares it with the current field to
     * decide whether the lookup still applies.
     */
    private String foundUserCode;

    private DonateSpAdapter bangdanAdapter;
    private DonateSpAdapter typeAdapter;

    private DonateSpResponse data1 = new DonateSpResponse();
    private DonateSpResponse data2 = new DonateSpResponse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("生成二维码", true);
        initSpinner();
    }

    private void initSpinner() {
        final String clanId = getString(R.string.clan_id);
        // The list request sends the clan id from resources and the logged-in user's id.
        RequestParams params1 = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "gdx/find/GdxByClanId.do"));
        params1.addParameter("clanId", clanId);
        params1.addParameter("userId", DBUtils.getInstance().getUserId());

        x.http().get(params1, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                // Any state other than 0, -1 or 1 is ignored, and the spinner stays empty.
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 1:
                        bangdanAdapter = new DonateSpAdapter(QRCodeInfoByIdActivity.this, result);
                        spBangdan.setAdapter(bangdanAdapter);
                        break;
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

        // The type request takes no parameters.
        RequestParams params2 = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "gdx/find/donateType.do"));
        x.http().get(params2, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(DonateSpResponse result) {
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 1:
                        typeAdapter = new DonateSpAdapter(QRCodeInfoByIdActivity.this, result);
                        spType.setAdapter(typeAdapter);
                        break;
                }
            }

            // A failure here shows nothing, so spType stays empty and toGenerate then refuses with
            // the no-data message.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * 获取用户信息
     */
    @Event(R.id.btn_find_user)
    private void toFindUser(View view) {
        String userCode = etId.getText().toString();
        if (TextUtils.isEmpty(userCode)) {
            showToast("请输入用户ID后再试");
        } else {
            // This toast stays up while the request runs; cancelToast removes it when the lookup
            // succeeds.
            showToast("正在查询，请稍候...");
            RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "customer/get/customerByUserCode.do"));
            params.addParameter("userCode", userCode);
            x.http().get(params, new Callback.CommonCallback<FindUserResponse>() {
                //查询成功
                @Override
                public void onSuccess(FindUserResponse result) {
                    // On state 0 or -1 the earlier lookup's fields are kept, but foundUserCode no
                    // longer matches the new ID, so toGenerate takes the QR-code path.
                    switch (result.getState()) {
                        case 0:
                            showToast(R.string.ex_connect_server);
                            break;
                        case -1:
                            showToast("没有该用户，请查证后再试");
                            break;
                        case 1:
                            cancelToast();
                            customerId = result.getCustomerId();
                            allUserInfo.setVisibility(View.VISIBLE);
                            tvName.setText(result.getRealName());
                            tvExplain.setText(result.getDescription());
                            tvAddress.setText(result.getAddress());
                            // The head image is loaded by xUtils from an image endpoint, with the
                            // response's photo path appended as the query value.
                            x.image().bind(ivHeadImg, "https://app-host.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + result.getPhotoPath());
                            hasId = true;
                            foundUserCode = userCode;
                            break;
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

    /**
     * 生成二维码
     */
    @Event(R.id.btn_generate)
    private void toGenerate(View view) {
        // The ID field's raw text, used only to check it against foundUserCode, not as a number.
        String userId = etId.getText().toString();
        String money = etMoney.getText().toString();
        String explain = etDonateExplain.getText().toString();
        // Amount and note are required, but the user ID is optional, since an empty ID simply
        // leads to the QR-code path.
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(explain)) {
            showToast("请将信息填写完整后再试");
        } else if (spBangdan.getSelectedItem() == null || spType.getSelectedItem() == null) {
            // A spinner has nothing selected until its list request returns state 1.
            showToast(R.string.ex_nothing_data);
        } else {
            // The spinner items come from DonateSpAdapter and are read as StoreType; their ids go
            // into the requests, and their names are used for display on the QR-code screen.
            int gdxId = ((StoreType) spBangdan.getSelectedItem()).getId();
            int donateType = ((StoreType) spType.getSelectedItem()).getId();
            String bangdan = ((StoreType) spBangdan.getSelectedItem()).getName();
            String typeName = ((StoreType) spType.getSelectedItem()).getName();

            if (hasId && userId.equals(foundUserCode)) {
                // Accepts whole numbers only. For example, "50" parses to 50, but "50.5" or a
                // value beyond int range is refused with a prompt.
                int mon;
                try {
                    mon = Integer.parseInt(money);
                } catch (NumberFormatException e) {
                    showToast("请输入正确的捐赠金额");
                    return;
                }
                // The donor name is taken from the text shown by the lookup, not from the ID
                // field.
                String name = tvName.getText().toString();
                String description = etDonateExplain.getText().toString();
                // The post carries the stored login token, and the list, amount, customer and type
                // ids, along with the name and the note.
                DonateParams params = new DonateParams(Settings.URL(Settings.MODULE_CLAN, "gdx/save/customerDonate.do"),
                        DBUtils.getInstance().getToken(),
                        gdxId, mon, customerId, name, donateType, description);
                x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
                    @Override
                    public void onSuccess(StateNumberResponse result) {
                        // State 1 shows a success message and closes this screen; state -1 asks
                        // the user to log in again.
                        switch (result.getState()) {
                            case 0:
                                showToast(R.string.ex_connect_server);
                                break;
                            case -1:
                                showToast("请重新登录");
                                break;
                            case 1:
                                showToast("捐赠成功");
                                finish();
                                break;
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
            } else {
                // On the QR-code path the amount is passed as the unparsed string, so the integer
                // check above does not apply here.
                Intent intent = new Intent(this, GenerateQRCodeActivity.class);
                intent.putExtra(BANGDAN_ID, gdxId);
                intent.putExtra(DONATE_TYPE_ID, donateType);
                intent.putExtra(BANGDAN, bangdan);
                intent.putExtra(DONATE_TYPE, typeName);
                intent.putExtra(MONEY, money);
                intent.putExtra(EXPLAIN, explain);
                intent.putExtra(TOKEN, DBUtils.getInstance().getToken());
                startActivity(intent);
            }

        }
    }
}
