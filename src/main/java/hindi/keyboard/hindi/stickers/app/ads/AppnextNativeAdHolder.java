/*
 * Shows a coloured placeholder cell and, once an Appnext native ad is available, swaps it for an
 * ad layout sized to the same cell. The constructor looks up the views and loads a shuffled list
 * of placeholder colours. bind first colours and sizes the placeholder, then returns if there is
 * no ad or either layout is missing. Otherwise it sizes the ad layout by the same rules as the
 * placeholder, sizes the icon and headline, hides the placeholder and shows the ad. bindNativeAd
 * then fills the icon, title and media from the ad and hands the ad view to the SDK for clicks.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AppnextNativeAdHolder extends BaseViewHolder {

    private Context context;
    /**
     * Together with contentType, chooses which sizing branch bind takes; compared by identity
     * against the ShareTarget constants APP and KEYBOARD.
     */
    private Constants.ShareTarget adType;
    /**
     * Matched case-insensitively against "buggy", "themes", "suggestion_drawer", "stickers" and
     * "gifs"; any other value leaves the ad layout's sizes as they are.
     */
    private String contentType;
    private RelativeLayout adLayout;
    private FrameLayout placeholderLayout;
    private NativeAdView adView;
    private ImageView adIcon;
    private AppCompatTextView adHeadline;
    private MediaView adMedia;
    /**
     * Starts as an empty list and stays empty if reading the colour array fails in the
     * constructor.
     */
    private List<Integer> placeholderColors = new ArrayList<>();

    public AppnextNativeAdHolder(Context context, View itemView, Constants.ShareTarget adType, String contentType) {
        super(itemView);

        this.context = context;
        this.adType = adType;
        this.contentType = contentType;

        adLayout = itemView.findViewById(R.id.nativeAdLayout);
        placeholderLayout = itemView.findViewById(R.id.placeholderAdlayout);
        adView = itemView.findViewById(R.id.ad_view);
        adIcon = itemView.findViewById(R.id.ad_icon);
        adHeadline = itemView.findViewById(R.id.ad_headline);
        adMedia = itemView.findViewById(R.id.ad_media);

        try {
            // If reading or converting the resource array throws, the exception is printed and the
            // empty initial list is kept.
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shuffled once per holder, so different holders draw colours in different orders.
        Collections.shuffle(placeholderColors);

    }


    public void bind(PlacementAdManager adMgr, int adColumns) {


        // Picks a fresh index on every bind, so a recycled holder may show a different colour each
        // time it is bound; the modulo below keeps the index within the list.
        int randomIndex = new Random().nextInt(placeholderColors.size());
        // Pixel width of the display; every column-based cell size below is a fraction of it.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        if (placeholderLayout != null && StringUtils2.isNotEmpty(placeholderColors)) {
            placeholderLayout.setBackgroundColor(placeholderColors.get(randomIndex % placeholderColors.size()));

            FrameLayout.LayoutParams placeholderAdLayoutParams = (FrameLayout.LayoutParams) placeholderLayout.getLayoutParams();
            // For "buggy", cells are square: the column width minus 4dp, plus 2dp margins on each
            // side, so cell plus margins fills exactly one column. Example: 1080px wide, 3
            // columns, density 3 gives 360 - 12 = 348px with 6px margins, totalling 360px.
            if (contentType.equalsIgnoreCase("buggy")){

                if (adColumns != 0){

                    int width = screenWidth/adColumns;

                    placeholderAdLayoutParams.width = width - DisplayUtils2.dpToPx(4, context);
                    placeholderAdLayoutParams.height = width - DisplayUtils2.dpToPx(4, context);
                    int margin = DisplayUtils2.dpToPx(2, context);
                    placeholderAdLayoutParams.setMargins(margin,margin,margin,margin);
                }else {
                    int width = screenWidth/3;
                    placeholderAdLayoutParams.width = width - DisplayUtils2.dpToPx(4, context);
                    placeholderAdLayoutParams.height = width - DisplayUtils2.dpToPx(4, context);
                    int margin = DisplayUtils2.dpToPx(2, context);
                    placeholderAdLayoutParams.setMargins(margin,margin,margin,margin);
                }


            }else {

                // For the APP target, "themes" cells are a third of the width minus 5dp and a
                // fixed 78dp tall; other types get two square cells per row, each width/2 minus
                // 30dp with 15dp margins.
                if (adType == Constants.ShareTarget.APP){

                    if (contentType.equalsIgnoreCase("themes")) {
                        placeholderAdLayoutParams.width = (screenWidth / 3) - DisplayUtils2.dpToPx(5, context);
                        placeholderAdLayoutParams.height = DisplayUtils2.dpToPx(78, context);
                    }else {
                        int width = screenWidth / 2;
                        placeholderAdLayoutParams.width = width - DisplayUtils2.dpToPx(30, context);
                        placeholderAdLayoutParams.height = width - DisplayUtils2.dpToPx(30, context);
                        int margin = DisplayUtils2.dpToPx(15, context);
                        placeholderAdLayoutParams.setMargins(margin,margin,margin,margin);
                    }

                }else {

                    // The suggestion drawer uses a fixed 98 by 92dp cell whatever the screen width
                    // or column count.
                    if (contentType.equalsIgnoreCase("suggestion_drawer")) {
                        placeholderAdLayoutParams.width = DisplayUtils2.dpToPx(98, context);
                        placeholderAdLayoutParams.height = DisplayUtils2.dpToPx(92, context);
                    }else {

                        // A keyboard in portrait always lays out three per row and ignores
                        // adColumns. Example: 1080px at density 3 gives 360 - 60 = 300px square
                        // with 30px margins, totalling 360px.
                        if (adType == Constants.ShareTarget.KEYBOARD && AppUtils.getOrientationType(context) == Configuration.ORIENTATION_PORTRAIT) {

                            int width = screenWidth / 3;
                            placeholderAdLayoutParams.width = width - DisplayUtils2.dpToPx(20, context);
                            placeholderAdLayoutParams.height = width - DisplayUtils2.dpToPx(20, context);

                            int margin = DisplayUtils2.dpToPx(10, context);
                            placeholderAdLayoutParams.setMargins(margin, margin, margin, margin);
                        }  else {

                            // When adColumns is 0, the placeholder keeps whatever layout params it
                            // already had.
                            if (adColumns != 0) {

                                int width = screenWidth / adColumns;
                                placeholderAdLayoutParams.width = width - DisplayUtils2.dpToPx(20, context);
                                placeholderAdLayoutParams.height = width - DisplayUtils2.dpToPx(20, context);
                                int margin = DisplayUtils2.dpToPx(10, context);
                                placeholderAdLayoutParams.setMargins(margin, margin, margin, margin);
                            }

                        }
                    }

                }
            }


            // Applied before the ad check, so the placeholder holds its final cell size while no
            // ad is present.
            placeholderLayout.setLayoutParams(placeholderAdLayoutParams);

        }

        // Returning here leaves the placeholder visible and the ad layout in whatever state the
        // layout file gave it.
        if (adMgr == null || adMgr.getAppNextNativeAd() == null)
            return;

        if (placeholderLayout == null || adLayout == null)
            return;

        // These branches repeat the placeholder sizing step by step, so swapping placeholder for
        // ad does not change the cell's size; any other content type keeps the ad layout's
        // existing params.
        if (contentType.equalsIgnoreCase("stickers")
                || contentType.equalsIgnoreCase("gifs")
                || contentType.equalsIgnoreCase("buggy")
                || contentType.equalsIgnoreCase("themes")
                || contentType.equalsIgnoreCase("suggestion_drawer")) {

            FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adLayout.getLayoutParams();

            if (contentType.equalsIgnoreCase("buggy")) {

                if (adColumns != 0){

                    int width = screenWidth/ adColumns;

                    adLayoutParams.width = width - DisplayUtils2.dpToPx(4, context);
                    adLayoutParams.height = width - DisplayUtils2.dpToPx(4, context);
                    int margin = DisplayUtils2.dpToPx(2, context);
                    adLayoutParams.setMargins(margin,margin,margin,margin);
                }else {
                    int width = screenWidth/3;
                    adLayoutParams.width = width - DisplayUtils2.dpToPx(4, context);
                    adLayoutParams.height = width - DisplayUtils2.dpToPx(4, context);
                    int margin = DisplayUtils2.dpToPx(2, context);
                    adLayoutParams.setMargins(margin,margin,margin,margin);
                }

            }else {

                if (adType == Constants.ShareTarget.APP){

                    if (contentType.equalsIgnoreCase("themes")) {
                        adLayoutParams.width = (screenWidth / 3) - DisplayUtils2.dpToPx(5, context);
                        adLayoutParams.height = DisplayUtils2.dpToPx(78, context);
                    }else {
                        int width = screenWidth / 2;
                        adLayoutParams.width = width - DisplayUtils2.dpToPx(30, context);
                        adLayoutParams.height = width - DisplayUtils2.dpToPx(30, context);
                        int margin = DisplayUtils2.dpToPx(15, context);
                        adLayoutParams.setMargins(margin,margin,margin,margin);
                    }

                }else {

                    if (contentType.equalsIgnoreCase("suggestion_drawer")) {
                        adLayoutParams.width = DisplayUtils2.dpToPx(98, context);
                        adLayoutParams.height = DisplayUtils2.dpToPx(92, context);
                    } else {

                        if (adType == Constants.ShareTarget.KEYBOARD && AppUtils.getOrientationType(context) == Configuration.ORIENTATION_PORTRAIT) {

                            int width = screenWidth / 3;
                            adLayoutParams.width = width - DisplayUtils2.dpToPx(20, context);
                            adLayoutParams.height = width - DisplayUtils2.dpToPx(20, context);

                            int margin = DisplayUtils2.dpToPx(10, context);
                            adLayoutParams.setMargins(margin, margin, margin, margin);

                        } else {

                            if (adColumns != 0) {

                                int width = screenWidth / adColumns;
                                adLayoutParams.width = width - DisplayUtils2.dpToPx(20, context);
                                adLayoutParams.height = width - DisplayUtils2.dpToPx(20, context);
                                int margin = DisplayUtils2.dpToPx(10, context);
                                adLayoutParams.setMargins(margin, margin, margin, margin);
                            }

                        }
                    }

                }

            }

            adLayout.setLayoutParams(adLayoutParams);
        }

        // Icon size and headline lines depend on the target: APP gets a 24dp icon and two lines,
        // the suggestion drawer a 12dp icon, one line and 10sp text (setTextSize with one argument
        // uses sp), and every other case a 14dp icon and one line.
        if (adIcon != null) {
            ViewGroup.LayoutParams layoutParams = adIcon.getLayoutParams();

            if (adType == Constants.ShareTarget.APP){
                layoutParams.width = DisplayUtils2.dpToPx(24, context);
                layoutParams.height = DisplayUtils2.dpToPx(24, context);
                adHeadline.setMaxLines(2);
            } else {

                if (contentType.equalsIgnoreCase("suggestion_drawer")) {
                    layoutParams.width = DisplayUtils2.dpToPx(12, context);
                    layoutParams.height = DisplayUtils2.dpToPx(12, context);
                    adHeadline.setMaxLines(1);
                    adHeadline.setTextSize(10);
                }else {
                    layoutParams.width = DisplayUtils2.dpToPx(14, context);
                    layoutParams.height = DisplayUtils2.dpToPx(14, context);
                    adHeadline.setMaxLines(1);
                }


            }

            adIcon.setLayoutParams(layoutParams);
        }

        // The swap happens only after every size has been set, so the ad appears at its final
        // dimensions.
        placeholderLayout.setVisibility(View.GONE);
        adLayout.setVisibility(View.VISIBLE);


        // Reads the same ad that the check above found to be non-null.
        bindNativeAd(adMgr.getAppNextNativeAd(), adView);
    }



    /**
     * Icon, headline and media are each filled only when their view was found; the icon image is
     * downloaded and displayed by the SDK itself. Clicks are registered on the passed ad view,
     * which is then attached to the ad.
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
