/*
 * Shows a payment-success page that counts down and then closes itself. initUI hides the top back
 * arrow, looks up the views and starts a background thread that posts 3, 2, 1, 0 and finally -1 to
 * the handler one second apart. The handler rewrites the skip label for each number and restyles
 * the line and back button at 0. At -1 it finishes the page and sends a local broadcast.
 */
package com.welmerix.sdk.fragment;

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
import android.text.SpannableString;
import android.text.Spanned;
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
 * 充值成功通知页面
 */
public class WELMERIXRechargeSuccessFragment extends BaseFragment {
    private TextView txv_transaction;//交易成功
    private TextView txv_skip;//跳过
    private TextView txv_back;//返回游戏界面
    private View bot_back;//顶部的返回键
    private View view_line;//线

    public static WELMERIXRechargeSuccessFragment newInstance() {
        Bundle args = new Bundle();
        WELMERIXRechargeSuccessFragment fragment = new WELMERIXRechargeSuccessFragment();
        // The arguments bundle is empty, so the page reads no input from its caller.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts and view ids are resolved by name through ResUtils at runtime rather than
        // through generated R constants, so a renamed resource fails only when this runs.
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


    private void initUI(){
        bot_back = findView(ResUtils.getIdentifier("evrelio_imv_pager_back"));
        bot_back.setVisibility(View.GONE);

        txv_transaction = findView(ResUtils.getIdentifier("txv_transaction"));
        txv_skip = findView(ResUtils.getIdentifier("txv_skip"));
        txv_back = findView(ResUtils.getIdentifier("txv_back"));
        view_line = findView(ResUtils.getIdentifier("view_line"));
        // 倒计时：每秒发送一次 3..0，最后发送 -1 关闭页面
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs from 3 down to -1 inclusive, so five messages are sent; -1 follows four
                // one-second sleeps, about four seconds after start. An interrupt is only printed,
                // and the loop carries on with the next value.
                for(int index =3; index>=-1;index --){
                    handler.sendEmptyMessage(index);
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
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * fragment. The counting thread only posts messages, and the view changes below run on that
     * looper's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Once the page has left its activity, the rest of the countdown changes nothing.
            if (getActivity() == null) {
                return;
            }
            if(msg.what != -1){
                SpannableString spanStr = new SpannableString(msg.what+ResUtils.getString("evrelio_lable_secod_back_game"));
                // Only the first character is colored. For what = 2 the text is "2" followed by
                // the label, and just the "2" turns red.
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#e34441")),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txv_skip.setText(spanStr);
            }

            if(msg.what == 0){
                view_line.setBackgroundResource(ResUtils.getColorId("evrelio_blue_red"));
                Drawable drawable= ResUtils.getDrawable("evrelio_ic_recharge_back_red");
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first or it would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                txv_back.setCompoundDrawables(drawable,null,null,null);
                if(getActivity() != null) {
                    Resources resource = getActivity().getResources();
                    ColorStateList csl = resource.getColorStateList(ResUtils.getColorId("evrelio_balck"));
                    txv_back.setTextColor(csl);
                }
            }else if(msg.what == -1){
                //完成，返回游戏界面，关闭充值界面
                finish();
                // The action is the SDK package name plus "_FINISH_MAIN_FRAGMENT". Receivers
                // registered for it in this process are told once this page has finished.
                Intent i = new Intent(Evrelio.getInstance().getPackageName().concat("_FINISH_MAIN_FRAGMENT"));
                LocalBroadcastManager
                        .getInstance(EvrelioApplication.getInstance())
                        .sendBroadcast(i);
            }
        }
    };
}
