/*
 * Holds one process-wide static flag, false by default, that any class can read or set.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

/**
 * Whether the first sticker page (the recent stickers) keeps a selection that the sticker tab
 * clears when it goes away or the user taps empty space. Off unless a page turns it on.
 */
public class PageRefreshState {
    public static boolean enabled;
}
