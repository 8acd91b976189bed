/*
 * Confirmation dialog with a message and two buttons, 320dp wide and centred. Taps on the left and
 * right buttons go to the BaseDialog.OnClickListener set by the caller. The dialog never dismisses
 * itself, so the listener has to do that.
 */
package com.velnetor.rylib.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.util.ScreenUtil;

/**
 * 基础dialog,可根据需求直接添加dialog的内容
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    private String tipsStr;
    private String btnLeftStr;
    private String btnRightStr;
    private BaseDialog.OnClickListener onClickListener;
    private View rootView;
    private Context context;
    private Button btnLeft;
    private Button btnRight;
    private TextView tv_mess;

    public BaseDialog(Context context, String tipsStr) {
        this(context, tipsStr, "取消", "确定");
    }

    public BaseDialog(Context context, String tipsStr, String btnLeftStr, String btnRightStr) {
        super(context, R.style.commondialog);
        this.context = context;
        this.tipsStr = tipsStr;
        this.btnLeftStr = btnLeftStr;
        this.btnRightStr = btnRightStr;

        // Inflated without a parent and set as content; initDialog looks its views up through
        // rootView, so it must run after this.
        rootView = LayoutInflater.from(context).inflate(R.layout._base_dialog, null);
        setContentView(rootView);
        initDialog();
    }

    /**
     * 初始化控件
     */
    private void initDialog() {
        // 宽度固定为320dp，高度自适应，居中显示
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 320dp converted to pixels for the current screen density.
        lp.width = ScreenUtil.dip2px(context, 320);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);

        // 不可用返回键取消
        setCancelable(false);
        // Together with setCancelable(false), only code, such as the listener, can close the
        // dialog.
        setCanceledOnTouchOutside(false);
        tv_mess = (TextView) rootView.findViewById(R.id.tv_mess);
        btnLeft = (Button) rootView.findViewById(R.id.cancle);
        btnRight = (Button) rootView.findViewById(R.id.confirm);

        tv_mess.setText(tipsStr);
        btnLeft.setText(btnLeftStr);
        btnRight.setText(btnRightStr);

        btnRight.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compared by identity against the two stored buttons; with no listener set, taps do
        // nothing.
        if (v == btnLeft) {//左键事件
            if (onClickListener != null) {
                onClickListener.leftBtn();
            }
        } else if (v == btnRight) {//右键事件
            if (onClickListener != null) {
                onClickListener.rightBtn();
            }
        }
    }

    //添加点击事件
    public void setOnClickListener(BaseDialog.OnClickListener onClickListener) {
        // Replaces any earlier listener; this nested type is distinct from View.OnClickListener,
        // which the dialog itself uses for the buttons.
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void leftBtn();//左键点击

        void rightBtn();//右键点击
    }
}
