/*
 * Gives the keyboard height in pixels for portrait and landscape. Each is the body height plus, in
 * varnmala mode, the default panel height. The body height comes from minimum and maximum
 * fractions of the current display size, and the "short", "tall" or any other setting picks the
 * minimum, the maximum or a point 30% between them.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.android.inputmethod.latin.utils.ResourceUtils;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;

/**
 * A single instance is created eagerly and shared through getInstance.
 */
class DefaultHeightProvider extends DisplayUtils {

    private static final DefaultHeightProvider instance = new DefaultHeightProvider();

    public static DefaultHeightProvider getInstance() {
        return instance;
    }

    @Override
    int getPortraitHeight(Context context, String keyboardHeight) {

        // The panel only takes space in varnmala mode
        int keyboardPanelHeight = ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()
                ? getDefaultPanelHeight(context) : 0;
        int actualKeyboardHeight = computeKeyboardHeight(context, keyboardHeight);

        return keyboardPanelHeight + actualKeyboardHeight;
    }

    /**
     * Same computation as portrait. Any difference comes only from the display metrics at the time
     * of the call.
     */
    @Override
    int getLandscapeHeight(Context context, String keyboardHeight) {

        // The panel only takes space in varnmala mode
        int keyboardPanelHeight = ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()
                ? getDefaultPanelHeight(context) : 0;
        int actualKeyboardHeight = computeKeyboardHeight(context, keyboardHeight);

        return keyboardPanelHeight + actualKeyboardHeight;
    }


    private static int computeKeyboardHeight(Context context, String keyboardHeight) {

        int maxKeyboardHeight;
        int minKeyboardHeight;

        Resources resources = context.getResources();

        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Passing heightPixels as both bases scales the fraction by the screen height whether it
        // is declared as % or %p.
        float dev_keyboardHeightMax = resources.getFraction(R.fraction.config_max_keyboard_height, metrics.heightPixels, metrics.heightPixels);
        float dev_keyboardHeightMin = resources.getFraction(R.fraction.config_min_keyboard_height, metrics.heightPixels, metrics.heightPixels);

        // A negative minimum fraction is read against the screen width instead. For example, -40%
        // on a 1080-pixel width gives -432, which is negated to 432.
        if (dev_keyboardHeightMin < 0.0f)
            dev_keyboardHeightMin = -resources.getFraction(R.fraction.config_min_keyboard_height, metrics.widthPixels, metrics.widthPixels);


        // Going through a String and back leaves the float unchanged. The int cast then truncates,
        // so 812.7 becomes 812.
        maxKeyboardHeight = (int) Float.parseFloat(String.valueOf(dev_keyboardHeightMax));
        minKeyboardHeight = (int) Float.parseFloat(String.valueOf(dev_keyboardHeightMin));

        // Default height lies 30% of the way from the minimum to the maximum
        int actualKeyboardHeight = ((maxKeyboardHeight - minKeyboardHeight) * 30 / 100) + minKeyboardHeight;

        // With a minimum of 400 and a maximum of 800, the default is 400 * 30 / 100 + 400 = 520.
        // "short" gives 400, "tall" gives 800, and any other string keeps 520.
        switch (keyboardHeight) {
            case "short": {
                actualKeyboardHeight = minKeyboardHeight;
                break;
            }

            case "tall": {
                actualKeyboardHeight = maxKeyboardHeight;
                break;
            }
        }

        actualKeyboardHeight = ResourceUtils.returnMinimumHeight(context.getResources(), actualKeyboardHeight);

        return actualKeyboardHeight;
    }


}
