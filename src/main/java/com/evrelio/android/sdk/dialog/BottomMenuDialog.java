/*
 * Shows a sheet of text menus at the bottom of the screen. The Builder collects texts and click
 * listeners in two lists, and create inflates the layout, adds one row per entry and wires a
 * cancel button that dismisses. The window is pinned to the bottom at full width and closes on an
 * outside touch. Each create call builds a new dialog from the lists as they stand.
 */
package com.evrelio.android.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelio.android.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单对话框: 由 {@link Builder} 添加菜单, 最后是取消按钮.
 */
public class BottomMenuDialog extends Dialog {

    /**
     * The constructor is private, so dialogs come only from Builder.create.
     */
    private BottomMenuDialog(Context context) {
        super(context, R.style.evrelio_views_dialog);
    }

    public static class Builder {
        private Activity                   mActivity;
        /**
         * addMenu grows both lists together, so index i of one always pairs with index i of the
         * other.
         */
        private List<String>               mTexts     = new ArrayList<>();
        private List<View.OnClickListener> mListeners = new ArrayList<>();

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * 添加菜单, 点击时执行 listener (由调用者决定是否关闭).
         */
        public Builder addMenu(String text, View.OnClickListener listener) {
            mTexts.add(text);
            mListeners.add(listener);
            return this;
        }

        public BottomMenuDialog create() {
            // The dialog is final because the cancel listener below captures it.
            final BottomMenuDialog dialog = new BottomMenuDialog(mActivity);
            View root = LayoutInflater.from(mActivity).inflate(R.layout.dialog_bottom_menu, null);
            LinearLayout container = (LinearLayout) root.findViewById(R.id.lay_container);
            // Row height is 48 dp turned into pixels, so with density 2.0 a row is 96 px tall.
            float density = mActivity.getResources().getDisplayMetrics().density;
            for (int i = 0; i < mTexts.size(); i++) {
                TextView menu = new TextView(mActivity);
                menu.setText(mTexts.get(i));
                menu.setGravity(Gravity.CENTER);
                menu.setTextSize(16);
                menu.setTextColor(mActivity.getResources().getColor(R.color.evrelio_views_text));
                menu.setOnClickListener(mListeners.get(i));
                container.addView(menu, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            }
            root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            // getWindow can return null; in that case the dialog keeps its default placement and
            // size.
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
