/*
 * Text view made to act as a button: its text is centred and it accepts clicks even without a
 * listener.
 */
package com.evrelio.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 按钮样式的 TextView: 文字居中, 可点击; 背景由布局或代码设置.
 */
public class RoundButton extends TextView {

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
