/*
 * Offers two ways to build a QR code. Each row is bound by xUtils @Event to a handler that opens
 * the matching info screen with no extras and no result expected.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_select_qrcode_type)
public class SelectQRCodeTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("选择类型",true);
    }

    /**
     * Opens QRCodeInfoByIdActivity; the other row opens QRCodeInfoByNothingActivity.
     */
    @Event(R.id.ll_generate_by_id)
    private void toGenerateById(View view) {
        Intent intent = new Intent(this, QRCodeInfoByIdActivity.class);
        startActivity(intent);
    }

    @Event(R.id.ll_generate_by_nothing)
    private void toGenerateByNothing(View view) {
        Intent intent = new Intent(this,QRCodeInfoByNothingActivity.class);
        startActivity(intent);
    }
}
