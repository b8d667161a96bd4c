package hindi.keyboard.hindi.stickers.app.animation2;

import android.content.Context;

import hindi.keyboard.hindi.stickers.app.prompts.BigMojiInfo;

/**
 * One big-emoji animation request: the emoji's image (sourcePath) animated into outputPath in the
 * asked format, with the watermark settings, for the app packageName.
 */
public class BigMojiRequest {

    public enum AnimationType {
        ANIMATION_GIF, ANIMATION_WEBM, ANIMATION_WEBP
    }

    private final Context context;
    private final String emoji;
    private final String sourcePath;
    private final String outputPath;
    private final BigMojiInfo watermark;
    private final AnimationType animationType;
    private final boolean alphaChannel;
    private final String packageName;

    public BigMojiRequest(Context context, String emoji, String sourcePath, String outputPath, BigMojiInfo watermark,
                          AnimationType animationType, boolean alphaChannel, String packageName) {
        this.context = context;
        this.emoji = emoji;
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.watermark = watermark;
        this.animationType = animationType;
        this.alphaChannel = alphaChannel;
        this.packageName = packageName;
    }

    public Context getContext() {
        return context;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public BigMojiInfo getWatermark() {
        return watermark;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public boolean hasAlphaChannel() {
        return alphaChannel;
    }

    public String getPackageName() {
        return packageName;
    }
}
