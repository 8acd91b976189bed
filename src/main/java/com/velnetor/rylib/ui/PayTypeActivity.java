/*
 * Pay screen for a red packet, paid from the change balance. onCreate reads the envelope model,
 * the amount and a password flag from the intent, then shows either the six-digit password field
 * or a pay button; both lead to pay, which sends the request as an async task. On success it sets
 * RESULT_OK and finishes. On failure it shows a message and clears the password for another try.
 */
package com.velnetor.rylib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.gridpwdview.GridPasswordView;
import com.velnetor.rylib.model.PayResModel;
import com.velnetor.rylib.model.RedEnvelopeModel;
import com.velnetor.rylib.util.ConstantUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.ToastUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.CommonProgressDialog;

import java.math.BigDecimal;

/**
 * 支付红包：用零钱支付，需要验证时输满6位支付密码即提交；支付成功返回RESULT_OK。
 * 添加银行卡：未绑过卡先实名认证，已有卡直接绑卡
 */
public class PayTypeActivity extends BaseActivity {

    /**
     * Envelope model from the intent; it supplies the balance, the bound cards and the envelope id
     * used by pay.
     */
    private RedEnvelopeModel temp;
    private GridPasswordView gpv_pswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_pay_type);
        // The caller is expected to put the model under temp and a numeric amount string under
        // ConstantUtil.AMOUNT.
        temp = (RedEnvelopeModel) getIntent().getSerializableExtra("temp");
        // Defaults to false, which shows the pay button. The amount below is rounded half-up to
        // two places; for example, 12.345 shows as ¥12.35 and 5 as ¥5.00.
        boolean isVailPwd = getIntent().getBooleanExtra(ConstantUtil.isVailPwd, false);

        ((TextView) findViewById(R.id.tv_redenvelope_name)).setText(ConstantUtil.JRMF_PARTNER_NAME);
        ((TextView) findViewById(R.id.tv_redenvelope_amount)).setText("¥" + new BigDecimal(getIntent().getStringExtra(ConstantUtil.AMOUNT)).setScale(2, BigDecimal.ROUND_HALF_UP));
        // When the model has no balance, the balance line keeps its layout text.
        if (temp.balance != null) {
            ((TextView) findViewById(R.id.tv_paytype_balance)).setText("余额 ¥" + temp.balance);
        }
        gpv_pswd = (GridPasswordView) findViewById(R.id.gpv_pswd);
        View btn_pay = findViewById(R.id.btn_pay);
        // 需要验证密码时输满6位即支付，否则点击支付按钮
        if (isVailPwd) {
            btn_pay.setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_pswd_tips).setVisibility(View.GONE);
            gpv_pswd.setVisibility(View.GONE);
            findViewById(R.id.tv_forget_pswd).setVisibility(View.GONE);
        }
        // Both listeners are set in either mode, but only the visible control can trigger pay;
        // button mode sends an empty password.
        gpv_pswd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputFinish(String psw) {
                pay(psw);
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay("");
            }
        });
        findViewById(R.id.tv_forget_pswd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PayTypeActivity.this, ResetPswdActivity.class));
            }
        });
        findViewById(R.id.bank_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty card list goes straight to adding a card; a null or empty list goes
                // to real-name verification first.
                boolean verified = temp.myBankcards != null && !temp.myBankcards.isEmpty();
                startActivity(new Intent(PayTypeActivity.this, verified ? AddCardActivity.class : RealNameActivity.class));
            }
        });
        findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void pay(final String pswd) {
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                // Change-balance payment for this envelope with the entered password, which is
                // empty in button mode.
                return ReqApi.exePay(staticToken, ConstantUtil.PAY_TYPE_CHANGE, temp.envelopeId, "", pswd, null);
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                // Any result other than a PayResModel, including null, is treated as a network
                // error.
                if (result instanceof PayResModel) {
                    PayResModel res = (PayResModel) result;
                    if (res.isSuc()) {
                        // Success returns before the password is cleared.
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    ToastUtil.showToast(PayTypeActivity.this, res.respmsg);
                } else {
                    ToastUtil.showToast(PayTypeActivity.this, getString(R.string.network_error));
                }
                // Clearing lets the user type six new digits, which calls pay again.
                gpv_pswd.clearPassword();
            }
        }, new CommonProgressDialog(this));
        TaskUtil.excuteAsyncTask(task);
    }
}
