/**
 * Stand-in for the Alipay client payment SDK (billing service, not rebuilt): pays an order string
 * and answers a result map (resultStatus, result, memo). It answers "4000" for an empty order and
 * otherwise "6001" (the user left without paying); only a test's own call to
 * {@link #setPaidForTest(boolean)} makes it answer "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sPaidForTest = false;

    private Activity mActivity;

    /** Test-only: makes the next payments answer "9000" (true) or "6001" (false, default). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Pays the order. Blocks the calling thread, so it must not run on the UI thread. The stand-in
     * has no screen of its own, so showLoading has nothing to show.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (mActivity == null || TextUtils.isEmpty(orderInfo)) {
            return result("4000", "订单支付失败(4000)");
        }
        if (sPaidForTest) {
            return result("9000", "");
        }
        return result("6001", "用户中途取消(6001)");
    }

    private static Map<String, String> result(String status, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        // This key is always empty here, whereas the real Alipay payV2 fills it with the signed
        // payment result when resultStatus is 9000.
        map.put("result", "");
        map.put("memo", memo);
        return map;
    }
}
