/*
 * Gives an AppCompat text field one replaceable back-key callback. onKeyPreIme sees keys before
 * the input method, so the listener hears the back key even while the soft keyboard is up and
 * would otherwise handle it.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field that tells its listener when the back key closes the soft keyboard over it.
 */
public class KeyEventListenerEditText extends AppCompatEditText {

    public interface KeyEventListener {
        void onEditTextBackPressed();
    }

    private KeyEventListener keyEventListener;

    public KeyEventListenerEditText(Context context) {
        super(context);
    }

    public KeyEventListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; clearKeyEventListener drops it.
     */
    public void setKeyEventListener(KeyEventListener listener) {
        this.keyEventListener = listener;
    }

    public void clearKeyEventListener() {
        this.keyEventListener = null;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of back triggers it, so one press calls the listener once rather than
        // for both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyEventListener != null) {
            keyEventListener.onEditTextBackPressed();
        }
        // The event always goes on to the default handling, so the listener does not consume the
        // back key.
        return super.onKeyPreIme(keyCode, event);
    }
}
