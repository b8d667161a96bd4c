/*
 * Lazily created singleton that submits each request to a shared disk pool and returns at once,
 * without waiting for the render.
 */
package hindi.keyboard.hindi.stickers.app.animation2;

import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

/**
 * Queues animated sticker requests on the disk pool, where each is rendered by a
 * GifRequestRunnable2 in the order it came.
 */
public class StickerQueue {

    private static StickerQueue instance;

    public static synchronized StickerQueue getInstance() {
        if (instance == null) {
            instance = new StickerQueue();
        }
        return instance;
    }

    private StickerQueue() {
    }

    /**
     * Queues the request and hands it back, so the caller can set its listener.
     */
    public AnimationCallback enqueue(AnimationCallback request) {
        // The runnable is submitted before the request is returned, so a listener the caller sets
        // afterwards may be attached after the work has already started.
        ExecutorSingleton.getInstance().getSupplier().getDiskPool().submit(new GifRequestRunnable2(request));
        return request;
    }
}
