/*
 * One-method callback, usable as a lambda, that reports a single int.
 */
package hindi.keyboard.hindi.stickers.app.callbacks;

/**
 * Told how many items a download brought.
 */
public interface DownloadCountListener {
    void onDownloadComplete(int count);
}
