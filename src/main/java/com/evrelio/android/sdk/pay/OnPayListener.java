package com.evrelio.android.sdk.pay;

/**
 * 支付结果回调（在主线程回调）
 */
public interface OnPayListener {
    /** 支付成功 */
    void onPaySuccess();

    /**
     * 支付失败或取消
     *
     * @param resultCode 支付结果码
     * @param resultMsg  结果说明，形如 "说明(结果码)"
     */
    void onPayFail(String resultCode, String resultMsg);
}
