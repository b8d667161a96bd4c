/*
 * Subclasses the AppCompat button with only the three standard view constructors and no behaviour
 * of its own, so layouts can name it while it acts exactly as AppCompatButton.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, as the layouts place it; the callers use it as a plain button.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
