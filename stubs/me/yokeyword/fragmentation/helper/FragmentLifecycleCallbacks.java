/** Stand-in for me.yokeyword.fragmentation (not served by any registry): lifecycle events of the SupportFragments of a SupportActivity. */
package me.yokeyword.fragmentation.helper;

import android.os.Bundle;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Registered with {@code SupportActivity.registerFragmentLifecycleCallbacks}. Every method does nothing
 * by default; override the ones of interest.
 */
public class FragmentLifecycleCallbacks {

    /** The fragment became visible to the user (resumed and not hidden). */
    public void onFragmentSupportVisible(SupportFragment fragment) {
        // 默认不处理
    }

    /** The fragment's onCreate ran. */
    public void onFragmentCreated(SupportFragment fragment, Bundle savedInstanceState) {
        // 默认不处理
    }

    /** The fragment's enter animation ended (not sent by this stand-in, which runs none by default). */
    public void onFragmentEnterAnimationEnd(SupportFragment fragment, Bundle savedInstanceState) {
        // 默认不处理
    }

    /** The fragment was hidden or shown. */
    public void onFragmentHiddenChanged(SupportFragment fragment, boolean hidden) {
        // 默认不处理
    }

    /** The fragment became visible for the first time. */
    public void onFragmentLazyInitView(SupportFragment fragment, Bundle savedInstanceState) {
        // 默认不处理
    }
}
