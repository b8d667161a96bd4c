package hindi.keyboard.hindi.stickers.app.listeners;

import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;

/**
 * Share actions on the GIFs of a pack.
 */
public interface PackActionListener {
    void onShare(BobbleAnimation item, String shareTarget, int position);

    void facebookShare();
}
