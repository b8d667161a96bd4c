/*
 * A looping ValueAnimator drives mProgress from 0 to 1 every 1.5 seconds and invalidates the view
 * on each frame; onDraw turns that one progress value into three rings spaced a third of a cycle
 * apart, each growing and fading with its own phase. Stopping cancels and drops the animator and
 * resets the progress, and onDraw draws nothing once no animator is running, so the view goes
 * blank.
 */
package hindi.keyboard.hindi.stickers.app.speechToTextIme;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circles that grow from the view's centre and fade out, over and over, while the ripple runs
 * (the tutorial hand's "tap here" hint).
 */
public class RippleBackground extends View {
    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION_MS = 1500L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress;

    public RippleBackground(final Context context) {
        this(context, null);
    }

    public RippleBackground(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void startRippleAnimation() {
        // A second start while running is ignored, so two animators never drive the same progress
        // at once.
        if (isRippleAnimationRunning()) return;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (null != mAnimator) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mProgress = 0f;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return null != mAnimator && mAnimator.isRunning();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (!isRippleAnimationRunning()) return;
        final float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Example at progress 0.5: the phases are 0.5, 0.83 and 0.17, giving radii of a half,
            // five sixths and a sixth of maxRadius and alphas 63, 21 and 106; a ring is most
            // opaque, alpha 127, just as it starts.
            final float phase = (mProgress + (float) i / RIPPLE_COUNT) % 1f;
            mPaint.setAlpha((int) (255 * (1f - phase) * 0.5f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach cancels the infinite animator, which would otherwise keep
        // invalidating a view that is no longer on screen.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
