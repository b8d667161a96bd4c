/*
 * Returns keyboard panel heights in pixels for the current device. getPanelHeight picks a height
 * provider singleton by the layout optimisation flag in KeyboardPref and reads the stored keyboard
 * height setting. It then asks that provider for the landscape or portrait height, depending on
 * the current configuration; subclasses supply those two abstract methods. The remaining static
 * helpers forward to that calculation, to the display metrics or to DisplayUtils2.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.res.Configuration;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;

// This is base class which should be invoked to get keyboard heights
public abstract class DisplayUtils {
    /**
     * The height setting string is passed unchanged to the provider as its orientation argument,
     * and the provider turns it into pixels.
     */
    public static int getPanelHeight(Context context) {
        int rv;
        DisplayUtils util;
            if (KeyboardPref.getInstance().isKbLayoutOptimisationEnabled()) {
                util = KeyboardHeightCalculator.getInstance();
            }else {
                util = DefaultHeightProvider.getInstance();
            }
            String orientation = BobbleApp.getInstance().getSettings().getKeyboardHeightSetting().get();
            // Any orientation other than landscape, including undefined, uses the portrait height.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rv = util.getLandscapeHeight(context, orientation);
            } else {
                rv = util.getPortraitHeight(context, orientation);
            }
        return rv;
    }

    /**
     * Follows the same optimisation flag as getPanelHeight, giving 41.27 dp when it is set and 46
     * dp otherwise, converted to pixels for this context.
     */
    public static int getDefaultPanelHeight(Context context) {
        if (KeyboardPref.getInstance().isKbLayoutOptimisationEnabled()) {
                return DisplayUtils2.dpToPx(41.27f, context);
        } else {
            return DisplayUtils2.dpToPx(46f, context);
        }
    }

    /**
     * Package-private, so height providers must live in this package.
     */
    abstract int getPortraitHeight(Context context, String orientation);

    abstract int getLandscapeHeight(Context context, String orientation);

    public static int getKeyboardHeight(Context context) {
        return getPanelHeight(context);
    }

    /**
     * Returns the current display height in pixels from the resources' display metrics, which can
     * change with rotation.
     */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // DisplayUtils2 holds these; some screens call them here.

    public static int dpToPx(float dp, Context context) {
        return DisplayUtils2.dpToPx(dp, context);
    }

    public static android.graphics.drawable.Drawable getVectorDrawable(Context context, int vector, android.content.res.Resources.Theme theme) {
        return DisplayUtils2.getVectorDrawable(context, vector, theme);
    }
}
