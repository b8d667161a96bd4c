package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Posted when updating a sticker pack failed or succeeded.
 */
public class PackUpdateEvent {

    private final long packId;
    private final boolean failed;
    private final boolean succeeded;
    private final boolean autoUpdate;

    public PackUpdateEvent(long packId, boolean failed, boolean succeeded, boolean autoUpdate) {
        this.packId = packId;
        this.failed = failed;
        this.succeeded = succeeded;
        this.autoUpdate = autoUpdate;
    }
}
