/*
 * One-method callback, usable as a lambda; InviteTask forwards its render result here.
 */
package hindi.keyboard.hindi.stickers.app.animation2;

import android.net.Uri;

/**
 * Receives the uri of the image a render produced, or null when it failed.
 */
public interface ResultCallback2 {
    void onResult(Uri result);
}
