/*
 * Two tap callbacks, each given the tapped View.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import android.view.View;

/**
 * Tells a single tap from a double tap.
 */
public interface ClickCallback {
    void onSingleClick(View v);

    void onDoubleClick(View v);
}
