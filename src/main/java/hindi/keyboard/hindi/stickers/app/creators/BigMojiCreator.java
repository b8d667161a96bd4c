/*
 * Looks up pre-built animated emoji WebP files in resources/emojiAnimationsWhatsapp; neither
 * method generates anything. create reports through a ResultCallback with the name keyed by the
 * overlay URL, while resolvePath returns the path directly with the name keyed by the emoji URL.
 * Both reject files at or over the configured maximum size.
 */
package hindi.keyboard.hindi.stickers.app.creators;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.prompts.BigMojiInfo;

import java.io.File;

public class BigMojiCreator {

    private static final String TAG = "BigMojiCreator";

    public static void create(
            String emojiUrl,
            String overLayUrl,
            BigMojiInfo bigMojiInfo,
            String freeStyleMsg,
            ResultCallback callback) {
        Logger.log(TAG, "createAnimatedBigMoji");
        Context context = BobbleApp.getInstance().getApplicationContext();
        MediaSaver.createResourceSubdirectory(context, "resources", "emojiAnimationsWhatsapp");
        // The name is the extension-stripped file name of overLayUrl, an underscore, then the
        // extension-stripped file name of bigMojiInfo.url, plus .webp. With a null info or a null
        // url the second part is empty, so the name ends in _.webp.
        String targetPath = MediaSaver.getResourcePath(context,
                FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(overLayUrl)) +
                        "_" + (bigMojiInfo != null && bigMojiInfo.url != null ?
                        FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(bigMojiInfo.url)) : "")
                        + ".webp",
                "resources",
                "emojiAnimationsWhatsapp");
        if (FileUtils2.drawableExists(context, targetPath)) {
            File file = new File(targetPath);
            // An oversized file is reported as null, the same as a missing one, and it is not
            // deleted.
            if (file.length() >= AppSettings.getInstance().getMaxFileSize()) {
                Logger.log(TAG, "createAnimatedSticker GIF size is big : " + overLayUrl + " : size:" + file.length());
                callback.onResult(null, false);
                return;
            }
            Logger.log(TAG, "createAnimatedSticker Returning valid GIF " + overLayUrl);
            callback.onResult(targetPath, false);
            return;
        }
        // A missing file is reported as null with false; no build is started here.
        callback.onResult(null, false);
    }

    public static String resolvePath(
            String emojiUrl,
            BigMojiInfo bigMojiInfo) {
        Logger.log(TAG, "createAnimatedBigMoji");
        Context context = BobbleApp.getInstance().getApplicationContext();
        MediaSaver.createResourceSubdirectory(context, "resources", "emojiAnimationsWhatsapp");
        // Uses the same naming as create except that the first part comes from emojiUrl. The two
        // methods therefore find the same file only when both URLs share a file name.
        String targetPath = MediaSaver.getResourcePath(context,
                FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(emojiUrl)) +
                        "_" + (bigMojiInfo != null && bigMojiInfo.url != null ?
                        FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(bigMojiInfo.url)) : "")
                        + ".webp",
                "resources",
                "emojiAnimationsWhatsapp");
        if (FileUtils2.drawableExists(context, targetPath)) {
            File file = new File(targetPath);
            if (file.length() >= AppSettings.getInstance().getMaxFileSize()) {
                Logger.log(TAG, "createAnimatedSticker GIF size is big : " + emojiUrl + " : size:" + file.length());
                return null;
            }
            Logger.log(TAG, "createAnimatedSticker Returning valid GIF " + emojiUrl);
            return targetPath;
        }
        return null;
    }
}
