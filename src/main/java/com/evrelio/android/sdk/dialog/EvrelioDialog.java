/*
 * Builds an alert with an optional title, a message and up to two buttons over a plain Dialog.
 * builder() inflates the layout, finds the views and creates the Dialog, so it must run before any
 * setter or show, which all use those views. Each setter makes its view visible. show then decides
 * the divider from which buttons are visible.
 */
package com.evrelio.android.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrelio.android.sdk.R;

/**
 * 提示对话框: builder() 之后设置标题、内容和左右按钮, 再 show().
 * 按钮在设置之前隐藏; 点击按钮先执行监听, 再关闭对话框.
 */
public class EvrelioDialog {
    /** 上下文 (需要是 Activity 才能显示) */
    private Context  mContext;
    private Dialog   mDialog;
    private TextView mTxtTitle;
    private TextView mTxtMsg;
    private Button   mBtnNeg;
    private Button   mBtnPos;
    private View     mImgLine;

    public EvrelioDialog(Context context) {
        mContext = context;
    }

    /**
     * 创建对话框.
     */
    public EvrelioDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_alertdialog, null);
        mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
        mTxtMsg = (TextView) view.findViewById(R.id.txt_msg);
        mBtnNeg = (Button) view.findViewById(R.id.btn_neg);
        mBtnPos = (Button) view.findViewById(R.id.btn_pos);
        mImgLine = view.findViewById(R.id.img_line);

        mDialog = new Dialog(mContext, R.style.evrelio_views_dialog);
        // 必须点按钮作出选择
        mDialog.setCancelable(false);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The content is 85% of the screen width, so on a 1080 px wide screen it is 918 px wide;
        // the height follows the content.
        mDialog.setContentView(view, new ViewGroup.LayoutParams((int) (metrics.widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public EvrelioDialog setTitle(String title) {
        mTxtTitle.setText(title);
        mTxtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public EvrelioDialog setMsg(String msg) {
        mTxtMsg.setText(msg);
        mTxtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public EvrelioDialog setLeftButton(String text, View.OnClickListener listener) {
        // The left button is the negative one, and the right button is the positive one.
        setButton(mBtnNeg, text, listener);
        return this;
    }

    public EvrelioDialog setRightButton(String text, View.OnClickListener listener) {
        setButton(mBtnPos, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Each call installs a new listener, so setting the same button again replaces the earlier
        // action.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs before the dismiss, so it still sees the dialog open.
                listener.onClick(v);
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        // 两个按钮都有时显示中间的分隔线
        boolean both = mBtnNeg.getVisibility() == View.VISIBLE && mBtnPos.getVisibility() == View.VISIBLE;
        mImgLine.setVisibility(both ? View.VISIBLE : View.GONE);
        mDialog.show();
    }
}
