/*
 * Holds default values for keyboard settings as public static fields. None of them is final, so
 * any code can reassign them at runtime, and later readers see the change.
 */
package hindi.keyboard.hindi.stickers.app.prefs;

/**
 * Class that holds default values
 */
public final class KeyboardDefaults {
    public static boolean defaultEnabledOne = true;

    public static boolean defaultEnabledTwo = true;

    public static boolean defaultEnabledThree = true;

    public static boolean defaultDisabledOne = false;

    public static boolean defaultDisabledTwo = false;

    public static String defaultMode = "dynamic";

    public static String defaultState = "off";

    /** Default vibration mode */
    public static int defaultVibrationMode = 1;

}
