/*
 * Holds one lazily created disk cache for bitmaps, stored under the name resource_cache with a 15
 * MB limit, PNG format and quality 70. It exposes the cache directory path and a call that creates
 * an entry for a key. Each public method builds the cache first if it does not exist yet.
 */
package hindi.keyboard.hindi.stickers.app.analytics;

import android.content.Context;
import android.graphics.Bitmap;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.BitmapDiskCache;

public class ResourceCache {
    private static ResourceCache instance = null;
    private static final String TAG = ResourceCache.class.getSimpleName();
    private BitmapDiskCache cache = null;
    private Context context;

    private ResourceCache() {
        context = BobbleApp.getInstance().getApplicationContext();
    }

    public static ResourceCache getInstance() {
        if (instance == null) {
            synchronized (ResourceCache.class) {
                instance = new ResourceCache();
            }
        }
        return instance;
    }

    public void initCache() {
        if (cache == null)
            cache = new BitmapDiskCache(context, "resource_cache", 15 * 1024 * 1024, Bitmap.CompressFormat.PNG, 70);
    }

    public void clearResource(String cacheKey) {
        if (cache == null) {
            initCache();
        }
        if (cache != null) {
            cache.createEntry(cacheKey);
        }
    }

    public String getCachePath(){
        if(cache == null || cache.getCache() == null){
            initCache();
        }
        // Returns the absolute path of the cache's directory on disk.
        return cache.getDirectory().getAbsolutePath();
    }


}
