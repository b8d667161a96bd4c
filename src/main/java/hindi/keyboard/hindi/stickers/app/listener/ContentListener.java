package hindi.keyboard.hindi.stickers.app.listener;

/**
 * The listeners.ContentListener, under the name some screens import.
 */
public interface ContentListener extends hindi.keyboard.hindi.stickers.app.listeners.ContentListener {
}
