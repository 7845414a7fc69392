package com.welmerix.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.model.TSUserInfo;

import java.util.Map;

/**
 * 原生 SDK 封装桥接口，实现对多个 SDK 或者插件的接口在这个类中统一。<br>
 * 不要对这个文件进行修改
 */
public interface WELMERIXBridge {

    /**
     * 设置回调
     *
     * @param called
     *          回调接口
     */
    void setCallback(WELMERIXBridgeCallback called);

    /**
     *
     * @return
     *          SDK 版本号
     */
    String getSdkVersion();

    /**
     *
     * @return
     *          SDK 编译时间
     */
    String getSdkBuild();

    /**
     * 在应用的 <i>Application</i> 的 <i>onCreate()</i> 方法中执行<br>
     *
     * @param context
     *          Application
     */
    void applicationOnCreate(Context context);

    /**
     * 设置是否开启调试模式。为了避免开发者忘记关闭此配置而导致上线后仍输出大量日志消耗设备性能的问题，
     * 此方法由第三方开发者在三方程序中主动配置开启 DEBUG 模式，
     * 与 SDK 的配置同步。但是 SDK 的 BuildConfig.DEBUG 禁用
     *
     * @param val
     *          开启/禁用
     */
    void setDebug(boolean val);

    /**
     * 设置屏幕方向
     * @param screenOrientation
     * 详见 {@link WELMERIXBridgeConstants#SCREEN_ORIENTATION_PORTRAIT} 等字段
     */
    void setScreenOrientation(int screenOrientation);

    /**
     * @param auto
     *          是否自动显示工具条
     */
    void setAutoToolbar(boolean auto);

    /**
     * 显示工具条
     */
    void showToolbar();

    /**
     * 隐藏工具条
     */
    void hideToolbar();

    /**
     * 初始化
     *
     * @param activity
     *          Activity
     * @param appId
     *          应用代码
     * @param appKey
     *          应用密匙
     * @param extras
     *          IoC 容器，用于保存不同 SDK 的接入参数
     */
    void init(Activity activity, String appId, String appKey, Map extras);

    /**
     * 登录平台账号
     */
    void login();

    /**
     * 记录用户在游戏中的所扮演的角色与游戏进度
     *
     * @param roleInfo
     *          角色信息，但不仅限于角色，此参数还能用来辅以分析游戏进度
     */
    void report(TSRoleInfo roleInfo);

    /**
     * 对用户充值
     *
     * @param orderInfo
     *          订单信息
     * @param channel
     *          支付渠道
     */
    void pay(TSOrderInfo orderInfo, String channel);

    /**
     * Unlike pay, this takes no order or channel, so any amount or channel has to come from the
     * implementation itself.
     */
    void recharge();

    /**
     * 退出登录账号
     */
    void logout();

    /**
     * 切换平台账号
     */
    void switchAccount();

    /**
     * 关闭游戏全部界面
     */
    void exit();

    /**
     *
     * @return
     *          返回当前用户信息对象
     */
    TSUserInfo getUserInfo();

    /**
     * Each lifecycle method takes the Activity and is named after the host Activity callback it
     * should be called from, with that Activity passed in.
     */
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    /**
     * onNewIntent and onActivityResult take no Activity, so an implementation needing one has to
     * use an Activity it already holds.
     */
    void onNewIntent(Intent intent);
    /**
     * @param requestCode <i>Activity</i> 请求代码
     * @param resultCode <i>Activity</i> 结果状态码
     * @param data <i>Intent</i>
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 处理返回键事件
     * @param activity
     * @return
     */
    boolean onBackPressed(Activity activity);

}
