package hindi.keyboard.hindi.stickers.app.animation2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.lang.ref.WeakReference;

/**
 * One animation render request: the animation drawn with the character's face and the typed text,
 * written to outputPath. Starting it (convert or setListener) runs a GifRequestRunnable, built on the
 * main thread, on the network pool, which reports back here; the listener hears of the first frame, the finished file
 * and the timings on the main thread. A cancelled request reports nothing more.
 */
public class GifConverter {

    public enum OutputFormat {
        ANIMATION_GIF, ANIMATION_WEBM, ANIMATION_WEBP
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long requestId;
    private final String outputPath;
    private final BobbleAnimation animation;
    private final String onTheFlyText;
    private final Character character;
    private final Face face;
    private final Constants.ShareTarget shareTarget;
    private final Context context;
    private GifResultListener listener;
    private volatile boolean cancelled;
    private volatile boolean renderFinished = true;

    /**
     * @param requestId  the id the caller knows this request by
     * @param timestamp  when the request was made (unused by the render)
     * @param imageView  the view the result is meant for (the listener shows it)
     * @param delete     the output file is temporary (the listener removes it)
     * @param keepFrames the frames are kept after encoding (the listener uses them)
     * @param viewEvent  the caller's view event (the listener reports it)
     */
    public GifConverter(long requestId, long timestamp, String outputPath, BobbleAnimation animation, String onTheFlyText,
                        Character character, Face face, Constants.ShareTarget shareTarget, Context context,
                        WeakReference<ImageView> imageView, Boolean delete, Boolean keepFrames, WeakReference<?> viewEvent) {
        this.requestId = requestId;
        this.outputPath = outputPath;
        this.animation = animation;
        this.onTheFlyText = onTheFlyText;
        this.character = character;
        this.face = face;
        this.shareTarget = shareTarget;
        this.context = context;
    }

    public GifConverter setListener(GifResultListener listener) {
        convert(listener);
        return this;
    }

    public void convert(GifResultListener listener) {
        this.listener = listener;
        // The runnable's Handler takes the constructing thread's looper: it is built on the main one.
        mainHandler.post(() -> ExecutorSingleton.getInstance().getSupplier().getNetworkPool().submit(new GifRequestRunnable(this)));
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getRequestId() {
        return requestId;
    }

    public long getAnimationId() {
        return animation == null ? requestId : animation.getBobbleAnimationId();
    }

    public Face getFace() {
        return face;
    }

    public Character getCharacter() {
        return character;
    }

    public BobbleAnimation getAnimation() {
        return animation;
    }

    public String getOnTheFlyText() {
        return onTheFlyText;
    }

    public Constants.ShareTarget getShareTarget() {
        return shareTarget;
    }

    public Context getContext() {
        return context;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public OutputFormat getOutputFormat() {
        return OutputFormat.ANIMATION_GIF;
    }

    public boolean isAlphaChannel() {
        return false;
    }

    public boolean isRetryNeeded() {
        return false;
    }

    /**
     * A GIF made for sharing is rendered at full resolution; previews are not.
     */
    public boolean isHighResolution() {
        return shareTarget == Constants.ShareTarget.GIF;
    }

    public void setRenderFinished(boolean renderFinished) {
        this.renderFinished = renderFinished;
    }

    public boolean isRenderFinished() {
        return renderFinished;
    }

    public void deliverFirstFrame(final Bitmap bitmap) {
        mainHandler.post(() -> {
            if (!cancelled && listener != null) {
                listener.onFirstFrameResult(bitmap);
            }
        });
    }

    /**
     * The render failed or was cancelled: path is null.
     */
    public void onRenderResult(final String path, String statusJson, long totalTime, long expressionTime,
                               long wigsTime, long accessoriesTime, long headTime, long initTime) {
        mainHandler.post(() -> {
            if (!cancelled && listener != null) {
                listener.onResult(path, false);
            }
        });
    }

    /**
     * The render wrote path; shouldStore is false when the file is not kept in the cache.
     */
    public void onRenderComplete(final String path, String statusJson, final long totalTimeInSec,
                                 final long expressionTime, final long wigsTime, final long accessoriesTime,
                                 final long headTime, final long initTime, boolean shouldStore) {
        mainHandler.post(() -> {
            if (!cancelled && listener != null) {
                listener.setLogData(onTheFlyText, totalTimeInSec, expressionTime, wigsTime, accessoriesTime, headTime, initTime);
                listener.onResult(path, false);
            }
        });
    }
}
