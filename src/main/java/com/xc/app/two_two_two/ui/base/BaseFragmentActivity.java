/*
 * Base for activities that host fragments, with the same injection, action bar and toast helpers
 * as BaseActivity but without analytics or dialogs. View injection runs in onCreate and the
 * support action bar is captured right after it, so initActionBar works only once super.onCreate
 * has run. One toast is tracked and cancelled before the next one is shown.
 */
package com.xc.app.two_two_two.ui.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import org.xutils.x;

public class BaseFragmentActivity extends AppCompatActivity {
    private Toast mShowingToast;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        actionBar = getSupportActionBar();
    }

    /**
     * 给ActionBar添加返回按钮
     *
     * @param title 标题
     */
    public void initActionBar(String title) {
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 是否显示返回按钮
     */
    public void initActionBar(String title, boolean isGoBack) {
        // Calling show makes the bar visible even if it was hidden earlier.
        actionBar.show();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(isGoBack);
    }

    /**
     * ActionBar 返回点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toast
     */
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(CharSequence message) {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
        // Unlike BaseActivity, the toast is built on this activity's own context.
        mShowingToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        mShowingToast.show();
    }

    public void cancelToast() {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
    }
}
