/*
 * Static helpers used across the SDK. They send in-app broadcasts, open URLs in other apps, start
 * file uploads, check mobile numbers, pad check boxes, open the real-name verification page and
 * format money amounts. URL opening goes through one private startView that swallows a missing
 * handler app. Real-name verification reads the user center URL from preferences and opens it
 * through SwitchHelper.switchToWeb.
 */
package com.evrelio.android.sdk.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.evrelio.android.sdk.EvrelioApplication;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioUploadFile;
import com.evrelio.android.sdk.entity.MenuEntity;
import com.evrelio.android.sdk.utils.LogUtils;
import com.google.gson.Gson;
import com.tandy.android.fw2.helper.ResponseListener;
import com.tandy.android.fw2.utils.NetworkHelper;
import com.tandy.android.fw2.utils.PreferencesHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the Evrelio SDK: messages to the bridges, network, browser and pay apps, input checks.
 */
public class EvrelioHelper {

    private static final String TAG = "EvrelioHelper";
    /**
     * Matches exactly eleven digits with 1 first; a plus sign, spaces or a country prefix are
     * rejected.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * Sends message "what" on action to this app's AppFameProcessReceivers.
     */
    public static void sendBroadcast(String action, int what, Context context) {
        sendBroadcast(action, what, context, null);
    }

    /**
     * Sends message "what" with bundle (extra "bundle") on action to this app's AppFameProcessReceivers.
     */
    public static void sendBroadcast(String action, int what, Context context, Bundle bundle) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers inside this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("what", what);
        if (bundle != null) {
            // The "bundle" extra is left out entirely when no bundle is given, so receivers see it
            // missing rather than empty.
            intent.putExtra("bundle", bundle);
        }
        context.sendBroadcast(intent);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkHelper.isNetworkAvailable(context);
    }

    /**
     * Opens the download url in the browser.
     */
    public static void downApkWithBrowse(String url, Context context) {
        startView(url, context);
    }

    /**
     * Opens a pay app (weixin / alipays scheme url).
     */
    public static void openPayChannel(String url, Context context) {
        startView(url, context);
    }

    /**
     * Opening the download URL and opening a pay app take the same path, and both run in a new
     * task so a non-activity context works.
     */
    private static void startView(String url, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.logWithMsg(TAG, "no app for " + url);
        }
    }

    /** the menus as JSON */
    public static String listToString(List<MenuEntity> menuList) {
        return new Gson().toJson(menuList);
    }

    /**
     * Uploads file; the answer arrives at listener with gact 7.
     */
    public static void requestUploadFile(int type, File file, ResponseListener listener) {
        // The request is sent with the listener passed in, so the answer goes to the caller and
        // not to this class.
        new DataRequestCreator()
                .setRequestQT(new EvrelioUploadFile(type, file))
                .setResponseListener(listener)
                .commit();
    }

    /** 11 digits starting with 1 */
    public static boolean isMobileNO(String mobile) {
        // A null number gives false instead of throwing.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Leaves a gap between the check box's button and its text.
     */
    public static void checkBoxPadding(CheckBox checkBox) {
        if (checkBox == null) {
            return;
        }
        // Converts 5dp to pixels, rounded to nearest: at density 1.5, 7.5 + 0.5 = 8px; at density
        // 2, 10 + 0.5 truncates to 10px. The gap is added to the existing left padding, so each
        // call widens it again.
        int gap = (int) (5 * checkBox.getResources().getDisplayMetrics().density + 0.5f);
        checkBox.setPadding(checkBox.getPaddingLeft() + gap, checkBox.getPaddingTop(),
                checkBox.getPaddingRight(), checkBox.getPaddingBottom());
    }

    /**
     * Opens the real-name page of the user center when the user is not verified (isRealName 0) and
     * the server asks for it (realNameProcess not 0).
     */
    public static void toAuthentication(int isRealName, long realNameProcess) {
        // Either the user is already verified (isRealName not 0) or the server does not ask for it
        // (realNameProcess 0), so nothing is opened.
        if (isRealName != 0 || realNameProcess == 0) {
            return;
        }
        // Depends on "USER_CENTER_URL" having been stored in preferences before; when it is
        // missing the method only logs.
        String userCenterUrl = PreferencesHelper.getInstance().getString("USER_CENTER_URL");
        if (TextUtils.isEmpty(userCenterUrl)) {
            LogUtils.logWithMsg(TAG, "no user center url for real-name verification");
            return;
        }
        // Adds to any query already in the URL: with realNameProcess 2, "…/center?x=1" becomes
        // "…/center?x=1&page=realname&RealNameProcess=2".
        String url = Uri.parse(userCenterUrl).buildUpon()
                .appendQueryParameter("page", "realname")
                .appendQueryParameter("RealNameProcess", String.valueOf(realNameProcess))
                .build().toString();
        SwitchHelper.switchToWeb(EvrelioApplication.getInstance(), "实名认证", url);
    }

    /** two decimals, e.g. 5 → "5.00" */
    public static String doubleFormat(double value) {
        // Locale.US keeps "." as the decimal sign on every device, and the pattern has no
        // grouping: 1234.5 → "1234.50". Rounding is DecimalFormat's default half-even, so 0.125 →
        // "0.12".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
