/*
 * Callback that BounceAnimator invokes once its bounce repetitions finish.
 */
package hindi.keyboard.hindi.stickers.app.animation;

public interface AnimationListener {
    void onAnimationComplete(AnimatedView animatedView);
}
