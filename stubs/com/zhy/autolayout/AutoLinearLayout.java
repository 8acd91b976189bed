/*
 * Stand-in for com.zhy.autolayout.AutoLinearLayout (AutoLayout, not served): the app's layouts
 * give sizes in plain dp here, so it is a plain LinearLayout.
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
