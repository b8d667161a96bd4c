/*
 * Draws a full background ring and a progress arc on the same oval. The arc's sweep comes from the
 * progress value, or, in indeterminate mode, is a fixed quarter turn that rotates with the spinner
 * animator. Every setter stores its value and invalidates, so onDraw recomputes everything from
 * the fields on each frame.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * A ring that fills with the progress (0 to 100) over a background ring; it can run indeterminate
 * (a spinning arc), fill either way from a start angle, and animate to a new value.
 */
public class CircularProgressBar extends View {

    public enum ProgressDirection {
        TO_RIGHT, TO_LEFT
    }

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always kept between 0 and 100 by setProgress.
     */
    private float progress;
    private float progressBarWidth = 8f;
    private float backgroundProgressBarWidth = 8f;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so 270 puts the start at 12 o'clock.
     */
    private float startAngle = 270f;
    private ProgressDirection direction = ProgressDirection.TO_RIGHT;
    private boolean indeterminate;
    /**
     * Degrees from 0 to 360, written by the spinner and added to the start angle only while
     * indeterminate.
     */
    private float indeterminateOffset;
    private ValueAnimator spinner;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFF000000);
        backgroundPaint.setColor(0xFFDDDDDD);
        progressPaint.setStrokeWidth(progressBarWidth);
        backgroundPaint.setStrokeWidth(backgroundProgressBarWidth);
    }

    public void setProgress(float progress) {
        // Clamped, so 120 becomes 100 and -5 becomes 0 before drawing.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressWithAnimation(float target, Long duration) {
        // Starts from the current value, and each frame goes through setProgress, so the target is
        // clamped as well.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target);
        // A null duration means 1500 ms.
        animator.setDuration(duration == null ? 1500 : duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> setProgress((float) a.getAnimatedValue()));
        animator.start();
    }

    public void setProgressBarWidth(float width) {
        this.progressBarWidth = width;
        progressPaint.setStrokeWidth(width);
        requestLayout();
        invalidate();
    }

    public float getProgressBarWidth() {
        return progressBarWidth;
    }

    public void setBackgroundProgressBarWidth(float width) {
        this.backgroundProgressBarWidth = width;
        backgroundPaint.setStrokeWidth(width);
        invalidate();
    }

    public float getBackgroundProgressBarWidth() {
        return backgroundProgressBarWidth;
    }

    public void setProgressBarColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * The colour of the background ring.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Overridden, so this call never sets the view's own background; only the background
        // ring's paint changes.
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setStartAngle(float angle) {
        this.startAngle = angle;
        invalidate();
    }

    public void setRoundBorder(boolean round) {
        progressPaint.setStrokeCap(round ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public void setProgressDirection(ProgressDirection direction) {
        this.direction = direction;
        invalidate();
    }

    public void setIndeterminateMode(boolean indeterminate) {
        this.indeterminate = indeterminate;
        // Any running spinner is cancelled first, so turning the mode on twice never leaves two
        // animators updating the offset.
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
        if (indeterminate) {
            spinner = ValueAnimator.ofFloat(0f, 360f);
            spinner.setDuration(1500);
            // Repeats until indeterminate mode is switched off or the view is detached.
            spinner.setRepeatCount(ValueAnimator.INFINITE);
            spinner.addUpdateListener(a -> {
                indeterminateOffset = (float) a.getAnimatedValue();
                invalidate();
            });
            spinner.start();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a view that has left the window.
        if (spinner != null) {
            spinner.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the wider stroke so neither ring is clipped at the edges; with widths 8
        // and 12 on a 100px view, the oval runs from 6 to 94.
        float inset = Math.max(progressBarWidth, backgroundProgressBarWidth) / 2f;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, backgroundPaint);
        // Progress 25 gives a 90 degree sweep; indeterminate mode always draws 90 degrees, moved
        // around by the offset.
        float sweep = indeterminate ? 90f : 360f * progress / 100f;
        float start = indeterminate ? startAngle + indeterminateOffset : startAngle;
        // A negative sweep draws counter-clockwise, so TO_LEFT fills the other way from the same
        // start angle.
        canvas.drawArc(oval, start, direction == ProgressDirection.TO_LEFT ? -sweep : sweep, false, progressPaint);
    }
}
