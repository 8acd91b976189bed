/*
 * Stand-in for com.zhy.autolayout.AutoLinearLayout of the AutoLayout library (not on Maven
 * Central): a LinearLayout that scaled its children to the design size; here it lays out as is.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
