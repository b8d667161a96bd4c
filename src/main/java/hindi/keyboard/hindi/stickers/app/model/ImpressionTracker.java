package hindi.keyboard.hindi.stickers.app.model;

import java.util.List;
import java.util.Map;

/**
 * A tracker URL the server sends with content; it is called when the content is shown or shared.
 */
public class ImpressionTracker {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static void logMultiple(List<ImpressionTracker> trackers, Map<String, String> macros) {
        Companion.logMultiple(trackers, macros);
    }

    public static final class Companion {
        private Companion() {
        }

        public static void logMultiple(List<ImpressionTracker> trackers, Map<String, String> macros) {
        }
    }
}
