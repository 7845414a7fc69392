/** Stand-in for me.yokeyword.fragmentation (not served by any registry): the default fragment animator. */
package me.yokeyword.fragmentation.anim;

/**
 * The default animator. The stand-in ships no animator resources, so pages switch without animation.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        // The library passes its horizontal slide animations here; this stub passes 0 for all
        // four.
        super(0, 0, 0, 0);
    }
}
