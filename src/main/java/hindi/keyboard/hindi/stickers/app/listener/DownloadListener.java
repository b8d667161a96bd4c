package hindi.keyboard.hindi.stickers.app.listener;

/**
 * The listeners.ResourceDownloadListener, under the name the sticker resource downloader uses.
 */
public interface DownloadListener extends hindi.keyboard.hindi.stickers.app.listeners.ResourceDownloadListener {
}
