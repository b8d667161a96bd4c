package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * The ResourceDownloadListener, under the name the keyboard views use.
 */
public interface DownloadListener extends ResourceDownloadListener {
}
