/*
 * Binds an Appnext native ad into one full-device-width layout with a 300 by 250 aspect ratio and
 * no placeholder. bind returns without changes if there is no ad or no layout; otherwise it sizes
 * the layout, enlarges the icon for the APP target, shows the layout and lets bindNativeAd fill
 * the icon, title and media and register the ad view with the SDK.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;

public class AppnextSimpleAdHolder extends BaseViewHolder {

    private Context context;
    private Constants.ShareTarget adType;
    private RelativeLayout adLayout;
    private NativeAdView adView;
    private ImageView adIcon;
    private AppCompatTextView adHeadline;
    private MediaView adMedia;

    public AppnextSimpleAdHolder(Context context, View itemView, Constants.ShareTarget adType) {
        super(itemView);

        this.context = context;
        this.adType = adType;

        adLayout = itemView.findViewById(R.id.nativeAdLayout);
        adView = itemView.findViewById(R.id.ad_view);
        adIcon = itemView.findViewById(R.id.ad_icon);
        adHeadline = itemView.findViewById(R.id.ad_headline);
        adMedia = itemView.findViewById(R.id.ad_media);
    }


    public void bind(PlacementAdManager adMgr) {

        if (adMgr == null || adMgr.getAppNextNativeAd() == null)
            return;

        if (adLayout == null)
            return;

        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();

        // Full device width with a 300x250 aspect ratio
        adLayoutParams.width = KeyboardPref.getInstance().getDeviceWidth();
        // Multiplies before dividing so integer division truncates only once. Example: 1080px wide
        // gives 1080 * 250 / 300 = 900px tall.
        adLayoutParams.height = adLayoutParams.width * 250 / 300;

        adLayout.setLayoutParams(adLayoutParams);


        if (adIcon != null) {
            ViewGroup.LayoutParams layoutParams = adIcon.getLayoutParams();

            // Only the APP target changes the icon and headline; other targets keep the sizes from
            // the layout file.
            if (adType == Constants.ShareTarget.APP){
                layoutParams.width = DisplayUtils2.dpToPx(24, context);
                layoutParams.height = DisplayUtils2.dpToPx(24, context);
                adHeadline.setMaxLines(2);
            }

            adIcon.setLayoutParams(layoutParams);
        }

        // Nothing in this class hides the layout, so it stays as the layout file defines it
        // whenever bind returns early.
        adLayout.setVisibility(View.VISIBLE);

        bindNativeAd(adMgr.getAppNextNativeAd(), adView);
    }



    /**
     * Every view is optional except the ad view passed in, which receives click registration and
     * is then set as the ad's native view.
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {

        if (adIcon != null) {
            nativeAd.downloadAndDisplayImage(context, adIcon, nativeAd.getIconURL());
        }

        if (adHeadline != null) {
            adHeadline.setText(nativeAd.getAdTitle());
        }

        if (adMedia != null)
            nativeAd.setMediaView(adMedia);


        // Register clickable views
        nativeAd.registerClickableViews(adView);

        // registering view
        nativeAd.setNativeAdView(adView);

    }
}
