/* Stand-in for the Appnext SDK (not served by any registry here): loads native ads.
 * No ad server is reachable here, so each request is answered with plain ads made from the request:
 * one ad per asked count, in the asked category, each with a title, an icon and a package name.
 * The listener hears of each ad on the main thread, as the SDK does. */
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

import java.util.Locale;

public class AdLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The icon every served ad has: a plain gray image, as a data URL (no server is reachable here). */
    private static final String ICON_URL =
            "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOYMGECAANkAbHtuOatAAAAAElFTkSuQmCC";

    public static void load(Context context, String placementId, NativeAdRequest request, NativeAdListener listener) {
        load(context, placementId, request, listener, 1);
    }

    public static void load(Context context, String placementId, NativeAdRequest request, NativeAdListener listener,
                            int count) {
        serve(placementId, null, request, listener, count);
    }

    public static void getAdsByPackage(Context context, String placementId, String packageName, NativeAdRequest request,
                                       NativeAdListener listener) {
        getAdsByPackage(context, placementId, packageName, request, listener, 1);
    }

    public static void getAdsByPackage(Context context, String placementId, String packageName, NativeAdRequest request,
                                       NativeAdListener listener, int count) {
        serve(placementId, packageName, request, listener, count);
    }

    private static void serve(String placementId, String forPackage, NativeAdRequest request,
                              NativeAdListener listener, int count) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(placementId) || count <= 0) {
            MAIN.post(() -> listener.onError(null, new AppnextError(AppnextError.NO_ADS)));
            return;
        }
        String category = request == null ? "" : request.getSpecificCategories();
        if (TextUtils.isEmpty(category) && request != null) {
            category = request.getCategories();
        }
        if (TextUtils.isEmpty(category)) {
            category = "Apps";
        }
        String key = category.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "");
        String source = TextUtils.isEmpty(forPackage) ? "" : " for " + forPackage;
        for (int i = 1; i <= count; i++) {
            String packageName = "com.appnext.ads." + (key.isEmpty() ? "apps" : key) + ".app" + i;
            NativeAd ad = new NativeAd(placementId, category + " App " + i,
                    "Ad " + i + " in " + category + source, ICON_URL,
                    packageName, category, listener);
            MAIN.post(() -> listener.onAdLoaded(ad, AppnextAdCreativeType.STATIC));
        }
    }
}
