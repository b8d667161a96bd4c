/*
 * onShare carries the BobbleAnimation, a share target name and a position; facebookShare and the
 * pack actions take no arguments.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;

/**
 * Share actions on the GIFs of a pack, and the actions on the pack itself.
 */
public interface PackActionListener {
    void onShare(BobbleAnimation item, String shareTarget, int position);

    void facebookShare();

    // The pack's own actions: ask for more GIFs, move to the next pack, delete the pack.

    void requestGifs();

    void nextPack();

    void deletePack();
}
