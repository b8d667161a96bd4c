/* Stand-in for the Appnext SDK (not served by any registry here): callbacks of a native ad. */
package com.appnext.nativeads;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public abstract class NativeAdListener {
    public void onAdLoaded(NativeAd nativeAd, AppnextAdCreativeType creativeType) {
    }

    public void onAdClicked(NativeAd nativeAd) {
    }

    public void onError(NativeAd nativeAd, AppnextError error) {
    }

    public void adImpression(NativeAd nativeAd) {
    }
}
