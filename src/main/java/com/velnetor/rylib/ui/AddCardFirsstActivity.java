/*
 * First-time card binding: the user confirms or edits the name and ID number, enters a phone
 * number, requests an SMS code, and submits it to bind the card from the "resultObj" reply. A
 * single VerificationCodeDialog is built on the first request and reused; its resend action calls
 * sendVerificationCode again, and its submit action calls submitCode. sendVerificationCode keeps
 * the CodeModel reply, whose mobileToken submitCode later sends, so a code request must succeed
 * before binding. On success the card is saved as the last payment choice, RESULT_OK is set for
 * AddCardActivity, and the password-setting screen opens.
 */
package com.velnetor.rylib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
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

public class AddCardFirsstActivity extends BaseActivity {

	private FloatingLabelTextView mFtv_username;
	private FloatingLabelTextView mFtv_identityno;
	private TextView mTv_bankname;
	private FloatingLabelTextView mFtv_phone;
	private TextView mTv_protocol;
	private Button mBtn_next;
	
	/**
	 * Reply from the card-number step, read from the intent in onCreate; the request builders read
	 * its bankNo and bankCardNo, so it must be present once a request starts.
	 */
	private SubmitCardNumModel submitCardnoResp = null;
	/**
	 * It is created on the first code request and then kept, so later requests only refresh the
	 * phone number it shows.
	 */
	private VerificationCodeDialog dialog = null;//验证码弹框
    /**
     * Holds the latest code-request reply; its mobileToken is what bindCard sends along with the
     * entered code.
     */
    private CodeModel codeModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_add_card_first);
		bindViews();
		setListener();
		String mess = getString(R.string.next_step_tip);
		SpannableString spannableString =new SpannableString(mess);
		// The red color runs from the end of the fixed ten-character prefix to the end of the
		// text; for example, a 16-character tip has characters 10 to 15 in red. This works only if
		// the string resource starts with that prefix.
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),"点击下一步视为您同意".length(), mess.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTv_protocol.setText(spannableString);
		
		submitCardnoResp = (SubmitCardNumModel) getIntent().getSerializableExtra("resultObj");
		if(submitCardnoResp!=null){
			// The label is the bank name plus the last four card digits in full-width brackets,
			// for example a card ending 6789 gives "Bank（6789）"; the card number needs at least
			// four characters.
			mTv_bankname.setText(submitCardnoResp.bankName+"（"+submitCardnoResp.bankCardNo.substring(submitCardnoResp.bankCardNo.length()-4, submitCardnoResp.bankCardNo.length())+"）");
			mFtv_username.setText(submitCardnoResp.realName);
			mFtv_identityno.setText(submitCardnoResp.identityNo);
			mFtv_username.focus(true);//焦点后跟随的文字
			mFtv_identityno.focus(true);
			mFtv_phone.focus(true);
		}
		// The keyboard opens on the phone field because the name and ID are already filled in from
		// the reply.
		KeyboardUtil.popInputMethod(mFtv_phone.getEditText());
		
	}

	private void bindViews() {
		actionBarView=(ActionBarView) findViewById(R.id.actionbar);

		mTv_bankname = (TextView) findViewById(R.id.tv_bankname);
		mFtv_username = (FloatingLabelTextView) findViewById(R.id.ftv_username);
		mFtv_identityno = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
		mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
		mTv_protocol = (TextView) findViewById(R.id.tv_protocol);
		mBtn_next = (Button) findViewById(R.id.btn_next);
	}
	
	/**
	 * 设置监听
	 */
	private void setListener() {
		mTv_protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddCardFirsstActivity.this, EnBrowserActivity.class);
				intent.putExtra("isProtocol",true);
				intent.putExtra("title",getString(R.string.user_protocol));
				intent.putExtra("url", "http://api.example/static/protocol/agreement.html");
				startActivity(intent);
				overridePendingTransition(R.anim._slide_right_in, R.anim._slide_left_out);
			}
		});
		mBtn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in screen order and stop at the first failure: the trimmed name must
				// be non-empty, the trimmed ID must pass StringUtil.isIDCard, then the untrimmed
				// phone must pass StringUtil.isMobile.
				String userName = mFtv_username.getText().toString().trim();
				if(StringUtil.isEmpty(userName)){
					ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.name_tip));
					return;
				}
				String idCardNum = mFtv_identityno.getText().toString().trim();
				if(!StringUtil.isIDCard(idCardNum)){
					ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.idcard_tip));
					return;
				}
				String phone = mFtv_phone.getText().toString();

				if(!StringUtil.isMobile(phone)){
					ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.phone_tip));
					return;
				}
				sendVerificationCode();
			}
		});
	}
	

	/**
	 * 发送验证码
	 */
	private void sendVerificationCode() {
		// The dialog gets the phone number only when it is created; later calls, including resends
		// from the dialog, pass the current number through refreshPhoneNum when it is not blank.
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
			if(StringUtil.isNotEmpty(mFtv_phone.getText().toString().trim())){
				dialog.refreshPhoneNum(mFtv_phone.getText().toString());
			}
		}
		final String phone = mFtv_phone.getText().toString();
		// The phone is checked again here because the dialog's resend path reaches this method
		// without going through the next-button checks.
		if(!StringUtil.isMobile(phone)){
			ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.phone_hint));
			return;
		}

		NetProcessTask task = new NetProcessTask(this,new INetCallbackImpl(){

			@Override
			public Object doInBackground(int reqCode, Object... params) {
				// The name and ID sent here come from the edited fields, not from the reply, so
				// they can differ from what the server returned.
				return ReqApi.sendCode(BaseActivity.staticToken,
						mFtv_username.getText().toString().trim(),
						mFtv_identityno.getText().toString().trim(),
						submitCardnoResp.bankNo,
						submitCardnoResp.bankCardNo, 
						mFtv_phone.getText().toString());
			}
			@Override
			public void onPostExecute(int reqCode, Object result) {
				super.onPostExecute(reqCode, result);
				if(result!=null && result instanceof CodeModel){
					// codeModel is replaced before the success check, so a failed resend also
					// replaces the token from an earlier successful request.
					codeModel = (CodeModel)result;
					if(codeModel.isSuc()){
						ToastUtil.showToast(AddCardFirsstActivity.this, "验证码发送成功");
						// The dialog is shown only after the first successful send; later
						// successes just notify the open dialog through sendCodeSuc.
						dialog.sendCodeSuc();
						if (!dialog.isShowing()) {
							dialog.show();
						} 
					}else{
						ToastUtil.showToast(AddCardFirsstActivity.this, codeModel.respmsg);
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
		// Only a six-character code reaches the network: null or empty input gives one toast and
		// any other length another, so "12345" is rejected and "123456" is sent.
		if(code == null || code.length() ==0){
			ToastUtil.showToast(context, getString(R.string.verify_code_empty));
		}else if(code.length() != 0 && code.length() != 6){
			ToastUtil.showToast(context, getString(R.string.verify_code_error));
		}else {
			KeyboardUtil.hideKeyboard(this);
			NetProcessTask task =  new NetProcessTask(this,new INetCallbackImpl(){

				@Override
				public Object doInBackground(int reqCode, Object... params) {
					// This sends the name and ID as edited on screen, like the code request.
					return ReqApi.bindCard(
							codeModel.mobileToken,
							BaseActivity.staticToken,
							mFtv_username.getText().toString().trim(),
							mFtv_identityno.getText().toString().trim(),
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
							
							ToastUtil.showToast(AddCardFirsstActivity.this, getString(R.string.bind_card_suss));
							// Stores the JD pay type and the bound card number so the new card is
							// preselected as the last payment method.
							SPUtils.getInstance().putInt(AddCardFirsstActivity.this, "lastPayType", ConstantUtil.PAY_TYPE_JD);
							SPUtils.getInstance().putString(AddCardFirsstActivity.this, "lastCardNum", submitCardnoResp.bankCardNo);//保存绑定卡的卡号
							// RESULT_OK is set before finish so that AddCardActivity, which
							// started this screen with 261, closes too; the password screen
							// started just above stays on top.
							AddCardFirsstActivity.this.setResult( Activity.RESULT_OK);
							startActivity(new Intent(AddCardFirsstActivity.this,SettingPswdActivity.class));
							finish();
						}else {
							ToastUtil.showToast(AddCardFirsstActivity.this, baseResModel.respmsg);
						}
					}
				}
			},new CommonProgressDialog(this));  
			TaskUtil.excuteAsyncTask(task); 
		}
	}

}
