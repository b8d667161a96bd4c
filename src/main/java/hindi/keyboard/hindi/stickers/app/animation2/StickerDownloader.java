/*
 * Process-wide lazily created singleton that holds a set of sticker ids. cancelDownload adds an id
 * or removes one, and every access shown is synchronized on the single instance.
 */
package hindi.keyboard.hindi.stickers.app.animation2;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which sticker resource downloads the sticker panels cancelled, the sticker twin of
 * AnimationDownloader.
 */
public class StickerDownloader {

    private static StickerDownloader instance;

    /**
     * A set, so cancelling the same sticker repeatedly keeps a single entry.
     */
    private final Set<Long> cancelledStickers = new HashSet<>();

    public static synchronized StickerDownloader getInstance() {
        if (instance == null) {
            instance = new StickerDownloader();
        }
        return instance;
    }

    private StickerDownloader() {
    }

    /**
     * @param requeue whether the sticker may be fetched again later; false drops it until it is
     *                asked for anew
     */
    public synchronized void cancelDownload(long stickerId, boolean requeue) {
        if (requeue) {
            // Requeueing an id that was never cancelled leaves the set unchanged.
            cancelledStickers.remove(stickerId);
        } else {
            cancelledStickers.add(stickerId);
        }
    }
}
