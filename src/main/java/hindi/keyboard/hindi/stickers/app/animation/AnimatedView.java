/*
 * Abstract base holding the View that an animator subclass moves.
 */
package hindi.keyboard.hindi.stickers.app.animation;

import android.view.View;

public abstract class AnimatedView {
    View view;
}
