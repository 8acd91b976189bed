/*
 * Dialog for entering an SMS verification code sent to a phone number, showing only its last four
 * digits. Tapping the send label asks the listener to send a code; the caller then calls
 * sendCodeSuc, which starts a 90-second MyCount. The countdown shows the remaining seconds and
 * blocks the label until it finishes. The next button hands the typed code to subCode, and the
 * exit icon dismisses the dialog and stops any running countdown.
 */
package com.velnetor.rylib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.util.ScreenUtil;

/**
 * 短信验证码弹出框
 */
public class VerificationCodeDialog extends Dialog implements View.OnClickListener {

    private OnClickListener onClickListener;
    private View rootView;
    private Context context;
    private ImageView mIv_exit;
    private TextView mTv_title;
    private TextView mTv_messamge;
    private LinearLayout mLayout;
    private ClearEditText mCet_code;
    private TextView mTv_send_code;
    private Button mBtn_next;
    private String phoneNumber;
    private MyCount mc;

    public VerificationCodeDialog(Context context, String phoneNumber) {
        super(context, R.style.commondialog);
        this.context = context;
        this.phoneNumber = phoneNumber;

        rootView = LayoutInflater.from(context).inflate(R.layout._verification_code_dialog, null);
        setContentView(rootView);
        initDialog();
    }

    /**
     * Triggers the same listener call as tapping the send label; without a listener it does
     * nothing.
     */
    public void sendCode() {
        if (null != onClickListener) {
            onClickListener.sendCode(mTv_send_code);
        }
    }

    private void initDialog() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtil.dip2px(context, 320);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);

        // 可用返回键取消
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        bindViews();
    }

    /**
     * Views are found through the dialog, which works because setContentView ran in the
     * constructor.
     */
    private void bindViews() {
        mIv_exit = (ImageView) findViewById(R.id.iv_exit);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mTv_messamge = (TextView) findViewById(R.id.tv_messamge);
        // phoneNumber must have at least four characters; for "12345678" the text shows 5678.
        mTv_messamge.setText("请输入手机尾号" + phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length()) + "接受的短信验证码");
        mLayout = (LinearLayout) findViewById(R.id.layout);
        mCet_code = (ClearEditText) findViewById(R.id.cet_code);
        mTv_send_code = (TextView) findViewById(R.id.tv_send_code);
        mBtn_next = (Button) findViewById(R.id.btn_next);

        mIv_exit.setOnClickListener(this);
        mTv_send_code.setOnClickListener(this);
        mBtn_next.setOnClickListener(this);
    }

    /**
     * 刷新手机号码
     */
    public void refreshPhoneNum(String number) {
        // Same four-character rule, but the new number is not stored in phoneNumber.
        mTv_messamge.setText("请输入手机尾号" + number.substring(number.length() - 4, number.length()) + "接受的短信验证码");
    }

    @Override
    public void onClick(View v) {
        if (mIv_exit == v) {
            // The label is reset only when a countdown is active, so a later reopen can send again
            // at once.
            dismiss();
            if (mc != null) {
                mTv_send_code.setText("重新发送");
                mTv_send_code.setClickable(true);
                releaseCount();
            }
        } else if (mTv_send_code == v) {
            if (onClickListener != null) {
                onClickListener.sendCode(mTv_send_code);
            }
        } else if (mBtn_next == v) {
            if (onClickListener != null) {
                // The raw text is passed on, including an empty string; no checks are made here.
                onClickListener.subCode(mCet_code.getText().toString());
            }
        }
    }

    /**
     * Precondition: mc is non-null; both callers check before calling.
     */
    private void releaseCount() {
        mc.cancel();
        mc = null;
    }

    public void sendCodeSuc() {
        if (mc != null) {
            releaseCount();
        }
        // 90 000 ms counted down in 1 000 ms ticks; any earlier countdown was cancelled above, so
        // only one updates the label.
        mc = new MyCount(90000, 1000);
        mc.start();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    // 发送验证码使用的时间类
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // E.g. 45 300 ms left gives 45 and "45秒后重发"; the last four characters are the fixed
            // suffix, so characters 0–2 are red and 2–6 black.
            String mess = millisUntilFinished / 1000 + "秒后重发";
            SpannableString spannableString = new SpannableString(mess);
            ForegroundColorSpan secondsSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.red));
            spannableString.setSpan(secondsSpan, 0, mess.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan suffixSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.black));
            spannableString.setSpan(suffixSpan, mess.length() - 4, mess.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTv_send_code.setText(spannableString);
            // Set unclickable on every tick so taps are ignored until onFinish.
            mTv_send_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            mTv_send_code.setText("重新发送");
            mTv_send_code.setClickable(true);
        }
    }

    public interface OnClickListener {
        /**
         * Receives the send label so the caller can update it.
         */
        void sendCode(TextView tv);

        void subCode(String str);
    }

}
