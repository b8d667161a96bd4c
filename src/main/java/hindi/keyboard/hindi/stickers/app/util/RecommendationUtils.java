/*
 * Builds cache file names from a list of ids, and reports share actions to the event tracker as a
 * JSON payload.
 */
package hindi.keyboard.hindi.stickers.app.util;

import org.json.JSONException;
import org.json.JSONObject;

import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;

/**
 * Cache keys of rendered content and the events of sharing it.
 */
public final class RecommendationUtils {

    private RecommendationUtils() {
    }

    /** The prefix, then the ids joined by "_", then the extension: "face_12_345_6.gif". */
    public static String buildCacheKey(String prefix, String extension, Object... ids) {
        // No separator is added before the extension, so the extension must carry its own dot.
        // With no ids the result is just the prefix plus the extension, for example "face.gif".
        StringBuilder key = new StringBuilder(prefix);
        for (Object id : ids) {
            key.append('_').append(id);
        }
        return key.append(extension).toString();
    }

    public static void logShareEvent(String contentType, String headId, String contentId, String packId, String searchText,
                                     String action, String voiceLanguage, int position, String source) {
        // Passing a null value to put removes the key, so missing fields simply drop out of the
        // payload.
        JSONObject data = new JSONObject();
        try {
            data.put("content_type", contentType);
            data.put("head_id", headId);
            data.put("content_id", contentId);
            data.put("pack_id", packId);
            data.put("search_text", searchText);
            data.put("voice_language", voiceLanguage);
            data.put("position", position);
            data.put("source", source);
        } catch (JSONException e) {
            Logger.error(e);
        }
        // The event name joins the content type and the action, for example "gif_share". The time
        // is given in whole seconds.
        EventTracker.getInstance().logEventAt(source, action, contentType + "_" + action, data.toString(),
                System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }
}
