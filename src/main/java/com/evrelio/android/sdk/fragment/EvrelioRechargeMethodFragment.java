/*
 * Lists the recharge channels passed in through the arguments as a grid. When a channel is tapped,
 * it asks the server to create an order and hands the returned pay data to the payment route named
 * by its provider code: an in-app SDK, a launched activity, a web view or a web pay fragment.
 * Results arrive by several paths: onResponseSuccess, onActivityResult, the local broadcast
 * receiver for the PAYMENT_WECHAT_* actions, and status queries started from onResume while
 * isPaying or isWeiPay is set. Every success path ends in rechargeSuccess, which posts on
 * mHandler, so onDestroy has to clear that handler and unregister the receiver that onCreate
 * registered.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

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
import com.welmerix.sdk.WELMERIXConstants;
import com.ulopay.android.h5_library.manager.CheckOderManager;
import com.ulopay.android.h5_library.manager.WebViewManager;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.adapter.RechargeMethodAdapter;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioCreateOrder;
import com.evrelio.android.sdk.data.EvrelioPayTrade;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.ChannelInfoEntity;
import com.evrelio.android.sdk.entity.CreateOrderEntity;
import com.evrelio.android.sdk.entity.OrderResultEntity;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.pay.AlipayHelper;
import com.evrelio.android.sdk.pay.OnPayListener;
import com.evrelio.android.sdk.utils.ResUtils;
import com.evrelio.android.sdk.utils.WeiXinPayUntils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * [充值] 选择充值渠道<br>
 */

public class EvrelioRechargeMethodFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private RechargeMethodAdapter mAdapter;
    private ArrayList<ChannelInfoEntity> mChannelList;
    private GridView mGvMethodList;
    /**
     * Used as the order's payTag only when mPayPrice is 0.
     */
    private int mRechargeId;
    /**
     * A value of 0 selects order method 0, keyed by mRechargeId; any other value selects method 1,
     * keyed by this price.
     */
    private int mPayPrice;
    /**
     * Bound to the looper of the thread that constructs the fragment. It carries the delayed
     * rechargeSuccess runnable and is also registered with PayHandlerManager.
     */
    private Handler mHandler = new Handler();
    /**
     * Merchant number saved by payForWX and sent back in the PAY_TRADE query from onResume.
     */
    private String mTradeNo;

    /**
     * Set once the ulopay web view is shown, so the next onResume queries the order state; cleared
     * only when that query answers.
     */
    private boolean isPaying=false;
    private String prepay_id;
    private String prepay_url;

    /**
     * Set by payForWX and never cleared in this class, so every later onResume sends the PAY_TRADE
     * query again.
     */
    private boolean isWeiPay=false;

    /**
     * The recharge id is stored under a literal key and the other values under WELMERIXConstants
     * keys; obtainParams must read back the same keys.
     */
    public static EvrelioRechargeMethodFragment newInstance(int rechargeID, int payPrice, ArrayList<ChannelInfoEntity> channelList) {
        Bundle args = new Bundle();
        args.putInt("KEY_RECHARGE_ID", rechargeID);
        args.putInt(WELMERIXConstants.BundleExtra.KEY_PAY_PRICE, payPrice);
        args.putParcelableArrayList(WELMERIXConstants.BundleExtra.KEY_PAY_CHANNEL_INFO, channelList);
        EvrelioRechargeMethodFragment fragment = new EvrelioRechargeMethodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so initUI already has the channel list and
        // onItemClick has the price.
        obtainParams();

        // Each action is the host package name plus a suffix, so only broadcasts built the same
        // way, as in mPayReceiver, will match.
        String packageName = Evrelio.getInstance().getPackageName();
        IntentFilter filter = new IntentFilter();
        filter.addAction(packageName.concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_SUCCESS));
        filter.addAction(packageName.concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_CANCLE));
        filter.addAction(packageName.concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_FAIL));
        // Registered on the application-wide manager rather than the activity, so it stays live
        // until onDestroy unregisters it.
        LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).registerReceiver(mPayReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getLayoutId("evrelio_frag_recharge_method"), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();

        // Registered after initUI, once the view exists.
        PayHandlerManager.registerHandler(9, mHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Helper.isNotNull(mPayReceiver)) {
            LocalBroadcastManager.getInstance(EvrelioApplication.getInstance()).unregisterReceiver(mPayReceiver);
        }
        if (Helper.isNotNull(mHandler)) {
            // Drops a pending rechargeSuccess runnable, so replaceFragment is not called after the
            // fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public String setPagerTitle() {
        return ResUtils.getString("evrelio_title_recharge_method");
    }

    @Override
    public boolean onResponseSuccess(int gact, String response, Object... extras) {
        // Only order creation and trade queries are handled here; every gact still goes on to the
        // base class.
        switch (gact) {
            case EvrelioConstants.GACT.CREATE_ORDER:
                responseCreateOrder(response);
                break;
            case EvrelioConstants.GACT.PAY_TRADE:
                responsePayTrade(response);
                break;
            default:
                break;
        }
        return super.onResponseSuccess(gact, response, extras);
    }

    @Override
    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
        // The progress dialog shown by requestCreateOrder is closed for every failed request; only
        // a failed PAY_TRADE also shows a toast here.
        dismissProgressDialog();
        switch (gact) {
            case EvrelioConstants.GACT.PAY_TRADE:
                showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                break;
        }
        return super.onResponseError(gact, response, error, extras);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Saved first so that createOrderOnceGranted can replay this same click after the
        // permission prompt.
        mPickedPosition = position;
        ChannelInfoEntity channelInfoEntity = mAdapter.getItem(position);
        if (Helper.isNotNull(channelInfoEntity)) {
            // For example, with price 0 and recharge id 12 the order is method 0 with payTag 12;
            // with price 600 it is method 1 with payTag 600.
            if (mPayPrice == 0) {
                requestCreateOrderTask(0, mRechargeId, channelInfoEntity.getChannelType(), channelInfoEntity.getChannelID());
            } else {
                requestCreateOrderTask(1, mPayPrice, channelInfoEntity.getChannelType(), channelInfoEntity.getChannelID());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by payForSmcpay; that activity reports through result code
        // 1002, with the outcome in "returnValue".
        if (requestCode == 1001 && resultCode == 1002) {
            String returnValue = data.getStringExtra("returnValue");
            if (TransStatus.isSuccess(returnValue)) {
                rechargeSuccess();
            } else if (TransStatus.isFailed(returnValue)){
                showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
            } else {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            }
        }else{
            // Any other result that has data is judged by its "resultCode" extra: "success", in
            // any letter case, counts as paid, and anything else, including a missing value,
            // counts as not paid.
            if (data != null) {
                //收到支付请求获得支付结果
                String  respCode = data.getExtras().getString("resultCode");
                if(!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")){
                    rechargeSuccess();
                    Toast.makeText(mActivity,"支付成功", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(mActivity,"未支付",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void initUI() {
        mGvMethodList = findView(ResUtils.getIdentifier("evrelio_gv_recharge_method_list"));
        int screenOrientation = Evrelio.getInstance().getScreenOrientation();
        // Both portrait modes get 3 columns; landscape and every other orientation get 6.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            mGvMethodList.setNumColumns(3);
        } else {
            mGvMethodList.setNumColumns(6);
        }

        mAdapter = new RechargeMethodAdapter(EvrelioApplication.getInstance());
        mGvMethodList.setAdapter(mAdapter);
        mAdapter.addHead(mChannelList);

        mGvMethodList.setOnItemClickListener(this);
    }

    private void obtainParams() {
        Bundle bundle = getArguments();
        if (Helper.isNotNull(bundle)) {
            mRechargeId = bundle.getInt("KEY_RECHARGE_ID");
            mPayPrice = bundle.getInt(WELMERIXConstants.BundleExtra.KEY_PAY_PRICE);
            mChannelList = bundle.getParcelableArrayList(WELMERIXConstants.BundleExtra.KEY_PAY_CHANNEL_INFO);
        }
    }

    /**
     * A trade is acted on only when the result code is "0": status 0 shows the cancel toast and
     * status 1 completes the recharge. Every other combination is silent.
     */
    private void responsePayTrade(String response) {
        BaseEntity<OrderResultEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<OrderResultEntity>>() {
        }.getType());
        OrderResultEntity orderRsult = baseEntity.getData();
        String resultCode = baseEntity.getResultCode();
        if ("0".equals(resultCode)) {
            if (orderRsult.getTradeStatus() == 0) { //取消
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            } else if (orderRsult.getTradeStatus() == 1) { //成功
                rechargeSuccess();
            }
        }
    }


    /**
     * The server's result code chooses the action: "PayBank" carries pay data to route,
     * "PayMessage" does nothing, "ReLogin" logs out and opens login, and every other code shows
     * the server message.
     */
    private void responseCreateOrder(String response) {
        // Closed first because every branch below either leaves this page or only shows a toast.
        dismissProgressDialog();
        BaseEntity<CreateOrderEntity> baseEntity = JsonHelper.fromJson(response, new TypeToken<BaseEntity<CreateOrderEntity>>() {
        }.getType());
        String resultCode = baseEntity.getResultCode();
        String resultMessage = baseEntity.getResultMessage();
        if ("PayBank".equals(resultCode)) {
            CreateOrderEntity createOrderEntity = baseEntity.getData();
            if (Helper.isNotNull(createOrderEntity)) {
                String providerCode = createOrderEntity.getProviderCode();  //第三方支付渠道编码
                // The type of the pay data depends on this code: a String for Alipay, Ulodepay and
                // Yeepay, and a Gson map for the web, WeiXinPayH5, Citicpay and Smcpay routes.
                // Unknown codes are ignored.
                switch (providerCode) {
                    case "Alipay"://支付宝官方支付
                        payForAlipayOfficial(createOrderEntity);
                        break;
                    case "PPTVWebPay"://先玩后付
                        toWebPay("先玩后付", createOrderEntity);
                        break;
                    case "WeiXinWebPay"://微信H5直连
                        toWebPay("微信支付 ", createOrderEntity);
                        break;
                    case "AlipayWebPay"://支付宝H5直连
                        toWebPay("支付宝", createOrderEntity);
                        break;
                    case "WeiXinPayH5"://微信支付
                        payForWX(createOrderEntity);
                        break;
                    case "Ulodepay"://ulopay 聚合支付
                        payForULopay(createOrderEntity);
                        break;
                    case "Citicpay":
                        payForCiticpay(createOrderEntity);
                        break;
                    case "Yeepay":
                        payForYeepay(createOrderEntity);
                        break;
                    case "Smcpay":
                        payForSmcpay(createOrderEntity);
                        break;
                    default:
                        break;
                }
            }
        } else if ("PayMessage".equals(resultCode)) {  //警告提示
        } else if ("PayError ".equals(resultCode)) {  //支付错误
            showShortToast(resultMessage);
        } else if ("ReLogin".equals(resultCode)) { //需要重新登录
            showShortToast(resultMessage);
            logout();
            goLogin();
        } else {
            showShortToast(resultMessage);
        }
    }

    private void toWebPay(String title, CreateOrderEntity createOrderEntity) {
        // Gson turns a JSON object into a LinkedTreeMap, which is why this cast to Map works; the
        // page address is read from "PayUrl".
        Map<String, String> map = (Map<String, String>) createOrderEntity.getPayData();
        String url = map.get("PayUrl");
        replaceFragment(EvrelioWebForPayFragment.newInstance(title, url), false);
    }

    /**
     * 微信支付
     *
     * @param createOrderEntity
     */
    private void payForWX(CreateOrderEntity createOrderEntity) {
        //创建支付请求成功，开始调起微信支付
        LinkedTreeMap<String,String> payData =(LinkedTreeMap <String,String> ) createOrderEntity.getPayData();
        // Saved before the view opens, because the onResume that follows needs it for the trade
        // query.
        mTradeNo=createOrderEntity.getMerchantNo();
        WeiXinPayUntils weiXin = new WeiXinPayUntils(getActivity(), true);
        weiXin.showWeiXinView(payData.get("Weburl"));
        isWeiPay=true;

    }

    /**
     * ulopay 聚合支付
     *
     * @param createOrderEntity
     */
    private void payForULopay(CreateOrderEntity createOrderEntity) {
        try {
            // Here the pay data is a JSON string. If any of the seven keys is missing, getString
            // throws, the exception is only logged, and no payment view opens.
            JSONObject dataJson = new JSONObject((String)createOrderEntity.getPayData());
            String mResult_code = dataJson.getString("result_code");
            String mPrepay_url = dataJson.getString("prepay_url");
            String mMch_id = dataJson.getString("mch_id");
            String mTrade_type = dataJson.getString("trade_type");
            String mReturn_code = dataJson.getString("return_code");
            String mSign = dataJson.getString("sign");
            String mPrepay_id = dataJson.getString("prepay_id");
            // Both codes must be "SUCCESS", in any letter case, and the prepay id must be
            // non-empty. For example, a prepay_url of "P" is stored as "P&type=android", which is
            // the address CheckOderManager later checks.
            if ("SUCCESS".equalsIgnoreCase(mReturn_code)
                    && "SUCCESS".equalsIgnoreCase(mResult_code) && !TextUtils.isEmpty(mPrepay_id)) {
                prepay_id = mPrepay_id;
                prepay_url = mPrepay_url + "&type=android";
                WebViewManager webViewManager = new WebViewManager(getActivity(), true);
                webViewManager.showWeiXinView(prepay_url);
                isPaying=true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Smcpay 支付
     *
     * @param createOrderEntity
     */
    private void payForSmcpay(CreateOrderEntity createOrderEntity) {
        // Copies the seventeen order fields into a JSON string for the payment activity. Under
        // org.json, putting a null value removes the key, so fields missing from payData are left
        // out.
        LinkedTreeMap<String,String> payData =(LinkedTreeMap <String,String> ) createOrderEntity.getPayData();
        if(Helper.isNotEmpty(payData)){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("signMsg",payData.get("signMsg"));
                jsonObject.put("outMemberRegistIP",payData.get("outMemberRegistIP"));
                jsonObject.put("outMemberMobile",payData.get("outMemberMobile"));
                jsonObject.put("outMemberVerifyStatus",payData.get("outMemberVerifyStatus"));
                jsonObject.put("merchantNo",payData.get("merchantNo"));
                jsonObject.put("merchantOrderNo",payData.get("merchantOrderNo"));
                jsonObject.put("outMemberId",payData.get("outMemberId"));
                jsonObject.put("outMemberName",payData.get("outMemberName"));
                jsonObject.put("outMemberRegistTime",payData.get("outMemberRegistTime"));
                jsonObject.put("notifyUrl",payData.get("notifyUrl"));
                jsonObject.put("userIP",payData.get("userIP"));
                jsonObject.put("amount",payData.get("amount"));
                jsonObject.put("signType",payData.get("signType"));
                jsonObject.put("charset",payData.get("charset"));
                jsonObject.put("productName",payData.get("productName"));
                jsonObject.put("currency",payData.get("currency"));
                jsonObject.put("requestTime",payData.get("requestTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();//intent传递数据
            intent.putExtra("orderInfo",jsonObject.toString());
            intent.putExtra("stage", Stage.PROD.toString());
            intent.putExtra("isDebug",true);
            intent.setClass(mActivity, ExpressSmcClientActivity.class);
            // The request code 1001 matches the branch in onActivityResult that reads
            // "returnValue".
            startActivityForResult(intent, 1001);

        }



    }
    @Override
    public void onResume() {
        super.onResume();
        //ulopay 聚合支付
        if (isPaying){
            CheckOderManager checkOderManager = new CheckOderManager();
            checkOderManager.checkState(getActivity(), prepay_url,prepay_id, new CheckOderManager.QueryPayListener() {

                @Override
                public void getPayState(String payState) {
                    if("SUCCESS".equalsIgnoreCase(payState)){
                        //充值成功
                        rechargeSuccess();
                    }else if("NOTPAY".equalsIgnoreCase(payState)){
                        //未支付
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    }else if("CLOSED".equalsIgnoreCase(payState)){
                        //交易关闭
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
                    }else if("PAYERROR".equalsIgnoreCase(payState)){
                        //支付异常
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    }else{
                        showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
                    }
                    // Cleared only inside the callback, so a resume that happens before the answer
                    // arrives sends another query.
                    isPaying=false;
                }
            });
        }
        // 微信支付
        if (isWeiPay){
            // The answer returns through onResponseSuccess to responsePayTrade, which decides
            // between cancel and success.
            new DataRequestCreator()
                    .setRequestQT(new EvrelioPayTrade(mTradeNo))
                    .setResponseListener(this)
                    .commit();
        }

    }

    /**
     * 支付宝官方支付
     *
     * @param createOrderEntity
     */
    private void payForAlipayOfficial(CreateOrderEntity createOrderEntity) {
        // For this route the pay data is the order string itself; if it is empty, no payment
        // starts.
        String orderString = (String)createOrderEntity.getPayData();
        if (Helper.isNotEmpty(orderString)) {
            showProgressDialog();
            AlipayHelper pay = new AlipayHelper();
            pay.pay(mActivity, orderString, new OnPayListener() {
                @Override
                public void onPaySuccess() {
                    dismissProgressDialog();
                    rechargeSuccess();
                }

                @Override
                public void onPayFail(String code, String msg) {
                    dismissProgressDialog();
                    // Shows the message up to its first "(", so "Cancelled(6001)" is shown as
                    // "Cancelled".
                    showShortToast(msg.substring(0, msg.indexOf("(")));
                }
            });
        }
    }

    /**
     * 易宝
     *
     * @param createOrderEntity
     */
    private void payForYeepay(CreateOrderEntity createOrderEntity) {
        // For Yeepay the pay data is the cashier page address, which opens in the web pay
        // fragment.
        String url =(String)createOrderEntity.getPayData();
        if (Helper.isNotEmpty(url)) {
            replaceFragment(EvrelioWebForPayFragment.newInstance("收银台", url), false);
        }
    }

    /**
     * 中信
     *
     * @param createOrderEntity
     */
    private void payForCiticpay(CreateOrderEntity createOrderEntity) {
        // The server's "TokenID" and "Services" fields become the plugin request's token id and
        // trade type.
        LinkedTreeMap <String,String> payData =(LinkedTreeMap <String,String> ) createOrderEntity.getPayData();
        if (Helper.isNotEmpty(payData)) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(payData.get("TokenID"));
            msg.setTradeType(payData.get("Services"));
            PayPlugin.unifiedH5Pay(mActivity, msg);
        }
    }


    /** The channel picked while READ_PHONE_STATE is asked for (request code 120). */
    private int mPickedPosition;

    /**
     * EasyPermissions calls this once the permission for this request code is granted. It replays
     * the saved click; onItemClick reads only the position, so the null view and the reused id do
     * no harm.
     */
    @AfterPermissionGranted(RC_READ_PHONE_STATE_0)
    private void createOrderOnceGranted() {
        onItemClick(mGvMethodList, null, mPickedPosition, mPickedPosition);
    }

    private void requestCreateOrderTask(int method,int payTag,int channeltype,int channelId){
        // Without READ_PHONE_STATE no order is created; the request is only repeated through
        // createOrderOnceGranted after the user grants it.
        if (EasyPermissions.hasPermissions(EvrelioApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            requestCreateOrder(method,payTag,channeltype,channelId);
        } else {
            EasyPermissions.requestPermissions(this, ResUtils.getString("evrelio_permission_read_phone_state"),
                    RC_READ_PHONE_STATE_0, Manifest.permission.READ_PHONE_STATE);
        }
    }

    private void requestCreateOrder(int method,int payTag,int channeltype,int channelId) {
        // Closed in responseCreateOrder on success or in onResponseError on failure.
        showProgressDialog();

        new DataRequestCreator()
                .setRequestQT(new EvrelioCreateOrder(method, payTag, channeltype,channelId))
                .setResponseListener(this)
                .commit();
    }

    /**
     * 充值成功,延迟500ms
     */
    private void rechargeSuccess() {
        // Every success path arrives here. After 500 ms it broadcasts PAY_COMPLETE with an empty
        // bundle, then swaps in the success page. Because the runnable sits on mHandler, onDestroy
        // cancels it if the fragment is gone first.
        if (Helper.isNotNull(mHandler)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EvrelioHelper.sendBroadcast(Evrelio.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.MESSAGE_POSTFIX),
                            WELMERIXConstants.RECEIVER_CODE.PAY_COMPLETE, EvrelioApplication.getInstance(), new Bundle());
                    replaceFragment(EvrelioRechargeSuccessFragment.newInstance(), false);
                }
            }, 500);
        }
    }

    /**
     * Compares against the same package-plus-suffix strings used for the filter in onCreate. A
     * null intent, or an action that matches none of them, is ignored.
     */
    private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Helper.isNull(intent)) {
                return;
            }
            String action = intent.getAction();
            if(Evrelio.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_SUCCESS).equals(action)) {
                rechargeSuccess();
            } else if (Evrelio.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_FAIL).equals(action)) {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_fail"));
            } else if (Evrelio.getInstance().getPackageName().concat(WELMERIXConstants.ACTION.PAYMENT_WECHAT_CANCLE).equals(action)) {
                showShortToast(ResUtils.getString("evrelio_toast_recharge_cancle"));
            }
        }
    };

}
