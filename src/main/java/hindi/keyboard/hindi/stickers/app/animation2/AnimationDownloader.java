package hindi.keyboard.hindi.stickers.app.animation2;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the state of the animation resource downloads the GIF panels ask for: whether downloading
 * is enabled or paused, which packs are hidden, and which animation and pack downloads were
 * cancelled.
 */
public class AnimationDownloader {

    private static AnimationDownloader instance;

    private boolean enabled = true;
    private boolean paused;
    private final Set<Long> hiddenPacks = new HashSet<>();
    private final Set<Long> cancelledAnimations = new HashSet<>();
    private final Set<Long> cancelledPacks = new HashSet<>();

    public static synchronized AnimationDownloader getInstance() {
        if (instance == null) {
            instance = new AnimationDownloader();
        }
        return instance;
    }

    private AnimationDownloader() {
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public synchronized void setPackAvailable(long packId, boolean available) {
        if (available) {
            hiddenPacks.remove(packId);
            cancelledPacks.remove(packId);
        } else {
            hiddenPacks.add(packId);
        }
    }

    /**
     * @param requeue whether the animation may be fetched again later; false drops it until it is
     *                asked for anew
     */
    public synchronized void cancelDownload(long animationId, boolean requeue) {
        if (requeue) {
            cancelledAnimations.remove(animationId);
        } else {
            cancelledAnimations.add(animationId);
        }
    }

    /**
     * @param requeue whether the pack's animations may be fetched again later
     */
    public synchronized void cancelPackDownload(long packId, boolean requeue) {
        if (requeue) {
            cancelledPacks.remove(packId);
        } else {
            cancelledPacks.add(packId);
        }
    }
}
