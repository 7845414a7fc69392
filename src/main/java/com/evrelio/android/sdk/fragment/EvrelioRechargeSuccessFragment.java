/*
 * Shows the recharge-success page with its back button hidden and closes it by itself after a
 * countdown. A background thread sends 3, 2, 1, 0 and then -1 to a Handler, one value per second.
 * The Handler shows the remaining seconds, restyles the back row at 0, and at -1 finishes the page
 * and broadcasts the host package name plus "_FINISH_MAIN_FRAGMENT". Messages that arrive after
 * the fragment has lost its activity are dropped.
 */
package com.evrelio.android.sdk.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.utils.ResUtils;

/**
 * [充值] 充值成功回调页<br>
 */

public class EvrelioRechargeSuccessFragment extends BaseFragment {

    private TextView txv_transaction;
    private TextView txv_skip;
    private TextView txv_back;

    private View view_line;
    private View bot_back;

    /**
     * Takes no parameters; the empty argument bundle only keeps creation the same as for the other
     * fragments.
     */
    public static EvrelioRechargeSuccessFragment newInstance() {
        Bundle args = new Bundle();
        EvrelioRechargeSuccessFragment fragment = new EvrelioRechargeSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_recharge_success"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_recharge_success");
    }

    private void initUI() {
        bot_back = findView(ResUtils.getIdentifier("evrelio_imv_pager_back"));
        bot_back.setVisibility(View.GONE);
        txv_transaction = findView(ResUtils.getIdentifier("txv_transaction"));
        txv_skip = findView(ResUtils.getIdentifier("txv_skip"));

        txv_back= findView(ResUtils.getIdentifier("txv_back"));
        view_line=findView(ResUtils.getIdentifier("view_line"));
        // 倒计时 3..0，最后发送 -1 关闭页面
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends five messages with a one-second sleep after each, so the page closes about
                // four seconds after it opens. An interrupted sleep is only logged, and the loop
                // carries on.
                for (int wait = 3;wait>=-1;wait--){

                    handler.sendEmptyMessage(wait);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the text changes below
     * run there and not on the counting thread.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 页面已离开时不再处理倒计时
            if (getActivity() == null) {
                return;
            }
            if (msg.what!=-1){

                // The red span covers index 0 to 1, which is the single digit in front of the
                // label; for example, 2 becomes a red "2" followed by the label text.
                SpannableString spannableString=new SpannableString(msg.what+ResUtils.getString("evrelio_lable_secod_back_game"));
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e34441")),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txv_skip.setText(spannableString);
            }
            if (msg.what==0){
                // At 0 the line and the back icon switch to their red variants and the back text
                // turns to the colour looked up as "evrelio_balck".
                view_line.setBackgroundResource(ResUtils.getColorId("evrelio_blue_red"));
                Drawable drawable=ResUtils.getDrawable("evrelio_ic_recharge_back_red");
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                txv_back.setCompoundDrawables(drawable,null,null,null);


                    if (getActivity()!=null){
                        Resources resource=getActivity().getResources();
                        ColorStateList csl=resource.getColorStateList(ResUtils.getColorId("evrelio_balck"));
                        txv_back.setTextColor(csl);
                    }


            }else if(msg.what==-1){
                // The page finishes first, and then the broadcast lets the listening host close
                // its main fragment too.
                finish();
                Intent intent =new Intent(Evrelio.getInstance().getPackageName().concat("_FINISH_MAIN_FRAGMENT"));
                LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).sendBroadcast(intent);
            }
        }
    };
}
