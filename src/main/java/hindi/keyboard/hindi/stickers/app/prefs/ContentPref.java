package hindi.keyboard.hindi.stickers.app.prefs;

/**
 * Another name the code uses for AppSettings (the "content_pref" store).
 */
public final class ContentPref {

    private ContentPref() {
    }

    public static AppSettings getInstance() {
        return AppSettings.getInstance();
    }
}
