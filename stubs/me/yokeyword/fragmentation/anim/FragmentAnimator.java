/** Stand-in for me.yokeyword.fragmentation (not served by any registry): the animations of fragment transactions. */
package me.yokeyword.fragmentation.anim;

/**
 * Animator resource ids (R.animator, as the platform's FragmentTransaction needs) applied when a
 * fragment is started (enter / exit) and popped (popEnter / popExit). 0 means no animation.
 */
public class FragmentAnimator {
    private final int mEnter;
    private final int mExit;
    private final int mPopEnter;
    private final int mPopExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        mEnter = enter;
        mExit = exit;
        mPopEnter = popEnter;
        mPopExit = popExit;
    }

    public int getEnter() {
        return mEnter;
    }

    public int getExit() {
        return mExit;
    }

    public int getPopEnter() {
        return mPopEnter;
    }

    public int getPopExit() {
        return mPopExit;
    }
}
