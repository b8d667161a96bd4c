package hindi.keyboard.hindi.stickers.app.util;

/**
 * Another name the keyboard view uses for reading a keyboard setting of AppPrefs.
 */
public final class TemplateDetail {

    private TemplateDetail() {
    }

    public static boolean getBoolean(String key) {
        return AppPrefs.getBooleanSetting(key);
    }
}
