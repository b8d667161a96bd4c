/*
 * Subclasses CircularProgressBar with only its two constructors and no behaviour of its own, so
 * layouts can name it apart from the base ring.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress ring of the head creation loader, as CircularProgressBar draws it.
 */
public class NewCircularProgressBar extends CircularProgressBar {

    public NewCircularProgressBar(Context context) {
        super(context);
    }

    public NewCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
