/*
 * Title bar with a back icon and title text, styled from the content and bankground attributes. A
 * back listener replaces the default action on the back icon; without one, the icon finishes the
 * hosting Activity.
 */
package com.velnetor.rylib.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;

/**
 * 标题栏：返回键和标题。未设置监听时返回键关闭所在的Activity
 */
public class ActionBarView extends LinearLayout {

    private TextView tv_text;
    private OnClickListener onClickListener;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout._layout_actionbar, this);
        tv_text = (TextView) findViewById(R.id.tv_text);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarView);
        tv_text.setText(a.getString(R.styleable.ActionBarView_content));
        // Falls back to the red color resource when bankground is not set; the attributes are
        // recycled right after reading.
        setBackgroundColor(a.getColor(R.styleable.ActionBarView_bankground, getResources().getColor(R.color.red)));
        a.recycle();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.back();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        tv_text.setText(title);
    }

    /**
     * Takes this class's own listener type, so it overloads rather than overrides
     * View.setOnClickListener and only affects the back icon.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void back();
    }
}
