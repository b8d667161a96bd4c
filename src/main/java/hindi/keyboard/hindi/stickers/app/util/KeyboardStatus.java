/*
 * Answers whether this app's keyboard service is the system default input method or is among the
 * enabled ones. It also reads the raw default input method setting and opens the app's setup
 * screen. The checks compare strings without regard to case against the service's name, read fresh
 * on every call with no cached state.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public final class KeyboardStatus {
    public static boolean isBobbleDefaultIme(Context context) {
        // An unset default input method setting yields false. The
        // comparison uses the component's flattened form and ignores case.
        String defaultIME = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return "hindi.keyboard.hindi.stickers.app/.services.BrireRa".
                equalsIgnoreCase(defaultIME);
    }

    /**
     * Walks the enabled input methods and returns true on the first whose service class name
     * matches, ignoring case. It compares the fully qualified class name, not the package/class
     * component form used by the default check.
     */
    public static boolean isBobbleEnabled(Context context) {
        List<InputMethodInfo> inputMethods = getEnabledInputMethods(context);
        for (InputMethodInfo inputMethod : inputMethods) {
            String name = inputMethod.getServiceName().toString();
            if (name.
                    equalsIgnoreCase("hindi.keyboard.hindi.stickers.app.services" +
                            ".BrireRa")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the input method system service is unavailable.
     */
    private static List<InputMethodInfo> getEnabledInputMethods(Context context) {
        InputMethodManager imService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imService != null) {
            return imService.getEnabledInputMethodList();
        }
        return null;
    }

    /**
     * Launches, with an explicit intent and no extras, the activity class chosen by
     * AppUtils.getEducationActivityClass for this context.
     */
    public static void openKeyboardSettings(Context context) {
        Intent intent = new Intent(context, AppUtils.getEducationActivityClass(context));
        context.startActivity(intent);
    }

    /**
     * Returns the raw setting, which can be null when unset; an exception while reading it is
     * printed and turned into an empty string.
     */
    public static String getDefaultInputMethod(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
