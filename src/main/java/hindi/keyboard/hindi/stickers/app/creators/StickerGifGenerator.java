/*
 * Turns an animation plus a character, face and optional text into a GIF at a target path,
 * reporting through a GifListener. The work runs on the shared lightweight executor. An existing
 * file is returned as is; otherwise a GifConverter builds it, and its result is mapped onto
 * onSuccess or onError.
 */
package hindi.keyboard.hindi.stickers.app.creators;

import android.content.Context;
import android.graphics.Bitmap;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.animation2.GifConverter;
import hindi.keyboard.hindi.stickers.app.animation2.GifResultListener;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.listeners.GifListener;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;

public class StickerGifGenerator {
    public static void generate(
            final BobbleAnimation bobbleAnimation,
            String targetPath,
            String inputText,
            final Character character,
            final Face face,
            final boolean delete,
            final GifListener listener
    ) {

        final Context context = BobbleApp.getInstance().getApplicationContext();

        if (inputText == null) {
            inputText = "";
        }
        // This check reports synchronously on the caller's thread, unlike every later outcome,
        // which arrives on a pool thread.
        if (context == null || face == null || character == null || bobbleAnimation == null) {
            listener.onError("Object Null");
            return;
        }
        // An existing file is reported as a success without checking its size or contents.
        if (FileUtils2.drawableExists(context, targetPath)) {
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(targetPath);
                }
            });
            return;
        }
        final String finalInputText = inputText;
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Frames are kept, the caller's delete flag is passed through, and 0L is given
                    // as the converter's second argument alongside the GIF share target.
                    Boolean keepFrames = true;
                    GifConverter converter = new GifConverter(
                            bobbleAnimation.getBobbleAnimationId(), 0L, targetPath,
                            bobbleAnimation, finalInputText, character, face, Constants.ShareTarget.GIF, context,
                            null, delete, keepFrames, null);
                    converter.convert(new GifResultListener() {
                        @Override
                        public void onResult(String path, boolean removeGifOnExit) {
                            if (path != null) {
                                // If the listener's own onSuccess throws, the listener then also
                                // gets onError with that message, so it can see both calls for one
                                // result.
                                try {
                                    listener.onSuccess(path);
                                } catch (Exception ex) {
                                    listener.onError(ex.getMessage());
                                    AppUtils.logException("Utils", ex);
                                }
                            } else {
                                listener.onError("Path is Null");
                            }
                        }

                        // Frame previews and timing data from the converter are ignored.
                        @Override
                        public void onFirstFrameResult(Bitmap frame) {

                        }

                        @Override
                        public void setLogData(String fileName, double gifDownloadTime, double wotDownloadTIme, double headDownloadTime, double decodeTime, double gifMakingTime, double totalTIme) {

                        }
                    });
                } catch (Exception e) {
                    // Failures in building the converter or converting land here, and the message
                    // can be null.
                    listener.onError(e.getMessage());
                }
            }
        });
    }
}
