/*
 * Common base for activities: runs xUtils view injection in onCreate, reports resume and pause to
 * Umeng analytics, and offers helpers for the action bar, toasts, progress dialogs and a simple
 * message dialog. Only one toast is tracked at a time, and each new one cancels the previous one.
 * The action bar reference is captured in onCreate, so the initActionBar methods must be called
 * after super.onCreate. The progress field holds only the latest dialog created by loadProgress.
 */
package com.xc.app.two_two_two.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.xc.app.two_two_two.R;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
    private Toast mShowingToast;
    private ActionBar actionBar;
    private ProgressDialog mProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection reads the subclass's xUtils annotations, so subclass fields are bound once
        // super.onCreate returns.
        x.view().inject(this);
        // This is null if the activity's theme provides no support action bar, and initActionBar
        // would then throw.
        actionBar = getSupportActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 给ActionBar添加返回按钮
     *
     * @param title 标题
     */
    public void initActionBar(String title) {
        // Unlike the two-argument version, this does not call show.
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 是否显示返回按钮
     */
    public void initActionBar(String title, boolean isGoBack) {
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
            // The up button finishes the activity instead of navigating to a parent.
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
        // Uses the xUtils application context, so the toast does not hold a reference to this
        // activity.
        mShowingToast = Toast.makeText(x.app(), message, Toast.LENGTH_LONG);
        mShowingToast.show();
    }

    public void showToast(int resId, String suffix) {
        showToast(getString(resId) + suffix);
    }

    public void cancelToast() {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
    }

    /**
     * 显示ProgressDialog
     *
     * @param title   标题
     * @param message 描述信息
     */
    public void loadProgress(String title, String message) {
        // Each call creates a new dialog and overwrites the field, so dismissProgress reaches only
        // the last one.
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        // The back button cancels the dialog but outside touches do not; the cancel listener adds
        // no extra behaviour.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }
    public void loadProgress(String message) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }
    /**
     * 关闭ProgressDialog
     */
    public void dismissProgress() {
        // Does nothing if loadProgress was never called.
        if (mProgress != null)
            mProgress.dismiss();
    }
    /**
     * Shows a one-button dialog whose "确定" button only dismisses it.
     */
    public void showDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    public boolean isHideFunction(){
        // Reads the flag from the string resource hide_others_function; only the exact text "true"
        // gives true, and "false" or any other value gives false.
        String isHideFunction = getString(R.string.hide_others_function);
        boolean hide = false;
        if (isHideFunction.equals("true")){
            hide = true;
        } else if (isHideFunction.equals("false")){
            hide = false;
        }
        return hide;
    }
}
