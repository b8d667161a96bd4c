/*
 * Builds a cache key for an invite version of a sticker with the given face and character, then
 * runs an InviteTask that delivers to a ResultCallback2. Both overloads return silently, without
 * any callback, when the context or any of face, character or sticker is null. The first picks the
 * task type from the text and passes isDownloaded through; the second always uses onTheFly and
 * passes false.
 */
package hindi.keyboard.hindi.stickers.app.creators;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.animation2.InviteTask;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;

public class StickerInviteCreator {

    public static void createInvite(
            final Face face,
            final Character character,
            final StickerEntity stickerEntity,
            String inputText,
            boolean temp, Boolean isDownloaded, Long callbackThreadId,
            final ResultCallback2 callback
    ) {

        final Context context = BobbleApp.getInstance().getApplicationContext();

        if (context == null || face == null || character == null || stickerEntity == null) {
            return;
        }
        // Example: face 3, character 7, no sticker id and row id 42 give sticker__invite3_7_42. A
        // category 1000 character named Big Cat then appends _mascot_BigCat, or just _mascot when
        // the name is null.
        String cacheKey = "sticker_" + "_invite" + face.getLocalId() + "_" + character.getLocalId() + "_" + (stickerEntity.getStickerId() != null ? stickerEntity.getStickerId() : stickerEntity.getStickerRowId());
        if (character.getCategoryId() != null && character.getCategoryId() == 1000L) {
            if (character.getCharacterName() != null) {
                cacheKey += "_mascot_" + character.getCharacterName().replace(" ", "");
            } else
                cacheKey += "_mascot";
        }
        // Null text becomes "", which keeps the type normal and the key unchanged.
        inputText = StringUtils2.isNullOrEmpty(inputText) ? "" : inputText;
        String type = "normal";
        if (StringUtils2.isNotEmpty(inputText)) {
            type = "onTheFly";
            // A sticker with text is cached apart from the plain one (the cache keeps a key's first file).
            cacheKey += "_" + AppUtils.sanitizeFileName(inputText);
        }
        InviteTask task = new InviteTask(stickerEntity.getStickerId() != null ? stickerEntity.getStickerId() : stickerEntity.getStickerRowId(), stickerEntity, type, inputText, character, face, cacheKey, temp, isDownloaded, callbackThreadId, context);
        task.execute(callback);
    }

    /**
     * Builds the same key as above. The task id here is getStickerId as it is, without the row id
     * fallback that the key uses, and the type is onTheFly even when there is no text.
     */
    public static void createInvite(
            final Face face,
            final Character character,
            final StickerEntity stickerEntity,
            String inputText,
            boolean temp, Long callbackThreadId,
            final ResultCallback2 callback
    ) {

        final Context context = BobbleApp.getInstance().getApplicationContext();

        if (context == null || face == null || character == null || stickerEntity == null) {
            return;
        }

        String cacheKey = "sticker_" + "_invite" + face.getLocalId() + "_" + character.getLocalId() + "_" + (stickerEntity.getStickerId() != null ? stickerEntity.getStickerId() : stickerEntity.getStickerRowId());
        if (character.getCategoryId() != null && character.getCategoryId() == 1000L) {
            if (character.getCharacterName() != null) {
                cacheKey += "_mascot_" + character.getCharacterName().replace(" ", "");
            } else
                cacheKey += "_mascot";
        }
        inputText = StringUtils2.isNullOrEmpty(inputText) ? "" : inputText;
        if (StringUtils2.isNotEmpty(inputText)) {
            cacheKey += "_" + AppUtils.sanitizeFileName(inputText);
        }
        InviteTask task = new InviteTask(stickerEntity.getStickerId(), stickerEntity, "onTheFly", inputText, character, face, cacheKey, temp, false, callbackThreadId, context);
        task.execute(callback);
    }


}
