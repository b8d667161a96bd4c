/*
 * Turns a stored JSON array into impression trackers using the app's shared Gson instance, and
 * always returns a list, never null.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.model.ImpressionTracker;

public final class StickerCategories {

    private StickerCategories() {
    }

    /** The trackers kept as JSON with a sticker or GIF; empty for no or bad JSON. */
    public static List<ImpressionTracker> parseImpressions(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            // The anonymous TypeToken keeps the element type, so Gson builds ImpressionTracker
            // objects instead of plain maps.
            List<ImpressionTracker> trackers = BobbleApp.getInstance().getGson().fromJson(json, new TypeToken<List<ImpressionTracker>>() {}.getType());
            // Gson returns null for a JSON literal null, and that case is also turned into an
            // empty list.
            return trackers != null ? trackers : new ArrayList<ImpressionTracker>();
        } catch (JsonSyntaxException e) {
            Logger.error(e);
            return new ArrayList<>();
        }
    }
}
