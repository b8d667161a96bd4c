package hindi.keyboard.hindi.stickers.app.callbacks;

/**
 * The listeners.SyncCallback, under the name some screens import.
 */
public interface SyncCallback extends hindi.keyboard.hindi.stickers.app.listeners.SyncCallback {
}
