/*
 * One callback, carrying the id of the item whose download finished.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * Told when the resources of an item have been downloaded.
 */
public interface ResourceDownloadListener {
    void onDownloadComplete(long id);
}
