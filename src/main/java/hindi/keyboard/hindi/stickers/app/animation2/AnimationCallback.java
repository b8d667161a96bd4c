package hindi.keyboard.hindi.stickers.app.animation2;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.util.Constants;

import java.lang.ref.WeakReference;

/**
 * One animated sticker request for GifRequestRunnable2 (queued by StickerQueue): the animation
 * drawn with the character's face and the text, written to outputPath in outputFormat. The
 * runnable reports back here, and the listener hears of the first frame, the finished file and the
 * timings on the main thread.
 */
public class AnimationCallback {

    public enum OutputFormat {
        ANIMATION_GIF, ANIMATION_WEBM, ANIMATION_WEBP
    }

    /** The app the sticker is made for, when known; used in the failure report. */
    public String packageName;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String outputPath;
    private final BobbleAnimation bobbleAnimation;
    private final String onTheFlyText;
    private final Character character;
    private final Face face;
    private final Constants.ShareTarget shareTarget;
    private final Context context;
    private final boolean scaleSurface;
    private final OutputFormat outputFormat;
    private final boolean alphaChannel;
    private GifResultListener listener;
    private volatile boolean cancelled;
    private volatile boolean rendered = true;

    /**
     * @param animationId    the animation's id (the render reads the animation itself)
     * @param animationState the animation's state when asked (the creator has used it already)
     * @param imageView      the view the result is meant for (the listener shows it)
     * @param scaleSurface   the animation is rendered at the device's full resolution
     * @param freeStyleText  the text typed freely (the text to draw is onTheFlyText)
     */
    public AnimationCallback(long animationId, long animationState, String outputPath, BobbleAnimation bobbleAnimation,
                             String onTheFlyText, Character character, Face face, Constants.ShareTarget shareTarget,
                             Context context, WeakReference<ImageView> imageView, boolean scaleSurface,
                             OutputFormat outputFormat, boolean alphaChannel, String freeStyleText) {
        this.outputPath = outputPath;
        this.bobbleAnimation = bobbleAnimation;
        this.onTheFlyText = onTheFlyText;
        this.character = character;
        this.face = face;
        this.shareTarget = shareTarget;
        this.context = context;
        this.scaleSurface = scaleSurface;
        this.outputFormat = outputFormat;
        this.alphaChannel = alphaChannel;
    }

    public AnimationCallback setListener(GifResultListener listener) {
        this.listener = listener;
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Face getFace() {
        return face;
    }

    public Character getCharacter() {
        return character;
    }

    public BobbleAnimation getBobbleAnimation() {
        return bobbleAnimation;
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
        return outputFormat;
    }

    public boolean hasAlphaChannel() {
        return alphaChannel;
    }

    public boolean shouldScaleSurface() {
        return scaleSurface;
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isRendered() {
        return rendered;
    }

    public void onFirstFrameReady(final Bitmap frame) {
        mainHandler.post(() -> {
            if (!cancelled && listener != null) {
                listener.onFirstFrameResult(frame);
            }
        });
    }

    /**
     * The render failed or was cancelled: path is null.
     */
    public void onAnimationResult(final String path, String statusJson, long totalTime, long expressionTime,
                                  long wigsTime, long accessoriesTime, long headTime, long initTime) {
        mainHandler.post(() -> {
            if (!cancelled && listener != null) {
                listener.onResult(path, false);
            }
        });
    }

    /**
     * The render wrote path.
     */
    public void onAnimationRendered(final String path, String statusJson, final long totalTime,
                                    final long expressionTime, final long wigsTime, final long accessoriesTime,
                                    final long headTime, final long initTime, boolean canRenderOne) {
        mainHandler.post(() -> {
            if (!cancelled && listener != null) {
                listener.setLogData(onTheFlyText, totalTime, expressionTime, wigsTime, accessoriesTime, headTime, initTime);
                listener.onResult(path, false);
            }
        });
    }
}
