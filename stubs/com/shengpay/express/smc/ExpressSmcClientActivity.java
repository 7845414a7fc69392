/**
 * Stand-in for the Shengpay (Smcpay) payment SDK (billing service, not rebuilt): the cashier
 * activity. It reads the order ("orderInfo", a JSON string), "stage" and "isDebug", then finishes
 * at once with result code 1002 and "returnValue" = a {@link TransStatus} name: FAILED when the
 * order is missing or not JSON, otherwise PROCESSING (not paid, the callers report a cancel).
 * Only a test's own call to {@link #setPaidForTest(boolean)} makes it answer SUCCESS.
 */
package com.shengpay.express.smc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.shengpay.express.smc.enums.TransStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressSmcClientActivity extends Activity {
    private static final String TAG = "ExpressSmcClient";
    /** 结果码，调用方在 onActivityResult 中只认这个值 */
    private static final int RESULT_CODE = 1002;

    private static volatile boolean sPaidForTest = false;

    /** Test-only: makes the next cashier runs answer SUCCESS (true) or not paid (false, default). */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String orderInfo = request.getStringExtra("orderInfo");
        String stage = request.getStringExtra("stage");
        if (request.getBooleanExtra("isDebug", false)) {
            Log.d(TAG, "stage=" + stage + " orderInfo=" + orderInfo);
        }

        Intent result = new Intent();
        result.putExtra("returnValue", answer(orderInfo).name());
        setResult(RESULT_CODE, result);
        finish();
    }

    private static TransStatus answer(String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            return TransStatus.FAILED;
        }
        try {
            new JSONObject(orderInfo);
        } catch (JSONException e) {
            return TransStatus.FAILED;
        }
        return sPaidForTest ? TransStatus.SUCCESS : TransStatus.PROCESSING;
    }
}
