package com.android.inputmethod.keyboard;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The keyboard view the user types on: touches go through a PointerTracker to the
 * KeyboardActionListener.
 */
public class MainKeyboardView extends KeyboardView implements PointerTracker.DrawingProxy,
        PointerTracker.TimerProxy {
    private final PointerTracker mPointerTracker;
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
    private Runnable mKeyRepeatRunnable;
    private boolean mShowKeyPreview = true;

    public MainKeyboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainKeyboardView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mPointerTracker = new PointerTracker(this, this);
        setHapticFeedbackEnabled(true);
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mPointerTracker.setKeyboardActionListener(listener);
    }

    @Override
    public void setKeyboard(final Keyboard keyboard) {
        super.setKeyboard(keyboard);
        mPointerTracker.setKeyboard(keyboard);
    }

    public void setKeyPreviewPopupEnabled(final boolean enabled) {
        mShowKeyPreview = enabled;
    }

    public boolean isKeyPreviewPopupEnabled() {
        return mShowKeyPreview;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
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
            default:
                return super.onTouchEvent(event);
        }
    }

    // PointerTracker.DrawingProxy
    @Override
    public void invalidateKey(final Key key) {
        setPressedKey(key);
    }

    @Override
    public void showKeyPreview(final Key key) {
    }

    @Override
    public void dismissKeyPreview(final Key key) {
    }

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
        cancelKeyTimersOf(tracker);
        mKeyRepeatRunnable = () -> tracker.onKeyRepeat(nextRepeatCount);
        mTimerHandler.postDelayed(mKeyRepeatRunnable, delay);
    }

    @Override
    public void cancelKeyTimersOf(final PointerTracker tracker) {
        if (null != mKeyRepeatRunnable) {
            mTimerHandler.removeCallbacks(mKeyRepeatRunnable);
            mKeyRepeatRunnable = null;
        }
    }

    @Override
    public void startTypingStateTimer(final Key typedKey) {
    }

    @Override
    public boolean isTypingState() {
        return false;
    }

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
        cancelKeyTimersOf(mPointerTracker);
        super.onDetachedFromWindow();
    }
}
