/*
 * Starts EvrelioUserActivity with a frame type and that screen's extras, one public method per
 * screen. All of them build the intent with newFrameIntent and start it with startFrame.
 */
package com.evrelio.android.sdk.helper;

import android.content.Context;
import android.content.Intent;

import com.evrelio.android.sdk.activity.EvrelioUserActivity;
import com.evrelio.android.sdk.entity.GameOrderInfo;

/**
 * Opens the Evrelio screens: each call starts {@link EvrelioUserActivity} in a new task with the
 * frame type of the screen ("KEY_FRAME_TYPE") and its extras.
 */
public class SwitchHelper {

    /**
     * Private so the class is used only through its static methods.
     */
    private SwitchHelper() {
    }

    /** 登录 */
    public static void switchToLogin(Context ctx) {
        // Each screen differs only in the frame type constant; EvrelioUserActivity reads it from
        // KEY_FRAME_TYPE.
        startFrame(ctx, newFrameIntent(ctx, EvrelioUserActivity.FRAME_TYPE_LOGIN));
    }

    /** 自动登录 */
    public static void switchToLoginAuto(Context ctx) {
        startFrame(ctx, newFrameIntent(ctx, EvrelioUserActivity.FRAME_TYPE_LOGIN_AUTO));
    }

    /** 公告, 关闭后初始化完成 */
    public static void switchToNotice(Context ctx) {
        // Only starts the screen; the method does not wait for it or get anything back when it
        // closes.
        startFrame(ctx, newFrameIntent(ctx, EvrelioUserActivity.FRAME_TYPE_NOTICE));
    }

    /** 支付中心 */
    public static void switchToPayCenter(Context ctx, GameOrderInfo gameOrderInfo) {
        Intent intent = newFrameIntent(ctx, EvrelioUserActivity.FRAME_TYPE_PAY_CENTER);
        // The order info must be serializable as an intent extra, because it is put into the
        // intent as it is.
        intent.putExtra(EvrelioUserActivity.KEY_GAME_ORDER_INFO, gameOrderInfo);
        startFrame(ctx, intent);
    }

    /** 充值 */
    public static void switchToRecharge(Context ctx) {
        startFrame(ctx, newFrameIntent(ctx, EvrelioUserActivity.FRAME_TYPE_RECHARGE));
    }

    /** 网页 */
    public static void switchToWeb(Context ctx, String title, String url) {
        Intent intent = newFrameIntent(ctx, EvrelioUserActivity.FRAME_TYPE_WEB);
        // Title and URL are put in as given, with no check for null or empty values.
        intent.putExtra(EvrelioUserActivity.KEY_WEB_TITLE, title);
        intent.putExtra(EvrelioUserActivity.KEY_WEB_URL, url);
        startFrame(ctx, intent);
    }

    private static Intent newFrameIntent(Context ctx, int frameType) {
        // An explicit intent for the SDK's own activity, so no other app can receive it.
        Intent intent = new Intent(ctx, EvrelioUserActivity.class);
        intent.putExtra(EvrelioUserActivity.KEY_FRAME_TYPE, frameType);
        return intent;
    }

    private static void startFrame(Context ctx, Intent intent) {
        // Callers pass the application context, so the activity needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A context that cannot start activities would make this call throw, and nothing here
        // catches it.
        ctx.startActivity(intent);
    }
}
