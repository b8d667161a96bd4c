package hindi.keyboard.hindi.stickers.app.model;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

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

    /** Calls every tracker of both lists; either list may be null. */
    public static void logMultiple(List<ImpressionTracker> trackers, List<ImpressionTracker> moreTrackers) {
        Companion.logMultiple(trackers, moreTrackers);
    }

    public static final class Companion {
        private Companion() {
        }

        public static void logMultiple(List<ImpressionTracker> trackers, List<ImpressionTracker> moreTrackers) {
            log(trackers);
            log(moreTrackers);
        }

        private static void log(List<ImpressionTracker> trackers) {
            if (trackers == null) {
                return;
            }
            for (ImpressionTracker tracker : trackers) {
                if (tracker != null && tracker.url != null && !tracker.url.isEmpty()) {
                    AndroidNetworking.get(tracker.url).build().getAsString(new StringRequestListener() {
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
}
