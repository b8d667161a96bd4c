/*
 * Appends the locked packs from source to destination, but only when the show-locked-packs
 * preference is true; destination is never cleared, and nothing is added when the preference is
 * false.
 */
package hindi.keyboard.hindi.stickers.app.util;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;

/**
 * Helper class to help filter stickers
 */
public class StickerFilter {

    public static void filterStickers(List<AnimationPackRecord> source, List<AnimationPackRecord> destination, AppPreferences appPreferences) {

        if (appPreferences.getShowLockedPacksPref().getValue()) {
            for (AnimationPackRecord pack : source) {
                if (pack.isLocked()) {
                    destination.add(pack);
                }
            }
        }
    }
}
