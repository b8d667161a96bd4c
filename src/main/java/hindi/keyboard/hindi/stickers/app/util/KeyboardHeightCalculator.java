/*
 * Computes keyboard height in pixels as a share of the screen, scaled by a named size category and
 * topped up with a panel height on phones or in varnmala mode. getBaseKeyboardHeight supplies the
 * base, getScaledHeight applies the category percentage, and getExtraPhoneHeight adds the
 * inherited getDefaultPanelHeight. Portrait and landscape heights use the same formula;
 * orientation only changes which screen side the base is taken from.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.res.Configuration;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;

class KeyboardHeightCalculator extends DisplayUtils {

    private static final KeyboardHeightCalculator INSTANCE = new KeyboardHeightCalculator();

    public static KeyboardHeightCalculator getInstance() {
        return INSTANCE;
    }

    @Override
    int getPortraitHeight(Context context, String category) {
        return getScaledHeight(context, category) + getExtraPhoneHeight(context);
    }

    @Override
    int getLandscapeHeight(Context context, String category) {
        return getScaledHeight(context, category) + getExtraPhoneHeight(context);
    }

    /**
     * Returns zero when the current settings carry no input attributes. Varnmala layout or a phone
     * field adds one default panel height, never two.
     */
    private int getExtraPhoneHeight(Context context) {
        InputAttributes mInputAttributes = Settings.getInstance().getCurrent().mInputAttributes;
        if (mInputAttributes == null) {
            return 0;
        }
        if (ActiveLanguages.getInstance().getCurrentLayout().isVarnmalaMode()) {
            return getDefaultPanelHeight(context);
        } else if (mInputAttributes.mIsPhone) {
            return getDefaultPanelHeight(context);
        }
        return 0;
    }

    /**
     * Shrinks or grows the base by 4.5, 8.7 or 12.7 percent per category and truncates toward
     * zero: a 540 px base in "tall" gives 540 + 46.98, cast to 586. An unknown category keeps the
     * base, and a null category throws NullPointerException from the string switch.
     */
    private int getScaledHeight(Context context, String category) {
        int height = getBaseKeyboardHeight(context);
        switch (category) {
            case "extra_short":
                return (int) (height - height * .127);
            case "mid_short":
                return (int) (height - height * .087);
            case "short":
                return (int) (height - height * .045);
            case "mid_tall":
                return (int) (height + height * .045);
            case "extra_tall":
                return (int) (height + height * .127);
            case "tall":
                return (int) (height + height * .087);
            default:
                return height;
        }
    }

    private int getBaseKeyboardHeight(Context context) {
        float keyboardWidth = context.getResources().getDisplayMetrics().widthPixels;
        float keyboardHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The fraction resource is read with base 1, so it acts as a plain ratio of the chosen
        // screen side, and the product is truncated to whole pixels.
        float fraction = context.getResources().getFraction(R.fraction.config_default_keyboard_height, 1, 1);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (int) (keyboardHeight * fraction);
        }
        return (int) (keyboardWidth * fraction);
    }
}
