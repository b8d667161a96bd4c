/*
 * Bundles everything one sticker render needs into an unchanging request, then hands itself to a
 * background task that reads those values through the getters. The only mutable state is the
 * callback, which is set when the request starts and read when the render reports back. Each call
 * to execute or setCallback submits another render, and the latest callback stored receives every
 * later result.
 */
package hindi.keyboard.hindi.stickers.app.animation2;

import android.content.Context;
import android.net.Uri;

import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

/**
 * One sticker render request: the sticker with its text, drawn with the character's face. Starting
 * it (execute or setCallback) runs a StickerRenderTask on the CPU pool, which hands the rendered
 * file's uri (or null) to the callback, on the render thread.
 */
public class InviteTask {

    private final StickerEntity sticker;
    private final String stickerType;
    private final String text;
    private final Character character;
    private final Face face;
    private final String cacheKey;
    private final boolean forWhatsApp;
    /**
     * Boxed, so it may be null; getSkipCache returns it as stored, without turning null into
     * false.
     */
    private final Boolean skipCache;
    private final Context context;
    /**
     * Not final, and null until execute stores it, so onResult drops any result that arrives
     * before then.
     */
    private ResultCallback2 callback;

    /**
     * @param stickerType "normal", or "onTheFly" for a sticker with typed text
     * @param forWhatsApp the sticker is rendered as a WebP file for WhatsApp, not into the cache
     * @param skipCache   a WhatsApp render is made anew even when a cached one exists
     * @param stickerId   the sticker's id (the render reads the sticker itself)
     * @param variantId   the head variant asked for (the render takes the face's own)
     */
    public InviteTask(Long stickerId, StickerEntity sticker, String stickerType, String text, Character character,
                      Face face, String cacheKey, boolean forWhatsApp, Boolean skipCache, Long variantId,
                      Context context) {
        this.sticker = sticker;
        this.stickerType = stickerType;
        this.text = text;
        this.character = character;
        this.face = face;
        this.cacheKey = cacheKey;
        this.forWhatsApp = forWhatsApp;
        this.skipCache = skipCache;
        this.context = context;
    }

    public void execute(ResultCallback2 callback) {
        // Stored before submitting, so the callback is already in place when the pooled task can
        // finish and call onResult.
        this.callback = callback;
        // The task receives this request itself, not copies of its fields, and reads them through
        // the getters on a pool thread.
        ExecutorSingleton.getInstance().getSupplier().getCpuPool().submit(new StickerRenderTask(this));
    }

    public void setCallback(ResultCallback2 callback) {
        // Delegates to execute, so setting a callback this way also submits a new render rather
        // than only swapping the listener.
        execute(callback);
    }

    public void onResult(Uri result) {
        // With no callback the result is discarded. A callback that is present runs on whatever
        // thread calls this method.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public Context getContext() {
        return context;
    }

    public StickerEntity getSticker() {
        return sticker;
    }

    public String getStickerType() {
        return stickerType;
    }

    public String getText() {
        return text;
    }

    public Character getCharacter() {
        return character;
    }

    public Face getFace() {
        return face;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public boolean isForWhatsApp() {
        return forWhatsApp;
    }

    public Boolean getSkipCache() {
        return skipCache;
    }
}
