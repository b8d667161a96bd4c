/*
 * Shows a content ad from the ad manager as one grid cell holding a circle-cropped preview image.
 * bind colours and sizes the cell first, based on the share target, content type and column count,
 * and applies those params even when there is no ad, so an empty cell keeps its place in the grid.
 * With an ad and a live activity it loads the preview with Glide, places the bitmap by hand and
 * notifies the weakly held listener. Tapping the image opens the ad's click URL. No ad events are
 * tracked here.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ContentNativeAdHolder extends BaseViewHolder {

    private Context context;
    private Constants.ShareTarget adType;
    private String contentType;
    private FrameLayout adLayout;
    private ImageView adImage;
    /**
     * Stays empty if the colour resource cannot be read in the constructor; it is shuffled once
     * per holder.
     */
    private List<Integer> placeholderColors = new ArrayList<>();
    /**
     * Weak, so the holder does not keep the listener reachable; the callback checks it before use.
     */
    private WeakReference<ResourceReadyListener> listenerRef;


    public ContentNativeAdHolder(Context context, View itemView, Constants.ShareTarget adType, String contentType, ResourceReadyListener listener){
        super(itemView);

        this.context = context;
        this.adType = adType;
        this.contentType = contentType;
        listenerRef = new WeakReference<ResourceReadyListener>(listener);

        adLayout = itemView.findViewById(R.id.native_ad_layout);
        adImage = itemView.findViewById(R.id.itemImageView);

        try {
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.shuffle(placeholderColors);


    }


    public void bind(PlacementAdManager adMgr, int adColumns) {

        // A new index is drawn on each bind and reused for the background and Glide's placeholder,
        // so both show the same colour.
        int randomIndex = new Random().nextInt(placeholderColors.size());

        // Coloured before the ad check, so a cell without an ad still shows a placeholder colour.
        if (adLayout != null && StringUtils2.isNotEmpty(placeholderColors))
            adLayout.setBackgroundColor(placeholderColors.get(randomIndex % placeholderColors.size()));

        if (adLayout == null)
            return;

        FrameLayout.LayoutParams adLayoutParams = (FrameLayout.LayoutParams) adLayout.getLayoutParams();

        // Pixel width of the display, divided by columns to get each cell's size.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Unlike the Appnext holder, "suggestion_drawer" is not sized here; unmatched types keep
        // their existing params, which are still re-applied below.
        if (contentType.equalsIgnoreCase("stickers")
                || contentType.equalsIgnoreCase("gifs")
                || contentType.equalsIgnoreCase("buggy")
                || contentType.equalsIgnoreCase("themes")) {


            if (adType == Constants.ShareTarget.APP){

                // For the APP target, "themes" cells are a third of the width minus 5dp and 80dp
                // tall; other types are square, half the width minus 30dp, with 15dp margins.
                if (contentType.equalsIgnoreCase("themes")) {
                    adLayoutParams.width = (width / 3) - DisplayUtils2.dpToPx(5, context);
                    adLayoutParams.height = DisplayUtils2.dpToPx(80,context);
                }else {
                    int itemSize = width / 2;
                    adLayoutParams.width = itemSize - DisplayUtils2.dpToPx(30, context);
                    adLayoutParams.height = itemSize - DisplayUtils2.dpToPx(30, context);
                    int margin = DisplayUtils2.dpToPx(15, context);
                    adLayoutParams.setMargins(margin,margin,margin,margin);
                }

            }else {

                // A portrait keyboard always uses three columns. Example: 1080px at density 3
                // gives 360 - 60 = 300px with 30px margins, totalling 360px per column.
                if (adType == Constants.ShareTarget.KEYBOARD && AppUtils.getOrientationType(context) == Configuration.ORIENTATION_PORTRAIT) {

                    int itemSize = width/3;
                    adLayoutParams.width = itemSize - DisplayUtils2.dpToPx(20, context);
                    adLayoutParams.height = itemSize - DisplayUtils2.dpToPx(20, context);

                    int margin = DisplayUtils2.dpToPx(10, context);
                    adLayoutParams.setMargins(margin,margin,margin,margin);

                } else {

                    // With adColumns of 0 the params are left unchanged, which avoids dividing by
                    // zero.
                    if (adColumns != 0) {

                        int itemSize = width / adColumns;
                        adLayoutParams.width = itemSize - DisplayUtils2.dpToPx(20, context);
                        adLayoutParams.height = itemSize - DisplayUtils2.dpToPx(20, context);
                        int margin = DisplayUtils2.dpToPx(10, context);
                        adLayoutParams.setMargins(margin, margin, margin, margin);
                    }

                }

            }



        }
        // Applied before the ad check so the cell has its final size even when no ad is bound.
        adLayout.setLayoutParams(adLayoutParams);

        if (adMgr == null || adMgr.getContentNativeAd() == null)
            return;

        // When AppUtils.isActivityAlive reports false, no image is loaded, but the click listener
        // below is still attached.
        if (AppUtils.isActivityAlive(context)) {

            Glide.with(context)
                    .asBitmap()
                    .load(adMgr.getContentNativeAd().getPreviewResourceURL())
                    .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(randomIndex % placeholderColors.size()).intValue())))
                    .circleCrop()
                        .listener(new RequestListener<Bitmap>() {
                    // Returning true stops Glide from setting the bitmap on its target, so it is
                    // set on the image view here before the listener is notified.
                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        Log.e("NativeAcmeAd", "isResourceReady: true");

                        adImage.setImageBitmap(bitmap);

                        if(listenerRef != null && listenerRef.get() != null)
                        listenerRef.get().onResourceReady(true);

                        return true;
                    }

                    // Returning false lets Glide run its usual failure handling on the target;
                    // nothing is tracked or reported to the listener.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(adImage);

        }

        // The ad is read at click time, not captured at bind, so the click follows whatever ad the
        // manager holds when tapped.
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String clickUrl = adMgr.getContentNativeAd().getClickURL();
                // A null or empty click URL makes the tap do nothing.
                if (clickUrl != null && !TextUtils.isEmpty(clickUrl)) {
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse(clickUrl));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                    // Activity.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                }

            }
        });

    }


}
