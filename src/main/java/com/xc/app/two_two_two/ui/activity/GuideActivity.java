package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.view.View;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 首次打开时的引导页
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

    @Event(R.id.btn_enter)
    private void toMain(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
