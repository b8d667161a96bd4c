/*
 * Process-wide singleton that forwards render events and content links to one static
 * TimingRecorder. It builds a RenderEventList report from the recorder's results, and reset clears
 * every collected timing.
 */
package hindi.keyboard.hindi.stickers.app.timing;

import hindi.keyboard.hindi.stickers.app.render3.RenderEvent;
import hindi.keyboard.hindi.stickers.app.render3.RenderEventList;
import hindi.keyboard.hindi.stickers.app.render3.RenderRecord;

import java.util.ArrayList;

public class TimingManager {

    private static final TimingManager instance = new TimingManager();
    private static TimingRecorder recorder = new TimingRecorder();

    public static TimingManager getInstance() {
        return instance;
    }

    private TimingManager() {

    }

    public void recordEvent(RenderEvent e) {
        recorder.handleEvent(e);
    }

    public void linkContent(long requestId, long contentId, String contentType) {
        recorder.linkContent(requestId, contentId, contentType);
    }

    public RenderEventList getReport() {
        // Stays null when no render has finished, so RenderEventList receives null rather than an
        // empty list.
        ArrayList<RenderRecord> records = null;
        if (!recorder.isEmpty()) {
            records = recorder.getResults();
        }
        return new RenderEventList(records);
    }

    public void reset() {
        recorder.clear();
    }
}
