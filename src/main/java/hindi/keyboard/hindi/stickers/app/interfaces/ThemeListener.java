package hindi.keyboard.hindi.stickers.app.interfaces;

/**
 * The listeners.ThemeListener, under the name some views import.
 */
public interface ThemeListener extends hindi.keyboard.hindi.stickers.app.listeners.ThemeListener {
}
