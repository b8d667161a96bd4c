/*
 * Keeps one Typeface per asset path for the life of the process, loading it from the app's assets
 * on its first request.
 */
package hindi.keyboard.hindi.stickers.app.custom;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

	/** cache stores the Typefaces */
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context context, String type) {

	    // The check and load run under the cache's lock, so concurrent first calls for one path
	    // create a single Typeface.
	    synchronized (cache) {
	        if (!cache.containsKey(type)) {

	            Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("%s", type));
	            cache.put(type, t);

	        }
	        return cache.get(type);
	    }
	}
}
