/* Stand-in for the Appnext SDK (not served by any registry here): one native ad, as AdLoader serves it.
 * Showing it in a NativeAdView counts an impression; a tap on a registered view counts a click and, as the SDK
 * does, opens the app's store listing. */
package com.appnext.nativeads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

public class NativeAd {
    private final String placementId;
    private final String adTitle;
    private final String adDescription;
    private final String iconURL;
    private final String appPackageName;
    private final String categories;
    private NativeAdListener adListener;
    private NativeAdView nativeAdView;
    private MediaView mediaView;
    private int privacyPolicyVisibility;
    private int privacyPolicyPosition;
    private boolean impressionSent;

    NativeAd(String placementId, String adTitle, String adDescription, String iconURL, String appPackageName,
             String categories, NativeAdListener adListener) {
        this.placementId = placementId;
        this.adTitle = adTitle;
        this.adDescription = adDescription;
        this.iconURL = iconURL;
        this.appPackageName = appPackageName;
        this.categories = categories;
        this.adListener = adListener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getIconURL() {
        return iconURL;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getCategories() {
        return categories;
    }

    public NativeAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public void setNativeAdView(NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
        if (nativeAdView != null && !impressionSent) {
            impressionSent = true;
            if (adListener != null) {
                adListener.adImpression(this);
            }
        }
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public int getPrivacyPolicyVisibility() {
        return privacyPolicyVisibility;
    }

    public void setPrivacyPolicyVisibility(int privacyPolicyVisibility) {
        this.privacyPolicyVisibility = privacyPolicyVisibility;
    }

    public int getPrivacyPolicyPosition() {
        return privacyPolicyPosition;
    }

    public void setPrivacyPolicyPosition(int privacyPolicyPosition) {
        this.privacyPolicyPosition = privacyPolicyPosition;
    }

    public void registerClickableViews(View view) {
        view.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClicked(NativeAd.this);
            }
            try {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                // No store app on the device: the click is counted, nothing opens.
            }
        });
    }

    /** The icon is shown as a plain colour made from the ad's package name (no image server is reachable here). */
    public void downloadAndDisplayImage(Context context, ImageView imageView, String url) {
        // This stub ignores both the url and the context, unlike the SDK, which loads the image
        // found at url. The colour here comes from the low three bytes of the package name's hash:
        // bits 16–23 give red, 8–15 give green and 0–7 give blue.
        int hash = appPackageName.hashCode();
        imageView.setImageDrawable(new ColorDrawable(Color.rgb((hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff)));
    }

    public void downloadAndDisplayImage(ImageView imageView, String url) {
        downloadAndDisplayImage(imageView.getContext(), imageView, url);
    }

    public void destroy() {
        adListener = null;
        nativeAdView = null;
        mediaView = null;
    }

    @Override
    public String toString() {
        return appPackageName;
    }
}
