/*
 * Shows a Google Mobile Ads unified native ad in a RecyclerView cell, sized from the screen width,
 * the share target and the placement. The constructor finds the native and placeholder layouts,
 * registers the media, headline and icon views with the UnifiedNativeAdView and loads shuffled
 * placeholder colors. bindAd colors and sizes the placeholder first. If the manager holds a native
 * ad, it then sizes the native layout for the listed placements, sets the icon size and headline
 * lines, swaps the placeholder for the ad layout, gives the ad view to the manager and fills it
 * through populateNativeAd.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NativeAdViewHolder extends BaseViewHolder {

    private Context context;
    private RelativeLayout nativeAdLayout;
    private FrameLayout placeholderAdLayout;
    private UnifiedNativeAdView adView;
    private TextView adHeadline;
    private ImageView adIcon;
    private List<Integer> placeholderColors = new ArrayList<>();
    private Constants.ShareTarget type;
    private String placement;

    public NativeAdViewHolder(Context context, View itemView, Constants.ShareTarget type, String placement) {
        super(itemView);
        this.context = context;
        this.type = type;
        this.placement = placement;
        nativeAdLayout = itemView.findViewById(R.id.nativeAdLayout);
        placeholderAdLayout = itemView.findViewById(R.id.placeholderAdlayout);
        adView = itemView.findViewById(R.id.ad_view);
        adIcon = itemView.findViewById(R.id.ad_icon);
        adHeadline = (AppCompatTextView) itemView.findViewById(R.id.ad_headline);

        // Each asset view is registered with the ad view here, before setNativeAd is called, so
        // the SDK knows which view shows which asset.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        try {
            // If this read fails, the list stays empty.
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    /**
     * column divides the screen width only when neither the APP rule nor the portrait KEYBOARD
     * rule applies; with a column of zero the current size is kept.
     */
    public void bindAd(PlacementAdManager adManager, int column) {
        Random rand = new Random();
        int pos = rand.nextInt(placeholderColors.size());
        if (placeholderAdLayout != null && StringUtils2.isNotEmpty(placeholderColors)) {
            placeholderAdLayout.setBackgroundColor(placeholderColors.get(pos%placeholderColors.size()));
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) placeholderAdLayout.getLayoutParams();
        DisplayMetrics displayMetrics = this.context.getResources()
                .getDisplayMetrics();
        int mScreenWidth = displayMetrics.widthPixels;
        // APP with the themes placement gets a third of the screen less 5 dp in width and a fixed
        // 80 dp height; other APP placements get a square of half the width less 30 dp, with 15 dp
        // margins, e.g. 1080 px at 90 px per 30 dp gives 540 - 90 = 450 px.
        if(type == Constants.ShareTarget.APP){
            if(placement.equalsIgnoreCase("themes")){
                params.width = mScreenWidth / 3 - DisplayUtils2.dpToPx(5, this.context);
                params.height = DisplayUtils2.dpToPx(80, this.context);
            }else {
                params.width = mScreenWidth/2-DisplayUtils2.dpToPx(30,this.context);
                params.height = mScreenWidth/2-DisplayUtils2.dpToPx(30,this.context);
                int margin = DisplayUtils2.dpToPx(15,this.context);
                params.setMargins(margin,margin,margin,margin);
            }
        }else if(type == Constants.ShareTarget.KEYBOARD && AppUtils.getOrientationType(this.context) == Configuration.ORIENTATION_PORTRAIT){
            params.width = mScreenWidth/3-DisplayUtils2.dpToPx(20,this.context);
            params.height = mScreenWidth/3-DisplayUtils2.dpToPx(20,this.context);
            int margin = DisplayUtils2.dpToPx(10,this.context);
            params.setMargins(margin,margin,margin,margin);

        }else if(column != 0) {
            // For example, column 4 on a 1080 px screen with 20 dp equal to 60 px gives 270 - 60 =
            // 210 px per side.
            params.width = mScreenWidth/column - DisplayUtils2.dpToPx(20, this.context);
            params.height = mScreenWidth/column - DisplayUtils2.dpToPx(20, this.context);
            int margin = DisplayUtils2.dpToPx(10,this.context);
            params.setMargins(margin,margin,margin,margin);
        }
        this.placeholderAdLayout.setLayoutParams(params);
        // The placeholder is already sized and colored before this check, so a cell without an ad
        // still shows a fitted placeholder.
        if(adManager==null||adManager.getAdxNativeAd()==null||placeholderAdLayout==null||nativeAdLayout==null){
            return;
        }
        // Only these placements, matched ignoring case, resize the native layout, using the same
        // rules as the placeholder; for other placements the native layout keeps its own params.
        if(placement.equalsIgnoreCase("stickers") ||
           placement.equalsIgnoreCase("gifs")||
            placement.equalsIgnoreCase("buggy")||
                placement.equalsIgnoreCase("themes")||
                placement.equalsIgnoreCase("suggestion_drawer")){
            params = (FrameLayout.LayoutParams) nativeAdLayout.getLayoutParams();
            if(type == Constants.ShareTarget.APP){
                if(placement.equalsIgnoreCase("themes")){
                    params.width = mScreenWidth / 3 - DisplayUtils2.dpToPx(5, this.context);
                    params.height = DisplayUtils2.dpToPx(80, this.context);
                }else {
                    params.width = mScreenWidth/2-DisplayUtils2.dpToPx(30,this.context);
                    params.height = mScreenWidth/2-DisplayUtils2.dpToPx(30,this.context);
                    int margin = DisplayUtils2.dpToPx(15,this.context);
                    params.setMargins(margin,margin,margin,margin);
                }
            }else if(type == Constants.ShareTarget.KEYBOARD && AppUtils.getOrientationType(this.context) == Configuration.ORIENTATION_PORTRAIT){
                params.width = mScreenWidth/3-DisplayUtils2.dpToPx(20,this.context);
                params.height = mScreenWidth/3-DisplayUtils2.dpToPx(20,this.context);
                int margin = DisplayUtils2.dpToPx(10,this.context);
                params.setMargins(margin,margin,margin,margin);

            }else if(column != 0) {
                params.width = mScreenWidth/column - DisplayUtils2.dpToPx(20, this.context);
                params.height = mScreenWidth/column - DisplayUtils2.dpToPx(20, this.context);
                int margin = DisplayUtils2.dpToPx(10,this.context);
                params.setMargins(margin,margin,margin,margin);
            }
            nativeAdLayout.setLayoutParams(params);
        }
        ViewGroup.LayoutParams layoutParams = adIcon.getLayoutParams();
        // APP cells get a 24 dp icon and up to two headline lines; all other targets get 14 dp and
        // one line.
        if(type == Constants.ShareTarget.APP){
            layoutParams.width = DisplayUtils2.dpToPx(24,this.context);
            layoutParams.height = DisplayUtils2.dpToPx(24,this.context);
            adHeadline.setMaxLines(2);
        }else{
            layoutParams.width = DisplayUtils2.dpToPx(14,this.context);
            layoutParams.height = DisplayUtils2.dpToPx(14,this.context);
            adHeadline.setMaxLines(1);
        }
        adIcon.setLayoutParams(layoutParams);
        // The placeholder is hidden and the ad layout shown only once an ad is known to exist.
        placeholderAdLayout.setVisibility(View.GONE);
        nativeAdLayout.setVisibility(View.VISIBLE);
        adManager.setUnifiedNativeAdView(adView);
        populateNativeAd(adManager.getAdxNativeAd(), adView);
    }

    /**
     * Fills the headline and icon through the views registered in the constructor, casting them to
     * TextView and ImageView, then binds the ad to the view.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set other ad assets.
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Show the icon only when the ad provides one.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null)
        {
            // INVISIBLE rather than GONE, so the icon's space is kept when the ad has no icon.
            adView.getIconView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
}
