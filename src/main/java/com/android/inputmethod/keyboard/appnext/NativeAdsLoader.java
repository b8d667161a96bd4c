/*
 * Requests native app-discovery ads from the Appnext AdLoader for three keyboard surfaces:
 * suggested apps for a package, apps in one category, and the emoji bar. The results go back to
 * the caller through weakly held callback interfaces. Each request method builds a listener, tags
 * it with a request id, logs the request through AdEvents, and then hands the listener to
 * AdLoader. The listener later forwards load, error and impression callbacks and logs clicks and
 * views under the same id. The suggested and category flows share one outer listener field and one
 * outer callback reference, so each new request redirects callbacks still pending from an earlier
 * one.
 */
package com.android.inputmethod.keyboard.appnext;

import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics3.AdEvents;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.AdUnitIds;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * This class handles all ads related calls for suggested apps, category apps and the emoji bar.
 */
public class NativeAdsLoader {

    private static final String TAG = "NativeAdsLoader";
    /**
     * Listener for the latest suggested or category request, replaced on every such call; being an
     * inner class, it reads the outer callback reference at callback time rather than holding its
     * own.
     */
    private CategoryAndSuggestedAdsListenerImpl mCategoryAndSuggestedAdsListener;
    private EmojiBarNativeAdListenerImpl mEmojiBarNativeAdListenerImpl;
    /**
     * Held weakly so a pending ad request does not keep the receiving view alive; the inner
     * listener dereferences it directly, so it must be set by getSuggestedList or
     * getCategoryAdList before any callback arrives.
     */
    private WeakReference<AppNextLoaderAdsInterface> mAppNextLoaderAdsInterface = null;

    /**
     * This method is used to get suggested Ads for a given package.
     *
     * @param packageName                       : Name of package for which suggested ads are
     *                                          being shown.
     * @param appNextDynamicAdsLoaderInterface: Interface used to receive successcallbacks
     *                                          ,errorcallbacks.
     */
    public void getSuggestedList(
            String packageName,
            AppNextLoaderAdsInterface appNextDynamicAdsLoaderInterface) {

        this.mAppNextLoaderAdsInterface = new WeakReference<>(appNextDynamicAdsLoaderInterface);
        // An empty category name marks a suggested-apps request; the listener's click and
        // impression handlers test isEmpty on it to choose the suggested-apps ad unit id over the
        // category one.
        String categoryName = "";
        this.mCategoryAndSuggestedAdsListener =
                new CategoryAndSuggestedAdsListenerImpl(categoryName);

        String adUnitId = AdUnitIds.getAdUnitId("AppNextSDK", "app_discovery",
                "app_discovery_suggested_apps", "native", Constants.ShareTarget.KEYBOARD);

        //suggested ads api request
        String uuid = "" + UUID.randomUUID();
        // The random id is stored on the listener before the request is logged, so the request,
        // failure, click and view events for this load all carry one identifier.
        mCategoryAndSuggestedAdsListener.setApiRequestIdentifier(uuid);
        AdEvents.logAdApiRequestCalled(AdEvents.adTypeSmart,
                categoryName, adUnitId, uuid, "kb_suggestion_ads");

        if (mCategoryAndSuggestedAdsListener != null) {
            // Looks ads up by package; 14 sits in the argument position that getAdsForEmojiView
            // fills with its requiredAdCount.
            AdLoader.getAdsByPackage(BobbleApp.getInstance().getApplicationContext(),
                    adUnitId, packageName,
                    new NativeAdRequest().setCategories(categoryName),
                    mCategoryAndSuggestedAdsListener,
                    14);
        }
    }

    /**
     * This method is used to get Ads for a category.
     *
     * @param appNextDynamicAdsLoaderInterface: Interface used to receive successcallbacks
     *                                          ,errorcallbacks.
     * @param category                          : Cateogry name for which ads need to be shown.
     */
    public void getCategoryAdList(
            AppNextLoaderAdsInterface appNextDynamicAdsLoaderInterface,
            String category) {

        this.mAppNextLoaderAdsInterface = new WeakReference<>(appNextDynamicAdsLoaderInterface);
        this.mCategoryAndSuggestedAdsListener =
                new CategoryAndSuggestedAdsListenerImpl(category);

        // Same key as the one the listener rebuilds when mCategoryName is non-empty, so click and
        // view events are logged against the ad unit id used for the request.
        String adUnitId = AdUnitIds.getAdUnitId("AppNextSDK", "app_discovery",
                "app_discovery_category_apps", "native", Constants.ShareTarget.KEYBOARD);

        //category ads api request
        String uuid = "" + UUID.randomUUID();
        mCategoryAndSuggestedAdsListener.setApiRequestIdentifier(uuid);
        AdEvents.logAdApiRequestCalled(AdEvents.adTypeSmart,
                mCategoryAndSuggestedAdsListener.mCategoryName,
                adUnitId, uuid, "kb_suggestion_ads");

        // Unlike the suggested flow, this loads by specific category rather than by package, with
        // 20 in the same trailing argument position.
        AdLoader.load(BobbleApp.getInstance().getApplicationContext(), adUnitId, new NativeAdRequest()
                .setSpecificCategories(category), mCategoryAndSuggestedAdsListener, 20);
    }

    /**
     * This method is used to load ads on Emoji View.
     *
     * @param packageName        : Name for package for which ads need to be shown.
     * @param requiredAdCount    : Count of ads which needs to be shown in particular viewgroup.
     * @param bannerLoadListener : Interface to receive callbacks.
     * @param uuid               : uuid for identifying unique for each instance.
     */
    public void getAdsForEmojiView(String packageName, int requiredAdCount, AppNextLoaderAdsForEmojiRowInterface bannerLoadListener, String uuid) {
        // Any exception from setup or the load call is printed and swallowed, so the caller gets
        // neither an exception nor a callback in that case.
        try {

            // The empty third key is rebuilt the same way in this listener's click and impression
            // handlers, so all events share this ad unit id.
            String adUnitId = AdUnitIds.getAdUnitId("AppNextSDK", "app_discovery",
                    "", "native", Constants.ShareTarget.KEYBOARD);


            String categoryName = "";
            // A fresh listener is built per call, but setData writes a static field, so the most
            // recent emoji-bar caller also receives callbacks from any earlier emoji-bar request
            // still in flight.
            mEmojiBarNativeAdListenerImpl = new EmojiBarNativeAdListenerImpl();
            mEmojiBarNativeAdListenerImpl.setData(bannerLoadListener);
            // Unlike the other two flows, the request id comes from the caller rather than being
            // generated here.
            mEmojiBarNativeAdListenerImpl.setApiRequestIdentifier(uuid);

            AdEvents.logAdApiRequestCalled(AdEvents.adTypeDefault,
                    categoryName, adUnitId, uuid, "kb_home");

            AdLoader.getAdsByPackage(BobbleApp.getInstance().getAppContext(),

                    adUnitId, packageName,
                    new NativeAdRequest(),
                    mEmojiBarNativeAdListenerImpl,
                    requiredAdCount);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This interface is used to send callbacks to different viewGroups that ads have been
     * loaded; the view groups handle how to populate them themselves.
     */
    public interface AppNextLoaderAdsInterface {

        /**
         * Callback when ads loaded. Here we populate the view as per requirement.
         *
         * @param categoryName
         * @param nativeAd
         */
        void onAdsLoaded(String categoryName, NativeAd nativeAd);

        /**
         * Called when error occured while loading ads.
         *
         * @param categoryName
         * @param appnextError
         */
        void onError(String categoryName, NativeAd ads, AppnextError appnextError);

        /**
         * Called when an ad impression is recorded.
         *
         * @param categoryName
         */
        void adImpression(String categoryName, NativeAd nativeAd);
    }

    /**
     * Emoji-bar callbacks: onAdsLoadedForEmojiBar receives only ads that passed validation, and
     * the listener below always passes an empty string as the first onError argument.
     */
    public interface AppNextLoaderAdsForEmojiRowInterface {
        void onAdsLoadedForEmojiBar(NativeAd ad);

        void onError(String forWhatView, NativeAd ad, AppnextError error);
    }

    /**
     * Banner result callbacks: the loaded BannerView on success, or a no-argument notice on
     * failure.
     */
    public interface AppNextBannerAdsInterface {
        void onBannerAdsLoad(BannerView bannerView);

        void onBannerAdsFail();
    }

    /**
     * This class is used to receive callbacks in case of suggested apps and category apps.
     */
    public class CategoryAndSuggestedAdsListenerImpl extends NativeAdListener {
        /**
         * Empty for suggested-app requests and the category name otherwise; passed back unchanged
         * as the first argument of every callback so one receiver can tell the requests apart.
         */
        private String mCategoryName = "";
        String mApiRequestIdentifier;

        public CategoryAndSuggestedAdsListenerImpl(String trendingImpressionCategoryname) {

            this.mCategoryName = trendingImpressionCategoryname;
        }

        public void setApiRequestIdentifier(String uuid) {
            mApiRequestIdentifier = uuid;
        }


        /**
         * An ad reaches the callback only if the receiver is still reachable and
         * AppUtils.isNativeAdValid accepts it; a rejected ad is dropped with no error callback, so
         * the receiver may never hear about it.
         */
        @Override
        public void onAdLoaded(NativeAd ad, AppnextAdCreativeType creativeType) {
            super.onAdLoaded(ad, creativeType);

            AppNextLoaderAdsInterface appNextLoaderAdsInterface = mAppNextLoaderAdsInterface.get();
            if (appNextLoaderAdsInterface != null) {

                if (!AppUtils.isNativeAdValid(ad))
                    return;


                appNextLoaderAdsInterface.onAdsLoaded(mCategoryName, ad);
                Logger.log(TAG, "CategoryAndSuggestedAdsListenerImpl loaded"+ mCategoryName);

            }
        }

        @Override
        public void onAdClicked(NativeAd ad) {
            super.onAdClicked(ad);

            // The ad unit id is chosen again from mCategoryName; for example, getSuggestedList
            // passes "", so its clicks are logged against app_discovery_suggested_apps.
            String adUnitId = null;
            if (mCategoryName.isEmpty()) {
                adUnitId = AdUnitIds.getAdUnitId("AppNextSDK", "app_discovery",
                        "app_discovery_suggested_apps", "native", Constants.ShareTarget.KEYBOARD);
            } else {
                adUnitId = AdUnitIds.getAdUnitId("AppNextSDK", "app_discovery",
                        "app_discovery_category_apps", "native", Constants.ShareTarget.KEYBOARD);
            }
            AdEvents.logAdClickedWithRequest(ad.getAppPackageName(),
                    ad.getCategories(),
                    AdEvents.adTypeSmart + ""
                    , mCategoryName, adUnitId, mApiRequestIdentifier, "B");
        }

        @Override
        public void onError(NativeAd ad, AppnextError appnextError) {
            // The failure is logged before the receiver is checked, so it is recorded even if the
            // receiver has been garbage-collected; both suggested and category failures share the
            // kb_ad_suggestions placement.
            AdEvents.logAdApiRequestFailed("kb_ad_suggestions",
                    mApiRequestIdentifier, appnextError.getErrorMessage());
            super.onError(ad, appnextError);
            AppNextLoaderAdsInterface appNextLoaderAdsInterface = mAppNextLoaderAdsInterface.get();
            if (appNextLoaderAdsInterface != null) {
                appNextLoaderAdsInterface.onError(mCategoryName, ad, appnextError);
                Logger.log(TAG, "CategoryAndSuggestedAdsListenerImpl err"+ mCategoryName);

            }
        }


        /**
         * Unlike failures, impressions are logged only while the receiver is still reachable,
         * after it has been notified.
         */
        @Override
        public void adImpression(NativeAd ad) {
            super.adImpression(ad);
            AppNextLoaderAdsInterface appNextLoaderAdsInterface = mAppNextLoaderAdsInterface.get();
            if (appNextLoaderAdsInterface != null) {
                appNextLoaderAdsInterface.adImpression(mCategoryName, ad);

                String adUnitId = null;
                if (mCategoryName.isEmpty()) {
                    adUnitId = AdUnitIds.getAdUnitId("AppNextSDK", "app_discovery",
                            "app_discovery_suggested_apps", "native", Constants.ShareTarget.KEYBOARD);
                } else {
                    adUnitId = AdUnitIds.getAdUnitId("AppNextSDK", "app_discovery",
                            "app_discovery_category_apps", "native", Constants.ShareTarget.KEYBOARD);
                }
                // The logged placement depends on AdEvents.isEnabled: kb_home when it is false,
                // kb_ad_suggestions when it is true.
                AdEvents.logAdViewed((!AdEvents.isEnabled()?"kb_home":"kb_ad_suggestions"),ad.getAppPackageName(),
                        ad.getCategories(), AdEvents.adTypeSmart + ""
                        , mCategoryName,
                        adUnitId, mApiRequestIdentifier, "B");


                Logger.log(TAG, "CategoryAndSuggestedAdsListenerImpl impression :--" + ad.getCategories() +
                        "--> " + ad.getAdTitle());

            }
        }
    }

    /**
     * THis class handles the callbacks for ads to  be shown on Emoji Bar.
     */
    private static class EmojiBarNativeAdListenerImpl extends NativeAdListener {
        String mApiRequestIdentifier;

        public void setApiRequestIdentifier(String uuidString) {
            mApiRequestIdentifier = uuidString;
        }

        /**
         * Static, so every instance of this listener shares it, and the last setData call decides
         * who receives emoji-bar callbacks.
         */
        private static WeakReference<AppNextLoaderAdsForEmojiRowInterface> mEmojiAppNextLoaderAdsInterface;

        public void setData(AppNextLoaderAdsForEmojiRowInterface bannerLoadListener) {
            mEmojiAppNextLoaderAdsInterface = new WeakReference<>(bannerLoadListener);
        }


        public EmojiBarNativeAdListenerImpl() {

        }

        /**
         * Uses the same validity gate as the category listener: an invalid ad, or a collected
         * receiver, means the ad is silently dropped.
         */
        @Override
        public void onAdLoaded(NativeAd ad, AppnextAdCreativeType creativeType) {
            super.onAdLoaded(ad, creativeType);

            AppNextLoaderAdsForEmojiRowInterface appNextLoaderAdsForEmojiRowInterface
                    = mEmojiAppNextLoaderAdsInterface.get();

            if (appNextLoaderAdsForEmojiRowInterface != null) {

                if (!AppUtils.isNativeAdValid(ad))
                    return;

                Logger.log(TAG, "EmojiBarNativeAdListenerImpl LOAD "+ad.getAppPackageName());
                appNextLoaderAdsForEmojiRowInterface.onAdsLoadedForEmojiBar(ad);
            }
        }

        @Override
        public void onAdClicked(NativeAd ad) {
            super.onAdClicked(ad);

            String adUnitId = AdUnitIds.getAdUnitId("AppNextSDK", "app_discovery",
                    "", "native", Constants.ShareTarget.KEYBOARD);
            // Both the placement and the ad type switch on AdEvents.isEnabled; when it is true,
            // this logs kb_ad_suggestions with adTypeApp, otherwise kb_home with adTypeDefault.
            // The category is always empty here.
            AdEvents.logAdClickedSingleMode((!AdEvents.isEnabled()?"kb_home":"kb_ad_suggestions"),
                    ad.getAppPackageName(),
                    ad.getCategories(), (AdEvents.isEnabled() ? (AdEvents.adTypeApp + "") :
                            (AdEvents.adTypeDefault + ""))
                    , "", adUnitId, "B", mApiRequestIdentifier);

        }

        @Override
        public void onError(NativeAd ad, AppnextError appnextError) {
            // Failures are logged under kb_home whatever AdEvents.isEnabled returns, unlike clicks
            // and views, and they are logged even when no receiver is left.
            AdEvents.logAdApiRequestFailed("kb_home",
                    mApiRequestIdentifier, appnextError.getErrorMessage());

            super.onError(ad, appnextError);
            AppNextLoaderAdsForEmojiRowInterface appNextLoaderAdsForEmojiRowInterface
                    = mEmojiAppNextLoaderAdsInterface.get();
            if (appNextLoaderAdsForEmojiRowInterface != null) {
                appNextLoaderAdsForEmojiRowInterface.onError("", ad, appnextError);
            }
        }

        /**
         * Impressions are logged unconditionally and are not forwarded, since the emoji-bar
         * interface has no impression callback.
         */
        @Override
        public void adImpression(NativeAd ad) {
            super.adImpression(ad);
            String adUnitId = AdUnitIds.getAdUnitId("AppNextSDK", "app_discovery",
                    "", "native", Constants.ShareTarget.KEYBOARD);
            AdEvents.logAdViewedSingleMode((!AdEvents.isEnabled()?"kb_home":"kb_ad_suggestions"),ad.getAppPackageName(),
                    ad.getCategories(), (AdEvents.isEnabled() ? (AdEvents.adTypeApp + "") :
                            (AdEvents.adTypeDefault + "")),
                    "", adUnitId,
                    "B", mApiRequestIdentifier);

            // Logs under its own tag instead of TAG, so filtering on TAG will not show these
            // impression lines.
            Logger.log("NativeAdsLoader11", "EmojiBarNativeAdListenerImpl  ---> impression " + ad.getAdTitle());
        }
    }
}
