/*
 * Callback telling a listener whether an ad's image is ready.
 */
package hindi.keyboard.hindi.stickers.app.ads;

public interface ResourceReadyListener {
    public void onResourceReady(final boolean isReady);
}
