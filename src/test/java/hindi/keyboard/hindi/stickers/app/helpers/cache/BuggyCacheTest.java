/*
 * Checks BuggyCache's saving rules under a plain Application, so the app's own application class
 * never starts. An empty list is not kept, and the cache stays without a response and expired. A
 * non-empty list is kept, the cache is no longer expired, and getBuggies returns the list as
 * saved.
 */
package hindi.keyboard.hindi.stickers.app.helpers.cache;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import hindi.keyboard.hindi.stickers.app.model.ApiBuggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The session cache the buggy panel reads before it asks the server again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuggyCacheTest {

    @Test
    public void theCacheHoldsTheLastNonEmptyResponseUntilItExpires() {
        BuggyCache cache = BuggyCache.create(5);
        assertFalse(cache.hasResponse());
        assertTrue(cache.isExpired());

        // An empty list counts as no response, so it leaves the cache empty and expired.
        cache.save(new ArrayList<ApiBuggy>());
        assertFalse(cache.hasResponse());
        assertTrue(cache.isExpired());

        ApiBuggy buggy = new ApiBuggy();
        cache.save(Collections.singletonList(buggy));
        assertTrue(cache.hasResponse());
        assertFalse(cache.isExpired());
        assertEquals(Collections.singletonList(buggy), cache.getBuggies());
    }
}
