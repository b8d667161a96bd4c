/*
 * An immutable timing record whose fields are fixed by the constructor and only read afterwards.
 */
package hindi.keyboard.hindi.stickers.app.render3;

/**
 * The timing of one piece of content: when it was requested and rendered, its id, its kind and
 * whether its output came ready (from the cache).
 */
public class RenderRecord {

    private final long startTime;
    private final long endTime;
    private final long byteCount;
    private final StickerType stickerType;
    private final boolean completed;

    /**
     * Parameters are stored under other names: renderTime as endTime, contentId as byteCount and
     * flagged as completed. So getEndTime() minus getStartTime() spans the time from request to
     * render.
     */
    public RenderRecord(long requestTime, long renderTime, long contentId, StickerType stickerType, boolean flagged) {
        this.startTime = requestTime;
        this.endTime = renderTime;
        this.byteCount = contentId;
        this.stickerType = stickerType;
        this.completed = flagged;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** The content id. */
    public long getByteCount() {
        return byteCount;
    }

    public StickerType getStickerType() {
        return stickerType;
    }

    public boolean isCompleted() {
        return completed;
    }
}
