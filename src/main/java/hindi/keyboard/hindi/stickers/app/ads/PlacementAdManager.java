/*
 * Picks one ad provider each for a native slot and a banner slot, loads the ad from that provider,
 * and reports progress to a caller and to analytics. initAds stores the placement context and then
 * runs native setup and banner setup. Each setup rolls a number from 1 to 100 against per-provider
 * bucket thresholds read from settings, or goes straight to AdX when AppUtils.shouldUseAdXOnly()
 * is true. The matching load method fires start, success and failure callbacks on a weakly held
 * AdLoadListener and logs requested, received, displayed, clicked or failed events through
 * trackAdEvent. Loaded objects stay in fields for the caller to read through the getters until
 * clear() destroys them and resets the state.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.util.Log;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.AdLoader;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AdUnitIds;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.model.NativeRecommendationAd;
import hindi.keyboard.hindi.stickers.app.listeners.RecommendationCallback;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class PlacementAdManager {

    private String adType;
    private Constants.ShareTarget location;

    private UnifiedNativeAd adXNativeAd;
    private NativeAd appNextNativeAd;
    private BannerView appNextBannerView;
    private PublisherAdView publisherAdView;
    private NativeRecommendationAd bobbleNativeAd;
    private NativeRecommendationAd bobbleBannerAd;
    /**
     * Stays NONE until setup picks a provider; clear() sets both distributors to null, so the
     * getters return null after a clear until a later setup assigns one.
     */
    private Constants.AdProvider nativeDistributor = Constants.AdProvider.NONE;
    private Constants.AdProvider bannerDistributor = Constants.AdProvider.NONE;
    /**
     * Held weakly so this manager does not keep the caller alive; every callback checks both the
     * reference and get() before calling into it.
     */
    private WeakReference<AdLoadListener> listener;
    private String placementLocation;
    /**
     * A fresh random UUID is set at the start of each native load, and every tracked event for
     * that load reuses it, so requested, received, displayed and clicked events can be joined.
     */
    private String nativeEventId;
    private String bannerEventId;
    /**
     * Holds message_id only when adType is "stickers"; gifId does the same for "gifs", and both
     * are otherwise -1 so the event JSON can tell which content type the placement belongs to.
     */
    private long stickerId;
    private long gifId;

    /**
     * Set by the caller through setUnifiedNativeAdView; the AdX native click handler only uses it
     * to hide the keyboard.
     */
    private UnifiedNativeAdView unifiedNativeAdView;

    /**
     * adType must not be null, because Java's switch on a String throws NullPointerException for
     * null. The listener, type, location and placement must be set before setupAds runs, since the
     * unit id helpers and the threshold lookups read these fields. Example: initAds(42, "gifs", …)
     * leaves stickerId = -1 and gifId = 42.
     */
    public void initAds(long message_id, String adType, String placementLocation, Constants.ShareTarget location,
                               AdLoadListener l, boolean showNative, boolean showBanner) {

        this.placementLocation = placementLocation;
        this.adType = adType;
        this.location = location;
        this.listener = new WeakReference<>(l);

        switch (this.adType) {
            case "stickers":
                this.stickerId = message_id;
                this.gifId = -1L;
                break;
            case "gifs":
                this.stickerId = -1L;
                gifId = message_id;
                break;
            default:
                this.stickerId = -1L;
                gifId = -1L;
                break;
        }
        Log.e("AdManager", "initAds: PlacementLocation :- "+this.placementLocation+"    AdType :- "+ this.adType+"  Location :- "+ this.location);
        // The native slot is set up before the banner slot; the two are independent, and either
        // flag can be false to skip its slot.
        setupAds(showNative, showBanner);
    }

    /**
     * Each slot picks its own provider with its own random roll, so the native and banner ads can
     * come from different providers on one call.
     */
    private void setupAds(boolean showNative, boolean showBanner) {
        if (showNative) setupNativeAd();
        if (showBanner) setupBannerAd();
    }

    private void setupNativeAd() {

        // When AdX-only mode is on, the bucket roll and settings lookups are skipped entirely and
        // AdX is always used.
        if (AppUtils.shouldUseAdXOnly()) {
            nativeDistributor = Constants.AdProvider.ADX;
        } else {

            Random mRandom = new Random();
            // nextInt(100) gives 0 to 99, so the roll covers 1 to 100 inclusive, which matches
            // thresholds expressed as percentages.
            int mRandomNo = mRandom.nextInt(100) + 1;

            int appNextBucketThreshold = 0;
            int adXBucketThreshold = 0;
            int bobbleAPIBucketThreshold;

            // An SDK that is switched off keeps a threshold of 0, so its bucket is empty and the
            // roll can never select it.
            boolean isAppNextEnabled = BobbleApp.getInstance().getSettings().appNextSdkEnabled().get();
            if (StringUtils2.isEnabled(isAppNextEnabled))
                appNextBucketThreshold = BobbleApp.getInstance().getSettings().adBucketThreshold("AppNextSDK", adType, "native", location).get();
            boolean isAdXSdkEnabled = BobbleApp.getInstance().getSettings().adXSdkEnabled().get();
            if (StringUtils2.isEnabled(isAdXSdkEnabled))
                adXBucketThreshold = BobbleApp.getInstance().getSettings().adBucketThreshold("AdXSDK", adType, "native", location).get();

            bobbleAPIBucketThreshold = BobbleApp.getInstance().getSettings().adBucketThreshold("BobbleAPI", adType, "native", location).get();

            // The Bobble API bucket takes whatever share the SDK buckets leave
            if (bobbleAPIBucketThreshold != 0) {
                bobbleAPIBucketThreshold = 100 - (appNextBucketThreshold + adXBucketThreshold);
            }
            // With all buckets empty, setup stops without calling the listener, and
            // nativeDistributor keeps whatever value it already had.
            if (appNextBucketThreshold == 0 && adXBucketThreshold == 0 && bobbleAPIBucketThreshold == 0)
                return;

            // Thresholds become cumulative upper bounds. Example: AppNext 20, AdX 30 and a
            // non-zero BobbleAPI setting give 20, 50 and 100, so rolls 1–20 pick APPNEXT, 21–50
            // ADX and 51–100 BOBBLE_API.
            int adXBucketTempThreshold = appNextBucketThreshold + adXBucketThreshold;
            bobbleAPIBucketThreshold = adXBucketTempThreshold + bobbleAPIBucketThreshold;

            Log.e("AdManager", "Threshold :  appNextBucketThreshold " + appNextBucketThreshold + "  bobbleAPIBucketThreshold " + bobbleAPIBucketThreshold);
            if (mRandomNo <= appNextBucketThreshold) {
                nativeDistributor = Constants.AdProvider.APPNEXT;
            } else if (mRandomNo <= adXBucketTempThreshold) {
                nativeDistributor = Constants.AdProvider.ADX;
            } else if (mRandomNo <= bobbleAPIBucketThreshold) {
                nativeDistributor = Constants.AdProvider.BOBBLE_API;
            }
            Log.e("AdManager", "NATIVEDISTRIBUTOR_TYPE: " + nativeDistributor);
        }
        loadNativeAd(nativeDistributor);
    }
    /**
     * Same bucket scheme as the native setup, read with the "banner" key, except for how it
     * handles an empty bucket set.
     */
    private void setupBannerAd() {
        if (AppUtils.shouldUseAdXOnly()) {
            bannerDistributor = Constants.AdProvider.ADX;
        } else {
            Random mRandom = new Random();
            int mRandomNo = mRandom.nextInt(100) + 1;

            int appNextBucketThreshold = 0;
            int adXBucketThreshold = 0;
            int bobbleAPIBucketThreshold;

            boolean isAppNextEnabled = BobbleApp.getInstance().getSettings().appNextSdkEnabled().get();
            if (StringUtils2.isEnabled(isAppNextEnabled))
                appNextBucketThreshold = BobbleApp.getInstance().getSettings().adBucketThreshold("AppNextSDK", adType, "banner", location).get();

            boolean isAdXSdkEnabled = BobbleApp.getInstance().getSettings().adXSdkEnabled().get();
            if (StringUtils2.isEnabled(isAdXSdkEnabled))
                adXBucketThreshold = BobbleApp.getInstance().getSettings().adBucketThreshold("AdXSDK", adType, "banner", location).get();

            bobbleAPIBucketThreshold = BobbleApp.getInstance().getSettings().adBucketThreshold("BobbleAPI", adType, "banner", location).get();
            if (bobbleAPIBucketThreshold != 0) {
                bobbleAPIBucketThreshold = 100 - (appNextBucketThreshold + adXBucketThreshold);
            }
            // Unlike the native path, an empty bucket set is reported as a start followed at once
            // by a failure, so a banner caller always sees the cycle close.
            if (appNextBucketThreshold == 0 && adXBucketThreshold == 0 && bobbleAPIBucketThreshold == 0) {
                bannerDistributor = Constants.AdProvider.NONE;
                if (listener != null && listener.get() != null){
                    listener.get().onBannerAdLoadStart(this);
                    listener.get().onBannerAdLoadFailure(this);
                }
                return;
            }

            int adXBucketTempThreshold = appNextBucketThreshold + adXBucketThreshold;
            bobbleAPIBucketThreshold = adXBucketTempThreshold + bobbleAPIBucketThreshold;


            if (mRandomNo <= appNextBucketThreshold) {
                bannerDistributor = Constants.AdProvider.APPNEXT;
            } else if (mRandomNo <= adXBucketTempThreshold) {
                bannerDistributor = Constants.AdProvider.ADX;
            } else if (mRandomNo <= bobbleAPIBucketThreshold) {
                bannerDistributor = Constants.AdProvider.BOBBLE_API;
            }

        }
        loadBannerAd(bannerDistributor);
    }

    /**
     * Only BOBBLE_API, APPNEXT and ADX start a load; NONE or null falls through silently. An
     * exception thrown while a load starts is printed and not rethrown, so no failure callback is
     * sent for it.
     */
    private void loadNativeAd(Constants.AdProvider adServerType) {
        try {
            if (adServerType == Constants.AdProvider.BOBBLE_API)
                loadBobbleApiNativeAd();
            else if (adServerType == Constants.AdProvider.APPNEXT)
                loadAppNextNativeAd();
            else if (adServerType == Constants.AdProvider.ADX)
                loadAdXNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd(Constants.AdProvider adServerType) {
        try {
            if (adServerType == Constants.AdProvider.BOBBLE_API)
                loadBobbleApiBannerAd();
            else if (adServerType == Constants.AdProvider.APPNEXT)
                loadAppNextBannerAd();
            else if (adServerType == Constants.AdProvider.ADX)
                loadAdXBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps run in order: start callback, new event id, REQUESTED event, and then the request.
     * Setting the id first ties the REQUESTED event to the same id the later SDK callbacks read
     * through getNativeEventId().
     */
    private void loadAdXNativeAd() {

        if (listener != null && listener.get() != null)
            listener.get().onNativeAdLoadStart(this);
        setNativeEventId(UUID.randomUUID().toString());
        trackAdEvent("AdXSDK", "native", getNativeEventId(), "", Constants.RequestStatus.REQUESTED, "", "", "", null);
        new com.google.android.gms.ads.AdLoader.Builder(BobbleApp.getInstance().getApplicationContext(), adxNativeUnitId())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // The ad is stored before the null and listener checks, so
                        // getAdxNativeAd() reflects the latest load even when no success is
                        // reported.
                        adXNativeAd = nativeAd;
                        // The success callback and the RECEIVED event both need a live listener;
                        // if the caller has been collected, the ad is kept but neither is sent.
                        if (null != nativeAd && null != listener && null != listener.get()) {
                            listener.get().onNativeAdLoadSuccess(PlacementAdManager.this);

                            // The headline fills the adID slot and the mediation adapter class
                            // name fills additionalParams in the event JSON.
                            trackAdEvent("AdXSDK", "native", getNativeEventId(),
                                    nativeAd.getHeadline(), Constants.RequestStatus.RECEIVED,
                                    "", "",
                                    "", nativeAd.getMediationAdapterClassName());

                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (null != listener && null != listener.get()) {
                    listener.get().onNativeAdLoadFailure(PlacementAdManager.this);

                    // The numeric error code goes into the errorString argument of trackAdEvent.
                    trackAdEvent("AdXSDK", "native", getNativeEventId(),
                            "", Constants.RequestStatus.FAILED,
                            "", "",
                            String.valueOf(errorCode), null);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Impressions and clicks are tracked whether or not the listener is still alive.
                trackAdEvent("AdXSDK", "native", getNativeEventId(),
                        "", Constants.RequestStatus.DISPLAYED,
                        "", "",
                        "", null);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                try {
                    // Hides the keyboard around the native ad view when the ad is tapped, as long
                    // as the caller registered that view.
                    if (unifiedNativeAdView != null)
                        DeviceUtils.hideKeyboard(BobbleApp.getInstance().getBaseContext(), unifiedNativeAdView);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                trackAdEvent("AdXSDK", "native", getNativeEventId(),
                        "", Constants.RequestStatus.CLICKED,
                        "", "",
                        "", null);
            }
        }).withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder().build()).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * A new event id and a REQUESTED event are produced on every call, but the view is built,
     * given its listener and loaded only when no PublisherAdView is held yet. clear() nulls the
     * view, so the next call builds a fresh one.
     */
    private void loadAdXBannerAd() {

        if (listener != null && listener.get() != null) {
            listener.get().onBannerAdLoadStart(this);
        }
        setBannerEventId(UUID.randomUUID().toString());

        trackAdEvent("AdXSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.REQUESTED, "", "", "", null);

        if (publisherAdView == null) {
            publisherAdView = new PublisherAdView(BobbleApp.getInstance().getApplicationContext());
            // Requests a standard banner size and the AdX banner unit for the current adType and
            // location.
            publisherAdView.setAdSizes(AdSize.BANNER);
            publisherAdView.setAdUnitId(adxBannerUnitId());
            publisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (null != listener && null != listener.get()) {
                        listener.get().onBannerAdLoadSuccess(PlacementAdManager.this);

                        trackAdEvent("AdXSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.RECEIVED,
                                "", "", "", null);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (null != listener && null != listener.get()) {
                        listener.get().onBannerAdLoadFailure(PlacementAdManager.this);

                        trackAdEvent("AdXSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.FAILED,
                                "", "", String.valueOf(errorCode), null);

                        // After a failure it also logs a "banner invite friends shown" event,
                        // using the in-app screen or the keyboard view as the location.
                        EventTracker.getInstance().logEventAt(AppUtils.isInApp(location) ? "EmojiApp Screen" : "keyboard view",
                                "Banner invite friends shown", "banner_invite_friends_shown",
                                "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    try {
                        if (publisherAdView != null)
                            DeviceUtils.hideKeyboard(BobbleApp.getInstance().getBaseContext(), publisherAdView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    trackAdEvent("AdXSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.CLICKED,
                            "", "", "", null);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    trackAdEvent("AdXSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.DISPLAYED,
                            "", "", "", null);
                }
            });
            try {
                // A load exception is printed here, so the listener has seen a start with no
                // matching success or failure.
                publisherAdView.loadAd(new PublisherAdRequest.Builder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches an in-content recommendation for the native slot. It passes the placement, the
     * current character name, the sticker and gif ids, whether the location is in-app, and the
     * native event id, so the server request carries the same id as the tracked events.
     */
    private void loadBobbleApiNativeAd() {
        if (listener != null && listener.get() != null)
            listener.get().onNativeAdLoadStart(this);
        setNativeEventId(UUID.randomUUID().toString());
        trackAdEvent("BobbleAPI", "native", getNativeEventId(), "", Constants.RequestStatus.REQUESTED, "", "", "", null);
        Log.e("AdManager", "setupBobbleAPINativeAdRecommendation: Event Requested" + getNativeEventId());
        AnimationPackRequests.fetchInContentRecommendations(placementLocation,
                "native",
                BobbleApp.getInstance().getBaseContext(),
                HeadManager.getInstance().getCharacterName(),
                stickerId, gifId,
                new RecommendationCallback() {
                    @Override
                    public void onRecommendationReceived(NativeRecommendationAd nativeRecommendationAd) {
                        // The result is stored even when it is null, so getContentNativeAd()
                        // returns null after a failed fetch.
                        bobbleNativeAd = nativeRecommendationAd;
                        // A received recommendation is reported and tracked only while the
                        // listener is alive. Its preview resource type and recommendation
                        // identifier fill the previewResourceType and creativeVariantId fields of
                        // the event.
                        if (bobbleNativeAd != null) {
                            if (PlacementAdManager.this.listener != null && PlacementAdManager.this.listener.get() != null) {
                                listener.get().onNativeAdLoadSuccess(PlacementAdManager.this);

                                Log.e("AdManager", "setupBobbleAPINativeAdRecommendation: Event Received" + getNativeEventId());
                                trackAdEvent("BobbleAPI", "native", getNativeEventId(),
                                        "", Constants.RequestStatus.RECEIVED, nativeRecommendationAd.getPreviewResourceType(),
                                        nativeRecommendationAd.getRecommendationIdentifier(),
                                        "", null);
                            }
                        } else {
                            if (PlacementAdManager.this.listener != null && PlacementAdManager.this.listener.get() != null) {
                                listener.get().onNativeAdLoadFailure(PlacementAdManager.this);
                            }
                            // The FAILED event is logged even when the listener is gone, unlike
                            // the RECEIVED event above.
                            trackAdEvent("BobbleAPI", "native", getNativeEventId(),
                                    "", Constants.RequestStatus.FAILED,
                                    "", "",
                                    "", null);
                        }
                    }
                }, AppUtils.isInApp(location), getNativeEventId(), false);
    }

    /**
     * The banner twin of loadBobbleApiNativeAd: it uses the "banner" key and the banner event id,
     * and stores its result in bobbleBannerAd.
     */
    private void loadBobbleApiBannerAd() {
        if (listener != null && listener.get() != null) {
            listener.get().onBannerAdLoadStart(this);
        }
        setBannerEventId(UUID.randomUUID().toString());

        trackAdEvent("BobbleAPI", "banner", getBannerEventId(), "", Constants.RequestStatus.REQUESTED, "", "", "", null);
        Log.e("AdManager", "setupBobbleAPIBannerAdRecommendation: Event Requested" + getBannerEventId());
        AnimationPackRequests.fetchInContentRecommendations(placementLocation,
                "banner", BobbleApp.getInstance().getBaseContext(),
                HeadManager.getInstance().getCharacterName(),
                stickerId,
                gifId,
                new RecommendationCallback() {
                    @Override
                    public void onRecommendationReceived(NativeRecommendationAd nativeRecommendationAd) {
                        // Stored even when null, so getBobbleBannerAd() returns null after an
                        // empty response.
                        bobbleBannerAd = nativeRecommendationAd;
                        if (bobbleBannerAd != null) {
                            if (PlacementAdManager.this.listener != null && PlacementAdManager.this.listener.get() != null) {
                                listener.get().onBannerAdLoadSuccess(PlacementAdManager.this);

                                trackAdEvent("BobbleAPI", "banner", getBannerEventId(),
                                        "", Constants.RequestStatus.RECEIVED,
                                        nativeRecommendationAd.getPreviewResourceType(),
                                        nativeRecommendationAd.getRecommendationIdentifier(),
                                        "", null);
                            }
                        } else {
                            if (PlacementAdManager.this.listener != null && PlacementAdManager.this.listener.get() != null) {
                                listener.get().onBannerAdLoadFailure(PlacementAdManager.this);
                            }
                            trackAdEvent("BobbleAPI", "banner", getBannerEventId(),
                                    "", Constants.RequestStatus.FAILED,
                                    "", "",
                                    "", null);
                        }
                    }
                }, AppUtils.isInApp(location), getBannerEventId(), false);
    }

    /**
     * Asks AppNext for a static-only creative, with caching enabled for all assets, and with empty
     * postback and categories. Results arrive through the NativeAdListener below.
     */
    private void loadAppNextNativeAd() {
        if (listener != null && listener.get() != null)
            listener.get().onNativeAdLoadStart(this);
        setNativeEventId(UUID.randomUUID().toString());
        trackAdEvent("AppNextSDK", "native", getNativeEventId(), "", Constants.RequestStatus.REQUESTED, "", "", "", null);

        NativeAdRequest adRequest = new NativeAdRequest();
        adRequest.setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY);
        adRequest.setCachingPolicy(NativeAdRequest.CachingPolicy.ALL);
        adRequest.setPostback("");
        adRequest.setCategories("");
        AdLoader.load(BobbleApp.getInstance().getApplicationContext(), appNextNativeUnitId(), adRequest,
                new NativeAdListener() {
                    @Override
                    public void onAdLoaded(NativeAd ad, AppnextAdCreativeType type) {
                        super.onAdLoaded(ad, type);
                        // Kept for getAppNextNativeAd(). clear() destroys this ad but does not
                        // null the field.
                        appNextNativeAd = ad;
                        if (null != listener && null != listener.get()) {
                            listener.get().onNativeAdLoadSuccess(PlacementAdManager.this);

                            trackAdEvent("AppNextSDK", "native", getNativeEventId(), "", Constants.RequestStatus.RECEIVED, "", "", "", null);
                        }
                    }

                    @Override
                    public void onAdClicked(NativeAd nativeAd) {
                        super.onAdClicked(nativeAd);
                        trackAdEvent("AppNextSDK", "native", getNativeEventId(), "", Constants.RequestStatus.CLICKED, "", "", "", null);

                    }

                    @Override
                    public void adImpression(NativeAd nativeAd) {
                        super.adImpression(nativeAd);
                        trackAdEvent("AppNextSDK", "native", getNativeEventId(), "", Constants.RequestStatus.DISPLAYED, "", "", "", null);

                    }

                    @Override
                    public void onError(NativeAd nativeAd, AppnextError appnextError) {
                        super.onError(nativeAd, appnextError);
                        if (null != listener && null != listener.get()) {
                            listener.get().onNativeAdLoadFailure(PlacementAdManager.this);

                            // AppNext's error message is passed as the errorString of the FAILED
                            // event.
                            trackAdEvent("AppNextSDK", "native", getNativeEventId(), "", Constants.RequestStatus.FAILED,
                                    "", "", appnextError.getErrorMessage(), null);
                        }
                    }
                }, 1);
    }

    /**
     * Like the AdX banner, this issues a fresh event id and a REQUESTED event on every call, but
     * it creates, configures and loads a BannerView only when none is held.
     */
    private void loadAppNextBannerAd() {
        if (listener != null && listener.get() != null) {
            listener.get().onBannerAdLoadStart(this);
        }

        setBannerEventId(UUID.randomUUID().toString());
        trackAdEvent("AppNextSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.REQUESTED, "", "", "", null);

        if (appNextBannerView == null) {
            appNextBannerView = new BannerView(BobbleApp.getInstance().getApplicationContext());
            appNextBannerView.setBannerSize(BannerSize.BANNER);
            appNextBannerView.setPlacementId(appNextBannerPlacementId());
            appNextBannerView.setBannerListener(new BannerListener() {
                @Override
                public void onError(AppnextError appnextError) {
                    super.onError(appnextError);
                    if (null != listener && null != listener.get()) {
                        listener.get().onBannerAdLoadFailure(PlacementAdManager.this);

                        trackAdEvent("AppNextSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.FAILED,
                                "", "", appnextError.getErrorMessage(), null);
                        // Mirrors the AdX banner failure path by also logging the invite-friends
                        // banner event.
                        EventTracker.getInstance().logEventAt(AppUtils.isInApp(location) ? "EmojiApp Screen" : "keyboard view",
                                "Banner invite friends shown", "banner_invite_friends_shown",
                                "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

                    }
                }

                @Override
                public void onAdLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                    super.onAdLoaded(s, appnextAdCreativeType);
                    if (null != listener && null != listener.get()) {
                        listener.get().onBannerAdLoadSuccess(PlacementAdManager.this);

                        trackAdEvent("AppNextSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.RECEIVED,
                                "", "", "", null);
                    }
                }

                @Override
                public void adImpression() {
                    super.adImpression();
                    trackAdEvent("AppNextSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.DISPLAYED,
                            "", "", "", null);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    try {
                        if (appNextBannerView != null)
                            DeviceUtils.hideKeyboard(BobbleApp.getInstance().getBaseContext(), appNextBannerView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    trackAdEvent("AppNextSDK", "banner", getBannerEventId(), "", Constants.RequestStatus.CLICKED,
                            "", "", "", null);
                }
            });
            try {
                appNextBannerView.loadAd(new BannerAdRequest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys every SDK object still held and then resets the shared state. Dropping the listener
     * means SDK callbacks that arrive later skip their success and failure calls. Impression and
     * click tracking in those callbacks still runs, using the reset values.
     */
    public void clear() {

        if (publisherAdView != null) {
            publisherAdView.destroy();
        }
        if (adXNativeAd != null) {
            adXNativeAd.destroy();
        }
        if (appNextNativeAd != null) {
            appNextNativeAd.destroy();
        }
        if (appNextBannerView != null) {
            appNextBannerView.destroy();
        }

        listener = null;
        adType = "";
        gifId = -1L;
        stickerId = -1L;
        // Set to null rather than NONE, so callers that read the distributors after clear() must
        // handle null.
        bannerDistributor = null;
        nativeDistributor = null;
        location = null;
        placementLocation ="";
        bobbleBannerAd = null;
        bobbleNativeAd = null;
        nativeEventId = "";
        bannerEventId = "";
        publisherAdView = null;
        appNextBannerView = null;
        adXNativeAd = null;
        unifiedNativeAdView =null;

    }

    /**
     * The unit id helpers read adType and location at call time, so they give correct ids only
     * after initAds has set those fields.
     */
    private String appNextNativeUnitId() {
        return AdUnitIds.getAdUnitId("AppNextSDK", adType, "", "native", location);
    }

    private String appNextBannerPlacementId() {
        return AdUnitIds.getAdUnitId("AppNextSDK", adType, "", "banner", location);
    }

    /**
     * Returns the AdX native unit id, the one used by
     * loadAdXNativeAd.
     */
    private String adxNativeUnitId() {
        return AdUnitIds.getAdUnitId("AdXSDK", adType, "", "native", location);
    }

    private String adxBannerUnitId() {
            return AdUnitIds.getAdUnitId("AdXSDK", adType, "", "banner", location);
    }


    /**
     * Returns the last AdX native ad delivered by the SDK, or null before a load or after clear().
     */
    public UnifiedNativeAd getAdxNativeAd() {
        return adXNativeAd;
    }

    public PublisherAdView getPublisherAdView() {
        return publisherAdView;
    }

    /**
     * Returns the BobbleAPI native recommendation, or null before a fetch, after a fetch that
     * returned nothing, or after clear().
     */
    public NativeRecommendationAd getContentNativeAd() {
        return bobbleNativeAd;
    }

    public NativeRecommendationAd getBobbleBannerAd() {
        return bobbleBannerAd;
    }

    public Constants.AdProvider getNativeDistributor() {
        return nativeDistributor;
    }

    public Constants.AdProvider getBannerDistributor() {
        return bannerDistributor;
    }

    /**
     * Public so a caller can replace the id that later tracked events for this native ad will
     * carry.
     */
    public void setNativeEventId(String nativeEventId) {
        this.nativeEventId = nativeEventId;
    }

    public String getNativeEventId() {
        return nativeEventId;
    }

    public void setBannerEventId(String bannerEventId) {
        this.bannerEventId = bannerEventId;
    }

    public String getBannerEventId() {
        return bannerEventId;
    }

    /**
     * Register the view that shows the AdX native ad, so a click can hide the keyboard around it.
     */
    public void setUnifiedNativeAdView(UnifiedNativeAdView unifiedNativeAdView) {
        this.unifiedNativeAdView = unifiedNativeAdView;
    }

    public NativeAd getAppNextNativeAd() {
        return appNextNativeAd;
    }

    public BannerView getAppNextBannerView() {
        return appNextBannerView;
    }

    /**
     * Builds one analytics event from the stored sticker and gif ids, the placement location and
     * the given values. The category depends on whether the location is in-app. The timestamp is
     * in whole seconds. A null JSON result is logged as an empty string.
     */
    public void trackAdEvent(String adNWType, String adType, String eventID, String adID, Constants.RequestStatus eventSubCategory, String previewResourceType, String creativeVariantId, String errorString, String additionalParams) {
        String action = "";
        String label = "";

        // A failed event always uses the same action and label, and leaves previewResourceType and
        // creativeVariantId out of the JSON, passing "" and null instead of the arguments.
        if (eventSubCategory == Constants.RequestStatus.FAILED) {
            JSONObject json = AppUtils.buildStickerEventJson(stickerId,  gifId, -1L, adNWType,
                    placementLocation, adType, "", null,
                    eventID, adID, additionalParams);

            EventTracker.getInstance().logEventAt(AppUtils.isInApp(location) ? "Monetization impressions inapp" : "Monetization impressions keyboard",
                    "Monetization impression request failed", "monetization_impression_request_failed",
                    json == null ? "" : json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        } else {
            JSONObject json = AppUtils.buildStickerEventJson(stickerId,  gifId, -1L,  adNWType,
                    placementLocation, adType, previewResourceType, creativeVariantId,
                    eventID, adID, additionalParams);

            // Each remaining status maps to its own action and label; any other status is still
            // logged, with an empty action and label.
            if (eventSubCategory == Constants.RequestStatus.REQUESTED) {
                action = "Monetization impression requested";
                label = "monetization_impression_requested";


            } else if (eventSubCategory == Constants.RequestStatus.RECEIVED) {
                action = "Monetization impression received";
                label = "monetization_impression_received";


            } else if (eventSubCategory == Constants.RequestStatus.CLICKED) {
                action = "Monetization impression clicked";
                label = "monetization_impression_clicked";


            } else if (eventSubCategory == Constants.RequestStatus.DISPLAYED) {
                action = "Monetization impression displayed";
                label = "monetization_impression_displayed";

            }
            EventTracker.getInstance().logEventAt(AppUtils.isInApp(location) ? "Monetization impressions inapp" : "Monetization impressions keyboard",
                    action, label, json == null ? "" : json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
    }

    /**
     * Loads begin with a start callback. When the SDK answers and the listener is still held, the
     * load ends with a success or failure callback that passes this manager back, so the caller
     * can read the loaded ad and the chosen distributor through its getters.
     */
    public interface AdLoadListener {

        void onNativeAdLoadStart(PlacementAdManager placementAdManager);

        void onBannerAdLoadStart(PlacementAdManager placementAdManager);

        void onNativeAdLoadSuccess(PlacementAdManager placementAdManager);

        void onBannerAdLoadSuccess(PlacementAdManager placementAdManager);

        void onNativeAdLoadFailure(PlacementAdManager placementAdManager);

        void onBannerAdLoadFailure(PlacementAdManager placementAdManager);
    }
}
