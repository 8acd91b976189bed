/*
 * Collects a six-digit payment password through one input, et_default, shows its length as dots
 * over six digit boxes, and submits it to the server. The boxes are the first six children of
 * layout_pswd. Each edit clears every box background, then puts a dot on as many boxes as there
 * are characters. The button is enabled when an edit leaves six characters and disabled when it
 * leaves one to five. Pressing it sends the text with staticToken on a background task; on success
 * the screen closes, otherwise the server message is shown.
 */
package com.velnetor.rylib.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnetor.rylib.R;
import com.velnetor.rylib.model.BaseResModel;
import com.velnetor.rylib.util.BaseTextWatcher;
import com.velnetor.rylib.util.KeyboardUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.ToastUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.CommonProgressDialog;

/**
 * 设置支付密码，输入密码在文本框中显示圆点
 */
public class SettingPswdActivity extends BaseActivity {

    private LinearLayout layout_pswd;
    private Button btn_next;
    /**
     * Filled from layout_pswd's children in onCreate, so the layout needs at least six children,
     * and the first six must be EditText, or the cast or the listener call fails.
     */
    private EditText[] tvArray = new EditText[6];
    /**
     * Holds the actual password text; the six boxes only show dots for it.
     */
    private EditText et_default;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_setting_pswd);

        // The keyboard is requested at once and again 300 ms later, when et_default also switches
        // to numeric input.
        KeyboardUtil.showKeyboard(this);

        layout_pswd = (LinearLayout)findViewById(R.id.layout_pswd);
        btn_next = (Button) findViewById(R.id.btn_next);

        setClickable(btn_next, false);

        for(int i=0;i<tvArray.length;i++){
            tvArray[i]=(EditText) layout_pswd.getChildAt(i);
            // Tapping any box brings the keyboard back.
            tvArray[i].setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    KeyboardUtil.showKeyboard(SettingPswdActivity.this);
                }
            });
            tvArray[i].setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        et_default = (EditText) findViewById(R.id.et_default);
        new Handler().postDelayed(new Runnable(){
            public void run() {
                KeyboardUtil.showKeyboard(SettingPswdActivity.this);
                et_default.setInputType(InputType.TYPE_CLASS_NUMBER);
            }}, 300);
        et_default.addTextChangedListener(new BaseTextWatcher(){
            @Override public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Resetting all six boxes first makes deletions remove dots; going from 4 to 3
                // characters, for example, clears the fourth box.
                for(int i = 0; i < 6; i  ++){
                    tvArray[i].setBackgroundResource(0);
                }
                if (s != null && s.length() > 0) {
                    // Precondition: the text has at most six characters, because each character
                    // indexes one slot of the six-element tvArray.
                    for(int i = 0 ; i < s.length(); i ++){
                        tvArray[i].setBackgroundResource(R.drawable._point);
                    }

                    // Empty text skips this block, so clearing the field leaves the button in
                    // whatever state it was in.
                    if(s.length() == 6){
                        setClickable(btn_next,true);
                    }else{
                        setClickable(btn_next,false);
                    }
                }
            }});

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetProcessTask task = new NetProcessTask(SettingPswdActivity.this, new INetCallbackImpl() {
                    @Override
                    public Object doInBackground(int reqCode, Object... params) {
                        // Sends the raw text of et_default, not the dots.
                        return ReqApi.setPswd(et_default.getText().toString(), staticToken);
                    }
                    @Override
                    public void onPostExecute(int reqCode, Object result) {
                        if (result != null && result instanceof BaseResModel) {
                            BaseResModel temp = (BaseResModel) result;
                            if (temp.isSuc()) {
                                new Handler().postDelayed(new Runnable(){
                                    public void run() {
                                        finish();
                                    }}, 600);
                                // Uses the application context, which stays valid after this
                                // activity finishes.
                                ToastUtil.showToast(getApplicationContext(),getString(R.string.set_pwd_succ));
                                finish();
                            }else {
                                // A failed response shows the server's respmsg; a null or
                                // wrong-type result shows nothing.
                                ToastUtil.showToast(getApplicationContext(),temp.respmsg);
                            }
                        }
                    }

                }, new CommonProgressDialog(SettingPswdActivity.this));
                TaskUtil.excuteAsyncTask(task);
            }
        });
    }
}
