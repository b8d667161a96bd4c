/*
 * Builds or reuses an animated WebP sticker of the selected head inside an animation, and reports
 * the outcome through a GifResultListener. create takes the character and face from HeadManager,
 * swapping to the alternate pair when genders differ. It then folds the watermark name,
 * skin-colour variant, character and message into a cache key that names the output file. An
 * existing file under the size limit is returned at once. Otherwise an AnimationCallback carrying
 * the chosen inputs is queued on the shared StickerQueue, and stale on-the-fly files are pruned
 * through removeStaleFiles.
 */
package hindi.keyboard.hindi.stickers.app.creators;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.animation2.AnimationCallback;
import hindi.keyboard.hindi.stickers.app.animation2.GifResultListener;
import hindi.keyboard.hindi.stickers.app.animation2.StickerQueue;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.RecommendationUtils;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;

import java.io.File;

public class AnimatedStickerCreator {

    private static final String TAG = "AnimatedStickerCreator";

    /**
     * Every early exit calls onResult with a null path and false. On a cache hit the path is
     * reported directly; otherwise the result comes from the queued job. animationState 1 keys the
     * sticker by the animation's download URL instead of msg.
     */
    public static void create(
            BobbleAnimation bobbleAnimation,
            long animationState,
            String msg,
            String freeStyleMsg,
            GifResultListener listener) {
        Logger.log(TAG, "createAnimatedSticker");
        Context context = BobbleApp.getInstance().getApplicationContext();
        if (bobbleAnimation == null) {
            Logger.log(TAG, "createAnimatedSticker found null bobbleAnimation");
            listener.onResult(null, false);
            return;
        }
        Character selCharacter = HeadManager.getInstance().getCharacter();
        Face selFace = HeadManager.getInstance().getFace();
        // Gender is checked only when a character is selected; a null selection is reported as
        // null below.
        if (selCharacter != null && !bobbleAnimation.getGender().equals("unisex") && !selCharacter.getGender().equals(bobbleAnimation.getGender())) {
            selCharacter = HeadManager.getInstance().getAlternateCharacter();
            selFace = HeadManager.getInstance().getAlternateFace();
        }
        // The alternate pair can also be missing, so this check runs after the swap and covers
        // both sources.
        if (selCharacter == null || selFace == null) {
            Logger.log(TAG, "createAnimatedSticker found null character");
            listener.onResult(null, false);
            return;
        }

        String targetPath = null;
        String cacheKey = null;
        AppPreferences settings = BobbleApp.getInstance().getSettings();
        String watermarkFileName = "default_watermark";
        // A configured watermark path wins, but its file name is used only if that watermark
        // exists under resources/watermark. If it does not, the name stays default_watermark and
        // the animation's description is not tried. The name becomes part of every key below, so
        // different watermarks never share a file.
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
        // find variant to be used
        Long variantId = 0L;
        boolean mWithSkinColor = false;
        // Constants.LONG_999 is the threshold here. A face whose default variant is null or below
        // it only takes the animation's bobbleType, and only when override is off and that type is
        // above the threshold. Any other face turns skin colour on first and then narrows the
        // variant down.
        if (selFace != null && (selFace.getDefaultVariantId() == null || (selFace.getDefaultVariantId() < Constants.LONG_999))) {
            if (!ContentPrefs.getInstance().isOverrideEnabled() && bobbleAnimation != null && bobbleAnimation.getBobbleType() != null && (bobbleAnimation.getBobbleType() > Constants.LONG_999)) {
                variantId = bobbleAnimation.getBobbleType();
                mWithSkinColor = true;
            }

        } else {
            mWithSkinColor = true;
            // For a face above the threshold, useFaceVariant picks the face's variant. Otherwise
            // an animation type above the threshold wins, one below it clears both the variant and
            // skin colour, and a null type or one equal to the threshold falls back to the face's
            // variant. Example: face 1500, animation type 1200, useFaceVariant off gives 1200. A
            // face exactly at the threshold keeps variantId 0 with skin colour on.
            if (selFace != null && selFace.getDefaultVariantId() > Constants.LONG_999) {
                if (ContentPrefs.getInstance().isUseFaceVariant()) {
                    variantId = selFace.getDefaultVariantId();
                } else {
                    if (bobbleAnimation != null && bobbleAnimation.getBobbleType() != null && (bobbleAnimation.getBobbleType() > Constants.LONG_999)) {
                        variantId = bobbleAnimation.getBobbleType();
                    } else if (bobbleAnimation != null && bobbleAnimation.getBobbleType() != null && (bobbleAnimation.getBobbleType() < Constants.LONG_999)) {
                        variantId = 0L;
                        mWithSkinColor = false;
                    } else {
                        variantId = selFace.getDefaultVariantId();
                    }

                }
            }
        }
        if (selCharacter.getCategoryId() == 1000) {
            cacheKey = RecommendationUtils.buildCacheKey("bobble_animation_face_" + selCharacter.getCharacterName().replace(" ", "") + "_" + watermarkFileName, ".webp",
                    bobbleAnimation.getPackId(), bobbleAnimation.getBobbleAnimationId(), selFace.getLocalId());
        } else if (mWithSkinColor && variantId > Constants.LONG_999 && S2HeadCreator.Companion.hasCachedHead(selFace, variantId)) {
            // The variant enters the key only when skin colour is on, the variant is above the
            // threshold and S2HeadCreator holds a cached head for it. All other cases use 0L and
            // share one plain file. Category 1000 characters, above, are keyed by name instead.
            cacheKey = RecommendationUtils.buildCacheKey("bobble_animation_face_" + watermarkFileName, ".webp",
                    bobbleAnimation.getPackId(), bobbleAnimation.getBobbleAnimationId(), selFace.getLocalId(), variantId);
        } else {
            cacheKey = RecommendationUtils.buildCacheKey("bobble_animation_face_" + watermarkFileName, ".webp",
                    bobbleAnimation.getPackId(), bobbleAnimation.getBobbleAnimationId(), selFace.getLocalId(), 0L);
        }

        String inputMsg = null;
        // State 1 uses the download URL as the text part of the key; every other state uses the
        // caller's msg.
        if (animationState == 1) {
            inputMsg = bobbleAnimation.getDownloadUrl();

        } else {
            inputMsg = msg;

        }
        inputMsg = StringUtils2.isNullOrEmpty(inputMsg) ? "" : inputMsg;
        if (StringUtils2.isNotEmpty(inputMsg)) {
            String inputText = inputMsg;
            inputText = inputText.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");
            // The original length is prefixed, so "Hi there" gives 8 followed by the sanitized
            // "Hithere". Messages that differ only in stripped characters stay apart when their
            // lengths differ.
            inputText = inputMsg.length() + AppUtils.sanitizeFileName(inputText);

            // To remove stale entries
            if (animationState != 1) {
                // Pruning keeps only names starting with this same prefix. State 1 skips it
                // because its text is a URL rather than a typed message.
                removeStaleFiles(inputText);
            }
            if (selCharacter.getCategoryId() == 1000) {
                cacheKey = RecommendationUtils.buildCacheKey(inputText + "_" + selCharacter.getCharacterName().replace(" ", "") + "_" + watermarkFileName, ".webp",
                        bobbleAnimation.getPackId(), bobbleAnimation.getBobbleAnimationId(), selFace.getLocalId());
            } else if (variantId > Constants.LONG_999 && S2HeadCreator.Companion.hasCachedHead(selFace, variantId)) {
                cacheKey = RecommendationUtils.buildCacheKey(
                        inputText + "_" + watermarkFileName,
                        ".webp",
                        bobbleAnimation.getPackId(),
                        bobbleAnimation.getBobbleAnimationId(),
                        selFace.getLocalId(),
                        variantId
                );
            } else {
                cacheKey = RecommendationUtils.buildCacheKey(
                        inputText + "_" + watermarkFileName,
                        ".webp",
                        bobbleAnimation.getPackId(),
                        bobbleAnimation.getBobbleAnimationId(),
                        selFace.getLocalId(),
                        0L
                );
            }
            // Text stickers live in animatedTransparentGIFsOTF and plain ones in
            // animatedTransparentGIFs; each directory is created before the path inside it is
            // resolved.
            MediaSaver.createResourceSubdirectory(context, "resources", "animatedTransparentGIFsOTF");
            targetPath = MediaSaver.getResourcePath(context, cacheKey, "resources", "animatedTransparentGIFsOTF");

        } else {
            MediaSaver.createResourceSubdirectory(context, "resources", "animatedTransparentGIFs");
            targetPath = MediaSaver.getResourcePath(context, cacheKey, "resources", "animatedTransparentGIFs");
        }
        if (FileUtils2.drawableExists(context, targetPath)) {
            Logger.log(TAG, "createAnimatedSticker GIF already present : " + targetPath);

            File file = new File(targetPath);
            // A cached file at or above the configured maximum size is reported as a failure
            // rather than returned, and it is left on disk.
            if (file.length() >= AppSettings.getInstance().getMaxFileSize()) {
                Logger.log(TAG, "createAnimatedSticker GIF size is big : " + targetPath + " : size:" + file.length());
                listener.onResult(null, false);
                return;
            }
            Logger.log(TAG, "createAnimatedSticker Returning valid GIF " + targetPath);
            listener.onResult(targetPath, false);
            return;
        }
        final String finalMsg = inputMsg;
        final Character finalCharacter = selCharacter;
        final Face finalFace = selFace;

        // The job targets the keyboard share and animated WebP output. It receives targetPath, so
        // its output lands where the lookup above will find it next time.
        final AnimationCallback callback = new AnimationCallback(
                bobbleAnimation.getBobbleAnimationId(),
                animationState,
                targetPath,
                bobbleAnimation,
                finalMsg,
                finalCharacter,
                finalFace,
                Constants.ShareTarget.KEYBOARD,
                context,
                null, false,
                AnimationCallback.OutputFormat.ANIMATION_WEBP, false,
                freeStyleMsg
        );
        StickerQueue.getInstance().enqueue(callback).setListener(listener);
    }

    /**
     * Deletes every entry directly under the private resources/bobbleAnimationsOnTheFlyWhatsapp
     * directory whose name does not start with inputText, recursing into subdirectories. If the
     * directory is missing, listFiles returns null; the exception that follows is printed and
     * swallowed, nothing is deleted and create carries on.
     */
    private static void removeStaleFiles(String inputText) {
        try {

            BobbleApp.getInstance().getSettings();

            File dir = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "bobbleAnimationsOnTheFlyWhatsapp");
            for (File f : dir.listFiles()) {
                if (!f.getName().startsWith(inputText)) {
                    FileUtils2.deleteRecursive(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
