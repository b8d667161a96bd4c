/*
 * Gives an AppCompat text field one replaceable back-key callback. The field sees keys in
 * onKeyPreIme before the input method does, so the callback is reached even when the soft keyboard
 * would otherwise take the back key.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field bound to a screen that wants to hear the back key while the field has the soft
 * keyboard.
 */
public class CustomBindedEditText extends AppCompatEditText {

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    private OnBackPressedListener backListener;

    public CustomBindedEditText(Context context) {
        super(context);
    }

    public CustomBindedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBindedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; clearBackListener drops it.
     */
    public void setOnViewListener(OnBackPressedListener listener) {
        this.backListener = listener;
    }

    public void clearBackListener() {
        this.backListener = null;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of back triggers it, so one press calls the listener once and not twice
        // for down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
            backListener.onBackPressed();
        }
        // The event always goes on to the default handling, so calling the listener does not
        // consume the back key.
        return super.onKeyPreIme(keyCode, event);
    }
}
