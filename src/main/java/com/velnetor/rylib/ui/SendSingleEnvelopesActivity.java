/*
 * Lets the user enter the amount and an optional message for a red envelope to one recipient,
 * checks the amount on every edit, and submits it to the server. Each change to the amount field
 * runs checkAmount. That method shows or clears the tip bar, swaps the field's background, enables
 * the button only for amounts from 0.01 to maxLimitMoney, and mirrors the amount rounded to two
 * places in tv_amount. Pressing the button runs requestInfo, which sends the rounded amount, the
 * message and the recipient id on a background task. The server's flags then route the user to the
 * pay screen or to password setup.
 */
package com.velnetor.rylib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnetor.rylib.R;
import com.velnetor.rylib.model.RedEnvelopeModel;
import com.velnetor.rylib.util.BaseTextWatcher;
import com.velnetor.rylib.util.ConstantUtil;
import com.velnetor.rylib.util.KeyboardUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.StringUtil;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.ToastUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.ActionBarView;
import com.velnetor.rylib.widget.CommonProgressDialog;

import java.math.BigDecimal;

public class SendSingleEnvelopesActivity extends BaseSendActivity{

	/**
	 * Wraps the amount input; its background switches to the stroked variant while the amount is
	 * rejected.
	 */
	private LinearLayout ll_amount_layout;
	private EditText et_amount;
	private EditText et_message;

    /**
     * Shows the amount rounded to two decimals; requestInfo sends this text, not the raw et_amount
     * text.
     */
    private TextView tv_amount;

	/**
	 * Tip bar for amount errors, kept semi-transparent and hidden until showTips runs.
	 */
	private TextView pop_message;
	
	private Button btn_putin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_send_single_peak);
		
		// 初始化页面
		actionBarView = (ActionBarView) findViewById(R.id.actionbar);
		pop_message = (TextView) findViewById(R.id.pop_message);
		// mutate() gives this view its own drawable state, so the alpha of 80 does not spread to
		// other views drawn from the same background resource.
		pop_message.getBackground().mutate().setAlpha(80);
		pop_message.setVisibility(View.INVISIBLE);
                ll_amount_layout = (LinearLayout) findViewById(R.id.ll_amount_layout);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_message = (EditText) findViewById(R.id.et_message);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount.setText("0.00");
		btn_putin = (Button) findViewById(R.id.btn_putin);

        KeyboardUtil.popInputMethod(et_amount);

		// Starts disabled because the amount is empty; only checkAmount enables it later.
		setClickable(btn_putin,false);

		setListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		et_message.addTextChangedListener(new BaseTextWatcher(){
			@Override public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				// The toast fires only when the length is exactly 25, for example on typing the
				// 25th character, and not at 24 or 26.
				if(!TextUtils.isEmpty(s.toString()) && s.toString().length() == 25){
					ToastUtil.showToast(SendSingleEnvelopesActivity.this,getString(R.string.red_envelope_blessing));
				}
			}});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setListener(){
	    // Runs the full check on every edit of the amount, including clearing the field.
	    et_amount.addTextChangedListener(new BaseTextWatcher() {
	    	@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				checkAmount();
	    	}
		});

		// 点击塞进红包按钮
		btn_putin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestInfo();
			}
		});
	}
	
	/**
	 * 检查金额
	 */
	private void checkAmount() {
		String money = et_amount.getText().toString();
		// 如果当前填写的金额为空
		if (StringUtil.isEmpty(money)) {
			// 移除错误提示信息
			closeTips();
            ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
			tv_amount.setText("0.00");
			setClickable(btn_putin, false);
		} else {
			// 输入的金额是小数点
			if (money.startsWith(".")) {
				// 提示信息
				showTips("请输入正确金额");
                ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
				setClickable(btn_putin, false);
			} else {
                // 设置红包总金额
                BigDecimal bd = new BigDecimal(money);
				// The comparisons below use float, so 0.005 becomes 0.005F, falls below 0.01F and
				// is rejected.
				float amount = bd.floatValue();
				// A zero amount clears the error and disables the button.
				if (amount == 0) {
					closeTips();
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
					setClickable(btn_putin, false);
				} else if (amount < 0.01F) {
					showTips("单个红包金额不可低于0.01元");
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
					setClickable(btn_putin, false);
				} else if (amount > maxLimitMoney) {
					showTips("单个红包金额不可超过" + maxLimitMoney + "元");
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
					setClickable(btn_putin, false);
				} else {
					closeTips();
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
					setClickable(btn_putin, true);
				}
				
				// Rounding is applied even to rejected amounts: 12.345 shows 12.35 under HALF_UP,
				// while 0.004 counts as above zero yet shows 0.00.
				if(amount > 0){
					bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
					tv_amount.setText(bd + "");
				} else{
					tv_amount.setText("0.00");
				}
			}
		}
	}

	private void requestInfo() {
        KeyboardUtil.hideKeyboard(this);
		NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
			@Override
			public Object doInBackground(int reqCode, Object... params) {
				// A blank message, after trimming, is replaced by the field's hint text.
				String summary = et_message.getText().toString().trim();
				if (!StringUtil.isNotEmpty(summary)) {
					summary = et_message.getHint().toString();
				}
				// The recipient id is read from the launching Intent under the RY_TATGET_ID key.
				String receiveUserid = getIntent().getStringExtra(ConstantUtil.RY_TATGET_ID);
				// Sends tv_amount's rounded text, e.g. "12.35" for an entry of 12.345, together
				// with the inherited staticToken.
				return ReqApi.sendSinglePeak(staticToken, tv_amount.getText().toString().trim(), summary, receiveUserid);
			}

			@Override
			public void onPostExecute(int reqCode, Object result) {
				if (result != null && result instanceof RedEnvelopeModel
						) {
					RedEnvelopeModel temp = (RedEnvelopeModel) result;
					if (temp.isSuc()) {
						//判断是否需要支付密码
						if("1".equals(temp.isVailPwd)){
							// Passes the entered amount as typed, not the rounded amount that was
							// sent to the server.
							jumpPayTypeActivity(temp,et_message.getText().toString().trim(),et_amount.getText().toString().trim(),ConstantUtil.ENVELOPES_TYPE_SINGLE,true);
						}else{
							//判断是否需要设置支付密码
							if("1".equals(temp.bSetPwd)){
                                // Opens password setup without going on to payment, so the user
                                // must press the button again afterwards.
                                Intent intent = new Intent(SendSingleEnvelopesActivity.this, SettingPswdActivity.class);
                                startActivity(intent);
							}else{
                                jumpPayTypeActivity(temp,et_message.getText().toString().trim(),et_amount.getText().toString().trim(),ConstantUtil.ENVELOPES_TYPE_SINGLE,false);
                            }
						}
					} else {
						Toast.makeText(SendSingleEnvelopesActivity.this, temp.respmsg, Toast.LENGTH_LONG).show();
					}
				} else {
					// A null result, or one that is not a RedEnvelopeModel, is reported as a
					// connection failure.
					Toast.makeText(SendSingleEnvelopesActivity.this, "连接服务器失败", Toast.LENGTH_LONG).show();
				}
			}
		}, new CommonProgressDialog(SendSingleEnvelopesActivity.this));
		TaskUtil.excuteAsyncTask(task);
	}

	/**
	 * 显示功能提示信息
	 * @param message
	 * 			所要提示的信息
	 */
	private void showTips(String message) {
		// The tip stays visible until a later edit leads checkAmount to call closeTips.
		pop_message.setText(message);
		pop_message.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 2000);
	}

	/**
	 * 关闭功能提示信息
	 */
	private void closeTips() {
		pop_message.setText("");
		// INVISIBLE rather than GONE keeps the bar's space in the layout, so the form does not
		// shift when tips are shown or hidden.
		pop_message.setVisibility(View.INVISIBLE);
	}

}
