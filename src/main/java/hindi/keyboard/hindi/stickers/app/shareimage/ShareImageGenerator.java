/*
 * Renders the share picture on a new, named background thread through AppUtils.getStickerShareUri,
 * then posts the uri back through a Handler bound to the main looper, so the callback always runs
 * on the main thread. Any exception from the render is printed and becomes a null uri, so the
 * callback is called exactly once for each call.
 */
package hindi.keyboard.hindi.stickers.app.shareimage;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

/**
 * Makes the picture that goes with a shared head: the given sticker rendered with its text, saved
 * as a shareable file. The work runs off the main thread; the callback gets the file's uri (null
 * when it could not be made) on the main thread.
 */
public class ShareImageGenerator {

    public static void generate(Face face, Character character, final StickerEntity sticker, final String text,
                                boolean watermark, long downloadId, final ResultCallback2 callback) {
        final Context context = BobbleApp.getInstance().getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Uri uri = null;
            try {
                uri = AppUtils.getStickerShareUri(sticker, context, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The uri is copied into a final local because the posted lambda can capture only
            // effectively final variables, and uri is assigned twice.
            final Uri result = uri;
            mainHandler.post(() -> callback.onResult(result));
        }, "ShareImageGenerator").start();
    }
}
