/*
 * Registers a new account by mobile number in three server steps. The code button checks the
 * number and requests an SMS code. A successful send disables the button and starts a
 * once-per-second countdown that a Timer thread drives and the main-thread Handler displays.
 * Submitting validates the inputs locally, asks the server to check the code, and posts the
 * registration only if that passes, closing the screen on success.
 */
package com.xc.app.two_two_two.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.RegisterCodeResponse;
import com.xc.app.two_two_two.http.response.RegisterResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类: NewUserRegistActivity
 * <p/>
 * 用户注册
 * <p/>
 */

@ContentView(R.layout.activity_newuserregist)
public class NewUserRegistActivity extends BaseActivity {
	@ViewInject(R.id.btn_getchecknum)
	Button mBtn_getchecknum;//获取验证码button

	@ViewInject(R.id.edt_checknum)
	EditText mEdt_checknum;//验证码edittext

	@ViewInject(R.id.edt_password)
	EditText mEdt_password;//密码edittext

	@ViewInject(R.id.edt_phonenum)
	EditText mEdt_phonenum;//手机号

	@ViewInject(R.id.edt_invitenum)
	EditText mEdt_invitenum;

	/**
	 * Snapshots of the inputs taken in getchecknum and regist. The request methods read these
	 * fields rather than the views, so they hold what was typed at the last click.
	 */
	String mPhonenum;//手机号
	String mChecknum;//验证码
	String mPassword;//密码
	String mInvitenum;//邀请码

	/**
	 * Seconds left in the resend countdown, decremented on the Timer thread and read on the main
	 * thread by the handler.
	 */
	int mTime;
	String unit;
	/**
	 * True while a countdown is running. getchecknum sends no new request while it is set.
	 */
	boolean isclick = false;
	Timer timer;
	/**
	 * The Handler is created on the main thread while the activity is constructed, so messages
	 * posted from the Timer thread are handled on the main thread, where the button may be
	 * changed.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				mBtn_getchecknum.setText(mTime + unit);
				// At zero the countdown text is replaced, the timer is stopped and the button is
				// re-enabled, so a new code can be requested.
				if (mTime == 0) {
					mBtn_getchecknum.setText("获取验证码");
					timer.cancel();
					isclick = false;
					mBtn_getchecknum.setClickable(true);
				}
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar("注册账号", true);
	}

	public void getchecknum(View view) {
		mPhonenum = mEdt_phonenum.getText().toString();
		// The request goes out only if the number passes StringUtils.isPhoneNumber and no
		// countdown is active; otherwise the format toast is shown.
		if (!TextUtils.isEmpty(mPhonenum)) {
			//判断是否是有效手机号
			if (StringUtils.isPhoneNumber(mPhonenum)&&!isclick) {
				getMessage();
			} else {
				showToast("请输入正确的手机号");
			}
		} else {
			Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交注册请求
	 * @param view
	 */
	public void regist(View view){
		mPhonenum = mEdt_phonenum.getText().toString();
		mChecknum = mEdt_checknum.getText().toString();
		mPassword = mEdt_password.getText().toString();
		mInvitenum=mEdt_invitenum.getText().toString();
		// 验证码、密码
		if (!TextUtils.isEmpty(mChecknum)
				&& !TextUtils.isEmpty(mPassword)
				&&!TextUtils.isEmpty(mPhonenum)) {
			//判断是否是有效手机号
			if (StringUtils.isPhoneNumber(mPhonenum)) {
				// Length is checked only after all three fields are non-empty and the number is
				// valid. The bounds are inclusive, so 6 or 20 characters pass while 5 or 21 are
				// rejected.
				if(mPassword.length()<6||mPassword.length()>20){
					showToast("密码长度为6-20位字符");
					return;
				}
			} else {
				showToast("请输入正确的手机号");
				return;
			}
		} else {
			showToast("手机号、验证码、密码不能为空");
			return;
		}
		//验证验证码
		checkcode();
	}

	/**
	 * 获取短信验证码
	 */
	private void  getMessage(){
		RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "customer/send/sms"));
		params.addParameter("mark", "REGISTER");
		params.addParameter("mobile", mPhonenum);
		x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
			@Override
			public void onSuccess(RegisterCodeResponse result) {
				boolean state=result.isState();
				if (state){
					showToast("验证码发送成功");
					isclick = true;
					mBtn_getchecknum.setClickable(false);
					// The first tick fires at delay 0, so the button shows 119s at once and
					// reaches 0 about 119 seconds later, when the handler stops the timer.
					mTime = 120;
					unit = "s";
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							mTime = mTime - 1;
							mHandler.sendEmptyMessage(0);
						}
					}, 0, 1000);
				}else{
					showToast("发送验证码失败，请稍后再试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast(getString(R.string.ex_server_connection) + ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 验证验证码
	 */
	private void  checkcode(){
		RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "customer/check/code"));
		params.addParameter("code", mChecknum);
		params.addParameter("regAccount", mPhonenum);
		x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
			@Override
			public void onSuccess(RegisterCodeResponse result) {
				if (result.isState()){
					// Registration is posted only after the server accepts the code. A wrong code
					// or a network error ends the flow here.
					goRegister();
				}else{
					showToast("验证码错误，请填写正确后再试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("网络连接错误：" + ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 注册
	 */
	private void goRegister(){
		RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "customer/reg"));
		params.addParameter("username", mPhonenum);
		params.addParameter("password", mPassword);
		// The one password field is sent both as the password and as its confirmation.
		params.addParameter("confirmPassword", mPassword);
		params.addParameter("accountType", 1);
		// The invite code is optional and is sent only when something was typed.
		if(!TextUtils.isEmpty(mInvitenum)){
			params.addParameter("referenceNumber", mInvitenum);
		}
		x.http().post(params, new Callback.CommonCallback<RegisterResponse>() {
			@Override
			public void onSuccess(RegisterResponse result) {
				int state = result.getState();
				// Only state 1 closes the screen. States 0, -1 and -2 show a message and keep the
				// form, and any other value gives no feedback.
				if(state == 1) {
					showToast("注册成功，请登录");
					finish();
				} else if (state == 0) {
					showToast("用户名已存在");
				} else if (state == -1) {
					showToast("用户两次输入的密码不一致");
				} else if (state == -2) {
					showToast(R.string.ex_connect_server);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("网络连接错误：" + ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}


}
