package com.xc.app.two_two_two.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.ExchangeDetailsResponse;
import com.xc.app.two_two_two.ui.adapter.CompanyDetailAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.Company;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 名片详情：头像、姓名、简介和名片上的单位
 */
@ContentView(R.layout.activity_business_card_detail)
public class BusinessCardDetailActivity extends BaseActivity {
    public static final String TAG = "BusinessCardDetail";

    @ViewInject(R.id.iv_head_img)
    ImageView ivHeadImg;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_description)
    TextView tvDes;
    @ViewInject(R.id.listView)
    ListView listView;

    private List<Company> companies = new ArrayList<>();
    private CompanyDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("名片详情", true);
        adapter = new CompanyDetailAdapter(this, companies);
        listView.setAdapter(adapter);
        getData(getIntent().getIntExtra("CardId", 0));
    }

    private void getData(int cardId) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "company/get/cardInfo"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("cardId", cardId);
        x.http().get(params, new Callback.CommonCallback<ExchangeDetailsResponse>() {
            @Override
            public void onSuccess(ExchangeDetailsResponse result) {
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 1:
                        x.image().bind(ivHeadImg, "https://www.clan-app.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + result.getPhoto());
                        tvName.setText(result.getName());
                        tvDes.setText(result.getDescription());
                        companies.clear();
                        companies.addAll(result.getCompanys());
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
}
