/** Stand-in for me.yokeyword.fragmentation (not served by any registry): a stackable page on the platform's android.app.Fragment. */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * A page of a {@link SupportActivity}. The pages of one container form a stack in the order they were
 * added: {@link #start} hides this page and adds the new one on top, {@link #pop} removes this page and
 * shows the one below ({@link #getPreFragment()}). Transactions are committed, not executed at once, so
 * they run on the next turn of the main looper.
 */
public class SupportFragment extends Fragment {
    /** The saved state of onCreate, handed to the lazy-init callback. */
    private Bundle mSavedInstanceState;
    /** Whether the page was already visible once. */
    private boolean mLazyInitDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        SupportActivity host = getSupportActivity();
        if (host != null) {
            host.dispatchFragmentCreated(this, savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SupportActivity host = getSupportActivity();
        if (host != null) {
            host.dispatchFragmentHiddenChanged(this, hidden);
        }
        if (!hidden && isResumed()) {
            dispatchSupportVisible();
        }
    }

    private void dispatchSupportVisible() {
        SupportActivity host = getSupportActivity();
        if (host == null) {
            return;
        }
        // This stub sends lazy-init and visibility only to the registered callbacks and never
        // reports a page turning invisible, whereas the library also calls the page's own
        // onLazyInitView and onSupportVisible/onSupportInvisible hooks.
        if (!mLazyInitDone) {
            mLazyInitDone = true;
            host.dispatchFragmentLazyInitView(this, mSavedInstanceState);
        }
        host.dispatchFragmentSupportVisible(this);
    }

    private SupportActivity getSupportActivity() {
        Activity activity = getActivity();
        return activity instanceof SupportActivity ? (SupportActivity) activity : null;
    }

    /**
     * A transaction with the host's start animations, or its pop animations when popping.
     */
    private FragmentTransaction beginTransaction(boolean popping) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SupportActivity host = getSupportActivity();
        FragmentAnimator animator = host == null ? null : host.getFragmentAnimator();
        if (animator != null) {
            if (popping) {
                transaction.setCustomAnimations(animator.getPopEnter(), animator.getPopExit());
            } else {
                transaction.setCustomAnimations(animator.getEnter(), animator.getExit());
            }
        }
        return transaction;
    }

    /**
     * Opens toFragment on top of this one, in the same container. This page stays below, hidden.
     */
    public void start(SupportFragment toFragment) {
        // No back stack entry is recorded here, unlike the library; pop later finds this page
        // again only because it stays added, hidden, before the new one.
        beginTransaction(false)
                .hide(this)
                .add(getId(), toFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Closes this page and shows the one below it. Does nothing when this is the first page of its
     * container.
     */
    public void pop() {
        SupportFragment preFragment = getPreFragment();
        if (preFragment == null) {
            return;
        }
        beginTransaction(true)
                .remove(this)
                .show(preFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Puts toFragment in the place of this page, in the same container.
     *
     * @param addToBack true keeps this page below the new one (popping the new one shows it again);
     *                  false removes it.
     */
    public void replaceFragment(SupportFragment toFragment, boolean addToBack) {
        FragmentTransaction transaction = beginTransaction(false);
        if (addToBack) {
            transaction.hide(this);
        } else {
            transaction.remove(this);
        }
        transaction.add(getId(), toFragment).commitAllowingStateLoss();
    }

    /**
     * @return the SupportFragment added to this page's container just before this page, or null when
     * this is the first one.
     */
    public SupportFragment getPreFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return null;
        }
        SupportFragment preFragment = null;
        // getFragments() keeps the order in which the fragments were added
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == this) {
                return preFragment;
            }
            if (fragment instanceof SupportFragment && fragment.getId() == getId()) {
                preFragment = (SupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * The back key, offered to the top page first.
     *
     * @return true to consume it; false lets the activity pop this page (or finish).
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Result of a page started for a result; a hook for subclasses (the stand-in starts none for a
     * result, so nothing calls it).
     */
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // 默认不处理
    }
}
