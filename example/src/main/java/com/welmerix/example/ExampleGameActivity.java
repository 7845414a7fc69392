/*
 * Runs the SDK as one chain of callbacks. onCreate adds the logout listener and calls init. Login
 * starts only after init succeeds, the role report only after login succeeds, and the payment only
 * after the report succeeds, so each step runs on the state the step before it set up. Every
 * result is only printed to standard output with a "[game]" prefix. The back key goes to the SDK
 * first.
 */
package com.welmerix.example;

import android.app.Activity;
import android.os.Bundle;

import com.welmerix.sdk.WELMERIX;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXLoginListener;
import com.welmerix.sdk.listener.WELMERIXLogoutListener;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.model.UserInfo;

/**
 * A short game that does the game's part and no more: init with its gameKey, login, report a role,
 * pay an order, with a logout listener; it prints each callback it gets.
 */
public class ExampleGameActivity extends Activity {

    /** base62 of "123@demo-app-key": the project id and app key the platform gave this game. */
    public static final String GAME_KEY = "1UpZ45BLz5culQR2ftOrbV";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logout listener is added before init, so it is in place for a logout raised at any
        // later step, not only after login.
        WELMERIX.addLogoutListener(new WELMERIXLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                print("logout");
            }
        });
        WELMERIX.init(this, "1001", "demo-app-key", GAME_KEY, new WELMERIXInitListener() {
            @Override
            public void onInitSuccess() {
                print("init success");
                // ExampleGameActivity.this is needed because a plain this inside this anonymous
                // class means the init listener.
                WELMERIX.login(ExampleGameActivity.this, new WELMERIXLoginListener() {
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        print("login success, user id " + userInfo.getUserID());
                        // The role is reported only from the login callback, so it is always sent
                        // with the session that login just set up.
                        reportRole();
                    }
                });
            }

            @Override
            public void onInitFailure(String msg) {
                print("init failure: " + msg);
            }
        });
    }

    private void reportRole() {
        TSRoleInfo role = new TSRoleInfo();
        role.setAreaCode("s1");
        role.setAreaName("一区");
        role.setRoleCode("r1001");
        role.setRoleName("勇者");
        // The level is passed as text, "12", not as a number.
        role.setRoleLevel("12");
        WELMERIX.report(role, new WELMERIXReportListener() {
            @Override
            public void onSuccess(String msg) {
                print("report success: " + msg);
                // payOrder is called only from here, so a failed report means no payment is ever
                // attempted.
                payOrder();
            }

            @Override
            public void onFailure(String msg) {
                print("report failure: " + msg);
            }
        });
    }

    private void payOrder() {
        TSOrderInfo order = new TSOrderInfo();
        order.setCpOrderNo("cp-0001");
        order.setOrderTitle("60 钻石");
        order.setItemCode("diamond60");
        order.setItemName("钻石");
        // Unit and total price are both 600 because the order holds a single item.
        order.setUnitPrice(600);
        order.setTotalPrice(600);
        WELMERIX.pay(order, new WELMERIXPayListener() {
            @Override
            public void onPaySuccess(String cpOrderNo) {
                print("pay success: " + cpOrderNo);
            }

            @Override
            public void onPayFailure(String cpOrderNo, String msg) {
                print("pay failure: " + cpOrderNo + " " + msg);
            }

            @Override
            public void onPayCancel(String cpOrderNo) {
                print("pay cancel: " + cpOrderNo);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the SDK returns true it has taken the back press and the activity stays open. Only
        // false falls through to the default handling, which finishes it.
        if (!WELMERIX.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    private static void print(String line) {
        System.out.println("[game] " + line);
    }
}
