/*
 * Repeat card binding for a user who is already verified: the name, ID number and card come from
 * the "resultObj" reply and are shown read-only, so only the phone number is entered. Tapping next
 * checks the phone, requests an SMS code, and opens a VerificationCodeDialog that is built once
 * and reused; its resend action calls sendVerificationCode again and its submit action calls
 * submitCode. The CodeModel kept from the code request supplies the mobileToken that bindCard
 * sends with the code, so binding needs a successful code request first. On success the card is
 * saved as the last payment choice and RESULT_OK goes back to AddCardActivity.
 */
package com.velnetor.rylib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.model.BaseResModel;
import com.velnetor.rylib.model.CodeModel;
import com.velnetor.rylib.model.SubmitCardNumModel;
import com.velnetor.rylib.util.ConstantUtil;
import com.velnetor.rylib.util.KeyboardUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.SPUtils;
import com.velnetor.rylib.util.StringUtil;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.ToastUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.ActionBarView;
import com.velnetor.rylib.widget.CommonProgressDialog;
import com.velnetor.rylib.widget.FloatingLabelTextView;
import com.velnetor.rylib.widget.VerificationCodeDialog;

public class AddCardSecondActivity extends BaseActivity {
	private ActionBarView mActionbar;
	private LinearLayout mLayout_step2;
	private TextView mTv_username;
	private TextView mTv_identityno;
	private TextView mTv_cardname;
	private FloatingLabelTextView mFtv_phone;
	private TextView mTv_protocol;
	private Button mBtn_next_step2;

	/**
	 * Reply from the card-number step; the request builders read realName, identityNo, bankNo and
	 * bankCardNo from it, so it must be present once a request starts.
	 */
	private SubmitCardNumModel submitCardnoResp = null;
	/**
	 * It is created on the first code request and then kept, so later requests only refresh its
	 * phone number.
	 */
	private VerificationCodeDialog dialog = null;//验证码弹框
    /**
     * Holds the latest code-request reply, whose mobileToken bindCard needs.
     */
    private CodeModel codeModel;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_add_card_second);
		bindViews();
		setListener();
		String mess = getString(R.string.next_step_tip);
		SpannableString spannableString =new SpannableString(mess);
		// This is the same red span as on the first-time screen: it runs from index 10, the length
		// of the fixed prefix, to the end of the tip.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),"点击下一步视为您同意".length(), mess.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTv_protocol.setText(spannableString);
		
		submitCardnoResp = (SubmitCardNumModel) getIntent().getSerializableExtra("resultObj");
		if(submitCardnoResp!=null){
			mTv_username.setText(submitCardnoResp.realName);
			// The ID is displayed after passing through StringUtil.replace, while both requests
			// send the unaltered identityNo from the reply.
			mTv_identityno.setText(StringUtil.replace(submitCardnoResp.identityNo));
			// This label uses ASCII brackets, so a card ending 6789 gives "Bank(6789)"; the card
			// number needs at least four characters.
			mTv_cardname.setText(submitCardnoResp.bankName+"("+submitCardnoResp.bankCardNo.substring(submitCardnoResp.bankCardNo.length()-4, submitCardnoResp.bankCardNo.length())+")");
			// Digit-only input is set only when a reply was received; the keyboard below is raised
			// either way.
			mFtv_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		KeyboardUtil.popInputMethod(mFtv_phone.getEditText());
		
	}
	
	private void bindViews() {
		actionBarView=(ActionBarView) findViewById(R.id.actionbar);
		mLayout_step2 = (LinearLayout) findViewById(R.id.layout_step2);
		mTv_username = (TextView) findViewById(R.id.tv_username);
		mTv_identityno = (TextView) findViewById(R.id.tv_identityno);
		mTv_cardname = (TextView) findViewById(R.id.tv_cardname);
		mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
		mTv_protocol = (TextView) findViewById(R.id.tv_protocol);
		mBtn_next_step2 = (Button) findViewById(R.id.btn_next_step2);
	}
	
	/**
	 * 设置监听
	 */
	private void setListener() {
		mTv_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddCardSecondActivity.this, EnBrowserActivity.class);
				intent.putExtra("isProtocol",true);
				intent.putExtra("title",getString(R.string.user_protocol));
				intent.putExtra("url", "http://api.example/static/protocol/agreement.html");
				startActivity(intent);
				overridePendingTransition(R.anim._slide_right_in, R.anim._slide_left_out);
			}
		});
		mBtn_next_step2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the phone is validated here, since the name, ID and card cannot be edited
				// on this screen.
				String phone = mFtv_phone.getText().toString();
				if(!StringUtil.isMobile(phone)){
					ToastUtil.showToast(AddCardSecondActivity.this, getString(R.string.phone_tip));
				}else{
					sendVerificationCode();	
				}		
			}
		});
	}
	
	
	/**
	 * 发送验证码
	 */
	private void sendVerificationCode() {

		if (dialog == null) {
			dialog = new VerificationCodeDialog(this, mFtv_phone.getText().toString());
				dialog.setOnClickListener(new VerificationCodeDialog.OnClickListener() {
					@Override
					public void sendCode(TextView view) {						
						sendVerificationCode();
					}

					@Override
					public void subCode(String code) {
						submitCode(code);		
					}
				});
		} else {
			// Unlike the first-time screen, the number is trimmed before the dialog gets it.
			if(StringUtil.isNotEmpty(mFtv_phone.getText().toString().trim())){
				dialog.refreshPhoneNum(mFtv_phone.getText().toString().trim());
			}	
		}
		final String phone = mFtv_phone.getText().toString();
		// On this path only an empty phone is rejected; the StringUtil.isMobile check runs only
		// from the next-step button.
		if(phone == null  || phone.isEmpty() || phone.length() ==0 ){
			ToastUtil.showToast(AddCardSecondActivity.this, getString(R.string.phone_hint));
			return;		
		}

		NetProcessTask task = new NetProcessTask(this,new INetCallbackImpl(){

			@Override
			public Object doInBackground(int reqCode, Object... params) {
				// The name and ID are taken from the reply rather than from the screen, matching
				// the read-only display.
				return ReqApi.sendCode(BaseActivity.staticToken,
						submitCardnoResp.realName,
						submitCardnoResp.identityNo,
						submitCardnoResp.bankNo,
						submitCardnoResp.bankCardNo, 
						mFtv_phone.getText().toString());
			}
			@Override
			public void onPostExecute(int reqCode, Object result) {
				super.onPostExecute(reqCode, result);
				if(result!=null && result instanceof CodeModel){
					// This is stored before the success check, so a failed resend replaces the
					// token from an earlier success.
					codeModel = (CodeModel)result;
					if(codeModel.isSuc()){
						ToastUtil.showToast(AddCardSecondActivity.this, "验证码发送成功");
						// The dialog is shown only after the first successful send; later
						// successes only notify it through sendCodeSuc.
						dialog.sendCodeSuc();
						if (!dialog.isShowing()) {
							dialog.show();
						} 
					}else{
						ToastUtil.showToast(AddCardSecondActivity.this, codeModel.respmsg);
					}
				}
			}
		},new CommonProgressDialog(this));
		TaskUtil.excuteAsyncTask(task);
	}
	
	/**
	 * 提交验证码
	 * @param code
	 */
    private void submitCode(final String code) {
		// Only a six-character code is sent: null or empty input gives one toast and any other
		// length another, so "1234567" is rejected.
		if(code == null || code.length() ==0){
			ToastUtil.showToast(context, getString(R.string.verify_code_empty));
		}else if(code.length() != 0 && code.length() != 6){
			ToastUtil.showToast(context, getString(R.string.verify_code_error));
		}else {
			KeyboardUtil.hideKeyboard(this);
			NetProcessTask task =  new NetProcessTask(this,new INetCallbackImpl(){

				@Override
				public Object doInBackground(int reqCode, Object... params) {
					return ReqApi.bindCard(
							codeModel.mobileToken,
							BaseActivity.staticToken,
							submitCardnoResp.realName,
							submitCardnoResp.identityNo,
							submitCardnoResp.bankNo,
							submitCardnoResp.bankCardNo, 
							mFtv_phone.getText().toString(),
							code
							);
				}

				@Override
				public void onPostExecute(int reqCode, Object result) {
					// A null or non-BaseResModel result is ignored, which leaves the dialog open
					// for another try.
					if (result != null && result instanceof BaseResModel) {
						BaseResModel baseResModel = (BaseResModel)result;
						if (baseResModel.isSuc()) {
							if (dialog.isShowing()) {
								dialog.dismiss();				
							}
							ToastUtil.showToast(AddCardSecondActivity.this, getString(R.string.bind_card_suss));
							// Stores the JD pay type and the trimmed card number as the last payment
							// method.
							SPUtils.getInstance().putInt(AddCardSecondActivity.this, "lastPayType", ConstantUtil.PAY_TYPE_JD);
							SPUtils.getInstance().putString(AddCardSecondActivity.this, "lastCardNum", submitCardnoResp.bankCardNo.trim());//保存绑定卡的卡号
							// Setting RESULT_OK before finish makes AddCardActivity, which used
							// request code 260, close as well; no password screen follows on this
							// path.
							AddCardSecondActivity.this.setResult( Activity.RESULT_OK);							
							finish();							
						}else {
							ToastUtil.showToast(AddCardSecondActivity.this, baseResModel.respmsg);
						}
					}
				}
			},new CommonProgressDialog(this));  
			TaskUtil.excuteAsyncTask(task); 
		}
	}
}
