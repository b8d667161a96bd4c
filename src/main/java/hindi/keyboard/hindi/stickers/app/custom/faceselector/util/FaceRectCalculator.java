/*
 * Scales a bitmap to fit inside a view and returns the rectangle it occupies.
 */
package hindi.keyboard.hindi.stickers.app.custom.faceselector.util;

import android.graphics.Rect;

/**
 * Where a bitmap shown centred and scaled to fit (keeping its proportions) lies inside a view.
 */
public final class FaceRectCalculator {

    private FaceRectCalculator() {
    }

    public static Rect getBitmapRect(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        if (bitmapWidth <= 0 || bitmapHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            // Any size that is not positive falls back to the whole view, with negative view sizes
            // clamped to 0.
            return new Rect(0, 0, Math.max(viewWidth, 0), Math.max(viewHeight, 0));
        }
        // A 1000 by 500 bitmap in a 400 by 400 view gets scale min(0.4, 0.8) = 0.4. That gives 400
        // by 200, centred at (0, 100, 400, 300).
        float scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
        int width = Math.round(bitmapWidth * scale);
        int height = Math.round(bitmapHeight * scale);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
