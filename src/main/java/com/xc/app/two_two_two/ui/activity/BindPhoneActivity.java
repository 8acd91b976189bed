/*
 * Shows the phone-verification screen: the layout comes from the @ContentView annotation, and
 * onCreate only sets the action bar title.
 */
package com.xc.app.two_two_two.ui.activity;

import android.os.Bundle;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {
    private static final String TAG="BindPhoneActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("验证手机");
    }
}
