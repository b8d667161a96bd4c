/*
 * Fires tracker URLs as HTTP GET requests and ignores their results. The static logMultiple
 * forwards to Companion, which first calls the list's trackers in order and then the JSON array's
 * objects. Each non-empty url gets one asynchronous request with no retry, and null entries are
 * skipped.
 */
package hindi.keyboard.hindi.stickers.app.model;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A tracker URL the server sends with content (impression, click or share tracker); it is called
 * when that happens to the content.
 */
public class ImpressionTracker {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Calls every tracker of the list and of the JSON array (as the server sends them, objects
     * with a "url"); either may be null.
     */
    public static void logMultiple(List<ImpressionTracker> trackers, JSONArray moreTrackers) {
        Companion.logMultiple(trackers, moreTrackers);
    }

    /**
     * Holds the static helpers, and its private constructor keeps it from being created.
     */
    public static final class Companion {
        private Companion() {
        }

        public static void logMultiple(List<ImpressionTracker> trackers, JSONArray moreTrackers) {
            log(trackers);
            if (moreTrackers == null) {
                return;
            }
            for (int i = 0; i < moreTrackers.length(); i++) {
                // Entries that are not JSON objects are skipped; an object without a url gives an
                // empty string, which call then drops.
                JSONObject tracker = moreTrackers.optJSONObject(i);
                if (tracker != null) {
                    call(tracker.optString("url"));
                }
            }
        }

        private static void log(List<ImpressionTracker> trackers) {
            if (trackers == null) {
                return;
            }
            for (ImpressionTracker tracker : trackers) {
                if (tracker != null) {
                    call(tracker.url);
                }
            }
        }

        /**
         * Both callbacks are empty, so a failed or slow tracker call is never reported or retried.
         */
        private static void call(String url) {
            if (url != null && !url.isEmpty()) {
                AndroidNetworking.get(url).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
            }
        }
    }
}
