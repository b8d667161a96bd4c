/*
 * Keeps one shared disk bitmap cache keyed by a URI string, built on first use. Every public
 * method calls createCache when the cache is still null, so callers need no setup step. The cache
 * is created with the application context taken from BobbleApp, a 15 MB limit (15 * 1024 * 1024 =
 * 15,728,640 bytes), PNG format and quality 70.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.content.Context;
import android.graphics.Bitmap;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.BitmapDiskCache;

public class BitmapCache2 {
    private static final String TAG = "BitmapCache2";
    private static BitmapCache2 instance = null;

    // Disk-backed bitmap cache
    private BitmapDiskCache cache = null;

    private Context context;

    private BitmapCache2() {
        context = BobbleApp.getInstance().getApplicationContext();
    }

    public static BitmapCache2 getInstance() {
        if (instance == null) {
            synchronized (BitmapCache2.class) {
                instance = new BitmapCache2();
            }
        }
        return instance;
    }

    public void createCache() {
        // Building only when the cache is null stops repeated calls from replacing an existing
        // cache and its entries.
        if (cache == null) {
            cache = new BitmapDiskCache(context, "bobble_cache",
                    15 * 1024 * 1024, Bitmap.CompressFormat.PNG, 70);
        }
    }

    public void clearCache() {
        if (cache == null) {
            createCache();
        }
        cache.clearCache();
    }

    public void removeBitmap(String bitmapUri) {
        if (cache == null) {
            createCache();
        }
        // Removes only keys the cache reports as present.
        if (cache.contains(bitmapUri)) {
            cache.removeEntry(bitmapUri);
        }
    }

    public void putBitmap(String bitmapUri, Bitmap bitmap) {


        if (cache == null) {
            createCache();
        }
        // Stores only when no bitmap is found for the key, so an existing entry is kept and never
        // overwritten.
        if (cache != null && cache.getBitmap(bitmapUri) == null) {
            cache.putBitmap(bitmapUri, bitmap);
        }
    }

    public String getCacheDirectoryPath() {
        synchronized (BitmapCache2.class) {
            if (cache == null || cache.getCache() == null || cache.getDirectory() == null) {
                createCache();
            }
            return cache.getDirectory().getAbsolutePath();
        }
    }

    public Bitmap getBitmap(String bitmapUri) {
        if (cache == null) {
            createCache();
        }
        // A null key returns null without calling the cache.
        if (bitmapUri != null && cache != null) {
            return cache.getBitmap(bitmapUri);
        }
        return null;
    }

    public boolean hasBitmap(String bitmapUri) {
        if (cache == null) {
            createCache();
        }
        if (cache.contains(bitmapUri)) {
            return true;
        }
        return false;
    }

}
