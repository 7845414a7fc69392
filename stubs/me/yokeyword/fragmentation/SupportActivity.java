/** Stand-in for me.yokeyword.fragmentation (not served by any registry): an Activity hosting a stack of SupportFragments on the platform's android.app.Fragment. */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.helper.FragmentLifecycleCallbacks;

/**
 * Hosts SupportFragments. The fragments of one container form a stack: the last added one that is not
 * hidden is on top; {@link SupportFragment#start} pushes, {@link SupportFragment#pop} pops. The back key
 * goes to {@link #onBackPressedSupport()}.
 */
public class SupportActivity extends Activity {
    private final List<FragmentLifecycleCallbacks> mLifecycleCallbacks = new ArrayList<>();
    private FragmentAnimator mFragmentAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentAnimator = onCreateFragmentAnimator();
    }

    /**
     * The animations of the fragment transactions of this activity.
     */
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator;
    }

    /**
     * Puts the first fragment into the container (no back entry: popping it is not possible).
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        // Unlike the library, which puts its transactions on the fragment back stack, this stub
        // never adds back stack entries, so the page stack exists only as the add order of
        // getFragments() plus each page's hidden state.
        getFragmentManager().beginTransaction()
                .add(containerId, toFragment)
                .commitAllowingStateLoss();
    }

    public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks) {
        mLifecycleCallbacks.add(callbacks);
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * The top fragment gets the back key first ({@link SupportFragment#onBackPressedSupport()}); if it
     * does not consume it, the top fragment is popped, or the activity finishes when it is the last one.
     */
    public void onBackPressedSupport() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        // The library pops when the back stack count is above one and otherwise finishes the
        // activity; this stub pops whenever the top page has an earlier page in its container, and
        // otherwise calls finish().
        if (top != null && top.getPreFragment() != null) {
            top.pop();
        } else {
            finish();
        }
    }

    /** @return the last added, visible SupportFragment, or null. */
    private SupportFragment getTopFragment() {
        FragmentManager manager = getFragmentManager();
        // 先执行已提交的事务, 栈才是最新的
        manager.executePendingTransactions();
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && !fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }

    void dispatchFragmentCreated(SupportFragment fragment, Bundle savedInstanceState) {
        for (FragmentLifecycleCallbacks callbacks : new ArrayList<>(mLifecycleCallbacks)) {
            callbacks.onFragmentCreated(fragment, savedInstanceState);
        }
    }

    void dispatchFragmentSupportVisible(SupportFragment fragment) {
        for (FragmentLifecycleCallbacks callbacks : new ArrayList<>(mLifecycleCallbacks)) {
            callbacks.onFragmentSupportVisible(fragment);
        }
    }

    void dispatchFragmentLazyInitView(SupportFragment fragment, Bundle savedInstanceState) {
        for (FragmentLifecycleCallbacks callbacks : new ArrayList<>(mLifecycleCallbacks)) {
            callbacks.onFragmentLazyInitView(fragment, savedInstanceState);
        }
    }

    void dispatchFragmentHiddenChanged(SupportFragment fragment, boolean hidden) {
        for (FragmentLifecycleCallbacks callbacks : new ArrayList<>(mLifecycleCallbacks)) {
            callbacks.onFragmentHiddenChanged(fragment, hidden);
        }
    }
}
