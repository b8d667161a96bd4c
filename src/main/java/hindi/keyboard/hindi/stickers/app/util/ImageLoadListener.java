/*
 * Adapts Fresco's controller listener to a two-method callback: setting the final image reports
 * success, and a failure reports an error.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImageLoadListener extends BaseControllerListener {
    ImageCallback callback;

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        // The cast assumes the pipeline passes an ImageInfo.
        notifyFinalImageSet(id, (ImageInfo) imageInfo, animatable);
    }

    @Override
    public void onIntermediateImageSet(String id, Object imageInfo) {
        notifyIntermediateImageSet(id, (ImageInfo) imageInfo);
    }

    public interface ImageCallback {
        public void onSuccess();
        public void onError();
    }
    /**
     * The callback must not be null, since both events call it without a check.
     */
    public ImageLoadListener(ImageCallback callback) {
        this.callback = callback;
    }

    public void notifyFinalImageSet(
            String id,
            ImageInfo imageInfo,
            Animatable animatable) {
        callback.onSuccess();
    }

    /**
     * Intermediate images are ignored, so onSuccess fires only when the final image is set.
     */
    public void notifyIntermediateImageSet(String id, ImageInfo imageInfo) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        callback.onError();
    }
}
