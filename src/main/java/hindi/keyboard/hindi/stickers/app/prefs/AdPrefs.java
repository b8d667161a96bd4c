package hindi.keyboard.hindi.stickers.app.prefs;

/**
 * Another name the code uses for AdsPrefs.
 */
public final class AdPrefs {

    private AdPrefs() {
    }

    public static AdsPrefs getInstance() {
        return AdsPrefs.getInstance();
    }
}
