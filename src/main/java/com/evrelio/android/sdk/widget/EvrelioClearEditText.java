/*
 * Edit text that shows a clear icon as its right compound drawable while it is focused and
 * non-empty. The icon is recomputed on every focus and text change, and the text is cleared when a
 * touch is released over the icon.
 */
package com.evrelio.android.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evrelio.android.sdk.R;

/**
 * 带清除按钮的输入框: 有焦点且有内容时右侧显示清除图标, 点击图标清空内容.
 */
public class EvrelioClearEditText extends EditText {
    /** 清除图标 */
    private Drawable mClearDrawable;

    public EvrelioClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(R.drawable.evrelio_views_edit_clear);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            float x = event.getX();
            // The hit area spans the icon and its padding: width 600, paddingRight 20, icon 40 and
            // drawable padding 10 give totalPaddingRight 70, so x from 530 to 580 clears.
            if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
                setText("");
            }
        }
        // The event still reaches the parent, so focus and cursor handling continue.
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // onTextChanged 会在父类构造时调用, 此时图标还没有准备好
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Drawables are replaced only when visibility flips, keeping the left, top and bottom ones
        // set in the layout.
        if ((drawables[2] != null) != visible) {
            setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
        }
    }
}
