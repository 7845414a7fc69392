/*
 * Fragment-hosting activity base. It reads the overridable canTouchOutsideFinish once, in onCreate
 * after super, and applies it with setFinishOnTouchOutside; subclasses override the hook to let
 * outside taps close the window.
 */
package com.welmerix.sdk.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base activity of the SDK windows (WELMERIXFrameActivity, EvrelioUserActivity): a fragment host
 * whose window closes on a touch outside it only when the subclass allows it.
 */
public class BaseFragmentActivity extends SupportActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(canTouchOutsideFinish());
    }

    /**
     * 点击窗口外部是否关闭页面.
     *
     * @return true 关闭; 默认 false.
     */
    public boolean canTouchOutsideFinish() {
        return false;
    }
}
