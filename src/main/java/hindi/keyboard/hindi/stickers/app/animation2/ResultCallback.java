/*
 * One-method callback, usable as a lambda; what the flag means depends on the operation reporting.
 */
package hindi.keyboard.hindi.stickers.app.animation2;

/**
 * Receives the file a render produced (null when it failed) and whether it came from the cache
 * (or, for a share, whether it was shared).
 */
public interface ResultCallback {
    void onResult(String path, boolean flag);
}
