/*
 * Converts between a window's width and height using a width-over-height ratio.
 */
package hindi.keyboard.hindi.stickers.app.custom.faceselector.util;

/**
 * Sizes of a crop window that keeps an aspect ratio (width / height).
 */
public final class CropMath {

    private CropMath() {
    }

    public static float calculateHeight(float left, float right, float aspectRatio) {
        // A ratio of 0 divides by zero, which for floats gives infinity or NaN rather than an
        // exception.
        return (right - left) / aspectRatio;
    }

    public static float calculateWidth(float top, float bottom, float aspectRatio) {
        return (bottom - top) * aspectRatio;
    }
}
