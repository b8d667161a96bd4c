package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Posted when the user's head changed, so the feeds redraw their content with the new head.
 */
public class FeedRefreshEvent {

    private final long oldCharacterId;
    private final String oldHeadType;
    private final long newCharacterId;
    private final String newHeadType;

    public FeedRefreshEvent(long oldCharacterId, String oldHeadType, long newCharacterId, String newHeadType) {
        this.oldCharacterId = oldCharacterId;
        this.oldHeadType = oldHeadType;
        this.newCharacterId = newCharacterId;
        this.newHeadType = newHeadType;
    }
}
