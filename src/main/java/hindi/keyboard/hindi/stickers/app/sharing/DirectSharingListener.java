/*
 * Each share method takes the content's uri and a source string and reports through its boolean
 * whether the direct send worked; the two support checks let a caller decide before sending a GIF
 * or sticker, and text sharing returns nothing.
 */
package hindi.keyboard.hindi.stickers.app.sharing;

import android.net.Uri;

/**
 * Sends content straight into the app the keyboard is typing in (KeyboardSwitcher is one), instead
 * of through the share sheet. The share methods return false when the content could not be sent
 * that way.
 */
public interface DirectSharingListener {

    boolean shareGif(Uri gifUri, String source);

    boolean shareSticker(Uri stickerUri, String source);

    void shareDirectText(String text);

    boolean isGifSupported();

    boolean isStickerSupported();
}
