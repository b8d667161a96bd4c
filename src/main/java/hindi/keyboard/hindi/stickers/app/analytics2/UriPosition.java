/*
 * Mutable pair of a Uri and a long position, which starts at 0.
 */
package hindi.keyboard.hindi.stickers.app.analytics2;

import android.net.Uri;

public class UriPosition {
    public long position = 0L;
    public Uri uri;
}
