/*
 * Entry screen for the clan features: when DBUtils reports no logged-in user it shows a login
 * panel in place of the content, and otherwise its taps open other screens. Most entries start an
 * activity at once. Two ask the server first: the resource search checks the user's info to choose
 * between two web pages, and the record entry checks cashier permission before opening the QR code
 * type screen. Four panels are found by id and dispatched through onClick, while the rest use
 * xUtils @Event methods.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.CheckUserInfoResponse;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.activity.ActiveRecordListActivity;
import com.xc.app.two_two_two.ui.activity.BusinessCardActivity;
import com.xc.app.two_two_two.ui.activity.ChangeBusinessListActivity;
import com.xc.app.two_two_two.ui.activity.LoginActivity;
import com.xc.app.two_two_two.ui.activity.NearbyActivity;
import com.xc.app.two_two_two.ui.activity.NewUserRegistActivity;
import com.xc.app.two_two_two.ui.activity.ScannerActivity;
import com.xc.app.two_two_two.ui.activity.SelectQRCodeTypeActivity;
import com.xc.app.two_two_two.ui.activity.WorshipActivity;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.ui.base.BaseWebActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_zutong)
public class ZutongFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ZutongFragment";

    @ViewInject(R.id.ll_login)
    private LinearLayout llLogin;
    @ViewInject(R.id.ll_content)
    private LinearLayout llContent;

    private AutoLinearLayout ll_shop;
    private AutoLinearLayout ll_my_map;
    private AutoLinearLayout ll_person_detail;
    private AutoLinearLayout ll_creat_event;

    /**
     * Set but never read.
     */
    private boolean isLogin = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Visibility changes only for a logged-out user; otherwise the panels keep the layout's
        // own visibility.
        if(!DBUtils.getInstance().isLogin()){
            llLogin.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }
        // The casts need these ids to be AutoLinearLayout views in the layout, or a
        // ClassCastException follows.
        ll_shop = (AutoLinearLayout) view.findViewById(R.id.ll_shop);
        ll_my_map = (AutoLinearLayout) view.findViewById(R.id.ll_my_map);
        ll_person_detail = (AutoLinearLayout) view.findViewById(R.id.ll_person_detail);
        ll_creat_event = (AutoLinearLayout) view.findViewById(R.id.ll_creat_event);

        ll_shop.setOnClickListener(this);
        ll_my_map.setOnClickListener(this);
        ll_person_detail.setOnClickListener(this);
        ll_creat_event.setOnClickListener(this);
    }

    @Event(R.id.tv_login2)
    private void toLogin(View v){
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        // Finishing the host activity means Back from the login screen does not return here.
        getActivity().finish();
    }

    @Event(R.id.tv_to_register2)
    private void toRegister(View v){
        Intent intent = new Intent(getActivity(),NewUserRegistActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_search_resource)
    private void toSearchResource(View view){
        // GET request carrying the stored token; the server's state decides what happens next.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER,"customer/check/userInfo"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<CheckUserInfoResponse>() {
            @Override
            public void onSuccess(CheckUserInfoResponse result) {
                // The fragment may be detached by the time the answer arrives; returning here
                // avoids building an Intent with a null context.
                if (getActivity() == null) {
                    return;
                }
                // State 1 opens the web screen with code 113 under the "WebView" extra when isNull
                // is true and 114 otherwise; -1 and -2 show toasts, and any other state does
                // nothing.
                switch (result.getState()){

                    case 1:
                        Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                        if(result.isNull()){
                            intent.putExtra("WebView",113);
                        }else {
                            intent.putExtra("WebView",114);
                        }
                        startActivity(intent);
                        break;
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case -2:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the user sees no message here.
                Log.e(TAG, "onError: ",ex );
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.ll_card_organizer)
    private void toCardOrganizer(View view){
        Intent intent = new Intent(getActivity(),BusinessCardActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_message)
    private void toMessage(View view){
        Intent intent = new Intent(getActivity(),ChangeBusinessListActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_record_desert)
    private void toRecordDesert(View view){
        toGenerateCode();
    }

    @Event(R.id.ll_scan_qr_code)
    private void toScanQRcode(View view){
        // Built from the host activity, so zxing delivers the scan result to that activity's
        // onActivityResult; ScannerActivity serves as the capture screen and only QR codes are
        // accepted.
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setCaptureActivity(ScannerActivity.class);
        integrator.setOrientationLocked(true);
        integrator.setPrompt("请扫描二维码");
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.initiateScan();
    }

    @Event(R.id.ll_online_worship)
    private void toWorship(View view){
        Intent intent = new Intent(getActivity(), WorshipActivity.class);
        startActivity(intent);
    }

    private void toGenerateCode(){

        // POST with the stored token and the clan_id resource; the returned state decides whether
        // the QR code type screen opens.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN,"cashier/check/cashier.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("clanId",getString(R.string.clan_id));
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {

            @Override
            public void onSuccess(StateNumberResponse result) {
                if (getActivity() == null) {
                    return;
                }
                // 1 opens the screen, -1 means the token check failed, 2 means the user is not a
                // cashier, 0 means a server problem; any other state does nothing.
                switch (result.getState()){
                    case 1:
                        Intent intent = new Intent(getActivity(),SelectQRCodeTypeActivity.class);
                        startActivity(intent);
                        break;
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 2:
                        showToast("该功能仅限族谱出纳人员使用");
                        break;
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) +ex.getMessage());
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
    public void onClick(View v) {
        // One Intent serves every case, with its target class set per branch.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.ll_shop:
                intent.setClass(getActivity(),BaseWebActivity.class);
                // The web screen is chosen by the "WebView" extra: 107 here and 111 for the
                // personal detail entry.
                intent.putExtra("WebView",107);
                startActivity(intent);
                break;
            case R.id.ll_my_map:
                intent.setClass(getActivity(),NearbyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_person_detail:
                intent.setClass(getActivity(),BaseWebActivity.class);
                intent.putExtra("WebView",111);
                startActivity(intent);
                break;
            case R.id.ll_creat_event:
                // This is the only entry here that checks login, and it checks only for a null
                // token.
                String token = DBUtils.getInstance().getToken();
                if (token == null){
                    Toast.makeText(getActivity(), "您未登录,请登录后再创办活动", Toast.LENGTH_SHORT).show();
                } else {
                intent.setClass(getActivity(),ActiveRecordListActivity.class);
                startActivity(intent);
                }
                break;
        }
    }
}
