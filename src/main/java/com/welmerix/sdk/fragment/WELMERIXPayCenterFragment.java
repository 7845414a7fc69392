/*
 * Runs the payment screen for one game order. The order comes in through the fragment arguments.
 * The screen loads the list of pay channels from the server, and a channel click creates a server
 * order whose provider code picks which payment flow starts. Outcomes come back by several routes:
 * network callbacks in onResponseSuccess and onResponseError, onActivityResult for the
 * activity-based flow, a local broadcast receiver, and status queries sent from onResume and the
 * complete button. The success branches of these routes call paySuccess. Both server requests
 * first require READ_PHONE_STATE. Fields such as mOderResponse, mTradeNo, isWeiPay and isPaying
 * carry state from the order step to later resume and button events.
 */
package com.welmerix.sdk.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.welmerix.sdk.WELMERIX;
import com.welmerix.sdk.WELMERIXApplication;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.adapter.RechargeMethodAdapter;
import com.welmerix.sdk.base.BaseFragment;
import com.welmerix.sdk.data.DataRequestCreator;
import com.welmerix.sdk.data.WELMERIXCreateGameOrder;
import com.welmerix.sdk.data.WELMERIXGameAssetsInfo;
import com.welmerix.sdk.data.WELMERIXPayTrade;
import com.welmerix.sdk.entity.BaseEntity;
import com.welmerix.sdk.entity.ChannelInfoEntity;
import com.welmerix.sdk.entity.CreateGameOrder;
import com.welmerix.sdk.entity.GameAssetsInfo;
import com.welmerix.sdk.entity.GameOrderInfo;
import com.welmerix.sdk.entity.OrderResultEntity;
import com.welmerix.sdk.handler.SDKHandler;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.evrelio.android.sdk.loadretry.BaseEmptyView;
import com.evrelio.android.sdk.pay.AlipayHelper;
import com.evrelio.android.sdk.pay.OnPayListener;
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
 * The fragment is its own listener for both button clicks and channel-grid item clicks, so every
 * click enters through onClick or onItemClick.
 */
public class WELMERIXPayCenterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private GridView mGvPayList;
    private LinearLayout mLinPayMethod;
    private TextView mTxvPayPrice;
    private RechargeMethodAdapter mAdapter;
    private ImageView mImvPayMethodArrow;
    private GameOrderInfo mGameOrderInfo;
    private RoundButton mTxvPayNow;
    private double mPayPrice;
    private View mLayCancel;
    private View mLayNormal;
    private View mBtnContinue;
    /**
     * Raw JSON of the last create-order response, kept so the continue button can run
     * responseGameOrder again without a new request.
     */
    private String mOderResponse;
    private TextView mBtnComplete;
    private TextView mRechargeRomtp;
    private BaseEmptyView mBevVoucherContent;

    /**
     * The order travels in the arguments Bundle and obtainParams reads it back in onCreate, so
     * creating the fragment any other way leaves mGameOrderInfo and mPayPrice unset.
     */
    public static WELMERIXPayCenterFragment newInstance(GameOrderInfo gameOrderInfo) {
        Bundle args = new Bundle();
        args.putParcelable(WELMERIXConstants.BundleExtra.KEY_GAME_ORDER_INFO, gameOrderInfo);
        WELMERIXPayCenterFragment fragment = new WELMERIXPayCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, because the first channel-list request and the later
        // order request both use mPayPrice set here.
        obtainParams();
        String packageName = WELMERIXApplication.getContext().getPackageName();
        IntentFilter intentFilter = new IntentFilter();
        // Each action is prefixed with the host package name, and mPayReceiver compares incoming
        // actions with the same concatenation, so only broadcasts built that way match.
        intentFilter.addAction(packageName.concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_SUCCESS));
        intentFilter.addAction(packageName.concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_CANCLE));
        intentFilter.addAction(packageName.concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_FAIL));
        // Registered in onCreate and unregistered in onDestroy, so outcomes are heard for the
        // whole life of the fragment, even while its view is destroyed.
        LocalBroadcastManager.getInstance(WELMERIXApplication.getContext()).registerReceiver(mPayReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("welmerix_frag_pay_center"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        // mHandler is handed to the pay plugin's handler manager, and onDestroy clears its pending
        // messages.
        PayHandlerManager.registerHandler(9, mHandler);
        // Loads the channel list once the views exist, because the response fills the adapter and
        // the price text.
        requestGameAssetsInfoTask(mPayPrice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Helper.isNotNull(mPayReceiver)) {
            LocalBroadcastManager.getInstance(WELMERIXApplication.getContext()).unregisterReceiver(mPayReceiver);
        }
        // Dropping all callbacks also drops a paySuccess runnable still inside its 500 ms delay,
        // so no success callback or fragment replacement runs after destruction.
        if (Helper.isNotNull(mHandler)) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reached through the base retry path as an override, and by EasyPermissions after the
     * annotated request is granted, so the channel list reloads in both cases.
     */
    @Override
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    public void retryRequest() {
        super.retryRequest();
        requestGameAssetsInfoTask(mPayPrice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used in payForSmcpay, and only result code 1002 carries a
        // "returnValue" to read; other results are ignored. A returnValue that is neither success
        // nor failed counts as a cancel.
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
    public boolean onResponseSuccess(int gact, String response, Object... args) {
        // Routes each response by request kind, then always returns what the base class decides,
        // so its shared handling still runs after the branch.
        switch (gact) {
            case WELMERIXConstants.GACT.GACT_GAME_ASSETS_INFO:
                responseGameAssetsInfo(response);
                break;
            case WELMERIXConstants.GACT.GACT_CREATE_GAME_ORDER:
                mOderResponse = response;
                responseGameOrder(mOderResponse);
                break;
            case WELMERIXConstants.GACT.GACT_PAY_TRADE:
                responsePayTrade(response);
                break;
        }
        return super.onResponseSuccess(gact, response, args);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... args) {
        // Each request kind reacts differently: a failed channel-list load changes the content
        // view, a failed order shows a no-network toast, and a failed trade query shows a
        // recharge-failed toast.
        if (gact == WELMERIXConstants.GACT.GACT_GAME_ASSETS_INFO) {
            showError();
        } else if (gact == WELMERIXConstants.GACT.GACT_CREATE_GAME_ORDER) {
            showShortToast(ResUtils.getString("evrelio_lable_request_no_network"));
        } else if (gact == WELMERIXConstants.GACT.GACT_PAY_TRADE) {
            showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
        }
        return super.onResponseError(gact, response, error, args);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up by resource name at run time, so they are not compile-time
        // constants and cannot be switch cases; an if chain compares them.
        if (id == ResUtils.getIdentifier("evrelio_imv_pay_method_arrow")) {
            showSubmenuPay();
        } else if (id == ResUtils.getIdentifier("evrelio_txv_go_pay")) {
            // The direct pay button sends channel type 0 and channel id 0 through the same goPay
            // path as a grid click.
            goPay(0, 0);
        } else if (id == ResUtils.getIdentifier("btn_continue")) {
            // Replays the cached response, which launches the same provider flow again with the
            // same pay data instead of creating another order.
            if (mOderResponse != null &&
                    !"".equals(mOderResponse)) {
                responseGameOrder(mOderResponse);
            }
        } else if (id == ResUtils.getIdentifier("btn_complete")) {
            // After the web-view wallet flow (isWeiPay set in payForWX), the complete button asks
            // the server for the trade status of mTradeNo; otherwise it just closes the screen.
            if (isWeiPay) {
                new DataRequestCreator()
                        .setRequestQT(new WELMERIXPayTrade(mTradeNo))
                        .setResponseListener(this)
                        .commit();
            } else {
                finish();
            }
        }
    }

    /**
     * Used only to delay paySuccess, and cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    private void showError() {
        // Chooses the error view when a network is available and the empty view when it is not, so
        // the two states tell a server failure from being offline.
        if (NetworkHelper.isNetworkAvailable(WELMERIXApplication.getContext())) {
            mBevVoucherContent.showError();
        } else {
            mBevVoucherContent.showEmpty();
        }
    }

    /**
     * The channel is saved before the permission check, so goPayOnceGranted can repeat this exact
     * call after READ_PHONE_STATE is granted.
     */
    private void goPay(int channelType, int channelId) {
        mOrderChannelType = channelType;
        mOrderChannelId = channelId;
        String gameOrderNo = mGameOrderInfo.getGameOrderNo();
        double unitPrice = mGameOrderInfo.getUnitPrice();
        // For channel type 1 the tip and the continue layout are shown before the order request;
        // findView may return null, so each view is checked.
        if (channelType == 1) {
            View payTip1 = findView(ResUtils.getIdentifier("pay_tip1"));
            View layoutContinue = findView(ResUtils.getIdentifier("layout_continue"));
            if (payTip1 != null)
                payTip1.setVisibility(View.VISIBLE);
            if (layoutContinue != null)
                layoutContinue.setVisibility(View.VISIBLE);
        }
        // mPayPrice fills all three price arguments, so the total, pay and original prices sent
        // are the order total read in obtainParams.
        requestGameOrderTask(channelType, channelId, gameOrderNo, unitPrice, mPayPrice, mPayPrice, mPayPrice);
    }

    /**
     * Parses the text after the first "￥". For example, "￥12.50".split("￥") gives ["", "12.50"],
     * and index 1 parses to 12.5. Empty or null input gives 0, and a non-empty string without the
     * sign throws ArrayIndexOutOfBoundsException.
     */
    private double getDoublePrice(String prices) {
        return Helper.isEmpty(prices) ? 0 : Double.parseDouble(prices.split("￥")[1]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter may return null for a position, so the guard skips clicks that have no
        // channel behind them.
        ChannelInfoEntity channelInfoEntity = mAdapter.getItem(position);
        if (Helper.isNotNull(channelInfoEntity)) {
            int channelId = channelInfoEntity.getPayChannelID();
            int channelType = channelInfoEntity.getPayChannelType();
            goPay(channelType, channelId);
        }
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_pay_center");
    }

    @Override
    public void setPagerBack() {
        // The back arrow is hidden and a close icon is shown instead. onBackPressedSupport
        // swallows the back key, so this icon is the user's way out, and it reports a cancel
        // before closing.
        findView(ResUtils.getIdentifier("evrelio_imv_pager_back")).setVisibility(View.GONE);
        ImageView imvPagerRight = findView(ResUtils.getIdentifier("evrelio_imv_pager_right"));
        imvPagerRight.setVisibility(View.VISIBLE);
        imvPagerRight.setImageResource(ResUtils.getDrawableId("evrelio_ic_close"));
        imvPagerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SDKHandler.getInstance().getPayCallback() != null) {
                    if (mGameOrderInfo != null) {
                        // The cancel callback gets the order number, or an empty string when no
                        // order was passed in.
                        SDKHandler.getInstance().getPayCallback().onPayCancel(mGameOrderInfo.getGameOrderNo());
                    } else
                        SDKHandler.getInstance().getPayCallback().onPayCancel("");
                }
                finish();
            }
        });
    }

    private void showNeedPay() {
        if (mPayPrice < 0) {

        }
        // Swaps the single pay button for the channel section once the channel list has loaded.
        mTxvPayNow.setVisibility(View.GONE);
        mLinPayMethod.setVisibility(View.VISIBLE);
    }

    private void showSubmenuPay() {
        // Toggles the channel grid, and the arrow icon follows: up when the grid shows, down when
        // it is hidden.
        if (mGvPayList.getVisibility() == View.GONE) {
            mGvPayList.setVisibility(View.VISIBLE);
            mImvPayMethodArrow.setImageResource(ResUtils.getDrawableId("evrelio_arrow_up"));
        } else {
            mImvPayMethodArrow.setImageResource(ResUtils.getDrawableId("evrelio_arrow_down"));
            mGvPayList.setVisibility(View.GONE);
        }
    }

    private void obtainParams() {
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            mGameOrderInfo = bundle.getParcelable(WELMERIXConstants.BundleExtra.KEY_GAME_ORDER_INFO);
            // The order total becomes the amount shown in the price text and sent with every order
            // request.
            mPayPrice = mGameOrderInfo.getTotalPrice();
        }
    }

    private void initUI() {
        mBevVoucherContent = findView(ResUtils.getIdentifier("evrelio_bev_voucher_content"));
        mTxvPayPrice = findView(ResUtils.getIdentifier("evrelio_txt_order_money"));
        mGvPayList = findView(ResUtils.getIdentifier("evrelio_gv_pay_method_list"));
        mTxvPayNow = findView(ResUtils.getIdentifier("evrelio_txv_go_pay"));
        mLinPayMethod = findView(ResUtils.getIdentifier("evrelio_lin_pay_method"));
        mImvPayMethodArrow = findView(ResUtils.getIdentifier("evrelio_imv_pay_method_arrow"));
        mLayCancel = findView(ResUtils.getIdentifier("lay_cancel"));
        mLayNormal = findView(ResUtils.getIdentifier("lay_normal"));
        mBtnContinue = findView(ResUtils.getIdentifier("btn_continue"));
        mBtnComplete = findView(ResUtils.getIdentifier("btn_complete"));
        mRechargeRomtp = findView(ResUtils.getIdentifier("evrelio_recharge_romptp"));
        // Starts empty; responseGameAssetsInfo fills it from the server's channel list.
        mAdapter = new RechargeMethodAdapter(WELMERIXApplication.getContext());
        mGvPayList.setAdapter(mAdapter);
        mGvPayList.setOnItemClickListener(this);
        // The grid uses 3 columns in portrait and 5 in any other orientation reported by
        // SDKHandler.
        if (SDKHandler.getInstance().getScreenOrientation() ==
                WELMERIX.SCREEN_ORIENTATION_PORTRAIT) {
            mGvPayList.setNumColumns(3);
        } else {
            mGvPayList.setNumColumns(5);
        }
        mTxvPayNow.setOnClickListener(this);
        mImvPayMethodArrow.setOnClickListener(this);
        mBtnContinue.setOnClickListener(this);
        mBtnComplete.setOnClickListener(this);
    }

    /**
     * Called from the create-order response and from the continue button. The progress dialog is
     * dismissed first, because requestGameOrder showed it; only a success code goes on to a
     * payment flow.
     */
    private void responseGameOrder(String response) {
        dismissProgressDialog();
        BaseEntity<CreateGameOrder> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<CreateGameOrder>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        if (resultCode.equals(WELMERIXConstants.RESULT_CODE_SUCCESS)) {
            CreateGameOrder createGameOrder = baseEntity.getData();
            if (Helper.isNotNull(createGameOrder)) {
                String providerCode = createGameOrder.getProviderCode();
                // Each provider code reads getPayData in its own shape: a URL string, a JSON
                // string or a string map. A code with no case starts nothing but still reaches
                // showLayCancel.
                switch (providerCode) {
                    case WELMERIXConstants.ProviderCode.Yeepay:
                        payForYeepay(createGameOrder);
                        break;
                    case WELMERIXConstants.ProviderCode.AlipayWebPay:
                        toWebPay("支付宝", createGameOrder);
                        break;
                    case WELMERIXConstants.ProviderCode.WeiXinWebPay:
                        toWebPay("微信支付", createGameOrder);
                        break;
                    case WELMERIXConstants.ProviderCode.PPTVWebPay:
                        toWebPay("先玩后付", createGameOrder);
                        break;
                    case WELMERIXConstants.ProviderCode.Alipay:
                        payForAlipayOfficial(createGameOrder);
                        break;
                    case WELMERIXConstants.ProviderCode.Smcpay:
                        payForSmcpay(createGameOrder);
                        break;
                    case WELMERIXConstants.ProviderCode.Citicpay:
                        payForCiticpay(createGameOrder);
                        break;
                    case WELMERIXConstants.ProviderCode.WeiXinPayH5:
                        payForWX(createGameOrder);
                        break;
                    case WELMERIXConstants.ProviderCode.Ulodepay:
                        payForULopay(createGameOrder);
                        break;
                }
            }
        } else if (WELMERIXConstants.RESULT_CODE_RELOGIN.equals(resultCode)) {
            showShortToast(resultMessage);
            // The relogin code clears the session and opens login, with the server's message shown
            // first.
            logout();
            goLogin();
        } else {
            showShortToast(resultMessage);
        }
        // Runs for every result code, so the cancel/continue layer covers the channel list once
        // any order answer arrives, whether a flow started or not.
        showLayCancel();
    }

    private void toWebPay(String title, CreateGameOrder createGameOrder) {
        // For these web providers the pay data is a map, and its "PayUrl" entry is opened in the
        // web pay fragment with a provider-specific title.
        replaceFragment(WELMERIXWebForPayFragment.newInstance(title, (String) ((Map) createGameOrder.getPayData()).get("PayUrl")), false);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        hideKeyboard();
        SupportFragment supportFragment = getPreFragment();
        if (Helper.isNull(supportFragment))
            finish();
        else
            pop();
    }


    /**
     * Merchant number of the web-view wallet order, used by the trade-status queries from onResume
     * and the complete button.
     */
    private String mTradeNo;
    /**
     * Set once the wallet web view opens and cleared only in responsePayTrade, so every resume
     * sends another trade query until a trade response arrives.
     */
    private boolean isWeiPay = false;

    private void payForWX(CreateGameOrder createGameOrder) {
        LinkedTreeMap<String, String> data = (LinkedTreeMap) createGameOrder.getPayData();
        mTradeNo = createGameOrder.getMerchantNo();
        WeiXinPayUntils ws = new WeiXinPayUntils(mActivity, true);
        // Opens the "Weburl" entry of the pay data; the trade status is checked later, when the
        // fragment resumes.
        ws.showWeiXinView(data.get("Weburl"));
        isWeiPay = true;
    }

    private String prepay_id;
    private String prepay_url;
    /**
     * Set only after a prepay page has been opened; onResume uses it with prepay_url and prepay_id
     * to check the order state once.
     */
    private boolean isPaying = false;

    private void payForULopay(CreateGameOrder createGameOrder) {
        JSONObject jsonObject;
        try {
            // Unlike most other providers, this pay data is a JSON string. getString throws when
            // any of the listed keys is missing, and then nothing opens beyond a printed stack
            // trace.
            jsonObject = new JSONObject((String) createGameOrder.getPayData());
            String mResult_code = jsonObject.getString("result_code");
            String mPrepay_url = jsonObject.getString("prepay_url");     //支付地址
            String mMch_id = jsonObject.getString("mch_id");
            String mTrade_type = jsonObject.getString("trade_type");
            String mReturn_code = jsonObject.getString("return_code");
            String mSign = jsonObject.getString("sign");
            String mPrepay_id = jsonObject.getString("prepay_id");
            // The page opens only when return_code and result_code both equal SUCCESS (any letter
            // case) and the prepay id is non-empty.
            if ("SUCCESS".equalsIgnoreCase(mReturn_code) && "SUCCESS".equalsIgnoreCase(mResult_code) && !TextUtils.isEmpty(mPrepay_id)) {
                prepay_id = mPrepay_id;

                prepay_url = mPrepay_url;
                // The platform flag is appended as a further query parameter. For example,
                // "…/pay?id=7" becomes "…/pay?id=7&type=android".
                prepay_url = prepay_url + "&type=android";
                WebViewManager webViewManager = new WebViewManager(getActivity(), true);
                webViewManager.showWeiXinView(prepay_url);
                isPaying = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the prepay web view triggers one state check. SUCCESS leads to
        // paySuccess, and every other code shows a cancel or fail toast. isPaying is cleared once
        // an answer comes back, so a later resume does not check again.
        if (isPaying) {
            CheckOderManager checkOderManager = new CheckOderManager();
            checkOderManager.checkState(getActivity(), prepay_url, prepay_id, new CheckOderManager.QueryPayListener() {

                @Override
                public void getPayState(String rerult_code) {
                    if ("SUCCESS".equalsIgnoreCase(rerult_code)) {
                        paySuccess();
                    } else if ("NOTPAY".equalsIgnoreCase(rerult_code)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    } else if ("CLOSED".equalsIgnoreCase(rerult_code)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    } else if ("PAYERROR".equalsIgnoreCase(rerult_code)) {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    } else {
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    }
                    isPaying = false;
                }
            });
        }
        // Both checks may run in the same resume. This one repeats on every resume while isWeiPay
        // stays set.
        if (isWeiPay) {
            new DataRequestCreator()
                    .setRequestQT(new WELMERIXPayTrade(mTradeNo))
                    .setResponseListener(this)
                    .commit();
        }
    }

    /**
     * Hides the content view and raises the cancel layer above it. For the wallet flow the button
     * and prompt texts change to the complete-payment wording, since that button then queries the
     * trade.
     */
    private void showLayCancel() {
        mLayCancel.setVisibility(View.VISIBLE);
        mLayCancel.bringToFront();
        mBevVoucherContent.setVisibility(View.GONE);
        if (isWeiPay) {
            mBtnComplete.setText(ResUtils.getString("evrelio_recharge_complete"));
            mRechargeRomtp.setText(ResUtils.getString("evrelio_recharge_romptp2"));
        }
    }

    /**
     * Waits 500 ms before notifying the SDK pay callback with the order number (or an empty
     * string) and replacing this screen with the success page. Because the runnable goes through
     * mHandler, onDestroy can cancel it.
     */
    private void paySuccess() {
        if (Helper.isNotNull(mHandler))
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SDKHandler.getInstance().getPayCallback() != null) {
                        if (mGameOrderInfo != null) {
                            SDKHandler.getInstance().getPayCallback().onPaySuccess(mGameOrderInfo.getGameOrderNo());
                        } else {
                            SDKHandler.getInstance().getPayCallback().onPaySuccess("");
                        }
                    }
                    replaceFragment(WELMERIXRechargeSuccessFragment.newInstance(), false);
                }
            }, 500);
    }

    private void payForAlipayOfficial(CreateGameOrder createGameOrder) {
        // This pay data is a string handed straight to AlipayHelper. The progress dialog stays up
        // until the listener reports success or failure.
        String payData = (String) createGameOrder.getPayData();
        if (Helper.isNotEmpty(payData)) {
            showProgressDialog();
            AlipayHelper alipayHelper = new AlipayHelper();
            alipayHelper.pay(mActivity, payData, new OnPayListener() {
                @Override
                public void onPaySuccess() {
                    dismissProgressDialog();
                    paySuccess();
                }

                @Override
                public void onPayFail(String resultCode, String resultMsg) {
                    dismissProgressDialog();
                    // Show the message without its trailing "(...)" part, if any
                    int bracketIndex = resultMsg.indexOf("(");
                    showShortToast(bracketIndex >= 0 ? resultMsg.substring(0, bracketIndex) : resultMsg);
                }
            });
        }
    }

    private void payForYeepay(CreateGameOrder createGameOrder) {
        // The pay data string is passed unchanged to the web pay fragment with a fixed title;
        // empty data starts nothing.
        String payData = (String) createGameOrder.getPayData();
        if (Helper.isNotEmpty(payData)) {
            replaceFragment(WELMERIXWebForPayFragment.newInstance("收银台", payData), false);
        }
    }

    private void payForCiticpay(CreateGameOrder createGameOrder) {
        // The map's "TokenID" and "Services" entries become the token and trade type of the
        // plugin's H5 pay request.
        LinkedTreeMap<String, String> payData = (LinkedTreeMap) createGameOrder.getPayData();
        if (Helper.isNotEmpty(payData)) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(payData.get("TokenID"));
            msg.setTradeType(payData.get("Services"));
            PayPlugin.unifiedH5Pay(mActivity, msg);
        }
    }

    private void payForSmcpay(CreateGameOrder createGameOrder) {
        // Copies a fixed list of keys from the pay-data map into a JSON object. Under org.json,
        // putting a null value removes the key, so missing entries are simply absent from
        // orderInfo.
        LinkedTreeMap<String, String> payData = (LinkedTreeMap) createGameOrder.getPayData();
        if (Helper.isNotEmpty(payData)) {
            JSONObject object = new JSONObject();
            try {
                object.put("signMsg", payData.get("signMsg"));
                object.put("outMemberRegistIP", payData.get("outMemberRegistIP"));
                object.put("outMemberMobile", payData.get("outMemberMobile"));
                object.put("outMemberVerifyStatus", payData.get("outMemberVerifyStatus"));
                object.put("merchantNo", payData.get("merchantNo"));
                object.put("merchantOrderNo", payData.get("merchantOrderNo"));
                object.put("outMemberId", payData.get("outMemberId"));
                object.put("outMemberName", payData.get("outMemberName"));
                object.put("outMemberRegistTime", payData.get("outMemberRegistTime"));
                object.put("notifyUrl", payData.get("notifyUrl"));
                object.put("userIP", payData.get("userIP"));
                object.put("amount", payData.get("amount"));
                object.put("signType", payData.get("signType"));
                object.put("charset", payData.get("charset"));
                object.put("productName", payData.get("productName"));
                object.put("currency", payData.get("currency"));
                object.put("requestTime", payData.get("requestTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("orderInfo", object.toString());
            intent.putExtra("stage", Stage.PROD.toString());
            intent.putExtra("isDebug", true);
            intent.setClass(mActivity, ExpressSmcClientActivity.class);
            // The result returns through onActivityResult under request code 1001.
            startActivityForResult(intent, 1001);
        }
    }

    private void responseGameAssetsInfo(String response) {
        // The content view is shown before the result code is checked, so the loading state ends
        // even when the server reports an error.
        mBevVoucherContent.showContent();
        BaseEntity<GameAssetsInfo> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<GameAssetsInfo>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        if (WELMERIXConstants.RESULT_CODE_SUCCESS.equals(resultCode)) {
            GameAssetsInfo gameAssetsInfo = baseEntity.getData();
            if (Helper.isNotNull(gameAssetsInfo)) {
                ArrayList<ChannelInfoEntity> channelInfoEntityList = gameAssetsInfo.getChannelInfo();
                DecimalFormat df = new DecimalFormat("0.00");
                // Lowering the minimum below the pattern's two digits drops trailing zeros. For
                // example, 6.0 shows as "￥6", 6.5 as "￥6.5" and 6.456 as "￥6.46".
                df.setMinimumFractionDigits(0);
                df.setMaximumFractionDigits(2);
                // The shown amount comes from mPayPrice, not from the response.
                mTxvPayPrice.setText(String.format("￥%s", df.format(mPayPrice)));

                // The adapter is replaced only when the server sends a non-empty list; an empty
                // list keeps whatever it held.
                if (Helper.isNotEmpty(channelInfoEntityList)) {
                    mAdapter.clear();
                    mAdapter.addHead(channelInfoEntityList);
                }
                showNeedPay();
            }
        } else if (WELMERIXConstants.RESULT_CODE_RELOGIN.equals(resultCode)) {
            showShortToast(resultMessage);
            logout();
            goLogin();
        } else {
            showShortToast(resultMessage);
        }
    }

    private void responsePayTrade(String response) {
        // Cleared before parsing, so the resume-time and complete-button queries stop after any
        // trade response.
        isWeiPay = false;
        BaseEntity<OrderResultEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<OrderResultEntity>>() {
        }.getType());
        OrderResultEntity orderRsult = baseEntity.getData();
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        if (WELMERIXConstants.RESULT_CODE_SUCCESS.equals(resultCode)) {
            // Status 0 shows a cancel toast and 1 counts as paid. Any other status, or any
            // non-success result code, changes nothing on screen.
            if (orderRsult.getTradeStatus() == 0) {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            } else if (orderRsult.getTradeStatus() == 1) {
                paySuccess();
            }
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes every back press, leaving the close icon from setPagerBack as
        // the exit.
        return true;
    }


    private void requestGameAssetsInfoTask(double payPrice) {
        // Every request first requires READ_PHONE_STATE; without it the permission is asked for
        // under request code 120, which matches the annotation on retryRequest.
        if (EasyPermissions.hasPermissions(WELMERIXApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            requestGameAssetsInfo();
        } else {
            EasyPermissions.requestPermissions(this,
                    ResUtils.getString("evrelio_permission_read_phone_state"), RC_READ_PHONE_STATE_0,
                    Manifest.permission.READ_PHONE_STATE);
        }
    }

    /** The channel of the order that waits for READ_PHONE_STATE (request code 121). */
    private int mOrderChannelType, mOrderChannelId;

    /**
     * Run by EasyPermissions after the annotated request is granted. It repeats goPay with the
     * saved channel, and goPay checks the permission again before sending.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_1)
    private void goPayOnceGranted() {
        goPay(mOrderChannelType, mOrderChannelId);
    }

    /**
     * The payPrice argument is not forwarded; totalPrice and originalPrice carry the amount on to
     * requestGameOrder.
     */
    private void requestGameOrderTask(int channelType, int channelID, String gameOrderNo, double unitPrice, double totalPrice, double payPrice, double originalPrice) {
        // Request code 121 matches the annotation on goPayOnceGranted.
        if (EasyPermissions.hasPermissions(WELMERIXApplication.getContext(), Manifest.permission.READ_PHONE_STATE)) {
            requestGameOrder(channelType, channelID, gameOrderNo, unitPrice, totalPrice, originalPrice);
        } else {
            EasyPermissions.requestPermissions(this,
                    ResUtils.getString("evrelio_permission_read_phone_state"), RC_READ_PHONE_STATE_1,
                    Manifest.permission.READ_PHONE_STATE);
        }
    }

    private void requestGameAssetsInfo() {
        // The loading state stays until responseGameAssetsInfo shows content or showError swaps in
        // the error or empty view.
        mBevVoucherContent.showLoading();
        new DataRequestCreator()
                .setRequestQT(new WELMERIXGameAssetsInfo())
                .setResponseListener(this)
                .commit();
    }

    private void requestGameOrder(int channelType, int channelID, String gameOrderNo, double unitPrice, double totalPrice, double originalPrice) {
        // The dialog is dismissed at the start of responseGameOrder when the response arrives.
        showProgressDialog();
        new DataRequestCreator()
                .setRequestQT(new WELMERIXCreateGameOrder(channelType, channelID, gameOrderNo, unitPrice, totalPrice, originalPrice))
                .setResponseListener(this)
                .commit();
    }

    /**
     * Turns package-prefixed local broadcasts into outcomes: success runs paySuccess, while fail
     * and cancel only show a toast. A null intent or any other action is ignored.
     */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Helper.isNull(intent)) {
                String action = intent.getAction();
                if (WELMERIXApplication.getContext().getPackageName().
                        concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_SUCCESS).equals(action)) {
                    paySuccess();
                } else if (WELMERIXApplication.getContext().getPackageName().
                        concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_FAIL).equals(action)) {
                    showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                } else if (WELMERIXApplication.getContext().getPackageName().
                        concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_CANCLE).equals(action)) {
                    showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                }
            }
        }
    };
}
