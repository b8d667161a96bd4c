/*
 * One callback, which hands over a NativeRecommendationAd.
 */
package hindi.keyboard.hindi.stickers.app.listeners;

import hindi.keyboard.hindi.stickers.app.model.NativeRecommendationAd;

/**
 * Receives an app recommendation to show as an ad.
 */
public interface RecommendationCallback {
    void onRecommendationReceived(NativeRecommendationAd nativeRecommendationAd);
}
