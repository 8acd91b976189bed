/*
 * Six-character password input built on one inflated EditText. The constructor caps the length
 * with a filter, starts in numeric mode and watches text changes, calling the listener once the
 * text reaches six characters. setPasswordType and setPasswordVisibility share the visible flag:
 * changing the type re-applies the stored visibility, and toggling flips it.
 */
package com.velnetor.rylib.gridpwdview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velnetor.rylib.R;
import com.velnetor.rylib.util.BaseTextWatcher;

/**
 * 支付密码输入框（6位），输满时通知监听
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    private static final int LENGTH = 6;
    private EditText inputView;
    /**
     * Current show/hide state; false means the characters are masked.
     */
    private boolean visible = false;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gridpasswordview, this);
        inputView = (EditText) findViewById(R.id.inputView);
        // The filter stops input beyond six characters, so the length check below fires when the
        // sixth character arrives.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setPasswordType(PasswordType.NUMBER);
        inputView.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves exactly six characters. For example, deleting
                // one character and retyping it calls the listener again, while clearing to empty
                // never does.
                if (listener != null && s.length() == LENGTH) {
                    listener.onInputFinish(s.toString());
                }
            }
        });
    }

    @Override
    public void setPasswordType(PasswordType type) {
        switch (type) {
            case NUMBER:
                inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case TEXTVISIBLE:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case TEXTWEB:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                break;
            default:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Re-applied because changing the input type can replace the transformation method, and
        // the stored flag should still decide masking.
        setPasswordVisibility(visible);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        // HideReturnsTransformationMethod shows the text as typed, while
        // PasswordTransformationMethod masks it.
        inputView.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!visible);
    }

    @Override
    public void setPassword(String password) {
        inputView.setText(password);
    }

    @Override
    public void clearPassword() {
        // This also runs the text watcher, but length zero does not call the listener.
        inputView.setText("");
    }

    @Override
    public String getPassWord() {
        return inputView.getText().toString();
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public interface OnPasswordChangedListener {
        void onInputFinish(String psw);
    }
}
