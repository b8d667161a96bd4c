/*
 * Maps a stored sticker asset record to the folder and file name of its image under the app's
 * private directory. A chain of instanceof tests picks the branch by runtime type; each branch
 * creates its folder, then fills slot 0 with the folder path and slot 1 with an id plus an
 * extension. Each type gets its own folder, so ids from different types cannot collide. Anything
 * unrecognised lands in an others folder, named by its toString.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.database.Background;
import hindi.keyboard.hindi.stickers.app.database.CharacterCategoryRecord;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerBackgroundEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerText;
import hindi.keyboard.hindi.stickers.app.database.Template;
import hindi.keyboard.hindi.stickers.app.database.TemplateTheme;
import hindi.keyboard.hindi.stickers.app.database.UserProfile;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;

import java.io.File;

public final class ResourcePaths {
    // Returns {directory, file name} for the given resource, creating the directory if needed
    public static String[] getResourcePaths(final Context context, final Object object) {
        BobbleApp.getInstance().getSettings();
        // The resources folder is created up front on every call, even for the face branch, which
        // does not use it.
        new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources").mkdirs();
        String[] array = new String[2];
        if (object instanceof Background) {
            final Background background = (Background)object;
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "bg").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "bg";
            // Backgrounds are named by id as JPEG, so id 42 becomes 42.jpg inside resources/bg.
            array[1] = background.getId() + ".jpg";
        }
        else if (object instanceof Face) {
            final Face face = (Face)object;
            // Faces live directly in the private directory rather than under resources, and are
            // keyed by local id.
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "faces").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "faces";
            array[1] = face.getLocalId() + ".png";
        }
        else if (object instanceof Template) {
            final Template template = (Template)object;
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "template").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "template";
            // Templates are the only other JPEG type; every remaining branch writes PNG.
            array[1] = template.getLocalId() + ".jpg";
        }
        else if (object instanceof CharacterCategoryRecord) {
            final CharacterCategoryRecord characterCategory = (CharacterCategoryRecord)object;
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "characterCategory").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "characterCategory";
            // Character categories and template themes use their id rather than a local id.
            array[1] = characterCategory.getId() + ".png";
        }
        else if (object instanceof TemplateTheme) {
            final TemplateTheme templateTheme = (TemplateTheme)object;
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "templateTheme").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "templateTheme";
            array[1] = templateTheme.getId() + ".png";
        }
        else if (object instanceof StickerBackgroundEntity) {
            final StickerBackgroundEntity stickerBackground = (StickerBackgroundEntity)object;
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "stickerBackground").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "stickerBackground";
            // Sticker backgrounds are keyed by row id instead of id.
            array[1] = stickerBackground.getRowId() + ".png";
        }
        else if (object instanceof StickerText) {
            final StickerText stickerText = (StickerText)object;
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "stickerText").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "stickerText";
            // Sticker text and sticker character images are keyed by local id.
            array[1] = stickerText.getLocalId() + ".png";
        }
        else if (object instanceof StickerCharacter) {
            final StickerCharacter stickerCharacter = (StickerCharacter)object;
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "stickerCharacter").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "stickerCharacter";
            array[1] = stickerCharacter.getLocalId() + ".png";
        }
        else if (object instanceof UserProfile) {
            final UserProfile userProfile = (UserProfile)object;
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "userProfiles").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "userProfiles";
            // User profiles are keyed by id, so profile 7 maps to 7.png in resources/userProfiles.
            array[1] = userProfile.getId() + ".png";
        }
        else {
            // A null object fails every instanceof test and reaches this branch, where toString
            // throws a NullPointerException.
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "others").mkdirs();
            array[0] = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "others";
            // The file name is whatever toString returns, so a String key abc becomes abc.png.
            array[1] = object.toString() + ".png";
        }
        // Every branch fills both slots, so neither entry is null; mkdirs results are ignored, so
        // the path is returned even if the folder could not be created.
        return array;
    }
}
