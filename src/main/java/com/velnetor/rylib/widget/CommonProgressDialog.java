/*
 * ProgressDialog whose content is replaced by a custom layout with one tip TextView, on a
 * transparent, lightly dimmed window 150dp wide. The message is cached in a field so it can be set
 * before or after the views exist.
 */
package com.velnetor.rylib.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.util.ScreenUtil;

/**
 * 等待框
 */
public class CommonProgressDialog extends ProgressDialog {
    private View rootView;
    private TextView tipMsgTV;
    private String message;

    private Context context;

    public CommonProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置窗体透明
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Background dim of 0.1, on a scale where 0 is none and 1 is fully dark.
        lp.dimAmount = 0.1f;
        getWindow().setAttributes(lp);
        initialViews();
    }

    /**
     * 初始化控件、布局、参数
     */
    private void initialViews() {
        // Built in onCreate, so tipMsgTV is null until the dialog is first shown; a message set
        // before that is kept and shown here.
        rootView = LayoutInflater.from(context).inflate(R.layout._dialog_common_progress, null);
        tipMsgTV = (TextView) rootView.findViewById(R.id.progress_dialog_tip);
        if (message != null) {
            tipMsgTV.setText(message);
        }
        // Set after the tip text is filled in, replacing ProgressDialog's own content.
        setContentView(rootView);
        //宽度固定为150dp，高度自适应，居中显示
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtil.dip2px(context, 150);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
        //设置是否可以点击空白处取消，默认是可以取消的
        setCanceledOnTouchOutside(false);
    }


    /**
     * Overloads rather than overrides ProgressDialog.setMessage(CharSequence): only String
     * arguments land here and update the custom TextView; a CharSequence goes to the built-in
     * version.
     */
    public void setMessage(String msg) {
        message = msg;
        if (tipMsgTV != null) {
            tipMsgTV.setText(msg);
        }
    }

}
