/*
 * Collects a bank card number, checks it locally, and submits it with the shared static token on a
 * background task. The server reply decides the next screen. A successful reply whose
 * isAuthentication is "0" opens AddCardFirsstActivity with request code 261. Any other successful
 * reply opens AddCardSecondActivity with request code 260. Both screens get the reply as the
 * "resultObj" extra, and when either returns RESULT_OK this screen finishes as well, so the
 * add-card chain closes together.
 */
package com.velnetor.rylib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.model.SubmitCardNumModel;
import com.velnetor.rylib.util.KeyboardUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.StringUtil;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.ToastUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.ActionBarView;
import com.velnetor.rylib.widget.CommonProgressDialog;
import com.velnetor.rylib.widget.FloatingLabelTextView;

public class AddCardActivity extends BaseActivity{

	private TextView mTv_tips;
	private FloatingLabelTextView mFtv_cardno;
	private TextView mTv_support_banks;
	private Button mBtn_next_step1;

	/**
	 * called when activity create
	 * @param savedInstanceState
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout._activity_add_card);
		bindViews();
		setListener();
		String mess = getString(R.string.card_name_tip);
		// If the "realname" extra is missing or empty, the tip is shown as written, placeholder
		// included; otherwise every "{XXX}" in it is replaced by the name.
		String realname = getIntent().getStringExtra("realname");
		if(realname != null && realname.length()>0){
			mTv_tips.setText(mess.replace("{XXX}",realname));
		}else{
			mTv_tips.setText(mess);
		}
		// The card field takes digits only, and the keyboard is raised on its inner edit text so
		// typing can start at once.
		mFtv_cardno.setInputType(InputType.TYPE_CLASS_NUMBER);	
		KeyboardUtil.popInputMethod(mFtv_cardno.getEditText());
	}

	/**
	 * bind views
	 */
	private void bindViews() {
		actionBarView=(ActionBarView) findViewById(R.id.actionbar);
		mTv_tips = (TextView) findViewById(R.id.tv_tips);
		mFtv_cardno = (FloatingLabelTextView) findViewById(R.id.ftv_cardno);
		mTv_support_banks = (TextView) findViewById(R.id.tv_support_banks);
		mBtn_next_step1 = (Button) findViewById(R.id.btn_next_step1);
	}
	
	/**
	 * set listeners
	 */
	private void setListener() {
		mTv_support_banks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddCardActivity.this,BankCardListActivity.class);
				startActivity(intent);
			}
		});
		mBtn_next_step1.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The keyboard is hidden before validation, whether or not the number then passes.
				KeyboardUtil.hideKeyboard(AddCardActivity.this);
				submitCardno();
			}
		});
	}
	
	/**
	 * 提交银行卡号
	 */						
	private void submitCardno(){
		final String cardno = mFtv_cardno.getText().toString();
		// Two local checks run before any request: empty input and a failed
		// StringUtil.checkBankCard each show a toast and stop there.
		if(StringUtil.isEmpty(cardno)){
			ToastUtil.showToast(this, getString(R.string.card_num_empty));
		}else{
			if(!StringUtil.checkBankCard(cardno)){
				ToastUtil.showToast(this, getString(R.string.card_num_error));
			}else{
				// doInBackground sends the cardno captured at click time; onPostExecute routes on
				// the reply, and a result that is null or not a SubmitCardNumModel is dropped
				// without a message.
				NetProcessTask task = new NetProcessTask(this,new INetCallbackImpl(){
					@Override
					public Object doInBackground(int reqCode, Object... params) {
						return ReqApi.submitCardno(BaseActivity.staticToken, cardno);
					}
					@Override
					public void onPostExecute(int reqCode, Object result) {
						super.onPostExecute(reqCode, result);
						if(result!=null && result instanceof SubmitCardNumModel){
							SubmitCardNumModel submitCardnoResp = (SubmitCardNumModel)result;
							// An unsuccessful reply shows the server's respmsg and stays on this
							// screen.
							if(submitCardnoResp.isSuc()){
								//第一次绑卡
								if(submitCardnoResp.isAuthentication != null && submitCardnoResp.isAuthentication.equals("0")){
									startActivityForResult(new Intent(AddCardActivity.this,AddCardFirsstActivity.class)
											.putExtra("resultObj", submitCardnoResp),261);
								}else{//再次绑卡
									startActivityForResult(new Intent(AddCardActivity.this,AddCardSecondActivity.class)
											.putExtra("resultObj",submitCardnoResp),260);
								}
							}else{
								ToastUtil.showToast(AddCardActivity.this, submitCardnoResp.respmsg);
							}
						}
					}
				},new CommonProgressDialog(this));
				TaskUtil.excuteAsyncTask(task);
			}
		}
			
	}

	/**
	 *
	 * @param requestCode 响应请求码
	 * @param resultCode 响应结果码
     * @param data
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two follow-up screens' codes count; a cancel or any other result keeps this
		// screen open so another number can be tried.
		if ((requestCode==261 || requestCode == 260) && resultCode == Activity.RESULT_OK) {
			finish(); 
		}
	}
}
