/*
 * Asks NativeAdsLoader for one category's ads using a placement id stored in AdsPrefs, and
 * collects what it returns through the panel callback. Results are delivered on the main looper,
 * so the test idles that looper before counting. It then checks that every ad carries the
 * requested category, the stored placement id and a matching package prefix.
 */
package com.android.inputmethod.keyboard.appnext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;

import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The recommended-apps panel's category ads, as the (stand-in) ad SDK serves them. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsLoaderTest {

    private final List<NativeAd> loaded = new ArrayList<>();

    /**
     * Only loaded ads are recorded; errors and impressions are dropped, so a failed load shows up
     * as a short count in the assertion.
     */
    private final NativeAdsLoader.AppNextLoaderAdsInterface panel = new NativeAdsLoader.AppNextLoaderAdsInterface() {
        @Override
        public void onAdsLoaded(String categoryName, NativeAd nativeAd) {
            loaded.add(nativeAd);
        }

        @Override
        public void onError(String categoryName, NativeAd ads, AppnextError appnextError) {
        }

        @Override
        public void adImpression(String categoryName, NativeAd nativeAd) {
        }
    };

    @Test
    public void aCategoryGetsTheAdsServedForIt() {
        AdsPrefs.getInstance().setPlacementValue("AppNextSDK_app_discovery_app_discovery_category_apps_native_KEYBOARD", "category-unit");
        AdsPrefs.getInstance().apply();

        new NativeAdsLoader().getCategoryAdList(panel, "Games");
        // Without this idle the posted callbacks never run and the list stays empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20, loaded.size());
        for (NativeAd ad : loaded) {
            assertEquals("Games", ad.getCategories());
            assertEquals("category-unit", ad.getPlacementId());
            assertTrue(ad.getAppPackageName().startsWith("com.appnext.ads.games."));
        }
    }
}
