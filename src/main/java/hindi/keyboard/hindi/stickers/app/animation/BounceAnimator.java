/*
 * Bounces a view up and down in place. start() builds a four-step TRANSLATION_Y sequence: down by
 * bounceHeight, up to minus bounceHeight, down again, then back to 0. It also turns off child
 * clipping on every ancestor so the motion is not cut off. The same set is replayed from its end
 * callback until repeatCount runs have finished, and then the listener is called if one is set.
 * The setters return this for chaining and take effect on the next start().
 */
package hindi.keyboard.hindi.stickers.app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class BounceAnimator extends AnimatedView {
    int count = 0;
    float bounceHeight;
    int repeatCount;
    TimeInterpolator interpolator;
    long duration;
    AnimationListener listener;
    public BounceAnimator(View view) {
        this.view = view;
        bounceHeight = 20;
        repeatCount = 2;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 500;
        listener = null;
    }

    public void start() {
        count = 0;
        // Each of the four steps gets a quarter of one run's share. With the defaults of 500 ms
        // and 2 runs, 500 / 2 / 4 gives 62 ms per step after integer truncation. repeatCount must
        // be positive, because zero makes this division throw ArithmeticException.
        long d = (duration / repeatCount) / 4;
        if (d == 0) {
            d = 1;
        }
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, bounceHeight),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -bounceHeight),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, bounceHeight),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0)
        );
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(d);
        // The view must be attached and have ViewGroup ancestors; a null parent makes the loop's
        // equals call throw.
        ViewGroup v = (ViewGroup)view.getParent();
        ViewGroup root = (ViewGroup) view.getRootView();
        while(!v.equals(root)){
            v.setClipChildren(false);
            v=(ViewGroup)v.getParent();
        }
        root.setClipChildren(false);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The same set is restarted until count reaches repeatCount. count is reset on
                // every start() call.
                count++;
                if (count == repeatCount){
                    if(getListener() != null)
                        getListener().onAnimationComplete(BounceAnimator.this);
                }
                else animatorSet.start();
            }
        });
        animatorSet.start();
    }

    public BounceAnimator setBounceHeight(float bounceHeight) {
        this.bounceHeight = bounceHeight;
        return this;
    }

    public BounceAnimator setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public BounceAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationListener getListener() {
        return listener;
    }
}
