/* Stand-in for the Appnext SDK (not served by any registry here): a banner ad view of its banner
 * size. loadAd answers on the main thread with a plain banner (a text line) for the placement;
 * a tap on it counts a click. */
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String placementId;
    private BannerSize bannerSize = BannerSize.BANNER;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public BannerSize getBannerSize() {
        return bannerSize;
    }

    /** The banner size in dp, as far as the parent allows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize(Math.round(bannerSize.widthDp * density), widthMeasureSpec);
        int height = resolveSize(Math.round(bannerSize.heightDp * density), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void loadAd(BannerAdRequest request) {
        main.post(() -> {
            if (bannerListener == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                bannerListener.onError(new AppnextError(AppnextError.NO_ADS));
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("Ad " + placementId);
            text.setOnClickListener(v -> {
                if (bannerListener != null) {
                    bannerListener.onAdClicked();
                }
            });
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            bannerListener.onAdLoaded(placementId, AppnextAdCreativeType.STATIC);
            bannerListener.adImpression();
        });
    }

    public void destroy() {
        bannerListener = null;
        main.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
