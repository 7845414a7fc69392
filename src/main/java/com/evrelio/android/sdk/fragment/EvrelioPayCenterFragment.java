/*
 * Runs the payment screen for one game order: it loads the user's coin balance, vouchers and
 * payment channels, works out what is left to pay, asks the server to create an order for the
 * chosen channel, and hands the returned pay data to the matching provider flow. onCreate reads
 * the order from the arguments and registers a local broadcast receiver. onViewCreated then builds
 * the views and requests the assets, and that reply fills the voucher list, the channel grid and
 * the amount texts. A channel tap or the pay-now button calls goPay, which reads the amounts back
 * from those texts and requests an order; the reply is dispatched on its provider code to a web
 * page, an SDK call or a started activity. Results come back through the receiver,
 * onActivityResult, status checks in onResume or a trade query, and success reports from these
 * routes call paySuccess. Both requests need READ_PHONE_STATE first, and EasyPermissions replays
 * them through the methods annotated with the matching request codes.
 */
package com.evrelio.android.sdk.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.shengpay.express.smc.ExpressSmcClientActivity;
import com.shengpay.express.smc.enums.Stage;
import com.shengpay.express.smc.enums.TransStatus;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;
import com.tandy.android.fw2.utils.Helper;
import com.tandy.android.fw2.utils.JsonHelper;
import com.tandy.android.fw2.utils.NetworkHelper;
import com.welmerix.sdk.WELMERIXConstants;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.adapter.RechargeMethodAdapter;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioCreateGameOrder;
import com.evrelio.android.sdk.data.EvrelioGameAssetsInfo;
import com.evrelio.android.sdk.data.EvrelioPayTrade;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.ChannelInfoEntity;
import com.evrelio.android.sdk.entity.CreateGameOrder;
import com.evrelio.android.sdk.entity.GameAssetsInfo;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.entity.OrderResultEntity;
import com.evrelio.android.sdk.entity.VoucherInfoEntity;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.loadretry.BaseEmptyView;
import com.evrelio.android.sdk.pay.AlipayHelper;
import com.evrelio.android.sdk.pay.OnPayListener;
import com.evrelio.android.sdk.utils.DecimalUtils;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.utils.WeiXinPayUntils;
import com.evrelio.android.sdk.widget.RoundButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Ungame支付管理
 */
public class EvrelioPayCenterFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Handler on the main thread's looper. paySuccess posts its delayed step here, and onDestroy
     * clears it, so a step still pending when the fragment is destroyed never runs.
     */
    private Handler mHandler = new Handler();
    private GridView mGvPayList;
    private TextView mTxvPayPrice;
    private TextView mTxvAccout;
    private ImageView mImvVoucherArrow;
    private ImageView mImvPayMethodArrow;
    private LinearLayout mLinVoucherList;
    private LinearLayout mLinVoucherLayout;
    private BaseEmptyView mBevVoucherContent;
    private TextView mTxvVoucherCounts;
    private TextView mTxvVoucherTotalValue;
    /**
     * The selected voucher, or null when none is chosen. It is set to the first voucher when
     * assets load and changed by the voucher checkboxes. Both amount methods subtract its value
     * from mPayPrice, and goPay sends its ID, or 0 when null.
     */
    private VoucherInfoEntity mCurrentVocher;
    private RoundButton mTxvPayNow;
    private TextView mTxvGoldUse;
    private TextView mTxvNeedPay;
    private CheckBox mCbUseGold;
    private LinearLayout mLinPayMethod;
    private RechargeMethodAdapter mAdapter;
    /**
     * Coin balance from the assets reply. It decides whether the coin checkbox is visible and how
     * much of the remaining amount the coins cover.
     */
    private double mGoldValue;
    /**
     * Amount before any voucher or coins are applied. It starts as the order's total from the
     * arguments, which the first assets request sends, and is replaced by the server's order total
     * once the assets reply arrives.
     */
    private double mPayPrice;
    /**
     * Server-side order amounts. goPay reads the original price, total, discount type and
     * description from here, so an assets reply must have set it before any order is created.
     */
    private GameAssetsInfo.OrderAmount mOrderAmount;
    private GameOrderInfo mGameOrderInfo;
    /**
     * Raw body of the last create-order reply. The continue button passes it back into
     * responseGameOrder, which restarts the same provider flow with the same pay data and sends no
     * new request.
     */
    private String mOderResponse;
    /**
     * Merchant number taken from the order that payForWX opens. The trade query sent from onResume
     * or the complete button uses it to ask whether that payment finished.
     */
    private String mTradeNo;
    private String prepay_id;//ulopay相关参数
    private String prepay_url;//ulopay相关参数
    private boolean isPaying = false;//ulopay相关参数
    private View mLayCancel;//充值完成与取消相关
    private View mLayNormal;//充值完成与取消相关
    private View mBtnContinue;//充值完成与取消相关
    private TextView mBtnComplete;//充值完成与取消相关
    private TextView mRechargeRomtp;//充值完成与取消相关
    /**
     * Set once payForWX opens its web view. While it is true, every onResume and the complete
     * button send a trade query, and responsePayTrade clears it once a reply arrives.
     */
    private boolean isWeiPay = false;

    // 微信支付结果信号接收器
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is the host package name followed by a suffix constant, so it matches
            // only the actions registered in onCreate. A null intent is ignored. Success runs
            // paySuccess, while fail and cancel only show a toast and leave the screen as it is.
            if (!Helper.isNull(intent)) {
                String action = intent.getAction();
                if (Evrelio.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_SUCCESS).equals(action)) {
                    paySuccess();
                } else if (Evrelio.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_FAIL).equals(action)) {
                    showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                } else if (Evrelio.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_CANCLE).equals(action)) {
                    showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                }
            }
        }
    };

    // 创建新的支付管理对象
    public static EvrelioPayCenterFragment newInstance(GameOrderInfo gameOrderInfo) {
        Bundle args = new Bundle();
        // The order travels as a Parcelable in the arguments, so it is kept when the fragment is
        // recreated; obtainParams reads it back in onCreate with the same key.
        args.putParcelable(WELMERIXConstants.BundleExtra.KEY_GAME_ORDER_INFO, gameOrderInfo);
        EvrelioPayCenterFragment fragment = new EvrelioPayCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because the first assets request sent there uses the
        // mPayPrice set by obtainParams.
        obtainParams();

        // 注册支付结果信号接收器
        String packageName = Evrelio.getInstance().getPackageName();
        // The three actions here match the three branches in mPayReceiver; an action added there
        // also has to be added to this filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction(packageName.concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_SUCCESS));
        filter.addAction(packageName.concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_CANCLE));
        filter.addAction(packageName.concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_FAIL));
        // Registered with the local broadcast manager on the application context, so only
        // broadcasts sent through that same manager in this process arrive; onDestroy unregisters
        // from the same instance.
        LocalBroadcastManager.getInstance(
                EvrelioApplication.getInstance()).registerReceiver(mPayReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_pay_center"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI has to come before the assets request, because the reply writes into the views
        // and adapter it sets up.
        initUI();
        PayHandlerManager.registerHandler(9, mHandler);
        // 加载道具资料
        requestGameAssetsInfoTask(mPayPrice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the manager would keep holding the
        // receiver, and through it this fragment, after destruction.
        if (Helper.isNotNull(mPayReceiver)) {
            LocalBroadcastManager.getInstance(
                    EvrelioApplication.getInstance()).unregisterReceiver(mPayReceiver);
        }
        if (Helper.isNotNull(mHandler)) {
            // Passing null removes every pending callback and message, so a delayed paySuccess
            // step cannot replace fragments after the fragment is gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * EasyPermissions calls this after READ_PHONE_STATE is granted for RC_READ_PHONE_STATE_0, so
     * the assets request that was held back is sent then.
     */
    @Override
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    public void retryRequest() {
        super.retryRequest();
        // 加载道具资料
        requestGameAssetsInfoTask(mPayPrice);
    }

    /**
     * 支付结果回调
     *
     * @param requestCode 请求类型
     * @param resultCode  结果类型
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code payForSmcpay passes to startActivityForResult; any other
        // request code or result code is ignored here. A returnValue that TransStatus reports as
        // neither success nor failure is shown as a cancellation.
        if (requestCode == 1001 && resultCode == 1002) {
            String returnValue = data.getStringExtra("returnValue");
            if (TransStatus.isSuccess(returnValue)) {
                paySuccess();
            } else if (TransStatus.isFailed(returnValue)) {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
            } else {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            }
        }
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... objects) {
        // Dispatches on the request kind. The order reply is saved in mOderResponse before it is
        // handled, so the continue button can replay it. The base handler always runs afterwards,
        // and its return value is what this method returns.
        switch (gact) {
            case EvrelioConstants.GACT.GAME_ASSETS_INFO:// 获取道具、代金券资料
                responseGameAssetsInfo(response);
                break;
            case EvrelioConstants.GACT.CREATE_GAME_ORDER:// 创建渠道订单
                mOderResponse = response;
                responseGameOrder(mOderResponse);
                break;
            case EvrelioConstants.GACT.PAY_TRADE:// 查询支付交易结果
                responsePayTrade(response);
                break;
        }
        return super.onResponseSuccess(gact, response, objects);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... objects) {
        // Each request kind fails in its own way: a failed assets load swaps the voucher area to
        // an error or empty view, while failed order and trade requests only show a toast. A
        // failed trade query leaves isWeiPay set, so the next onResume asks again.
        if (gact == EvrelioConstants.GACT.GAME_ASSETS_INFO) {// 获取道具、代金券资料
            // 显示数据加载失败
            showError();
        } else if (gact == EvrelioConstants.GACT.CREATE_GAME_ORDER) {
            // 创建渠道订单
            showShortToast(ResUtils.getString("evrelio_lable_request_no_network"));
        }else if (gact == EvrelioConstants.GACT.PAY_TRADE) {
            // 查询支付交易结果
            showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
        }
        return super.onResponseError(gact, response, error, objects);
    }

    /**
     * 处理事件监听
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // IDs are resolved by resource name at runtime through ResUtils. A view whose name changes
        // in the layout stops matching here without any error.
        int id = view.getId();
        if (id == ResUtils.getIdentifier("evrelio_imv_pay_method_arrow")) {// 点击展开支付方式
            showSubmenuPay();
        } else if (id == ResUtils.getIdentifier("evrelio_txv_go_pay")) {// 点击立即支付
            // Channel type and ID 0 are sent. showNeedPay and showNeedPayForNeedCheck show this
            // button only when the amount left to pay is zero, and hide the channel grid at the
            // same time.
            goPay(0,0);
        } else if (id == ResUtils.getIdentifier("evrelio_imv_voucher_arrow")) {// 点击展开代金券
            showSubvoucherMenu();
        }else if (id == ResUtils.getIdentifier("btn_continue")) {//点击继续充值按钮
            // Only replays when an order reply has been received; before the first order there is
            // nothing to restart.
            if(mOderResponse!=null&&!"".equals(mOderResponse)){
                responseGameOrder(mOderResponse);
            }
        }else if (id == ResUtils.getIdentifier("btn_complete")) {//点击充值完成按钮
            // For the web-view flow, completion is checked with a trade query and the screen stays
            // open until the reply; for other flows the button just closes the screen.
            if(isWeiPay){
                new DataRequestCreator().setRequestQT(new EvrelioPayTrade(mTradeNo)).setResponseListener(this).commit();
            }else {
                finish();
            }
        }
    }

    /**
     * 显示数据加载失败
     */
    private void showError() {
        // With a network the voucher area shows the error state; without one it shows the empty
        // state, which stands for no network here.
        if (NetworkHelper.isNetworkAvailable(
                EvrelioApplication.getInstance())) {
            // 网络正常，显示加载失败提示信息
            mBevVoucherContent.showError();
        } else {
            // 网络不可用，显示无网络提示信息
            mBevVoucherContent.showEmpty();
        }
    }

    /**
     * 前往支付
     */
    private void goPay(int channelType,int channelId) {
        // Saved first, so goPayOnceGranted can repeat this call with the same channel if the
        // permission has to be requested before the order can go out.
        mOrderChannelType = channelType;
        mOrderChannelId = channelId;
        // 获取订单标题
        String orderTitle = mGameOrderInfo.getOrderTitle();
        String gameOrderNo = mGameOrderInfo.getGameOrderNo();
        String itemCode = mGameOrderInfo.getItemCode();
        String itemName = mGameOrderInfo.getItemName();
        double unitPrice = mGameOrderInfo.getUnitPrice();
        long voucherID = 0;
        if (Helper.isNotNull(mCurrentVocher)) {
            voucherID = mCurrentVocher.getVoucherID();
        }
        // 获取游戏币抵扣金额
        double goldValue = getDoublePrice(mTxvGoldUse.getText().toString());
        // 获取需要支付金额
        double payPrice = getDoublePrice(mTxvNeedPay.getText().toString());
        // 获取订单总金额
        double originalPrice = mOrderAmount.getOriginalPrice();
        double totalPrice = mOrderAmount.getTotalPrice();
        int discountType = mOrderAmount.getDiscountType();
        String discountDesc = mOrderAmount.getDiscountDesc();
        // For channel type 1 the continue layout and its tip become visible before the request is
        // sent. Both views are looked up on each call and skipped when the layout lacks them.
        if(channelType==1){
            //   显示，提示用户返回的弹窗
            View pay_tip1 = findView(ResUtils.getIdentifier("pay_tip1"));
            View view = findView(ResUtils.getIdentifier("layout_continue"));
            if (view!=null){
                view.setVisibility(View.VISIBLE);
            }
            if (pay_tip1!=null){
                pay_tip1.setVisibility(View.VISIBLE);
            }
        }
        // Sent directly when READ_PHONE_STATE is held; otherwise the permission is requested and
        // goPayOnceGranted repeats goPay after it is granted.
        requestGameOrderTask(orderTitle, channelType, channelId, gameOrderNo, itemCode, itemName, unitPrice, totalPrice, voucherID,
                goldValue, payPrice, originalPrice, discountType, discountDesc);
    }

    private double getDoublePrice(String value) {
        // Expects the text to contain "￥" with the number after it, as the amount methods write
        // it. "-￥20.0" splits into "-" and "20.0", so the sign is dropped and 20.0 is returned;
        // "￥0.0" gives 0.0; empty text gives 0.
        return Helper.isEmpty(value) ? 0 : Double.parseDouble(value.split("￥")[1]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position supplies the channel; a null item is ignored.
        ChannelInfoEntity channelInfoEntity = mAdapter.getItem(position);
        if (Helper.isNotNull(channelInfoEntity)) {
            int channelId = channelInfoEntity.getChannelID();
            int channelType = channelInfoEntity.getChannelType();
            goPay(channelType,channelId);
        }
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_pay_center");
    }

    /**
     * 隐藏左边返回按钮，显示右边关闭按钮
     */
    @Override
    public void setPagerBack() {
        // The back arrow is hidden and a close icon shown in the right slot, because back presses
        // are consumed by onBackPressedSupport and this icon is the way to leave.
        findView(ResUtils.getIdentifier("evrelio_imv_pager_back")).setVisibility(View.GONE);
        ImageView imvPagerRight = findView(ResUtils.getIdentifier("evrelio_imv_pager_right"));
        imvPagerRight.setVisibility(View.VISIBLE);
        imvPagerRight.setImageResource(
                ResUtils.getDrawableId("evrelio_ic_close"));
        imvPagerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before closing, a PAY_CANCLE message with an empty bundle is broadcast on the
                // package-prefixed message action, so listeners learn the payment was abandoned.
                Bundle args = new Bundle();
                EvrelioHelper.sendBroadcast(
                        Evrelio.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.MESSAGE_POSTFIX),
                        WELMERIXConstants.RECEIVER_CODE.PAY_CANCLE,
                        EvrelioApplication.getInstance(), args);
                finish();
            }
        });
    }

    /**
     * 显示需要支付的金额
     */
    private void showNeedPay() {
        // Example: price 30 with a 10 voucher leaves 20. With 25 coins, coins cover all of it: the
        // coin text shows 20.0, the amount due shows 0.0, and the pay-now button replaces the
        // channel grid. With 5 coins, 5 is deducted, the due text shows 30 − 10 − 5, and the grid
        // stays.
        double needPay = mPayPrice;
        if (Helper.isNotNull(mCurrentVocher)) {
            needPay = DecimalUtils.subtract(needPay, mCurrentVocher.getVoucherValue()).doubleValue();
        }
        // A voucher worth more than the price would make the amount negative, so it is clamped to
        // zero before coins are considered.
        if (needPay < 0) {
            needPay = 0;
        }
        if (mGoldValue > 0) {
            // setChecked fires the checkbox listener when the state actually changes, which runs
            // showNeedPayForNeedCheck; the texts set right after this call are the ones that
            // remain.
            mCbUseGold.setChecked(true);
            if (mGoldValue >= needPay) {
                mTxvGoldUse.setText("-" + "￥" + needPay);
                mTxvNeedPay.setText("￥" + "0.0");
                mLinPayMethod.setVisibility(View.GONE);
                mTxvPayNow.setVisibility(View.VISIBLE);
            } else {
                mTxvGoldUse.setText("-" + "￥" + mGoldValue);
                mTxvNeedPay.setText("￥" + DecimalUtils.subtract(needPay, mGoldValue));
                mTxvPayNow.setVisibility(View.GONE);
                mLinPayMethod.setVisibility(View.VISIBLE);
            }
        } else {
            // With no coins the checkbox is cleared, and only a zero remaining amount brings up
            // the pay-now button instead of the channel grid.
            if (needPay == 0) {
                mCbUseGold.setChecked(false);
                mTxvGoldUse.setText("-" + "￥" + needPay);
                mTxvNeedPay.setText("￥" + "0.0");
                mLinPayMethod.setVisibility(View.GONE);
                mTxvPayNow.setVisibility(View.VISIBLE);
            } else {
                mCbUseGold.setChecked(false);
                mTxvGoldUse.setText("-" + "￥" + mGoldValue);
                mTxvNeedPay.setText("￥" + DecimalUtils.subtract(needPay, mGoldValue));
                mTxvPayNow.setVisibility(View.GONE);
                mLinPayMethod.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据是否勾选的乐币计算需要支付的金额
     */
    private void showNeedPayForNeedCheck() {
        // Runs whenever the coin checkbox changes or a voucher is picked. With the box cleared,
        // price 30 and a 10 voucher, the coin text shows 0.0, the due text shows 20.0, and the
        // channel grid is shown.
        boolean isChecked = mCbUseGold.isChecked();
        if (isChecked) {// 勾选的乐币
            double needPay = mPayPrice;
            if (Helper.isNotNull(mCurrentVocher)) {
                needPay = DecimalUtils.subtract(needPay, mCurrentVocher.getVoucherValue()).doubleValue();
            }
            // Coins can cover the whole amount, so only the remaining amount is shown as deducted
            // rather than the full balance.
            if (mGoldValue >= needPay) {
                mTxvGoldUse.setText("-" + "￥" + needPay);
                mTxvNeedPay.setText("￥" + "0.0");
                mLinPayMethod.setVisibility(View.GONE);
                mTxvPayNow.setVisibility(View.VISIBLE);
            } else {
                mTxvGoldUse.setText("-" + "￥" + mGoldValue);
                mTxvNeedPay.setText("￥" + DecimalUtils.subtract(needPay, mGoldValue));
                mTxvPayNow.setVisibility(View.GONE);
                mLinPayMethod.setVisibility(View.VISIBLE);
            }
        } else {// 未勾选的乐币
            double needPay = mPayPrice;
            if (Helper.isNotNull(mCurrentVocher)) {
                needPay = DecimalUtils.subtract(needPay, mCurrentVocher.getVoucherValue()).doubleValue();
            }
            // Without coins, a voucher that covers the whole price leaves nothing due, so the
            // pay-now button is shown instead of the grid.
            if (needPay > 0) {
                mTxvGoldUse.setText("-" + "￥" + "0.0");
                mTxvNeedPay.setText("￥" + needPay);
                mTxvPayNow.setVisibility(View.GONE);
                mLinPayMethod.setVisibility(View.VISIBLE);
            } else {
                mTxvGoldUse.setText("-" + "￥" + "0.0");
                mTxvNeedPay.setText("￥" + "0.0");
                mTxvPayNow.setVisibility(View.VISIBLE);
                mLinPayMethod.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展开支付方式
     */
    private void showSubmenuPay() {
        // Toggles the channel grid and flips the arrow so it shows which way the next tap will go.
        if (mGvPayList.getVisibility() == View.GONE) {
            mGvPayList.setVisibility(View.VISIBLE);
            mImvPayMethodArrow.setImageResource(
                    ResUtils.getDrawableId("evrelio_arrow_up"));
        } else {
            mImvPayMethodArrow.setImageResource(
                    ResUtils.getDrawableId("evrelio_arrow_down"));
            mGvPayList.setVisibility(View.GONE);
        }
    }

    /**
     * 展开代金券
     */
    private void showSubvoucherMenu() {
        // Same toggle for the voucher list, which stays hidden until the arrow is tapped.
        if (mLinVoucherList.getVisibility() == View.GONE) {
            mLinVoucherList.setVisibility(View.VISIBLE);
            mImvVoucherArrow.setImageResource(
                    ResUtils.getDrawableId("evrelio_arrow_up"));
        } else {
            mLinVoucherList.setVisibility(View.GONE);
            mImvVoucherArrow.setImageResource(
                    ResUtils.getDrawableId("evrelio_arrow_down"));
        }
    }

    /**
     * 获取传入的参数
     */
    private void obtainParams() {
        // Arguments are expected to hold the order as written by newInstance. When there are no
        // arguments, mGameOrderInfo and mPayPrice keep their defaults.
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            mGameOrderInfo = bundle.getParcelable(WELMERIXConstants.BundleExtra.KEY_GAME_ORDER_INFO);
            // The order's own total is a first estimate sent with the assets request, until the
            // server's order amount replaces it.
            mPayPrice = mGameOrderInfo.getTotalPrice();
        }
    }

    /**
     * 初始化UI组件
     */
    private void initUI() {
        // Every view is looked up by resource name through ResUtils; these fields are used by the
        // reply handlers, so they must be set before any request returns.
        mTxvVoucherCounts = findView(ResUtils.getIdentifier("evrelio_txt_order_voucher_count"));
        mBevVoucherContent = findView(ResUtils.getIdentifier("evrelio_bev_voucher_content"));
        mTxvVoucherTotalValue = findView(ResUtils.getIdentifier("evrelio_txt_voucher_total_value"));
        mLinVoucherList = findView(ResUtils.getIdentifier("evrelio_lin_voucher_list"));
        mLinVoucherLayout = findView(ResUtils.getIdentifier("evrelio_lin_voucher_layout"));
        mTxvAccout = findView(ResUtils.getIdentifier("evrelio_txt_accout"));
        mTxvPayPrice = findView(ResUtils.getIdentifier("evrelio_txt_order_money"));
        mGvPayList = findView(ResUtils.getIdentifier("evrelio_gv_pay_method_list"));
        mTxvPayNow = findView(ResUtils.getIdentifier("evrelio_txv_go_pay"));
        mCbUseGold = findView(ResUtils.getIdentifier("evrelio_ch_use_gold"));
        mLinPayMethod = findView(ResUtils.getIdentifier("evrelio_lin_pay_method"));
        mTxvGoldUse = findView(ResUtils.getIdentifier("evrelio_txt_order_gold_use"));
        mTxvNeedPay = findView(ResUtils.getIdentifier("evrelio_txt_order_need_pay"));
        mImvVoucherArrow = findView(ResUtils.getIdentifier("evrelio_imv_voucher_arrow"));
        mImvPayMethodArrow = findView(ResUtils.getIdentifier("evrelio_imv_pay_method_arrow"));
        //充值取消
        mLayCancel = findView(ResUtils.getIdentifier("lay_cancel"));
        mLayNormal = findView(ResUtils.getIdentifier("lay_normal"));
        mBtnContinue = findView(ResUtils.getIdentifier("btn_continue"));
        mBtnComplete = findView(ResUtils.getIdentifier("btn_complete"));
        mRechargeRomtp= findView(ResUtils.getIdentifier("evrelio_recharge_romptp"));
        // 设置适配器
        mAdapter = new RechargeMethodAdapter(EvrelioApplication.getInstance());
        mGvPayList.setAdapter(mAdapter);
        mGvPayList.setOnItemClickListener(this);
        // 根据屏幕方向改变设置的列数
        int screenOrientation = Evrelio.getInstance().getScreenOrientation();
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
                screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {// 竖屏
            mGvPayList.setNumColumns(3);
        } else {// 横屏
            mGvPayList.setNumColumns(5);
        }
        // Each change of the coin checkbox recalculates the amounts from the current voucher and
        // balance.
        mCbUseGold.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        showNeedPayForNeedCheck();
                    }
                });
        // 展开/折叠代金券
        mImvVoucherArrow.setOnClickListener(this);
        // 立即支付
        mTxvPayNow.setOnClickListener(this);
        // 展开/折叠支付方式
        mImvPayMethodArrow.setOnClickListener(this);
        //充值未完成，继续充值监听
        mBtnContinue.setOnClickListener(this);
        //充值完成监听
        mBtnComplete.setOnClickListener(this);
    }

    /**
     * 请求创建渠道订单返回信息处理
     *
     * @param response 返回结果
     */
    private void responseGameOrder(String response) {
        // Dismisses the progress dialog shown by requestGameOrder. This also runs when the
        // continue button replays a stored reply, where no dialog is open.
        dismissProgressDialog();
        BaseEntity<CreateGameOrder> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<CreateGameOrder>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        // These result codes show the server's message and start no payment.
        if (resultCode.equals("InputError")) {//输入错误
            showShortToast(resultMessage);
        } else if (resultCode.equals("RefreshAssets")) {// 刷新道具、代金券资料
            showShortToast(resultMessage);
        } else if (resultCode.equals("PayError")) {//渠道错误
            showShortToast(resultMessage);
        } else if (resultCode.equals("PayBank")) {
            // Only "PayBank" carries pay data; its provider code chooses the flow, and the pay
            // data has a different shape for each provider: a map, a JSON string or a URL string.
            CreateGameOrder createGameOrder = baseEntity.getData();
            if (Helper.isNotNull(createGameOrder)) {
                String providerCode = createGameOrder.getProviderCode();
                // Provider codes not listed here, and the cases with empty bodies, start no
                // payment; the overlay below still appears.
                switch (providerCode) {
                    case "Citicpay":// 智天下支付
                        payForCiticpay(createGameOrder);
                        break;
                    case "Yeepay":// 易宝支付
                        payForYeepay(createGameOrder);
                        break;
                    case "Smcpay":// 盛码支付
                        payForSmcpay(createGameOrder);
                        break;
                    case "WeiXinWebPay":// 微信网页
                        toWebPay("微信支付",createGameOrder);
                        break;
                    case "WeiXinPayH5":// 微信H5
                        payForWX(createGameOrder);
                        break;
                    case "AlipayWebPay":// 支付宝网页
                        toWebPay("支付宝",createGameOrder);
                        break;
                    case "Alipay":// 支付宝app
                        payForAlipayOfficial(createGameOrder);
                        break;
                    case "YunFengWebPay"://云峰支付
                        break;
                    case "PPTVWebPay"://先玩后付
                        toWebPay("先玩后付",createGameOrder);
                        break;
                    case "Tenpay":

                        break;
                    case "Weixinpay":

                        break;
                    case "Ulodepay":
                        payForULopay(createGameOrder);
                        break;
                }
            }
        } else if (resultCode.equals("PaySucess")) {//支付成功
            // The server reports the order already paid, for instance when coins and vouchers
            // cover it all, so the success step runs at once.
            paySuccess();
        } else if ("ReLogin".equals(resultCode)) {
            showShortToast(resultMessage);
            // The session is cleared before the login screen opens.
            logout();
            goLogin();
        } else {
            showShortToast(resultMessage);
        }
        // Runs after every result code, so the continue/complete overlay appears after an error
        // toast as well as once a provider flow has started.
        showLayCancel();
    }

    private void toWebPay(String paykey,CreateGameOrder createGameOrder){
        // For these providers the pay data is a map whose "PayUrl" entry is loaded in the web pay
        // fragment; the first argument is the title shown there.
        replaceFragment(EvrelioWebForPayFragment.newInstance(paykey, (String) ((Map)createGameOrder.getPayData()).get("PayUrl")), false);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // When a fragment started for a result returns, the keyboard is hidden and this screen
        // closes: the host finishes if there is no previous fragment, otherwise this one is
        // popped.
        super.onFragmentResult(requestCode, resultCode, data);
        hideKeyboard();
        SupportFragment supportFragment = getPreFragment();
        if (Helper.isNull(supportFragment)) {
            finish();
        } else {
            pop();
        }
    }

    /**
     * 微信H5支付
     */
    private void payForWX(CreateGameOrder createGameOrder) {
        // Gson stores a JSON object that is not typed more specifically as a LinkedTreeMap, so the
        // pay data can be read here with string keys.
        LinkedTreeMap<String, String> payData = (LinkedTreeMap<String, String>) createGameOrder.getPayData();
        // Saved so the trade query made from onResume or the complete button can ask about this
        // payment.
        mTradeNo = createGameOrder.getMerchantNo();
        WeiXinPayUntils weiXinPayUntils=	new WeiXinPayUntils(mActivity,true);
        weiXinPayUntils.showWeiXinView(payData.get("Weburl"));
        // Set after the web view is opened, so coming back to this screen triggers a trade query.
        isWeiPay = true;

    }

    /**
     * ulopay支付
     */
    private void payForULopay(CreateGameOrder createGameOrder) {
        try {
            // For this provider the pay data arrives as a JSON string, not a map.
            JSONObject dataJson = new JSONObject((String) createGameOrder.getPayData());
            String mResult_code = dataJson.getString("result_code");
            String mPrepay_url = dataJson.getString("prepay_url");
            // getString throws JSONException when a key is missing, so mch_id, trade_type and sign
            // must be present even though their values are not used. Any missing key ends in the
            // catch, and no payment starts.
            dataJson.getString("mch_id");
            dataJson.getString("trade_type");
            String mReturn_code = dataJson.getString("return_code");
            dataJson.getString("sign");
            String mPrepay_id = dataJson.getString("prepay_id");

            // The web view opens only when return_code and result_code are both "SUCCESS",
            // ignoring case, and prepay_id is not empty; otherwise nothing happens.
            if ("SUCCESS".equalsIgnoreCase(mReturn_code)) {
                if ("SUCCESS".equalsIgnoreCase(mResult_code)) {
                    if (!TextUtils.isEmpty(mPrepay_id)) {
                        prepay_id = mPrepay_id;
                        // The URL gets "&type=android" appended; the stored prepay_url and
                        // prepay_id are reused by the status check in onResume.
                        prepay_url = mPrepay_url + "&type=android";

                        WebViewManager webViewManager = new WebViewManager(getActivity(), true);
                        webViewManager.showWeiXinView(prepay_url);
                        // Marks the payment as open, so the next onResume checks its state even
                        // when the user leaves the page with its back key.
                        isPaying = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     ********** ulopay需要独立判断是否点击了网页的返回键，防止loading一直存在 **********
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs when the screen first appears; both flags are false then, so nothing
        // is checked.
        if (isPaying) {
            // The check runs once per open payment: the listener clears isPaying after any
            // reported state, so later resumes do not check again.
            new CheckOderManager().checkState(getActivity(), prepay_url, prepay_id, new CheckOderManager.QueryPayListener() {
                @Override
                public void getPayState(String payStateStr) {
                    //支付成功
                    if ("SUCCESS".equalsIgnoreCase(payStateStr)) {
                        paySuccess();
                    }
                    //未支付
                    else if ("NOTPAY".equalsIgnoreCase(payStateStr)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    }
                    //超时
                    else if ("CLOSED".equalsIgnoreCase(payStateStr)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    }
                    //支付错误
                    else if ("PAYERROR".equalsIgnoreCase(payStateStr)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    }
                    //支付错误
                    else {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    }
                    isPaying = false;
                }
            });
        }
        // Repeats on every resume until responsePayTrade clears isWeiPay.
        if(isWeiPay){
            new DataRequestCreator().setRequestQT(new EvrelioPayTrade(mTradeNo)).setResponseListener(this).commit();
        }
    }
    /**
     * 显示充值取消或完成
      */
    private void showLayCancel(){
        // bringToFront moves the overlay to the end of its parent's drawing order, so it is drawn
        // above the other children; the voucher area is hidden behind it.
        mLayCancel.setVisibility(View.VISIBLE);
        mLayCancel.bringToFront();
        mBevVoucherContent.setVisibility(View.GONE);
        // For the web-view flow, the complete button and prompt get the texts that match its
        // query-on-complete behaviour.
        if(isWeiPay){
            mBtnComplete.setText(ResUtils.getString("evrelio_recharge_complete"));
            mRechargeRomtp.setText(ResUtils.getString("evrelio_recharge_romptp2"));
        }

    }

    /**
     * 支付成功操作
     */
    private void paySuccess() {
        if (Helper.isNotNull(mHandler)) {
            // The 500 ms delay runs on mHandler, so onDestroy can cancel it. Once it runs,
            // PAY_COMPLETE is broadcast on the package-prefixed message action, and this screen is
            // replaced by the success screen.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EvrelioHelper.sendBroadcast(
                            Evrelio.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.MESSAGE_POSTFIX),
                            WELMERIXConstants.RECEIVER_CODE.PAY_COMPLETE,
                            EvrelioApplication.getInstance(), new Bundle());
                    replaceFragment(EvrelioRechargeSuccessFragment.newInstance(), false);
                }
            }, 500L);
        }
    }

    /**
     * 支付宝支付
     */
    private void payForAlipayOfficial(CreateGameOrder createGameOrder) {
        // 支付宝官方支付产品
        String payData = (String) createGameOrder.getPayData();
        // The pay data is the order string the payment SDK expects; an empty string starts
        // nothing.
        if (Helper.isNotEmpty(payData)) {
            showProgressDialog();
            // The progress dialog stays up until the listener reports success or failure.
            new AlipayHelper().pay(mActivity, payData, new OnPayListener() {
                @Override
                public void onPaySuccess() {
                    dismissProgressDialog();
                    paySuccess();
                }

                @Override
                public void onPayFail(String code, String msg) {
                    dismissProgressDialog();
                    // 只显示括号前的说明，没有括号时显示完整信息
                    int index = msg.indexOf("(");
                    showShortToast(index >= 0 ? msg.substring(0, index) : msg);
                }
            });
        }
    }

    /**
     * 智天下支付
     *
     * @param createGameOrder 创建游戏订单返回支付数据
     */
    private void payForCiticpay(CreateGameOrder createGameOrder) {
        LinkedTreeMap<String, String> payData = (LinkedTreeMap<String, String>) createGameOrder.getPayData();
        // Only the "TokenID" and "Services" entries are passed, as the plugin request's token and
        // trade type.
        if (Helper.isNotEmpty(payData)) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(payData.get("TokenID"));
            msg.setTradeType(payData.get("Services"));
            PayPlugin.unifiedH5Pay(mActivity, msg);
        }
    }

    /**
     * 易宝支付
     *
     * @param createGameOrder 创建游戏订单返回支付数据
     */
    private void payForYeepay(CreateGameOrder createGameOrder) {
        String payData = (String) createGameOrder.getPayData();
        // Here the pay data is itself the URL, opened in the web pay fragment with its own title.
        if (Helper.isNotEmpty(payData)) {
            replaceFragment(EvrelioWebForPayFragment.newInstance("收银台", payData), false);
        }
    }

    /**
     * 盛码支付
     *
     * @param createGameOrder 创建游戏订单返回支付数据
     */
    private void payForSmcpay(CreateGameOrder createGameOrder) {

        LinkedTreeMap<String, String> payData = (LinkedTreeMap<String, String>) createGameOrder.getPayData();
        // The map's entries are copied one by one into the JSON order the payment activity reads
        // from the "orderInfo" extra.
        if (Helper.isNotEmpty(payData)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so entries missing from the
                // pay data are left out of the order rather than sent as null.
                jsonObject.put("signMsg", payData.get("signMsg"));
                jsonObject.put("outMemberRegistIP", payData.get("outMemberRegistIP"));
                jsonObject.put("outMemberMobile", payData.get("outMemberMobile"));
                jsonObject.put("outMemberVerifyStatus", payData.get("outMemberVerifyStatus"));
                jsonObject.put("merchantNo", payData.get("merchantNo"));
                jsonObject.put("merchantOrderNo", payData.get("merchantOrderNo"));
                jsonObject.put("outMemberId", payData.get("outMemberId"));
                jsonObject.put("outMemberName", payData.get("outMemberName"));
                jsonObject.put("outMemberRegistTime", payData.get("outMemberRegistTime"));
                jsonObject.put("notifyUrl", payData.get("notifyUrl"));
                jsonObject.put("userIP", payData.get("userIP"));
                jsonObject.put("amount", payData.get("amount"));
                jsonObject.put("signType", payData.get("signType"));
                jsonObject.put("charset", payData.get("charset"));
                jsonObject.put("productName", payData.get("productName"));
                jsonObject.put("currency", payData.get("currency"));
                jsonObject.put("requestTime", payData.get("requestTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("orderInfo", jsonObject.toString());
            intent.putExtra("stae", Stage.PROD.toString());
            intent.putExtra("isDebug", true);
            intent.setClass(mActivity, ExpressSmcClientActivity.class);
            // Request code 1001 sends the activity's result to onActivityResult.
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * 获取道具、代金券资料请求返回信息处理
     *
     * @param response 返回结果
     */
    private void responseGameAssetsInfo(String response) {
        // The loading view shown by requestGameAssetsInfo is switched to content before the reply
        // is parsed, whatever the result code is.
        mBevVoucherContent.showContent();
        BaseEntity<GameAssetsInfo> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<GameAssetsInfo>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        // "0" means success; the order amount and balance from this reply replace the earlier
        // estimate of the price.
        if ("0".equals(resultCode)) {
            GameAssetsInfo gameAssetsInfo = baseEntity.getData();
            if (Helper.isNotNull(gameAssetsInfo)) {
                mGoldValue = gameAssetsInfo.getGoldValue();
                mOrderAmount = gameAssetsInfo.getOrderAmount();
                mPayPrice = mOrderAmount.getTotalPrice();
                ArrayList<ChannelInfoEntity> channelInfoEntityList = gameAssetsInfo.getChannelInfo();
                ArrayList<VoucherInfoEntity> voucherEntityList = gameAssetsInfo.getVoucherInfo();
                // INVISIBLE keeps the checkbox's space in the layout, so the row does not shift
                // when there are no coins.
                if (mGoldValue > 0) {
                    mCbUseGold.setVisibility(View.VISIBLE);
                } else {
                    mCbUseGold.setVisibility(View.INVISIBLE);
                }
                // The "0.00" pattern is overridden to 0–2 fraction digits: 30 shows as "30", 29.5
                // as "29.5", and 29.999 rounds to "30".
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                df.setMinimumFractionDigits(0);//最少0位、最多2位小数
                df.setMaximumFractionDigits(2);
                // Discount type 0 shows the total alone; any other type shows the struck-out
                // original, then the total, then the description in brackets, for example "￥30 ￥25
                // (desc)".
                if (mOrderAmount.getDiscountType() == 0) {
                    mTxvPayPrice.setText(String.format("￥%s", df.format(mOrderAmount.getTotalPrice())));
                } else {
                    String originalStr = String.format("￥%s", df.format(mOrderAmount.getOriginalPrice()));
                    String totalStr = String.format("￥%s", df.format(mOrderAmount.getTotalPrice()));
                    String priceStr = originalStr + " " + totalStr;
                    String discountStr = mOrderAmount.getDiscountDesc();
                    if (discountStr != null && !"".equals(discountStr)) {
                        discountStr = String.format("(%s)", discountStr);
                        priceStr = priceStr + " " + discountStr;
                    }
                    // Spans are placed by finding each part's text in the combined string; the
                    // original price starts at index 0.
                    SpannableString string = new SpannableString(priceStr);
                    // 设置灰色，缩小0.8倍，删除线
                    string.setSpan(new ForegroundColorSpan(
                                    ResUtils.getColor("evrelio_gray_2")),
                            priceStr.indexOf(originalStr), priceStr.indexOf(originalStr) + originalStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new RelativeSizeSpan(0.8f),
                            priceStr.indexOf(originalStr), priceStr.indexOf(originalStr) + originalStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new StrikethroughSpan(),
                            priceStr.indexOf(originalStr), priceStr.indexOf(originalStr) + originalStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 显示折扣信息
                    if (discountStr != null && !"".equals(discountStr)) {
                        // The bracketed description gets the same grey colour and 0.8 size as the
                        // original price, but no strike-through.
                        string.setSpan(new ForegroundColorSpan(
                                        ResUtils.getColor("evrelio_gray_2")),
                                priceStr.indexOf(discountStr), priceStr.indexOf(discountStr) + discountStr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new RelativeSizeSpan(0.8f),
                                priceStr.indexOf(discountStr), priceStr.indexOf(discountStr) + discountStr.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    mTxvPayPrice.setText(string);
                }
                // The balance is shown as the raw double, not through the DecimalFormat used for
                // prices.
                mTxvAccout.setText(UserInfoHelper.getInstance().getUserInfo().getNickName()
                        + "，您的账号余额：" + mGoldValue + "乐币");
                // 显示代金券信息，并默认选中第一张
                if (Helper.isNotEmpty(voucherEntityList)) {
                    mLinVoucherLayout.setVisibility(View.VISIBLE);
                    int voucherSize = voucherEntityList.size();
                    mTxvVoucherCounts.setText(voucherSize + "张可用");
                    for (int i = 0; i < voucherSize; i++) {
                        final VoucherInfoEntity voucherInfoEntity = voucherEntityList.get(i);
                        View itemVoucher = View.inflate(mActivity, ResUtils.getLayoutId("evrelio_item_voucher"), null);
                        // voucherChoice finds rows by this tag and by their type, so the item
                        // layout's root view is what both depend on.
                        itemVoucher.setTag(voucherInfoEntity);
                        TextView txvVoucherName = (TextView) itemVoucher.findViewById(ResUtils.getIdentifier("evrelio_txv_voucher_name"));
                        TextView txvVocherRestrictValue = (TextView) itemVoucher.findViewById(ResUtils.getIdentifier("evrelio_txv_voucher_restrict_value"));
                        TextView txvVoucherValue = (TextView) itemVoucher.findViewById(
                                ResUtils.getIdentifier("evrelio_txt_voucher_value"));
                        CheckBox chVoucherUse = (CheckBox) itemVoucher.findViewById(ResUtils.getIdentifier("evrelio_ch_use_voucher"));
                        txvVoucherName.setText(voucherInfoEntity.getVoucherName());
                        if (voucherInfoEntity.getRestrictValue() > 0) {
                            String value = EvrelioHelper.doubleFormat(voucherInfoEntity.getRestrictValue());
                            txvVocherRestrictValue.setText(ResUtils.getString("evrelio_lable_voucher_restrict_value", value));
                        } else {
                            txvVocherRestrictValue.setText(ResUtils.getString("evrelio_lable_voucher_no_restrict_value"));
                        }
                        txvVoucherValue.setText("￥" + String.valueOf(voucherInfoEntity.getVoucherValue()));
                        mLinVoucherList.addView(itemVoucher);
                        // A separator goes between rows only, so N vouchers give N rows and N−1
                        // lines.
                        if (i != voucherSize - 1) {
                            View line = View.inflate(mActivity, ResUtils.getLayoutId("evrelio_item_voucher_line"), null);
                            mLinVoucherList.addView(line);
                        }
                        if (i == 0) {
                            chVoucherUse.setChecked(true);
                            mCurrentVocher = voucherInfoEntity;
                            mTxvVoucherTotalValue.setText("-￥" + mCurrentVocher.getVoucherValue());
                        } else {
                            chVoucherUse.setChecked(false);
                        }
                        chVoucherUse.setTag(voucherInfoEntity);
                        // A checked box makes its voucher current and an unchecked one clears the
                        // selection; voucherChoice then unchecks the others, so at most one stays
                        // checked.
                        chVoucherUse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckBox chVoucher = (CheckBox) v;
                                if (chVoucher.isChecked()) {
                                    mCurrentVocher = (VoucherInfoEntity) chVoucher.getTag();
                                } else {
                                    mCurrentVocher = null;
                                }
                                voucherChoice();
                            }
                        });
                    }
                } else {
                    mLinVoucherLayout.setVisibility(View.GONE);
                }
                // 显示聚合渠道信息
                if (Helper.isNotEmpty(channelInfoEntityList)) {
                    // The adapter is refilled only when channels are returned; an empty list
                    // leaves whatever it held before.
                    mAdapter.clear();
                    mAdapter.addHead(channelInfoEntityList);
                }
                // Runs last, once mPayPrice, mGoldValue and mCurrentVocher all hold values from
                // this reply.
                showNeedPay();
            }
        } else if ("ReLogin".equals(resultCode)) {// 重新登录
            // The session is cleared before the login screen opens.
            showShortToast(resultMessage);
            // 跳转至登录界面
            logout();
            goLogin();
        } else {
            showShortToast(resultMessage);
        }
    }

    /**
     * 处理支付交易明细
     *
     * @param response 返回结果
     */
    private void responsePayTrade(String response) {
        // Cleared first, so later resumes stop querying once any reply has arrived, whatever its
        // status.
        isWeiPay = false;
        BaseEntity<OrderResultEntity>  baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<OrderResultEntity>>() {
        }.getType());
        OrderResultEntity orderRsult = baseEntity.getData();
        String resultCode = baseEntity.getResultCode();
        // Trade status 0 shows the cancel toast and 1 runs paySuccess; other statuses and non-"0"
        // result codes leave the screen unchanged.
        if("0".equals(resultCode)){
            if(orderRsult.getTradeStatus()==0){
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            }else if(orderRsult.getTradeStatus()==1){
                paySuccess();
            }
        }
    }

    /**
     * 返回true，消费回退事件
     *
     * @return 是否消费该事件
     */
    @Override
    public boolean onBackPressedSupport() {
        // Consuming every back press keeps the user on this screen; the close icon from
        // setPagerBack is the exit.
        return true;
    }

    /**
     * 改变代金券选中状态
     */
    private void voucherChoice() {
        // 点击的是代金券取消操作
        if (Helper.isNull(mCurrentVocher)) {
            // When the selection was cleared, every voucher row is unchecked and the voucher total
            // is reset.
            int count = mLinVoucherList.getChildCount();
            for (int i = 0; i < count; i++) {
                View layout = mLinVoucherList.getChildAt(i);
                // Only RelativeLayout children are treated as voucher rows, which skips the
                // separator views between them.
                if (layout instanceof RelativeLayout) {
                    RelativeLayout voucherLayout = (RelativeLayout) layout;
                    CheckBox chVoucherUser = (CheckBox) voucherLayout.findViewById(
                            ResUtils.getIdentifier("evrelio_ch_use_voucher"));
                    chVoucherUser.setChecked(false);
                }
            }
            mTxvVoucherTotalValue.setText("-￥0.0");
        } else {
            // Rows are matched by voucher ID, not by view, so only the row whose tagged voucher
            // has the current ID stays checked.
            int count = mLinVoucherList.getChildCount();
            for (int i = 0; i < count; i++) {
                View layout = mLinVoucherList.getChildAt(i);
                if (layout instanceof RelativeLayout) {
                    RelativeLayout voucherLayout = (RelativeLayout) layout;
                    VoucherInfoEntity voucherInfoEntity = (VoucherInfoEntity) voucherLayout.getTag();
                    if (Helper.isNotNull(mCurrentVocher) &&
                            mCurrentVocher.getVoucherID() == voucherInfoEntity.getVoucherID()) {
                        ((CheckBox) voucherLayout.findViewById(
                                ResUtils.getIdentifier("evrelio_ch_use_voucher"))).setChecked(true);
                    } else {
                        CheckBox chVoucherUser = (CheckBox) voucherLayout.findViewById(
                                ResUtils.getIdentifier("evrelio_ch_use_voucher"));
                        chVoucherUser.setChecked(false);
                    }
                }
            }
            if (Helper.isNotNull(mCurrentVocher)) {
                mTxvVoucherTotalValue.setText(
                        "-￥" + mCurrentVocher.getVoucherValue());
            }
        }
        // Amounts are recalculated with the current coin checkbox state, so the same voucher
        // change behaves differently with coins on or off.
        showNeedPayForNeedCheck();
    }

    /**
     * 授权更新支付资料任务
     */
    private void requestGameAssetsInfoTask(double payPrice) {
        // Without READ_PHONE_STATE no request goes out. The request code 120 matches the
        // annotation on retryRequest and must stay in step with it.
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            // 已授权，发送请求
            requestGameAssetsInfo(payPrice);
        } else {
            // 未授权，申请授权
            EasyPermissions.requestPermissions(
                    this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_0, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /** The channel of the order that waits for READ_PHONE_STATE (request code 121). */
    private int mOrderChannelType, mOrderChannelId;

    /**
     * EasyPermissions calls this once READ_PHONE_STATE is granted for RC_READ_PHONE_STATE_1. It
     * repeats goPay with the stored channel, and the amounts are read again from the texts at that
     * moment.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_1)
    private void goPayOnceGranted() {
        goPay(mOrderChannelType, mOrderChannelId);
    }

    /**
     * 授权创建游戏订单任务
     */
    private void requestGameOrderTask(String orderTitle, int channelType, int channelID, String gameOrderNo,
                                      String itemCode, String itemName,
                                      double unitPrice, double totalPrice, long voucherID,
                                      double goldValue, double payPrice,
                                      double originalPrice, int discountType, String discountDesc) {
        // An order is created only when READ_PHONE_STATE is held; otherwise the permission request
        // replaces the order, and goPayOnceGranted starts the order again after it is granted.
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            // 已授权，发送请求
            requestGameOrder(orderTitle, channelType, channelID, gameOrderNo, itemCode, itemName,
                    unitPrice, totalPrice, voucherID, goldValue, payPrice, originalPrice,
                    discountType, discountDesc);
        } else {
            // 未授权，申请授权
            EasyPermissions.requestPermissions(
                    this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_1, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 发送请求获取道具、代金券资料
     *
     * @param payPrice 代充额
     */
    private void requestGameAssetsInfo(double payPrice) {
        // Shows the loading view before sending; the reply reaches onResponseSuccess or
        // onResponseError because this fragment is the listener.
        mBevVoucherContent.showLoading();
        new DataRequestCreator().setRequestQT(
                new EvrelioGameAssetsInfo(payPrice)).setResponseListener(this).commit();
    }

    /**
     * 发送请求创建游戏订单
     *
     * @param orderTitle     订单名称
     * @param channelType    渠道类型
     * @param channelID      渠道编号
     * @param gameOrderNo    游戏订单号
     * @param itemCode       道具编号
     * @param itemName       道具名称
     * @param unitPrice      单价
     * @param totalPrice     总金额
     * @param voucherID      代金券编号
     * @param goldValue      游戏币抵扣金额
     * @param payPrice       需要支付金额
     * @param originalPrice  订单原价
     * @param discountType   折扣类型
     * @param discountDesc   优惠描述
     */
    private void requestGameOrder(String orderTitle, int channelType, int channelID,
                                  String gameOrderNo, String itemCode, String itemName,
                                  double unitPrice, double totalPrice, long voucherID,
                                  double goldValue, double payPrice,
                                  double originalPrice, int discountType, String discountDesc) {
        // The progress dialog shown here is dismissed at the start of responseGameOrder when the
        // reply arrives.
        showProgressDialog();
        new DataRequestCreator().setRequestQT(
                new EvrelioCreateGameOrder(orderTitle, channelType, channelID, gameOrderNo, itemCode,
                        itemName, unitPrice, totalPrice, voucherID, goldValue, payPrice,
                        originalPrice, discountType, discountDesc)).setResponseListener(this).commit();
    }

}
