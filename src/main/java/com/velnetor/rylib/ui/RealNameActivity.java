/*
 * Collects a person's name and ID number, checks them locally, and submits them on a background
 * network task. On success it opens AddCardActivity with the entered name and closes itself.
 * onCreate inflates the layout, binds the views and only then attaches the listeners, so the field
 * references are set before any click can arrive. Both back paths, the action bar and the hardware
 * key, go through a confirmation dialog instead of leaving directly.
 */
package com.velnetor.rylib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velnetor.rylib.R;
import com.velnetor.rylib.model.BaseResModel;
import com.velnetor.rylib.util.KeyboardUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.ToastUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.ActionBarView;
import com.velnetor.rylib.widget.BaseDialog;
import com.velnetor.rylib.widget.CommonProgressDialog;
import com.velnetor.rylib.widget.FloatingLabelTextView;

public class RealNameActivity extends BaseActivity {
    private FloatingLabelTextView mFtv_realname;//姓名
    private FloatingLabelTextView mFtv_identityno;//身份证
    private Button mBtn_next;//下一步

    /**
     * A new dialog is created and stored here on each showTipsDialog call; its buttons dismiss
     * whichever instance is stored at that moment.
     */
    private BaseDialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_real_name);
        bindViews();
        setListener();
    }

    private void bindViews() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mFtv_realname = (FloatingLabelTextView) findViewById(R.id.ftv_realname);
        mFtv_identityno = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);

        mBtn_next = (Button) findViewById(R.id.btn_next);
    }

    private void setListener() {
        actionBarView.setOnClickListener(new ActionBarView.OnClickListener() {

            @Override
            public void back() {
                showTipsDialog();
            }
        });
        mBtn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    KeyboardUtil.hideKeyboard(RealNameActivity.this);
                    submitData();
                }

            }
        });
    }

    /**
     * Checks the raw, untrimmed text. The name only has to be non-empty. The ID number needs at
     * least 15 characters, so a 14-character entry shows the ID tip while 15 or 18 characters
     * pass.
     */
    private boolean checkInput() {
        String realname = mFtv_realname.getText().toString();
        if (realname == null || realname.isEmpty() || realname.length() == 0) {
            ToastUtil.showToast(this, getString(R.string.name_error_tip));
            return false;
        }
        String identityno = mFtv_identityno.getText().toString();
        if (identityno == null || identityno.isEmpty() || identityno.length() < 15) {
            ToastUtil.showToast(this, getString(R.string.idcard_tip));
            return false;
        }
        return true;
    }
    private void showTipsDialog(){
        // Only the right button finishes the activity; the left one just closes the dialog and
        // keeps the user on this screen.
        tipsDialog = new BaseDialog(this, "\n您确定放弃实名认证吗？\n", "不放弃", "放弃");
        tipsDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void leftBtn() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                tipsDialog.dismiss();
                finish();
            }
        });
        tipsDialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Because true is returned for every key, back never closes the activity by itself;
        // leaving happens only through the dialog's right button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showTipsDialog();
        }
        return true;
    }

    private void submitData() {
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int index, Object... args) {
                // Runs off the main thread and sends the trimmed field values together with
                // staticToken.
                return ReqApi.submitNameAndIdentityno(staticToken,mFtv_realname.getText().toString().trim(),mFtv_identityno.getText().toString().trim());
            }

            @Override
            public void onPostExecute(int index, Object result) {
                super.onPostExecute(index, result);
                // A null result or any type other than BaseResModel is ignored with no message; a
                // failed response shows its respmsg as a toast.
                if (result != null && result instanceof BaseResModel) {
                    BaseResModel res = (BaseResModel) result;
                    if (res.isSuc()) {
                        // The name passed on is the untrimmed text, unlike the trimmed value that
                        // was submitted.
                        startActivity(new Intent(RealNameActivity.this,AddCardActivity.class).putExtra("realname",mFtv_realname.getText().toString()));
                        finish();
                    } else {
                        ToastUtil.showToast(RealNameActivity.this, res.respmsg);
                    }
                }
            }
        }, new CommonProgressDialog(this));
        TaskUtil.excuteAsyncTask(task);
    }


}
