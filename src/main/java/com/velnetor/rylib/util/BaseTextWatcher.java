/*
 * TextWatcher whose three callbacks do nothing, so a subclass overrides only the one it needs, as
 * the password and clear-button inputs do with afterTextChanged.
 */
package com.velnetor.rylib.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 空实现的TextWatcher，按需覆写
 */
public class BaseTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
