/*
 * Shows the customer-service layout under the title "客服"; it has no other behaviour.
 */
package com.xc.app.two_two_two.ui.activity;

import android.os.Bundle;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_service)
public class ServiceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar("客服", true);
    }
}
