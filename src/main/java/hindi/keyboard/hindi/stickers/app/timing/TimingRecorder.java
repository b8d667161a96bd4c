/*
 * Collects timestamps for sticker downloads and renders and pairs them into per-content duration
 * records. Downloads are keyed by a request id taken from the event's start-time field, and
 * renders by a content id taken from its end-time field. The stored timestamp comes from the
 * event's duration field. linkContent ties a content id to a download that has already started,
 * and handleEvent requires the order download start, link, render start, render end, throwing on
 * anything out of sequence. getResults then joins the maps to compute download and render
 * durations for every content whose render ended.
 */
package hindi.keyboard.hindi.stickers.app.timing;

import hindi.keyboard.hindi.stickers.app.render3.RenderEvent;
import hindi.keyboard.hindi.stickers.app.render3.RenderRecord;
import hindi.keyboard.hindi.stickers.app.render3.StickerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimingRecorder {

    /**
     * Request id to download start timestamp; linkContent and COMBINED_DOWNLOAD_END both check
     * this map to see whether a request is registered.
     */
    private HashMap<Long, Long> downloadStartTimes;
    private HashMap<Long, Long> downloadEndTimes;
    /**
     * Render start and end maps are split by sticker type, so the same content id is tracked
     * separately under each type.
     */
    private HashMap<Long, Long> buggyRenderStartTimes;
    private HashMap<Long, Long> staticRenderStartTimes;
    private HashMap<Long, Long> bobbleRenderStartTimes;
    private HashMap<Long, Long> buggyRenderEndTimes;
    private HashMap<Long, Long> staticRenderEndTimes;
    private HashMap<Long, Long> bobbleRenderEndTimes;
    /**
     * Content id to request id, filled only by linkContent, with one map per sticker type.
     */
    private HashMap<Long, Long> buggyContentRequests;
    private HashMap<Long, Long> staticContentRequests;
    private HashMap<Long, Long> bobbleContentRequests;
    /**
     * Flag taken from the render end event, keyed by content id alone and so shared by all sticker
     * types.
     */
    private HashMap<Long, Boolean> contentFlags;
    /**
     * Sentinel returned by findOrDefault lookups when a key is absent; download events must also
     * carry it in their end-time field.
     */
    private final long missing = -1;

    public TimingRecorder() {
        downloadStartTimes = new HashMap<>();
        downloadEndTimes = new HashMap<>();
        buggyRenderStartTimes = new HashMap<>();
        staticRenderStartTimes = new HashMap<>();
        bobbleRenderStartTimes = new HashMap<>();
        buggyRenderEndTimes = new HashMap<>();
        staticRenderEndTimes = new HashMap<>();
        bobbleRenderEndTimes = new HashMap<>();
        buggyContentRequests = new HashMap<>();
        staticContentRequests = new HashMap<>();
        bobbleContentRequests = new HashMap<>();
        contentFlags = new HashMap<>();
    }

    /**
     * Validates each event against the state gathered so far and records one timestamp; event
     * types outside the four cases are ignored and change nothing.
     */
    public void handleEvent(RenderEvent e) {
        switch (e.getType()) {
            case COMBINED_DOWNLOAD_START:
                if (e.getStickerType() != StickerType.UNKNOWN) {
                    throw new IllegalArgumentException("Content type must be UNKNOWN while downloading packed data.");
                }
                if (e.getEndTime() != missing) {
                    throw new IllegalArgumentException("content id must be " + missing + " while downloading start.");
                }
                // A request id may start only once; a second start throws instead of overwriting
                // the earlier timestamp.
                if (missing != findOrDefault(downloadStartTimes, e.getStartTime(), missing)) {
                    throw new IllegalStateException("Request Id for start download must not repeat.");
                }
                downloadStartTimes.put(e.getStartTime(), e.getDuration());
                break;
            case COMBINED_DOWNLOAD_END:
                if (e.getStickerType() != StickerType.UNKNOWN) {
                    throw new IllegalArgumentException("Content type must be UNKNOWN while downloading packed data");
                }
                if (e.getEndTime() != missing) {
                    throw new IllegalArgumentException("content id must be " + missing + " while downloading start.");
                }
                // An end needs a recorded start for the same request id; a repeated end simply
                // overwrites the earlier end timestamp.
                if (missing == findOrDefault(downloadStartTimes, e.getStartTime(), missing)) {
                    throw new IllegalStateException("Start Time for this request id missing");
                }
                downloadEndTimes.put(e.getStartTime(), e.getDuration());
                break;
            case RENDER_START:
                if (e.getStickerType() == StickerType.UNKNOWN) {
                    throw new IllegalArgumentException("Content type must not be unknown while starting render process.");
                }
                // Rendering requires the content id to be linked to a request under this sticker
                // type through linkContent first.
                if (missing == getLinkedRequest(e.getStickerType(), e.getEndTime())) {
                    throw new IllegalStateException("No request time exist for content id: " + e.getEndTime());
                }
                // A second start for the same content id and type throws rather than resetting the
                // render timer.
                if (missing != getRenderStart(e.getStickerType(), e.getEndTime())) {
                    throw new IllegalStateException("Content id already exists.");
                }
                putRenderStart(e.getStickerType(), e.getEndTime(), e.getDuration());
                break;
            case RENDER_END:
                if (e.getStickerType() == StickerType.UNKNOWN) {
                    throw new IllegalArgumentException("Content type must not be unknown while finishing render process.");
                }
                if (missing == getLinkedRequest(e.getStickerType(), e.getEndTime())) {
                    throw new IllegalStateException("No request time exist for content id: " + e.getEndTime());
                }
                // There is no duplicate check here, so a repeated end replaces both the flag and
                // the end timestamp.
                if (missing == getRenderStart(e.getStickerType(), e.getEndTime())) {
                    throw new IllegalStateException("content id not found.");
                }
                // Because flags are keyed by content id only, if the same id ends under two types,
                // the later end event's flag applies to both records.
                contentFlags.put(e.getEndTime(), e.isFlagged());
                putRenderEnd(e.getStickerType(), e.getEndTime(), e.getDuration());
                break;
            default:
                // Ignore
        }
    }

    /**
     * Links a content id to a request whose download has started; the download need not have ended
     * yet. Relinking the same content id under the same type replaces the request id.
     */
    public void linkContent(long requestId, long contentId, String contentType) {
        if (!downloadStartTimes.containsKey(requestId)) {
            throw new IllegalArgumentException("Request Id must be registered before linking");
        }
        // Unrecognised strings map to UNKNOWN and are rejected in the case below.
        StickerType sticker = parseContentType(contentType);
        switch (sticker) {
            case UNKNOWN:
                throw new IllegalArgumentException("Content type UNKNOWN not supported for linking.");
            case STATIC_STICKER:
                staticContentRequests.put(contentId, requestId);
                break;
            case ANIMATION_BUGGY:
                buggyContentRequests.put(contentId, requestId);
                break;
            case ANIMATION_BOBBLE:
                bobbleContentRequests.put(contentId, requestId);
                break;
        }
    }

    // Each record holds the download duration of the linked request and the render duration of the content.
    public ArrayList<RenderRecord> getResults() {
        // Example: download start 100 and end 350 give requestTime 250; render start 400 and end
        // 460 give renderTime 60.
        ArrayList<RenderRecord> res = new ArrayList<>();
        // Only contents with a render end are reported. Each lookup unboxes a map value, so the
        // content's link, its render start and both download times of its request must all be
        // present.
        for (Map.Entry<Long, Long> entry : buggyRenderEndTimes.entrySet()) {
            long requestId = buggyContentRequests.get(entry.getKey());
            long requestTime = downloadEndTimes.get(requestId) - downloadStartTimes.get(requestId);
            long renderTime = entry.getValue() - buggyRenderStartTimes.get(entry.getKey());
            // Contents without a stored flag default to false.
            boolean flagged = contentFlags.containsKey(entry.getKey()) ? contentFlags.get(entry.getKey()) : false;
            res.add(new RenderRecord(requestTime, renderTime, entry.getKey(), StickerType.ANIMATION_BUGGY, flagged));
        }
        for (Map.Entry<Long, Long> entry : staticRenderEndTimes.entrySet()) {
            long requestId = staticContentRequests.get(entry.getKey());
            long requestTime = downloadEndTimes.get(requestId) - downloadStartTimes.get(requestId);
            long renderTime = entry.getValue() - staticRenderStartTimes.get(entry.getKey());
            boolean flagged = contentFlags.containsKey(entry.getKey()) ? contentFlags.get(entry.getKey()) : false;
            res.add(new RenderRecord(requestTime, renderTime, entry.getKey(), StickerType.STATIC_STICKER, flagged));
        }
        for (Map.Entry<Long, Long> entry : bobbleRenderEndTimes.entrySet()) {
            long requestId = bobbleContentRequests.get(entry.getKey());
            long requestTime = downloadEndTimes.get(requestId) - downloadStartTimes.get(requestId);
            long renderTime = entry.getValue() - bobbleRenderStartTimes.get(entry.getKey());
            boolean flagged = contentFlags.containsKey(entry.getKey()) ? contentFlags.get(entry.getKey()) : false;
            res.add(new RenderRecord(requestTime, renderTime, entry.getKey(), StickerType.ANIMATION_BOBBLE, flagged));
        }
        // Records come grouped by type in the order buggy, static, bobble; order within a group
        // follows HashMap iteration and is unspecified.
        return res;
    }

    /**
     * True when no render has ended, even if downloads, links or render starts are recorded, which
     * matches getResults returning an empty list.
     */
    public boolean isEmpty() {
        return buggyRenderEndTimes.size() == 0 && bobbleRenderEndTimes.size() == 0 && staticRenderEndTimes.size() == 0;
    }

    /**
     * Empties every map, so events for earlier request and content ids are accepted again
     * afterwards.
     */
    public void clear() {
        downloadStartTimes.clear();
        downloadEndTimes.clear();
        buggyRenderStartTimes.clear();
        staticRenderStartTimes.clear();
        bobbleRenderStartTimes.clear();
        buggyRenderEndTimes.clear();
        staticRenderEndTimes.clear();
        bobbleRenderEndTimes.clear();
        buggyContentRequests.clear();
        staticContentRequests.clear();
        bobbleContentRequests.clear();
        contentFlags.clear();
    }

    /**
     * Returns the render start from the type's map, or missing for UNKNOWN.
     */
    private long getRenderStart(StickerType contentType, long contentId) {
        switch (contentType) {
            case ANIMATION_BUGGY:
                return findOrDefault(buggyRenderStartTimes, contentId, missing);
            case ANIMATION_BOBBLE:
                return findOrDefault(bobbleRenderStartTimes, contentId, missing);
            case STATIC_STICKER:
                return findOrDefault(staticRenderStartTimes, contentId, missing);
        }
        return missing;
    }

    private void putRenderStart(StickerType sticker, long contentId, long startTime) {
        switch (sticker) {
            case ANIMATION_BUGGY:
                buggyRenderStartTimes.put(contentId, startTime);
                break;
            case ANIMATION_BOBBLE:
                bobbleRenderStartTimes.put(contentId, startTime);
                break;
            case STATIC_STICKER:
                staticRenderStartTimes.put(contentId, startTime);
                break;
            default:
                break;
        }
    }

    private void putRenderEnd(StickerType sticker, long contentId, long endTime) {
        switch (sticker) {
            case ANIMATION_BUGGY:
                buggyRenderEndTimes.put(contentId, endTime);
                break;
            case ANIMATION_BOBBLE:
                bobbleRenderEndTimes.put(contentId, endTime);
                break;
            case STATIC_STICKER:
                staticRenderEndTimes.put(contentId, endTime);
                break;
            default:
                break;
        }
    }

    /**
     * Resolves the request a content id was linked to under the given type, or missing when it is
     * unlinked or the type is UNKNOWN.
     */
    private long getLinkedRequest(StickerType sticker, long contentId) {
        long res;
        switch (sticker) {
            case ANIMATION_BUGGY:
                res = findOrDefault(buggyContentRequests, contentId, missing);
                break;
            case ANIMATION_BOBBLE:
                res = findOrDefault(bobbleContentRequests, contentId, missing);
                break;
            case STATIC_STICKER:
                res = findOrDefault(staticContentRequests, contentId, missing);
                break;
            default:
                // Invalid value
                res = missing;
        }
        return res;
    }

    /**
     * Maps the exact, case-sensitive strings accepted by linkContent to sticker types; a null
     * string makes the switch throw NullPointerException.
     */
    private StickerType parseContentType(String contentType) {
        StickerType res;
        switch (contentType) {
            case "sticker":
                res = StickerType.STATIC_STICKER;
                break;
            case "buggyContent":
                res = StickerType.ANIMATION_BUGGY;
                break;
            case "bobbleAnimation":
                res = StickerType.ANIMATION_BOBBLE;
                break;
            default:
                // UNKNOWN
                res = StickerType.UNKNOWN;
                break;
        }
        return res;
    }

    /**
     * Checks containsKey first, so an absent id yields def instead of a null that would fail on
     * unboxing.
     */
    private long findOrDefault(HashMap<Long, Long> container, long id, long def) {
        if (container.containsKey(id)) {
            return container.get(id);
        }
        // Default fail value.
        return def;
    }
}
