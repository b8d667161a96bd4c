/*
 * An EditText that passes selection changes, text replacement and the back key to optional
 * listeners before the rest of the input system sees them. On each touch-down it saves the current
 * selection, so the next onSelectionChanged can give its listener both the new bounds and the
 * previous ones. Each listener kind holds one listener at a time. Each setter replaces the one
 * before it, and null turns that callback off.
 */
package com.android.inputmethod.keyboard.clipboard.utill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class BobbleEditText extends AppCompatEditText {

    private SelectionUpdateListener mSelectionUpdateListener;
    private TextChangeListener mTextChangeListener;
    /**
     * These are updated only on a touch-down. A selection change caused by typing or by
     * setSelection reports the bounds saved at the last touch, or 0 and 0 if there has been no
     * touch yet.
     */
    private int mOldSelectionStart, mOldSelectionEnd;
    private EditTextImeBackListener mOnImeBack;

    public BobbleEditText(Context context) {
        super(context);
    }

    public BobbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BobbleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    public void setSelectionUpdateListener(SelectionUpdateListener listener) {
        mSelectionUpdateListener = listener;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        mTextChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // The null check also covers calls that arrive before any listener is set. The arguments
        // go out new first and old second, matching SelectionUpdateListener's parameter order.
        super.onSelectionChanged(selStart, selEnd);
        if (mSelectionUpdateListener != null) {
            mSelectionUpdateListener.onSelectionUpdate(selStart, selEnd, mOldSelectionStart,
                    mOldSelectionEnd);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The selection is saved before super handles the touch, because super may move the cursor
        // and call onSelectionChanged during the same event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mOldSelectionEnd = getSelectionEnd();
            mOldSelectionStart = getSelectionStart();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Clear the text before setting the new one
        super.setText("", type);
        super.setText(text, type);

        // The listener runs after both setText calls and receives the argument as passed, not
        // getText(), so anything the view changed while storing it is not visible here.
        if (mTextChangeListener != null) {
            mTextChangeListener.onTextChange(text, type);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The key action is not checked, so a back press that delivers both ACTION_DOWN and
        // ACTION_UP calls the listener twice. The event is still passed to super rather than
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mOnImeBack != null) {
                mOnImeBack.onImeBack(this);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }

    public interface EditTextImeBackListener {
        void onImeBack(BobbleEditText editText);
    }
}
