/*
 * Drives a password-reset screen in two network steps. First the user enters name, ID number and
 * phone and requests a verification code; then they submit that code with a six-digit new
 * password. sendCode and exeReset both validate through checkUserInfo, then run a NetProcessTask
 * whose doInBackground calls ReqApi and whose onPostExecute handles the result. A successful code
 * response sets hasReqVerCode, which the reset step requires, and the serialId it stores is sent
 * back with the reset. A MyCount timer blocks the send-code label for 90 seconds after each
 * successful request.
 */
package com.velnetor.rylib.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.model.BaseResModel;
import com.velnetor.rylib.model.CodeModel;
import com.velnetor.rylib.util.BaseTextWatcher;
import com.velnetor.rylib.util.KeyboardUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.StringUtil;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.ToastUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.ClearEditText;
import com.velnetor.rylib.widget.CommonProgressDialog;
import com.ta.utdid2.android.utils.StringUtils;

public class ResetPswdActivity extends BaseActivity {
    private ClearEditText et_username, et_userphone, et_vcode, et_identity;
    private ClearEditText et_password, et_confirm_pwd;
    private Button btn_next;
    private TextView tv_send_code;
    /**
     * Replaced by a new timer on each successful code request.
     */
    private MyCount mc;
    /**
     * Set true only by a successful code response and never set back to false here; exeReset
     * refuses to submit while it is false.
     */
    private boolean hasReqVerCode = false;
    private String[] password = new String[6];
    /**
     * Taken from the code response's mobileToken even when that response is not a success, then
     * passed as the first argument of the reset request.
     */
    private String serialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velnetor.rylib.R.layout._activity_rest_pswd);
        et_username = (ClearEditText) findViewById(R.id.et_username);
        et_identity = (ClearEditText) findViewById(R.id.et_identity);
        et_userphone = (ClearEditText) findViewById(R.id.et_userphone);
        et_vcode = (ClearEditText) findViewById(R.id.et_vcode);
        et_password = (ClearEditText) findViewById(R.id.et_password);
        et_confirm_pwd = (ClearEditText) findViewById(R.id.et_confirm_pwd);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        KeyboardUtil.popInputMethod(et_username);
        // The button starts disabled; only the new-password watcher enables it.
        setClickable(false);
        setListener();
    }

    /**
     * Toggles clickability and look together: enabled uses the common selector with white text,
     * disabled uses the gray round background with black text.
     */
    private void setClickable(boolean flag){
        if (flag) {
            setClickable(btn_next, true);
            btn_next.setBackgroundResource(R.drawable.selector_common_btn);
            btn_next.setTextColor(getResources().getColor(R.color.white));
        } else {
            setClickable(btn_next, false);
            btn_next.setBackgroundResource(R.drawable._bg_gray_round);
            btn_next.setTextColor(getResources().getColor(R.color.black));
        }
    }
    private void setListener(){
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exeReset();
            }
        });

        et_password.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                super.onTextChanged(s, start, before, count);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only at exactly 6 characters, so typing a 7th disables it again. The
                // confirmation field is not watched, so a mismatch is caught only in exeReset.
                if(s!=null&&s.length()==6){
                    setClickable(true);
                }else{
                    setClickable(false);
                }
            }
        });
    }

    private void sendCode() {
        if (checkUserInfo()) {
            KeyboardUtil.hideKeyboard(this);
            final String realname = et_username.getText().toString().trim();
            final String identity = et_identity.getText().toString().trim();
            // Declared final so the anonymous callback can capture it; it is trimmed later when
            // the request is built.
            final String phone = et_userphone.getText().toString();
            NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {

                @Override
                public Object doInBackground(int reqCode, Object... params) {
                    return ReqApi.sendResetPswdCode(staticToken,realname,identity,phone.trim());
                }


                @Override
                public void onPostExecute(int reqCode, Object result) {
                    // Any other result, including null, is dropped without a toast.
                    if (!(result instanceof CodeModel)) {
                        return;
                    }
                    CodeModel resp = (CodeModel) result;
                    serialId = resp.mobileToken;
                    if (resp.isSuc()) {
                        // 90*1000 ms with a 1000 ms tick, so the label counts down from about 90
                        // seconds before switching to the re-send text.
                        mc = new MyCount(90*1000, 1000);
                        mc.start();
                        hasReqVerCode = true;
                        ToastUtil.showToast(ResetPswdActivity.this, getString(R.string.verify_code_suss));
                    } else {
                        ToastUtil.showToast(ResetPswdActivity.this, resp.respmsg);
                    }
                }
            }, new CommonProgressDialog(this));
            TaskUtil.excuteAsyncTask(task);
        }
    }

    /**
     * Checks name, then ID number, then phone, stopping at the first failure with a single toast;
     * returns true only when all three pass.
     */
    private boolean checkUserInfo() {
        String name = et_username.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            ToastUtil.showToast(this, "姓名不能为空");
            return false;
        }
        String idCardNum = et_identity.getText().toString().trim();
        if (!StringUtil.isIDCard(idCardNum)) {
            ToastUtil.showToast(this, "请输入正确的身份证号");
            return false;
        }
        String phone = et_userphone.getText().toString().trim();
        if(!StringUtil.isMobile(phone)){
            ToastUtil.showToast(this,"请输入正确的手机号码");
            return false;
        }
        return true;
    }

    private void exeReset(){
        if (checkUserInfo()) {
            String code = et_vcode.getText().toString().trim();
            if(StringUtils.isEmpty(code)){
                ToastUtil.showToast(this,"请输入验证码");
                return;
            }
            String newPwd = et_password.getText().toString().trim();
            String confirmPwd = et_confirm_pwd.getText().toString().trim();
            // The length is checked after trimming, while the watcher counts untrimmed text, so
            // the button state and this check can disagree when spaces are typed.
            if(StringUtils.isEmpty(newPwd)||newPwd.length()!=6){
                ToastUtil.showToast(this,"请输入6位新密码");
                return;
            }
            if(StringUtil.isEmpty(confirmPwd)){
                ToastUtil.showToast(this,"确认新密码不能为空");
                return;
            }
            if(!newPwd.equals(confirmPwd)){
                ToastUtil.showToast(this,"两次密码输入不一致");
                return;
            }

            // Checked after the local field checks, so field errors are reported before the
            // missing-code error.
            if (!hasReqVerCode) {
                ToastUtil.showToast(this,"请先获取验证码");
                return;
            }
            NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
                @Override
                public Object doInBackground(int reqCode, Object... params) {
                    // Reads phone, code and password from the fields again, untrimmed, instead of
                    // the trimmed values validated above.
                    return ReqApi.reSetPswd(serialId,staticToken,et_userphone.getText().toString(),et_vcode.getText().toString(),et_password.getText().toString());
                }

                @Override
                public void onPostExecute(int reqCode, Object result) {
                    // A success closes the screen, a failure shows the server message, and any
                    // other result is ignored.
                    if(result!=null&&result instanceof BaseResModel){
                        BaseResModel resp = (BaseResModel) result;
                        if(resp.isSuc()){
                            ToastUtil.showToast(ResetPswdActivity.this,getString(R.string.set_pwd_succ));
                            finish();
                        }else{
                            ToastUtil.showToast(ResetPswdActivity.this,resp.respmsg);
                        }
                    }
                }
            },new CommonProgressDialog(this));
            TaskUtil.excuteAsyncTask(task);
        }
    }

    /**
     * 验证码计时器
     */
    public class MyCount extends CountDownTimer {
        /**
         * Both arguments are in milliseconds and are passed straight to CountDownTimer.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45300 ms left shows as 45 seconds; clickability is
            // switched off again on every tick.
            tv_send_code.setText((millisUntilFinished / 1000) + "秒");
            tv_send_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            tv_send_code.setText(getString(R.string.re_send));
            // Re-enabling the label lets the user request a new code, which restarts the 90-second
            // countdown on success.
            tv_send_code.setClickable(true);
        }
    }
}
