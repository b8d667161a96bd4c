/*
 * Drives the emoji panel's backspace from raw touch events. Down sends one delete at once and
 * posts a runnable on the main thread that keeps sending repeat deletes until up, cancel or
 * listener removal takes it off. Press and release also go to the action listener and to an
 * optional push-to-talk listener. Without an action listener no deletes are sent, though the view
 * still shows pressed.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.inputmethod.indic.Constants;
import com.android.inputmethod.keyboard.KeyboardActionListener;

import hindi.keyboard.hindi.stickers.app.speechToTextIme.PushToTalkListener;

/**
 * Touch listener of the emoji panel's backspace key: a press deletes one character through the
 * keyboard's action listener, and holding the key repeats the delete until it is released.
 */
public class DeleteKeyOnTouchListener implements View.OnTouchListener {
    /**
     * The first repeat follows 400 ms after the press and later ones every 50 ms, about 20 deletes
     * a second.
     */
    private static final long KEY_REPEAT_START_DELAY = 400;
    private static final long KEY_REPEAT_INTERVAL = 50;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private KeyboardActionListener mKeyboardActionListener;
    private PushToTalkListener mBackSpaceEvent;

    private final Runnable mRepeatDelete = new Runnable() {
        @Override
        public void run() {
            sendDelete(true);
            // Reposts itself, so the chain ends only through removeCallbacks.
            mHandler.postDelayed(this, KEY_REPEAT_INTERVAL);
        }
    };

    public DeleteKeyOnTouchListener(Context context) {
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
    }

    public void removeKeyboardActionListener() {
        // Stops a running repeat first, so a held key stops repeating once it is detached.
        mHandler.removeCallbacks(mRepeatDelete);
        mKeyboardActionListener = null;
    }

    public void setOnBackSpaceEvent(PushToTalkListener backSpaceEvent) {
        mBackSpaceEvent = backSpaceEvent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                if (mKeyboardActionListener != null) {
                    mKeyboardActionListener.onPressKey(Constants.CODE_DELETE, 0, true);
                }
                sendDelete(false);
                if (mBackSpaceEvent != null) {
                    mBackSpaceEvent.onKeyDown(v);
                }
                // Returning true on down keeps the later move, up and cancel events coming to this
                // listener.
                mHandler.postDelayed(mRepeatDelete, KEY_REPEAT_START_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                mHandler.removeCallbacks(mRepeatDelete);
                if (mKeyboardActionListener != null) {
                    mKeyboardActionListener.onReleaseKey(Constants.CODE_DELETE, false);
                }
                if (mBackSpaceEvent != null) {
                    mBackSpaceEvent.onKeyUp();
                }
                return true;
            // Moves fall here and leave any repeat running.
            default:
                return false;
        }
    }

    private void sendDelete(boolean isRepeat) {
        if (mKeyboardActionListener != null) {
            // No key position exists here, so both coordinates are NOT_A_COORDINATE.
            mKeyboardActionListener.onCodeInput(Constants.CODE_DELETE, Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE, isRepeat);
        }
    }
}
