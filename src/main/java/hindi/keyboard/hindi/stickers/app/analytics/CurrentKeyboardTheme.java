package hindi.keyboard.hindi.stickers.app.analytics;

/**
 * Another name some keyboard views use for the KeyboardThemeManager, which holds the current theme.
 */
public final class CurrentKeyboardTheme {

    private CurrentKeyboardTheme() {
    }

    public static KeyboardThemeManager getInstance() {
        return KeyboardThemeManager.getInstance();
    }
}
