/*
 * Deletes the on-disk images behind stickers while keeping any path still referenced by an active
 * sticker. Both public entry points first build that protected list with getStickerFilePaths. They
 * then pass each chosen sticker to deleteStickerFiles, which checks its background, character and
 * text images against the list, and write the sticker back through StickerRepository.update.
 * removeStickerPack targets one category; removeTemporaryStickers targets stickers flagged as
 * deleted.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.text.TextUtils;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerDao;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class StickerCleaner {

    /**
     * Collects the local resource paths of stored stickers that are still in use
     * (not "use_for_fly", category 1, with resources, not deleted).
     */
    private static List<String> getStickerFilePaths(Context context) {
        // The descending createdAt order has no effect on later use, since callers only test
        // membership with contains.
        List<StickerEntity> stickerEntities = StickerRepository.
                getDao().queryBuilder().where(StickerDao.Properties.typeColumn.notEq("use_for_fly"))
                .where(StickerDao.Properties.stickerCategoryIdColumn.eq(1L))
                .where(StickerDao.Properties.hasResourcesColumn.eq(true))
                .where(StickerDao.Properties.isDeletedColumn.eq(false))
                .orderDesc(StickerDao.Properties.createdAtColumn).list();
        // A path shared by several stickers is added once per sticker, so the list can hold
        // duplicates; membership checks are unaffected.
        List<String> filePaths = new ArrayList<>();
        for (StickerEntity sticker : stickerEntities) {
            StickerBackgroundEntity background = sticker.getBackground();
            StickerCharacter character = sticker.getCharacter();
            StickerText text = sticker.getText();
            if (background != null && !TextUtils.isEmpty(background.getLocalPath())) {
                filePaths.add(background.getLocalPath());
            }
            if (character != null && !TextUtils.isEmpty(character.getPreviewImage())) {
                filePaths.add(character.getPreviewImage());
            }
            if (text != null && !TextUtils.isEmpty(text.getPreviewImage())) {
                filePaths.add(text.getPreviewImage());
            }
        }
        return filePaths;

    }

    /**
     * Deletes the local resource files of the sticker, skipping files still used by active stickers.
     */
    private static void deleteStickerFiles(List<String> activeStickerFilePaths, StickerEntity sticker) {
        StickerBackgroundEntity background = sticker.getBackground();
        StickerCharacter character = sticker.getCharacter();
        StickerText text = sticker.getText();
        if (background != null && !TextUtils.isEmpty(background.getLocalPath())) {
            // A null list means nothing is protected, so every non-empty path of the sticker is
            // deleted.
            if (activeStickerFilePaths == null || !activeStickerFilePaths.contains(background.getLocalPath())) {
                FileUtils2.deleteFile(background.getLocalPath());
            }
        }
        if (character != null && !TextUtils.isEmpty(character.getPreviewImage())) {
            if (activeStickerFilePaths == null || !activeStickerFilePaths.contains(character.getPreviewImage())) {
                FileUtils2.deleteFile(character.getPreviewImage());
            }
        }
        if (text != null && !TextUtils.isEmpty(text.getPreviewImage())) {
            if (activeStickerFilePaths == null || !activeStickerFilePaths.contains(text.getPreviewImage())) {
                FileUtils2.deleteFile(text.getPreviewImage());
            }
        }
    }

    /**
     * Removes the resource files of a sticker pack. Files still used by active stickers are kept;
     * when there are no active stickers the whole pack folder is deleted.
     */
    public static void removeStickerPack(Context context, Long categoryId) {

        BobbleApp.getInstance().getSettings();

        // The context is passed along but not used by the query; the active set is the same
        // whichever pack is being removed.
        List<String> activeStickerFilePaths = getStickerFilePaths(context);

        // Only when no active sticker has any resource path is the whole pack folder removed in
        // one call; for categoryId 5 that is the private directory followed by
        // resources/stickerPack/sticker_category_5.
        if (activeStickerFilePaths != null && activeStickerFilePaths.size() > 0) {
            // Every sticker of the category is fetched, whatever its deleted or resource flags,
            // and a file it shares with an active sticker survives.
            List<StickerEntity> stickerEntities = StickerRepository.getDao().queryBuilder().where(StickerDao.Properties.stickerCategoryIdColumn.eq(categoryId)).list();
            for (int index = 0; index < stickerEntities.size(); index++) {
                StickerEntity stickerEntity = stickerEntities.get(index);
                deleteStickerFiles(activeStickerFilePaths, stickerEntity);
                StickerRepository.update(stickerEntity);

            }

        } else {
            FileUtils2.deleteFile(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "stickerPack" + File.separator + "sticker_category_" + categoryId);
        }
    }

    public static void removeTemporaryStickers(Context context) {
        // A null context ends the method before any database work, even though the queries below
        // don't read it.
        if (context == null) {
            return;
        }

        List<StickerEntity> stickerEntities = StickerRepository
                .getDao().queryBuilder().where(StickerDao.Properties.isDeletedColumn.eq(true))
                .list();

        // Active stickers are filtered to non-deleted ones, so no sticker is in both lists, but a
        // file a deleted sticker shares with an active one is kept.
        List<String> activeStickerFilePaths = getStickerFilePaths(context);
        for (int index = 0; index < stickerEntities.size(); index++) {
            StickerEntity stickerEntity = stickerEntities.get(index);
            deleteStickerFiles(activeStickerFilePaths, stickerEntity);
            StickerRepository.update(stickerEntity);

        }
    }
}
