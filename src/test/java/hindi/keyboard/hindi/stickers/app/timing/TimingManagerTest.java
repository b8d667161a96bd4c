/*
 * Checks how the TimingManager singleton turns render events into report records. A download start
 * and end pair is keyed by a request id, and linkContent maps that request to a content id. A
 * render start and end pair is then keyed by that content id. Because the singleton keeps its
 * state, the After method resets it so one test cannot leak samples into the next.
 */
package hindi.keyboard.hindi.stickers.app.timing;

import org.junit.After;
import org.junit.Test;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.render3.RenderEvent;
import hindi.keyboard.hindi.stickers.app.render3.RenderEventType;
import hindi.keyboard.hindi.stickers.app.render3.RenderRecord;
import hindi.keyboard.hindi.stickers.app.render3.StickerType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The render timings the keyboard reports when it closes: download time and render time per content. */
public class TimingManagerTest {

    private final TimingManager timing = TimingManager.getInstance();

    @After
    public void reset() {
        timing.reset();
    }

    @Test
    public void aRenderedStickerIsReportedWithItsDownloadAndRenderTimes() {
        timing.recordEvent(new RenderEvent(RenderEventType.COMBINED_DOWNLOAD_START, StickerType.UNKNOWN, 5L, -1L, 1000L));
        timing.recordEvent(new RenderEvent(RenderEventType.COMBINED_DOWNLOAD_END, StickerType.UNKNOWN, 5L, -1L, 1450L));
        // Links request 5 to content 77; the render events below carry -1 as their request id and
        // rely on this link.
        timing.linkContent(5L, 77L, "sticker");
        timing.recordEvent(new RenderEvent(RenderEventType.RENDER_START, StickerType.STATIC_STICKER, -1L, 77L, 2000L));
        timing.recordEvent(new RenderEvent(RenderEventType.RENDER_END, StickerType.STATIC_STICKER, -1L, 77L, 2120L, true));

        List<RenderRecord> records = timing.getReport().getSamples();
        assertEquals(1, records.size());
        RenderRecord record = records.get(0);
        // getStartTime holds the download duration, 1450 - 1000 = 450, not a timestamp.
        assertEquals(450L, record.getStartTime());
        // getEndTime holds the render duration, 2120 - 2000 = 120.
        assertEquals(120L, record.getEndTime());
        // The content id 77 comes back from getByteCount.
        assertEquals(77L, record.getByteCount());
        assertEquals(StickerType.STATIC_STICKER, record.getStickerType());
        // The trailing true on the RENDER_END event is what marks the record completed.
        assertTrue(record.isCompleted());
    }

    @Test
    public void aRenderOfContentNotLinkedToARequestIsRefused() {
        try {
            timing.recordEvent(new RenderEvent(RenderEventType.RENDER_START, StickerType.ANIMATION_BUGGY, -1L, 9L, 10L));
            throw new AssertionError("expected IllegalStateException");
        } catch (IllegalStateException expected) {
            // The refused event adds nothing, and an empty report gives null samples rather than
            // an empty list.
            assertNull(timing.getReport().getSamples());
        }
    }
}
