/*
 * An immutable record of one timing event, whose fields are set by a constructor and only read
 * afterwards.
 */
package hindi.keyboard.hindi.stickers.app.render3;

/**
 * One timing event. As TimingRecorder reads it, the start time is the request id, the end time
 * the content id and the duration the time the event happened.
 */
public class RenderEvent {

    private final RenderEventType type;
    private final StickerType stickerType;
    private final long startTime;
    private final long endTime;
    private final long duration;
    private final boolean flagged;

    public RenderEvent(RenderEventType type, StickerType stickerType, long requestId, long contentId, long timestamp) {
        // Events built without a flag are stored as unflagged.
        this(type, stickerType, requestId, contentId, timestamp, false);
    }

    public RenderEvent(RenderEventType type, StickerType stickerType, long requestId, long contentId, long timestamp, boolean flagged) {
        this.type = type;
        this.stickerType = stickerType;
        // Since duration holds the timestamp, getDuration() is a point in time rather than an
        // elapsed span. Likewise, getStartTime() is an id and not a time.
        this.startTime = requestId;
        this.endTime = contentId;
        this.duration = timestamp;
        this.flagged = flagged;
    }

    public RenderEventType getType() {
        return type;
    }

    public StickerType getStickerType() {
        return stickerType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
