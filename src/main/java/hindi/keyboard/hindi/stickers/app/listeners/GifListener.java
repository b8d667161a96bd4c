/*
 * Success carries the GIF's path, and failure carries a message string.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * Result of making a GIF file.
 */
public interface GifListener {
    void onSuccess(String path);

    void onError(String message);
}
