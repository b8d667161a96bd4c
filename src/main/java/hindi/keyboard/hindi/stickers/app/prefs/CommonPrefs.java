package hindi.keyboard.hindi.stickers.app.prefs;

/**
 * Another name the code uses for AppPrefs.
 */
public final class CommonPrefs {

    private CommonPrefs() {
    }

    public static AppPrefs getInstance() {
        return AppPrefs.getInstance();
    }
}
