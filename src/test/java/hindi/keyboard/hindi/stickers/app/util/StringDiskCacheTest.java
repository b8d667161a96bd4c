/*
 * Runs under Robolectric with the application context to check that StringDiskCache returns a
 * stored string unchanged, reports it through contains, and drops it after remove or clearCache.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringDiskCacheTest {

    @Test
    public void aStoredStringIsReadBackUntilRemovedOrCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // The PNG format and quality 70 are passed even though the test stores only strings.
        StringDiskCache cache = new StringDiskCache(context, "string_cache_test", 1024 * 1024, Bitmap.CompressFormat.PNG, 70);

        // Quotes and Devanagari in the value make the round trip cover JSON-style and non-ASCII
        // text.
        cache.putString("bobble_face_HD", "{\"नमस्ते\": 1}");
        assertEquals("{\"नमस्ते\": 1}", cache.getString("bobble_face_HD"));
        assertTrue(cache.contains("bobble_face_HD"));

        cache.remove("bobble_face_HD");
        assertFalse(cache.contains("bobble_face_HD"));
        assertNull(cache.getString("bobble_face_HD"));

        cache.putString("a", "1");
        cache.clearCache();
        assertNull(cache.getString("a"));
        // A cleared cache takes new entries again.
        cache.putString("a", "2");
        assertEquals("2", cache.getString("a"));
    }
}
