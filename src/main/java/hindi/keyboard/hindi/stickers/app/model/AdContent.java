/*
 * Extends Content with an ad provider tag and one slot for each ad type: an AppNext NativeAd, a
 * Google UnifiedNativeAd and a NativeRecommendationAd, plus the PlacementAdManager. Each setter
 * stores its value on its own, so nothing here ties adDistributor to which ad slot is filled. Any
 * slot left unset reads as null.
 */
package hindi.keyboard.hindi.stickers.app.model;

import com.appnext.nativeads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager;
import hindi.keyboard.hindi.stickers.app.util.Constants;

public class AdContent extends Content {
    
    /**
     * Null until setAdDistributor is called; it is not derived from whichever ad object has been
     * set.
     */
    private Constants.AdProvider adDistributor;

    private NativeAd mAppNextNativeAd;
    private UnifiedNativeAd mAdXNativeAd;
    private NativeRecommendationAd mBobbleNativeAd;
    private PlacementAdManager adManager;

    public Constants.AdProvider getAdDistributor() {
        return adDistributor;
    }

    public void setAdDistributor(Constants.AdProvider adDistributor) {
        this.adDistributor = adDistributor;
    }

    public NativeRecommendationAd getBobbleNativeAd() {
        return mBobbleNativeAd;
    }

    public NativeAd getAppNextNativeAd() {
        return mAppNextNativeAd;
    }

    public void setAppNextNativeAd(NativeAd mAppNextNativeAd) {
        this.mAppNextNativeAd = mAppNextNativeAd;
    }

    public void setBobbleNativeAd(NativeRecommendationAd mBobbleNativeAd) {
        this.mBobbleNativeAd = mBobbleNativeAd;
    }

    public UnifiedNativeAd getAdXNativeAd() {
        return mAdXNativeAd;
    }

    public void setAdXNativeAd(UnifiedNativeAd mAdXNativeAd) {
        this.mAdXNativeAd = mAdXNativeAd;
    }

    public PlacementAdManager getAdManager() {
        return adManager;
    }

    public void setAdManager(PlacementAdManager adManager) {
        this.adManager = adManager;
    }
}
