/*
 * Callbacks for an icon click by index and for strip show or hide.
 */
package hindi.keyboard.hindi.stickers.app.topbar;

public interface StripCallback {
    void onIconClicked(int idx);
    void onStripShown();
    void onStripHidden();
}
