/**
 * Stand-in for the SwiftPass (Citicpay) payment SDK (billing service, not rebuilt): the H5 pay
 * screen that {@link PayPlugin#unifiedH5Pay} starts. It has no page of its own: it finishes at
 * once with RESULT_OK and the extra "resultCode" = "PAYERROR" (no token), "NOTPAY" (not paid) or,
 * only after a test's own {@link PayPlugin#setPaidForTest(boolean)}, "SUCCESS".
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PayResultActivity extends Activity {
    static final String EXTRA_TOKEN_ID = "token_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String resultCode;
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TOKEN_ID))) {
            resultCode = "PAYERROR";
        } else {
            resultCode = PayPlugin.isPaidForTest() ? "SUCCESS" : "NOTPAY";
        }
        Intent result = new Intent();
        result.putExtra("resultCode", resultCode);
        setResult(RESULT_OK, result);
        finish();
    }
}
