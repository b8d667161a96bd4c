/*
 * Mixes two ARGB colours channel by channel with standard alpha compositing, always keeping the
 * base colour's alpha.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.graphics.Color;

public final class ColorUtils {

    private ColorUtils() {
    }

    /** The overlay colour drawn over the base colour, by the overlay's alpha. */
    public static int blendColors(int base, int overlay) {
        // Example: an opaque white base under a red overlay of alpha 128 gives a≈0.502, so red
        // stays 255 and green and blue become round(255×0.498)=127.
        float a = Color.alpha(overlay) / 255f;
        int r = Math.round(Color.red(overlay) * a + Color.red(base) * (1 - a));
        int g = Math.round(Color.green(overlay) * a + Color.green(base) * (1 - a));
        int b = Math.round(Color.blue(overlay) * a + Color.blue(base) * (1 - a));
        return Color.argb(Color.alpha(base), r, g, b);
    }
}
