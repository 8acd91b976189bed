/*
 * A vertical LinearLayout that inflates a label TextView above an EditText and gives both the same
 * hint, read from the view's XML attribute. The label shows only while the EditText has focus or
 * holds text. The focus listener set in the constructor calls focus(), and the getters and setters
 * pass straight through to the inner EditText.
 */
package com.velnetor.rylib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;

/**
 * 浮动标签输入框：有焦点或有内容时提示文字浮在输入框上方
 */
public class FloatingLabelTextView extends LinearLayout {

    private TextView textViewHintTop;
    private EditText editText;

    public FloatingLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.floating_label_text_view, this);
        textViewHintTop = (TextView) findViewById(R.id.textViewHintTop);
        editText = (EditText) findViewById(R.id.editText);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingLabelTextView);
        String hint = a.getString(R.styleable.FloatingLabelTextView_hint);
        // The hint is copied out before recycle(), because the TypedArray must not be read after
        // that call.
        a.recycle();
        textViewHintTop.setText(hint);
        editText.setHint(hint);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focus(hasFocus);
            }
        });
        // Sets the starting state: an empty field without focus hides the label.
        focus(false);
    }

    /**
     * 显示或收起浮动标签（有内容时一直显示）
     */
    public void focus(boolean focused) {
        // INVISIBLE rather than GONE keeps the label's height in the layout, so the EditText does
        // not jump when the label appears.
        textViewHintTop.setVisibility(focused || editText.length() > 0 ? VISIBLE : INVISIBLE);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }
}
