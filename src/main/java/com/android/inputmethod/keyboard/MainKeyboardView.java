/*
 * Turns single-finger touches into PointerTracker calls and acts as that tracker's drawing and
 * timer proxy. Touch coordinates are shifted by padding into keyboard space, the same space the
 * parent's onDraw offsets back out, so the tracker and the drawing agree on key positions. The
 * tracker reports pressed keys through invalidateKey, and previews through showKeyPreview and
 * dismissKeyPreview. These set the fields onDraw reads to paint a preview bubble over the
 * keyboard. Of the timers, only key repeat is scheduled, on the main looper; every other proxy
 * call does nothing or answers false.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.inputmethod.indic.AnimationManager;

import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

/**
 * The keyboard view the user types on: touches go through a PointerTracker to the
 * KeyboardActionListener. A pressed key's preview (its label, or the theme's animation for it) is
 * drawn above it.
 */
public class MainKeyboardView extends KeyboardView implements PointerTracker.DrawingProxy,
        PointerTracker.TimerProxy {
    private final PointerTracker mPointerTracker;
    /**
     * Bound to the main looper so repeat callbacks run on the UI thread alongside touch handling.
     */
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
    /**
     * At most one repeat is pending at a time; this holds it so it can be removed.
     */
    private Runnable mKeyRepeatRunnable;
    private boolean mShowKeyPreview = true;
    /**
     * Non-null while a preview is shown; onDraw draws the bubble only then.
     */
    private Key mPreviewKey;
    private Drawable mPreviewAnimation;
    private final Paint mPreviewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPreviewLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mPreviewRect = new RectF();

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mPointerTracker = new PointerTracker(this, this);
        setHapticFeedbackEnabled(true);
        // The theme's key press animations, for the previews.
        AnimationManager.getInstance().removeAnimations();
        AnimationManager.getInstance().initAnimations(context);
        mPreviewLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mPointerTracker.setKeyboardActionListener(listener);
    }

    @Override
    public void setKeyboard(final Keyboard keyboard) {
        super.setKeyboard(keyboard);
        // Called after super.setKeyboard so the tracker works on the same keyboard that is drawn
        // and measured.
        mPointerTracker.setKeyboard(keyboard);
    }

    public void setKeyPreviewPopupEnabled(final boolean enabled) {
        // Only gates showKeyPreview; a preview already shown stays until it is dismissed.
        mShowKeyPreview = enabled;
    }

    public boolean isKeyPreviewPopupEnabled() {
        return mShowKeyPreview;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Uses the first pointer's position; the subtraction undoes the padding that the parent
        // adds when drawing.
        final int x = (int) event.getX() - getPaddingLeft();
        final int y = (int) event.getY() - getPaddingTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPointerTracker.onDownEvent(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                mPointerTracker.onMoveEvent(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                mPointerTracker.onUpEvent(x, y);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPointerTracker.onCancelEvent();
                return true;
            // Secondary pointers going down or up, and any other action, get View's default
            // handling, so only one finger is tracked.
            default:
                return super.onTouchEvent(event);
        }
    }

    // PointerTracker.DrawingProxy
    @Override
    public void invalidateKey(final Key key) {
        // The tracker's key becomes the pressed key that the parent's onDraw shades.
        setPressedKey(key);
    }

    /** The key's preview: a bubble in the theme's preview colour above it, with its label or animation. */
    @Override
    public void showKeyPreview(final Key key) {
        if (!mShowKeyPreview || null == key) return;
        final Theme theme = KeyboardThemeManager.getInstance().getTheme();
        // Preview colours are read from the theme on each call, so a theme change applies to the
        // next preview.
        mPreviewPaint.setColor(parseColor(theme.getKeyPopUpPreviewBackgroundColor(), Color.GRAY));
        mPreviewLabelPaint.setColor(parseColor(theme.getKeyTextColor(), Color.WHITE));
        final String animation = AnimationManager.getInstance().getAnimation(key.getLabel());
        // A value starting with "/" is read as a file path; if Drawable.createFromPath cannot load
        // it, it returns null and the label is drawn instead. Any other non-empty value is looked
        // up as a drawable resource name in this app's package.
        mPreviewAnimation = StringUtils2.isEmpty(animation) ? null
                : animation.startsWith("/") ? Drawable.createFromPath(animation)
                : getResources().getDrawable(getResources().getIdentifier(animation, "drawable", getContext().getPackageName()), null);
        mPreviewKey = key;
        invalidate();
    }

    @Override
    public void dismissKeyPreview(final Key key) {
        // A null key dismisses whatever preview is shown; a different key leaves the current
        // preview in place.
        if (null != mPreviewKey && (null == key || key == mPreviewKey)) {
            mPreviewKey = null;
            mPreviewAnimation = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final Key key = mPreviewKey;
        if (null == key) return;
        final float width = key.getDrawWidth() * 1.4f;
        final float height = key.getHeight() * 1.2f;
        // The bubble is 1.4 times the key width and 1.2 times its height, centred over the key and
        // kept inside the view; e.g. a key at x 10 with width 50 gives width 70 and left 10 + (50
        // − 70)/2 = 0.
        final float left = Math.max(0, Math.min(getWidth() - width,
                getPaddingLeft() + key.getDrawX() + (key.getDrawWidth() - width) / 2));
        // The bubble sits directly above the key; on the top row the clamp to 0 makes it overlap
        // the key, e.g. y 0 and height 60 put it at 0..72.
        final float top = Math.max(0, getPaddingTop() + key.getY() - height);
        mPreviewRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mPreviewRect, KEY_BORDER_RADIUS, KEY_BORDER_RADIUS, mPreviewPaint);
        if (null != mPreviewAnimation) {
            // The animation fills the whole bubble and replaces the label.
            mPreviewAnimation.setBounds((int) left, (int) top, (int) (left + width), (int) (top + height));
            mPreviewAnimation.draw(canvas);
        } else if (null != key.getLabel()) {
            mPreviewLabelPaint.setTextSize(height * 0.5f);
            canvas.drawText(key.getLabel(), mPreviewRect.centerX(),
                    mPreviewRect.centerY() - (mPreviewLabelPaint.descent() + mPreviewLabelPaint.ascent()) / 2, mPreviewLabelPaint);
        }
    }

    private static int parseColor(final String color, final int fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Sliding-key previews and gesture trails are not drawn.
     */
    @Override
    public void showSlidingKeyInputPreview(final PointerTracker tracker) {
    }

    @Override
    public void dismissSlidingKeyInputPreview() {
    }

    @Override
    public void showGestureTrail(final PointerTracker tracker, final boolean isInBatchRecognition) {
    }

    // PointerTracker.TimerProxy: only the delete key's repeat uses a timer.
    @Override
    public void startKeyRepeatTimerOf(final PointerTracker tracker, final int nextRepeatCount, final int delay) {
        // Cancelling first keeps a single pending repeat, so a restart never leaves two callbacks
        // posted.
        cancelKeyTimersOf(tracker);
        // The count is captured now and handed back to the tracker when the delay elapses.
        mKeyRepeatRunnable = () -> tracker.onKeyRepeat(nextRepeatCount);
        mTimerHandler.postDelayed(mKeyRepeatRunnable, delay);
    }

    @Override
    public void cancelKeyTimersOf(final PointerTracker tracker) {
        // The tracker argument is not checked; whatever repeat is pending is cancelled.
        if (null != mKeyRepeatRunnable) {
            mTimerHandler.removeCallbacks(mKeyRepeatRunnable);
            mKeyRepeatRunnable = null;
        }
    }

    /**
     * Typing state is never entered, so isTypingState always answers false.
     */
    @Override
    public void startTypingStateTimer(final Key typedKey) {
    }

    @Override
    public boolean isTypingState() {
        return false;
    }

    /**
     * Long-press, double-tap shift and batch-input timers are never started.
     */
    @Override
    public void startLongPressTimerOf(final PointerTracker tracker, final int delay) {
    }

    @Override
    public void cancelLongPressTimerOf(final PointerTracker tracker) {
    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        return false;
    }

    @Override
    public void cancelLongPressShiftKeyTimers() {
    }

    @Override
    public void startUpdateBatchInputTimer(final PointerTracker tracker) {
    }

    @Override
    public void cancelUpdateBatchInputTimer(final PointerTracker tracker) {
    }

    @Override
    public void cancelAllUpdateBatchInputTimers() {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending repeat so it cannot fire after the view is detached from its window.
        cancelKeyTimersOf(mPointerTracker);
        super.onDetachedFromWindow();
    }
}
