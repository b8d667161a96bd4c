package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * Marks a screen of the main tabs that shows content.
 */
public interface ContentListener {
}
