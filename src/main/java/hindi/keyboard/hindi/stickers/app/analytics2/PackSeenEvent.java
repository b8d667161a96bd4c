package hindi.keyboard.hindi.stickers.app.analytics2;

/**
 * Posted when the user has seen a sticker pack.
 */
public class PackSeenEvent {

    private final long packId;

    public PackSeenEvent(long packId) {
        this.packId = packId;
    }

    public long getPackId() {
        return packId;
    }
}
