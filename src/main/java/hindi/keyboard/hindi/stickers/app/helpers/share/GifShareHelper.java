/*
 * Shares an animation as a GIF built for the selected head and optional text, within a time limit.
 * share starts a CountDownTimer and submits the build to the lightweight pool. The timer's finish,
 * the null check, the generator's success or error, and any exception all race to set one
 * AtomicBoolean, and only the winner calls the ShareCallback. Each generation outcome is also
 * logged with its timing through logShareTiming, whether it arrived in time or not.
 */
package hindi.keyboard.hindi.stickers.app.helpers.share;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Pair;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.creators.StickerGifGenerator;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.RecommendationUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.listeners.GifListener;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shares one animation as a GIF, racing generation against a countdown so the caller gets exactly
 * one result, decided atomically per call.
 */
public class GifShareHelper {
    /**
     * Static state reflecting the latest share only; each call decides who reports through its
     * own per-call flag.
     */
    private static boolean notTimedOut = true;
    private static boolean callbackSent = false;

    /**
     * maxTime is in seconds, and code is echoed back as the second half of every result pair.
     * CountDownTimer is driven by a Handler, so share needs a calling thread with a Looper.
     */
    public static void share(
            final BobbleAnimation bobbleAnimation,
            final int code,
            final String inputText,
            final long maxTime,
            final ShareCallback callback,
            final Constants.ShareTarget source) {
        // These static flags are reset on every call and overwritten by the latest one; the
        // per-call reported flag makes the actual decision.
        notTimedOut = true;
        callbackSent = false;
        final long timeMillis = System.currentTimeMillis();
        final AtomicBoolean reported = new AtomicBoolean(false);
        // Ticks every second, but only onFinish acts.
        new CountDownTimer(TimeUnit.SECONDS.toMillis(maxTime), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Times out only if no success or error has been reported yet; clearing
                // the per-call flag then silences any late result.
                if (reported.compareAndSet(false, true)) {
                    notTimedOut = false;
                    final Pair<String, Integer> val = new Pair<>("Time Out", code);
                    callback.onError(val);
                }
            }
        }.start();
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    Context context = BobbleApp.getInstance().getApplicationContext();
                    Character selCharacter = HeadManager.getInstance().getCharacter();
                    Face selFace = HeadManager.getInstance().getFace();
                    // A missing selection or animation is reported at once with code, and
                    // the per-call flag stops the timer from adding a timeout.
                    if (context == null || bobbleAnimation == null || selCharacter == null || selFace == null) {
                        // If the timer has already fired, the caller already has its timeout and
                        // this result is dropped.
                        if (!reported.compareAndSet(false, true)) {
                            return null;
                        }
                        callbackSent = true;
                        final Pair<String, Integer> val = new Pair<>("Object Null", code);
                        callback.onError(val);
                        return null;
                    }
                    // The alternate character and face are not checked for null. If either is
                    // null, the next use throws and the catch below reports it as an error.
                    if (!bobbleAnimation.getGender().equals("unisex") && !selCharacter.getGender().equals(bobbleAnimation.getGender())) {
                        selCharacter = HeadManager.getInstance().getAlternateCharacter();
                        selFace = HeadManager.getInstance().getAlternateFace();
                    }

                    AppPreferences settings = BobbleApp.getInstance().getSettings();
                    String watermarkFileName = "default_watermark";

                    // Uses the same watermark choice as the sticker creator: the configured path
                    // if it exists under resources/watermark, otherwise the animation's
                    // description, otherwise default_watermark.
                    if (!settings.getWatermarkPath().get().isEmpty()) {
                        if (FileUtils2.drawableExists(context,
                                MediaSaver.getResourcePathFromUrl(context,
                                        MediaSaver.getFileNameFromPath(settings.getWatermarkPath().get()),
                                        "resources",
                                        "watermark")
                        )
                        ) {
                            watermarkFileName = FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(settings.getWatermarkPath().get()));
                        }
                    } else {
                        if (FileUtils2.drawableExists(context,
                                MediaSaver.getResourcePathFromUrl(context,
                                        bobbleAnimation.getDescription(),
                                        "resources",
                                        "watermark")
                        )
                        ) {
                            watermarkFileName = FileUtils2.removeExtension(MediaSaver.getFileNameFromPath(bobbleAnimation.getDescription()));
                        }
                    }
                    String cacheKey;
                    String targetPath;
                    // Keys end in _HD with a .gif extension and carry no variant; category 1000
                    // characters add their name with spaces removed.
                    if (selCharacter.getCategoryId() == 1000) {
                        cacheKey = RecommendationUtils.buildCacheKey("bobble_animation_face_" + selCharacter.getCharacterName().replace(" ", "") + "_" + watermarkFileName + "_HD", ".gif", bobbleAnimation.getPackId(), bobbleAnimation.getBobbleAnimationId(), selFace.getLocalId());
                    } else {
                        cacheKey = RecommendationUtils.buildCacheKey("bobble_animation_face_" + watermarkFileName + "_HD", ".gif", bobbleAnimation.getPackId(), bobbleAnimation.getBobbleAnimationId(), selFace.getLocalId());
                    }
                    if (inputText == null || inputText.isEmpty()) {
                        MediaSaver.createResourceSubdirectory(context, "resources", "bobbleAnimations");
                        targetPath = MediaSaver.getResourcePath(context, cacheKey, "resources", "bobbleAnimations");
                    } else {
                        // Spaces, slashes and line breaks are stripped before sanitizing. No
                        // length prefix is added, so "Good Night" and "GoodNight" map to the same
                        // key.
                        String sanitizedText = inputText.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");
                        sanitizedText = AppUtils.sanitizeFileName(sanitizedText);
                        if (selCharacter.getCategoryId() == 1000) {
                            cacheKey = RecommendationUtils.buildCacheKey(sanitizedText + "_" + selCharacter.getCharacterName().replace(" ", "") + "_" + watermarkFileName + "_HD", ".gif", bobbleAnimation.getPackId(), bobbleAnimation.getBobbleAnimationId(), selFace.getLocalId());
                        } else {
                            cacheKey = RecommendationUtils.buildCacheKey(
                                    sanitizedText + "_" + watermarkFileName + "_HD",
                                    ".gif",
                                    bobbleAnimation.getPackId(),
                                    bobbleAnimation.getBobbleAnimationId(),
                                    selFace.getLocalId()
                            );
                        }

                        // GIFs with text go to bobbleAnimationsOnTheFly and plain ones to
                        // bobbleAnimations.
                        MediaSaver.createResourceSubdirectory(context, "resources", "bobbleAnimationsOnTheFly");
                        targetPath = MediaSaver.getResourcePath(context, cacheKey, "resources", "bobbleAnimationsOnTheFly");
                    }

                    final String finalTargetPath = targetPath;
                    final Character finalCharacter = selCharacter;
                    final Face finalFace = selFace;
                    // delete is passed as true. A file already at the target path comes back from
                    // the generator without being rebuilt.
                    StickerGifGenerator.generate(
                            bobbleAnimation, finalTargetPath, inputText, finalCharacter,
                            finalFace, true,
                            new GifListener() {
                                @Override
                                public void onSuccess(String path) {
                                    // compareAndSet returns true only if neither the timer nor an
                                    // earlier outcome has claimed the result. A late success is
                                    // still logged, with inTime false, but it never reaches the
                                    // callback.
                                    final boolean inTime = reported.compareAndSet(false, true);
                                    logShareTiming(timeMillis, source, maxTime, inTime, true);
                                    if (inTime) {
                                        callbackSent = true;
                                        final Pair<String, Integer> val = new Pair<>(path, code);
                                        callback.onSuccess(val);
                                    }
                                }

                                @Override
                                public void onError(String message) {
                                    final boolean inTime = reported.compareAndSet(false, true);
                                    logShareTiming(timeMillis, source, maxTime, inTime, false);
                                    if (inTime) {
                                        callbackSent = true;
                                        final Pair<String, Integer> val = new Pair<>(message, code);
                                        callback.onError(val);
                                    }
                                }
                            }
                    );


                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions thrown before generation report their message, which may be null,
                    // but only if still in time.
                    if (reported.compareAndSet(false, true)) {
                        callbackSent = true;
                        final Pair<String, Integer> val = new Pair<>(e.getMessage(), code);
                        callback.onError(val);
                    }
                }
                return null;
            }
        });
    }

    /**
     * The boolean parameter shadows the static notTimedOut. In time, both timing values are the
     * real elapsed milliseconds; late, both are maxTime in milliseconds, so a 10 second limit logs
     * 10000.
     */
    private static void logShareTiming(long timeMillis, Constants.ShareTarget source, long maxTime, boolean notTimedOut, boolean success) {
        try {
            String status;
            if (StringUtils2.isTrue(notTimedOut)) {
                long elapsed = System.currentTimeMillis() - timeMillis;
                status = AppUtils.buildShareTimingJson(elapsed, elapsed, notTimedOut, success);
            } else {
                status = AppUtils.buildShareTimingJson(TimeUnit.SECONDS.toMillis(maxTime), TimeUnit.SECONDS.toMillis(maxTime), notTimedOut, success);
            }
            Logger.log("BobbleAnimationShareUtil", status);
            if (StringUtils2.isEmpty(status)) {
                return;
            }

            // Only APP and KEYBOARD sources reach EventTracker; any other source is written only
            // to the Logger.
            if (source == Constants.ShareTarget.APP) {
                EventTracker.getInstance().logEventAt(
                        "Non user initiated log",
                        "Gif sharing log",
                        "gif_sharing_app", status,
                        System.currentTimeMillis() / 1000L,
                        Constants.StepCount.THREE);
            } else if (source == Constants.ShareTarget.KEYBOARD) {
                EventTracker.getInstance().logEventAt(
                        "Non user initiated log",
                        "Gif sharing log",
                        "gif_sharing_keyboard",
                        status,
                        System.currentTimeMillis() / 1000L,
                        Constants.StepCount.THREE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The pair holds the path or an error text, then the code passed to share. Error texts include
     * "Object Null", "Time Out" and the generator's own messages.
     */
    public interface ShareCallback {
        void onError(Pair<String, Integer> result);

        void onSuccess(Pair<String, Integer> result);
    }

}
