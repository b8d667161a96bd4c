package hindi.keyboard.hindi.stickers.app.analytics;

/**
 * Another name the face editor uses for the BitmapCache of its intermediate images.
 */
public final class HindiBitmapCache {

    private HindiBitmapCache() {
    }

    public static BitmapCache getInstance() {
        return BitmapCache.getInstance();
    }
}
