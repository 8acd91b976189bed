/*
 * Builds the account tab. On view creation it reads the stored token and customer id from the
 * local database, fills a twelve-option grid and requests the user's profile from the server.
 * Profile fields go both to the header views and to the single local UserDetailsTable row, which
 * the QR-code dialog later reads. A server state of -3 starts a token refresh; when the server
 * accepts it, the new token is saved and refreshData repeats the whole load. The login button, the
 * register button and the QR-code icon are bound through xUtils event annotations.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.joanzapata.iconify.widget.IconTextView;
import com.velnetor.rylib.JrmfClient;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.UserDetailsTable;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.event.BrowseNews;
import com.xc.app.two_two_two.http.param.UpdateTokenParams;
import com.xc.app.two_two_two.http.param.UserInfoParams;
import com.xc.app.two_two_two.http.response.LoginResponse;
import com.xc.app.two_two_two.http.response.RedPacketBalanceResponse;
import com.xc.app.two_two_two.http.response.UserInfoResponse;
import com.xc.app.two_two_two.ui.activity.ClanDynamicActivity;
import com.xc.app.two_two_two.ui.activity.LoginActivity;
import com.xc.app.two_two_two.ui.activity.NewUserRegistActivity;
import com.xc.app.two_two_two.ui.activity.ServiceActivity;
import com.xc.app.two_two_two.ui.activity.SettingsActivity;
import com.xc.app.two_two_two.ui.adapter.AccountOptionAdapter;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.ui.base.BaseWebActivity;
import com.xc.app.two_two_two.ui.entity.AccountOption;
import com.xc.app.two_two_two.ui.entity.AddFriend;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.QRCodeUtils;
import com.xc.app.two_two_two.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_account)
public class AccountFragment extends BaseFragment {

    private static final String TAG = "AccountFragment";

    private int clanId;
    /**
     * Shared database handle obtained in init; every read and write in this fragment goes through
     * it, including those inside network callbacks.
     */
    private DbManager db;
    /**
     * Token of the first UserInfoTable row; it stays null when no row exists, and then getUserInfo
     * sends no request.
     */
    private String token;
    /**
     * Filled by the StringUtils.getMacAddress callback and compared against the ex_internet string
     * before a token refresh is sent.
     */
    private String mac = "";
    /**
     * Zero until init finds a UserInfoTable row; it becomes the uid in the QR code and in the
     * AddFriend payload.
     */
    private int customerId = 0;
    /**
     * Iconify markup written to a sex view when the gender is 女; for any other gender the view
     * keeps its layout text.
     */
    private String women = "{fa-mars-stroke @color/colorAccent}";

    private AccountOptionAdapter adapter;
    /**
     * Grid entries in display order; a grid position doubles as the switch key in the click
     * listener.
     */
    private List<AccountOption> mData = new ArrayList<>();

    /**
     * UI
     */
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.tv_phone)
    private TextView tvPhone;
    @ViewInject(R.id.tv_user_id)
    private TextView tvUserId;
    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.ll_login)
    private LinearLayout llLogin;
    @ViewInject(R.id.ll_content)
    private LinearLayout llContent;
    @ViewInject(R.id.itv_sex)
    private IconTextView itvSex;
    @ViewInject(R.id.iv_headImage)
    private ImageView ivHeadImage;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because getUserInfo depends on the token that init loads from the
        // database.
        init();
        getUserInfo();
    }

    private void init() {
        // Integer.parseInt throws NumberFormatException if the clan_id resource is not a plain
        // integer.
        clanId = Integer.parseInt(getString(R.string.clan_id));
        if (!DBUtils.getInstance().isLogin()) {
            //检测用户是否登陆，发现未登陆则隐藏一部分画面
            llLogin.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }
        db = DBUtils.getInstance().getDbManager();
        try {
            // Only the first row is read, so the table is treated as holding one logged-in user.
            UserInfoTable userInfo = db.selector(UserInfoTable.class)
                    .findFirst();
            if (userInfo != null) {
                token = userInfo.getToken();
                customerId = userInfo.getCustomerId();
            }
        } catch (DbException e) {
            // A database error leaves token and customerId at their previous values; on a first
            // run token stays null and no profile request is made.
            e.printStackTrace();
        }
        addData();
    }

    private void addData() {
        // Clearing first keeps the grid at twelve entries when init runs again, whether through
        // refreshData or after a -3 response.
        mData.clear();
        AccountOption option0 = new AccountOption(0, R.mipmap.ic_gongdebang, "功德榜");
        AccountOption option1 = new AccountOption(1, R.mipmap.ic_zupu, "族谱");
        AccountOption option2 = new AccountOption(2, R.mipmap.ic_zupudongtai, "家族动态");
        AccountOption option3 = new AccountOption(3, R.mipmap.ic_yuer, "余额");
        AccountOption option4 = new AccountOption(4, R.mipmap.ic_jifen, "积分");
        AccountOption option5 = new AccountOption(5, R.mipmap.ic_yinhangka, "银行卡");
        AccountOption option6 = new AccountOption(6, R.mipmap.ic_jiang, "抽奖");
        AccountOption option7 = new AccountOption(7, R.mipmap.ic_duihuan, "线下兑换");
        AccountOption option8 = new AccountOption(8, R.mipmap.ic_kefu, "客服");
        AccountOption option9 = new AccountOption(9, R.mipmap.ic_shezhi, "设置");
        AccountOption option10 = new AccountOption(10, R.mipmap.ic_phone, "建议");
        AccountOption option11 = new AccountOption(11, R.mipmap.ic_more, "敬请期待");
        mData.add(option0);
        mData.add(option1);
        mData.add(option2);
        mData.add(option3);
        mData.add(option4);
        mData.add(option5);
        mData.add(option6);
        mData.add(option7);
        mData.add(option8);
        mData.add(option9);
        mData.add(option10);
        mData.add(option11);
        // A new adapter is built on every call instead of notifying the old one, and the click
        // listener below is attached again each time.
        adapter = new AccountOptionAdapter(getActivity(),mData);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions match the ids given above only because the options are added in id
                // order; inserting or reordering an option shifts every case after it.
                switch (i){
                    case 0:
                        // Options 0, 1, 4, 6 and 10 all open BaseWebActivity and differ only in
                        // the numeric WebView extra they pass.
                        Intent intent0 = new Intent(getActivity(), BaseWebActivity.class);
                        intent0.putExtra("WebView", 106);
                        startActivity(intent0);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), BaseWebActivity.class);
                        intent1.putExtra("WebView", 103);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), ClanDynamicActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        // The balance option hands off to JrmfClient.intentWallet instead of
                        // starting an activity from this fragment.
                        JrmfClient.intentWallet(getActivity());
                        break;
                    case 4:
                        Intent intent4 = new Intent(getActivity(), BaseWebActivity.class);
                        intent4.putExtra("WebView", 117);
                        startActivity(intent4);
                        break;
                    case 5:
                        // Options 5, 7 and 11 only show the not-open toast.
                        showToast(R.string.toast_function_not_open);
                        break;
                    case 6:
                        Intent intent6 = new Intent(getActivity(), BaseWebActivity.class);
                        intent6.putExtra("WebView", 116);
                        startActivity(intent6);
                        break;
                    case 7:
                        showToast(R.string.toast_function_not_open);
                        break;
                    case 8:
                        Intent intent8 = new Intent(getActivity(), ServiceActivity.class);
                        startActivity(intent8);
                        break;
                    case 9:
                        Intent intent9 = new Intent(getActivity(), SettingsActivity.class);
                        startActivity(intent9);
                        break;
                    case 10:
                        Intent intent10 = new Intent(getActivity(), BaseWebActivity.class);
                        intent10.putExtra("WebView", 109);
                        startActivity(intent10);
                        break;
                    case 11:
                        showToast(R.string.toast_function_not_open);
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 刷新
     */
    public void refreshData(){
        // Reloads token and customer id from the database and rebuilds the grid before asking the
        // server again, so a token saved by updateToken is the one sent.
        init();
        getUserInfo();
    }

    /**
     * 每当有浏览信息Event时调用此方法测试
     *
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toShow(BrowseNews result) {
        showToast("返回数据：" + result.url);
    }

    //生成自己的二维码
    @Event(R.id.iv_qr_code)
    private void toShowQRCode(View view) {

        //Loading the dialog layout
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qr_code, null);
        // These locals shadow the tvName and itvSex fields, so the text and icon set below change
        // only the dialog and not the fragment header.
        ImageView ivHead = (ImageView) dialogView.findViewById(R.id.iv_head_image);
        ImageView ivCode = (ImageView) dialogView.findViewById(R.id.iv_qr_code);
        TextView tvName = (TextView) dialogView.findViewById(R.id.tv_name);
        IconTextView itvSex = (IconTextView) dialogView.findViewById(R.id.itv_sex);

        //Loading Data
        try {
            // Name, photo and gender come from the cached UserDetailsTable row that getUserInfo
            // writes; before the first successful profile response the dialog shows its layout
            // defaults.
            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
            if (udt != null) {
                tvName.setText(udt.getName());
                x.image().bind(ivHead,udt.getPhoto());
                if ("女".equals(udt.getGender())){
                    itvSex.setText(women);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        AddFriend addFriend = new AddFriend();
        // The token here comes from DBUtils rather than from the token field, and customerId is 0
        // if init found no user row.
        addFriend.setToken(DBUtils.getInstance().getToken());
        addFriend.setUid(customerId);
        String jsonString = JSON.toJSONString(addFriend);

        //生成二维码信息
        String QRInfo = "https://portal.example/cn_xc_protal/clanApp/getOnly/clanApp.do?clanId=" + getString(R.string.clan_id) + "&uid=" + String.valueOf(customerId);

        QRCodeUtils.getInstance().generateQRCode(QRInfo, ivCode);

        //Loading the dialog
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView);
        // A new dialog is created on every tap, and no reference to it is kept.
        dialog.create().show();
    }

    @Event(R.id.btn_login)
    private void toLogin(View v) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        // The hosting activity is finished after LoginActivity starts, so pressing back on the
        // login screen does not return here; toRegister below leaves the activity open.
        getActivity().finish();
    }

    @Event(R.id.btn_register)
    private void toRegister(View v) {
        Intent intent = new Intent(getActivity(), NewUserRegistActivity.class);
        startActivity(intent);
    }


    private void getUserInfo() {
        // No request is sent when init found no token, which is the not-logged-in case.
        if (token != null) {
            UserInfoParams params = new UserInfoParams(Settings.URL(Settings.MODULE_USER, "customer/get/customerInfo"), token);
            x.http().get(params, new Callback.CommonCallback<UserInfoResponse>() {
                @Override
                public void onSuccess(UserInfoResponse result) {
                    Log.i(TAG, "onSuccess: " + result.toString());
                    // State -3 marks a rejected token: updateToken asks for a new one, while init
                    // reloads local state at once, before that request has answered.
                    if (result.getState() == -3) {
                        updateToken();
                        init();
                    } else {
                        tvName.setText(result.getName());
                        tvName.setTextSize(18.0F);
                        tvPhone.setText(result.getMobile());
                        tvUserId.setText("用户ID：" + result.getUserCode());
                        x.image().bind(ivHeadImage, result.getPhoto());
                        try {
                            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
                            if (udt == null) {
                                UserDetailsTable udt1 = new UserDetailsTable();
                                db.save(udt1);
                                // When the cache table is empty, an empty row is saved and
                                // selected again, so the update below writes to a persisted row
                                // that carries its database id.
                                udt = db.selector(UserDetailsTable.class).findFirst();
                            }
                            udt.setEmail(result.getEmail());
                            udt.setGender(result.getGender());
                            udt.setMobile(result.getMobile());
                            udt.setName(result.getName());
                            udt.setPhoto(result.getPhoto());
                            udt.setQqNumber(result.getQqNumber());
                            udt.setRealName(result.getRealName());
                            udt.setState(result.getState());
                            udt.setSites(result.getSites());
                            udt.setUserId(result.getId());
                            udt.setAddress(result.getAddress());
                            udt.setDescription(result.getDescription());
                            udt.setUserCode(result.getUserCode());
                            // saveOrUpdate overwrites the single cached row with every profile
                            // field on each successful fetch.
                            db.saveOrUpdate(udt);
                        } catch (DbException e) {
                            // A database failure only skips the caching; the header views above
                            // are already filled.
                            e.printStackTrace();
                        }

                        // The sex icon is only switched for 女; for other values the view is not
                        // reset.
                        if ("女".equals(result.getGender())){
                            itvSex.setText(women);
                        }

                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // String concatenation turns a null exception message into the text "null" at
                    // the end of the toast.
                    showToast(getString(R.string.ex_occured) + ex.getMessage());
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

    private void updateToken() {
        // The MAC address arrives through a callback that stores it in mac; the check below reads
        // the field as it stands when that line runs.
        StringUtils.getMacAddress(getActivity(), new StringUtils.SimpleCallback() {
            @Override
            public void onComplete(String result) {
                mac = result;
            }
        });

        // When mac equals the ex_internet string, the refresh is skipped and no message is shown.
        if (!mac.equals(getString(R.string.ex_internet))) {
            UpdateTokenParams params = new UpdateTokenParams(Settings.URL(Settings.MODULE_USER, "customer/update/token"), token, mac);
            x.http().get(params, new Callback.CommonCallback<LoginResponse>() {
                @Override
                public void onSuccess(LoginResponse result) {
                    // States 0, -1 and -2 each show their own error toast, state 1 carries the new
                    // token in getKey, and any other value is ignored.
                    switch (result.getState()) {
                        case 0:
                            showToast(R.string.ex_connect_server);
                            break;
                        case -1:
                            showToast("mac地址错误，请重新登录");
                            break;
                        case -2:
                            showToast(R.string.ex_token_check_fail);
                            break;
                        case 1:
                            try {
                                UserInfoTable userInfo = db.selector(UserInfoTable.class)
                                        .findFirst();
                                // A UserInfoTable row is expected to exist here, since the
                                // rejected token was read from it.
                                userInfo.setToken(result.getKey());
                                db.update(userInfo);
                                // refreshData reads the saved token back, so the next profile
                                // request uses the new key.
                                refreshData();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast(getString(R.string.ex_occured) + ex.getMessage());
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


    /**
     * 获取余额
     */
    private void getChangeBalance() {
        // get /api/hongbao/payment/money

        RequestParams params = new RequestParams("https://rpv2.yunzhanghu.com/api/hongbao/payment/money");
        //set request id
        params.addHeader("request-id", genRequestId());
        //set request version
        params.addHeader("version", "2.0.0");
        //set device id, imei
        params.addHeader("device-id", getDeviceId());

        // The balance request carries a fresh request id, a fixed version header and the device
        // id, and its result is only logged.
        x.http().get(params, new Callback.CommonCallback<RedPacketBalanceResponse>() {
            @Override
            public void onSuccess(RedPacketBalanceResponse result) {
                Log.i(TAG, "onSuccess: "+result.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_occured) + ex.getMessage());
                Log.e(TAG, "onError: " + ex.getMessage());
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
     * 生成RequestId
     *
     * @return
     */
    private String genRequestId() {
        // UUID.randomUUID gives 36 characters including four hyphens; removing them leaves 32 hex
        // digits, so 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567e89b12d3a456426614174000, and toLowerCase changes nothing because UUID.toString
        // already prints lowercase.
        String requestId = UUID.randomUUID().toString().replaceAll("-", "").toLowerCase();
        return requestId;
    }

    /**
     * 获取设备信息.
     */
    private String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and can return null
        // on devices without telephony; getActivity must be non-null, so this works only while the
        // fragment is attached.
        return tm.getDeviceId();
    }
}
