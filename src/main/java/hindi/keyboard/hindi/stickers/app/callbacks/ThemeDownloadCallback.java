package hindi.keyboard.hindi.stickers.app.callbacks;

/**
 * The listeners.ThemeDownloadCallback, under the name some screens import.
 */
public interface ThemeDownloadCallback extends hindi.keyboard.hindi.stickers.app.listeners.ThemeDownloadCallback {
}
