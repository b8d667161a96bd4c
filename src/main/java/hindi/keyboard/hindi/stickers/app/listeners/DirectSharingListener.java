/*
 * Capability checks paired with share calls; each share call returns a boolean, and text sharing
 * returns nothing.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import android.net.Uri;

/**
 * Shares content straight into the app the keyboard is typing in, as far as that app accepts it.
 */
public interface DirectSharingListener {
    boolean isStickerSupported();

    boolean isGifSupported();

    /**
     * A format is named by a description string, which shareFormat takes as well.
     */
    boolean isFormatDirectShareSupported(String description);

    boolean shareSticker(Uri uri, String packageName);

    boolean shareGif(Uri uri, String packageName);

    boolean shareFormat(Uri uri, String description);

    void shareDirectText(String text);
}
