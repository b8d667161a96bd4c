/*
 * One callback, with the position of the tab concerned.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

/**
 * Told when the red dot of a tab is to be removed.
 */
public interface ThemeListener {
    void removeImage(int position);
}
