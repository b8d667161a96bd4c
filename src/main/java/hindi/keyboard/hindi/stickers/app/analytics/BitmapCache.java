/*
 * Keeps one lazily created StringDiskCache in a process-wide singleton, so bitmaps and strings can
 * be stored on disk under string keys. Every public method calls initCache first if the disk cache
 * is missing, so callers never need to set it up themselves. The directory name, 15 MB limit and
 * PNG quality are fixed in initCache. Puts never overwrite: a value is written only when its key
 * has no entry of that kind yet.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.content.Context;
import android.graphics.Bitmap;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.StringDiskCache;

public class BitmapCache {
    private static BitmapCache instance = null;
    private StringDiskCache cache = null;
    private Context context;

    /**
     * Takes the application context, which lives as long as the process, rather than any caller's
     * context.
     */
    private BitmapCache() {
        context = BobbleApp.getInstance().getApplicationContext();
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }

        return instance;
    }

    /**
     * Calling this again leaves the existing cache in place, so repeated calls are harmless.
     */
    public void initCache() {
        if (cache == null) {
            final int cacheSizeBytes = 15 * 1024 * 1024;
            // The cache size is 15 MB, given in
            // bytes. Bitmaps are stored as PNG with quality 70.
            cache = new StringDiskCache(context, "bobblification_cache", cacheSizeBytes, Bitmap.CompressFormat.PNG, 70);
        }
    }

    public void clearCache() {
        if (cache == null)
            initCache();

        cache.clearCache();
    }

    public void removeBitmap(String dataKey) {
        if (cache == null)
            initCache();

        if (cache.contains(dataKey)) {
            cache.remove(dataKey);
        }
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (cache == null)
            initCache();

        // If the key already holds a bitmap, that bitmap is left unchanged, so putting twice keeps
        // the first one.
        if (cache != null && cache.getBitmap(key) == null) {
            cache.putBitmap(key, bitmap);
        }
    }

    public void putString(String key, String value) {
        if (cache == null)
            initCache();

        // Same first-write-wins rule as putBitmap, applied to string entries.
        if (cache != null && cache.getString(key) == null) {
            cache.putString(key, value);
        }
    }

    public String getCacheDirectoryPath() {
        if (cache == null)
            initCache();

        return cache.getDirectory().getAbsolutePath();
    }

    public Bitmap getBitmap(String key) {
        if (cache == null)
            initCache();

        // A null key returns null without touching the disk cache.
        if (key != null && cache != null)
            return cache.getBitmap(key);

        return null;
    }

    public String getString(String key) {
        if (cache == null)
            initCache();

        if (key != null && cache != null)
            return cache.getString(key);

        return null;
    }
}
