/*
 * Turns one pointer's down, move, up and cancel events into key input for a
 * KeyboardActionListener. Down picks the nearest key, draws it pressed, previews it and reports
 * onPressKey. Moves swap keys whenever the nearest one changes, and up types whichever key is
 * current at that moment. Every handler reads and clears mCurrentKey, and a held delete key drives
 * a TimerProxy chain into onKeyRepeat. setKeyboard must come first, or all events are ignored.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.indic.Constants;

/**
 * Follows one finger on the keyboard: the key it went down on is pressed, the key it leaves
 * from is typed. The delete key repeats while held.
 */
public final class PointerTracker {

    /**
     * Receives the visual side effects: this class calls invalidateKey with the pressed key, or
     * with null after release, and shows or dismisses the preview of the current key.
     */
    public interface DrawingProxy {
        void invalidateKey(Key key);

        void showKeyPreview(Key key);

        void dismissKeyPreview(Key key);

        void showSlidingKeyInputPreview(PointerTracker tracker);

        void dismissSlidingKeyInputPreview();

        void showGestureTrail(PointerTracker tracker, boolean isInBatchRecognition);
    }

    /**
     * Owns the per-tracker timers. This class starts only the key repeat timer and relies on
     * cancelKeyTimersOf to stop it on move, up and cancel.
     */
    public interface TimerProxy {
        void startTypingStateTimer(Key typedKey);

        boolean isTypingState();

        void startKeyRepeatTimerOf(PointerTracker tracker, int nextRepeatCount, int delay);

        void startLongPressTimerOf(PointerTracker tracker, int delay);

        void cancelLongPressTimerOf(PointerTracker tracker);

        void cancelKeyTimersOf(PointerTracker tracker);

        void startDoubleTapShiftKeyTimer();

        void cancelDoubleTapShiftKeyTimer();

        boolean isInDoubleTapShiftKeyTimeout();

        void cancelLongPressShiftKeyTimers();

        void startUpdateBatchInputTimer(PointerTracker tracker);

        void cancelUpdateBatchInputTimer(PointerTracker tracker);

        void cancelAllUpdateBatchInputTimers();
    }

    /**
     * Holding delete repeats at 400, then 450, 500 and so on, in the unit the timer takes.
     */
    static final int KEY_REPEAT_START_DELAY = 400;
    static final int KEY_REPEAT_INTERVAL = 50;

    /**
     * Shared by all trackers. drawPressed skips it when it is this tracker's own proxy, so a key
     * is not invalidated twice.
     */
    private static DrawingProxy sOverlayDrawingProxy;

    private final DrawingProxy mDrawingProxy;
    private final TimerProxy mTimerProxy;
    private KeyboardActionListener mListener;
    private Keyboard mKeyboard;
    private Key mCurrentKey;
    /**
     * Kept so onKeyRepeat, which gets no position, can report where the finger last was.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Set once a repeat fires. onUpEvent then only releases the key, since the deletes already
     * went out.
     */
    private boolean mKeyRepeated;

    /** The overlay view that highlights the pressed key registers itself here. */
    public static void setsOverlayDrawingProxy(final DrawingProxy drawingProxy) {
        sOverlayDrawingProxy = drawingProxy;
    }

    public PointerTracker(final DrawingProxy drawingProxy, final TimerProxy timerProxy) {
        mDrawingProxy = drawingProxy;
        mTimerProxy = timerProxy;
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mListener = listener;
    }

    public void setKeyboard(final Keyboard keyboard) {
        mKeyboard = keyboard;
        // The old key belongs to the old keyboard, so it is dropped. A later move then does
        // nothing, and a later up only cleans up.
        mCurrentKey = null;
    }

    public Key getKey() {
        return mCurrentKey;
    }

    public void onDownEvent(final int x, final int y) {
        mLastX = x;
        mLastY = y;
        if (null == mKeyboard) return;
        mCurrentKey = mKeyboard.getNearestKey(x, y);
        mKeyRepeated = false;
        if (null == mCurrentKey) return;
        drawPressed(mCurrentKey);
        showPreview(mCurrentKey);
        if (null != mListener) {
            mListener.onPressKey(mCurrentKey.getCode(), 0, true);
        }
        // The chain starts at count 1, and each onKeyRepeat schedules the next one with count plus
        // one.
        if (Constants.CODE_DELETE == mCurrentKey.getCode()) {
            mTimerProxy.startKeyRepeatTimerOf(this, 1, KEY_REPEAT_START_DELAY);
        }
    }

    public void onMoveEvent(final int x, final int y) {
        mLastX = x;
        mLastY = y;
        if (null == mKeyboard || null == mCurrentKey) return;
        final Key key = mKeyboard.getNearestKey(x, y);
        // Keys are compared by reference. Switching cancels any pending repeat, so sliding off a
        // held delete stops deleting. A null nearest key is drawn as nothing, and later moves
        // return early.
        if (key != mCurrentKey) {
            mTimerProxy.cancelKeyTimersOf(this);
            mDrawingProxy.dismissKeyPreview(mCurrentKey);
            mCurrentKey = key;
            mKeyRepeated = false;
            drawPressed(key);
            showPreview(key);
        }
    }

    public void onUpEvent(final int x, final int y) {
        mTimerProxy.cancelKeyTimersOf(this);
        final Key key = mCurrentKey;
        // Cleared before the listener runs, so a late onKeyRepeat finds no key and does nothing.
        mCurrentKey = null;
        drawPressed(null);
        mDrawingProxy.dismissKeyPreview(key);
        if (null == key || null == mListener) return;
        if (mKeyRepeated) {
            mListener.onReleaseKey(key.getCode(), false);
            return;
        }
        // For a delete-previous count of 2 and output text ab, the listener sees delete, delete,
        // ab, release.
        for (int i = 0; i < key.getDeletePreviousCount(); i++) {
            mListener.onCodeInput(Constants.CODE_DELETE, x, y, false);
        }
        if (null != key.getOutputText()) {
            mListener.onTextInput(key.getOutputText(), x);
        } else {
            mListener.onCodeInput(key.getCode(), x, y, false);
        }
        mListener.onReleaseKey(key.getCode(), false);
    }

    public void onCancelEvent() {
        mTimerProxy.cancelKeyTimersOf(this);
        mDrawingProxy.dismissKeyPreview(mCurrentKey);
        mCurrentKey = null;
        drawPressed(null);
        // Nothing is typed; the listener gets onCancelInput instead of onReleaseKey.
        if (null != mListener) mListener.onCancelInput();
    }

    /** Called by the timer while the delete key is held. */
    public void onKeyRepeat(final int repeatCount) {
        final Key key = mCurrentKey;
        if (null == key || null == mListener) return;
        mKeyRepeated = true;
        // Repeats the current key's own code at its last position, then reschedules itself until a
        // timer cancel stops it.
        mListener.onCodeInput(key.getCode(), mLastX, mLastY, true);
        mTimerProxy.startKeyRepeatTimerOf(this, repeatCount + 1, KEY_REPEAT_INTERVAL);
    }

    /** Letters and symbols show their preview while pressed; space, enter and functional keys don't. */
    private void showPreview(final Key key) {
        // The test is strictly greater, so CODE_SPACE itself shows nothing unless the key outputs
        // text.
        if (null != key && (key.getCode() > Constants.CODE_SPACE || null != key.getOutputText())) {
            mDrawingProxy.showKeyPreview(key);
        }
    }

    private void drawPressed(final Key key) {
        mDrawingProxy.invalidateKey(key);
        if (null != sOverlayDrawingProxy && sOverlayDrawingProxy != mDrawingProxy) {
            sOverlayDrawingProxy.invalidateKey(key);
        }
    }
}
