/*
 * Shows a content ad from the ad manager as a full-device-width cover image at a 300 by 250 ratio.
 * The constructor finds the views, makes the placeholder image open an invite-friends dialog when
 * tapped, and loads a shuffled colour list. bind sizes the layout and, if the ad has a preview URL
 * and the activity is alive, loads it with Glide as a circle-cropped bitmap over a coloured
 * placeholder. On success the bitmap goes into the cover, the progress bar and placeholder are
 * hidden and the listener is told; on failure a FAILED event is tracked. Tapping the cover opens
 * the ad's click URL and tracks a CLICKED event.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ContentCoverAdHolder extends BaseViewHolder {

    private Context context;
    private Constants.ShareTarget adType;
    private String contentType;
    private RelativeLayout adLayout;
    private ImageView adCover;
    private ImageView placeholderImage;
    private ProgressBar progressBar;
    private List<Integer> placeholderColors = new ArrayList<>();
    /**
     * Held weakly, so this holder does not keep the listener reachable; each callback checks that
     * it is still there before calling it.
     */
    private WeakReference<ResourceReadyListener> listenerRef;

    public ContentCoverAdHolder(Context context, View itemView, Constants.ShareTarget adType, String contentType, ResourceReadyListener listener){
        super(itemView);

        this.context = context;
        this.adType = adType;
        this.contentType = contentType;
        listenerRef = new WeakReference<ResourceReadyListener>(listener);

        adLayout = itemView.findViewById(R.id.nativeAdLayout);
        progressBar = itemView.findViewById(R.id.placeholderProgressBar);
        placeholderImage = itemView.findViewById(R.id.placeHolderImageView);
        adCover = itemView.findViewById(R.id.adCover);

        // Tapping the placeholder opens the invite dialog for this holder's content type, whether
        // or not an ad is ever bound.
        placeholderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtil.showInviteFriendsDialog(context, contentType);

            }
        });

        try {
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.shuffle(placeholderColors);



    }



    public void bind(PlacementAdManager adMgr){

        // Drawn before the early returns; the same index colours both the layout background and
        // Glide's placeholder drawable.
        int randomIndex = new Random().nextInt(placeholderColors.size());

        if (adMgr == null || adMgr.getContentNativeAd() == null)
            return;

        if (adLayout == null)
            return;

        // The background colour is only temporary: it is replaced with transparent right after a
        // preview load is started.
        if (adLayout != null && StringUtils2.isNotEmpty(placeholderColors))
            adLayout.setBackgroundColor(placeholderColors.get(randomIndex % placeholderColors.size()));

        if (adMgr.getContentNativeAd() != null) {


            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adLayout.getLayoutParams();

            // Full device width with a 300x250 aspect ratio
            layoutParams.width = KeyboardPref.getInstance().getDeviceWidth();
            // Example: a device width of 1080px gives 1080 * 250 / 300 = 900px tall.
            layoutParams.height = layoutParams.width * 250 / 300;

            adLayout.setLayoutParams(layoutParams);


            if (adMgr.getContentNativeAd().getPreviewResourceURL() != null) {

                // When AppUtils.isActivityAlive reports false, no image is loaded, but the
                // background is still cleared and the click listener is still set.
                if (AppUtils.isActivityAlive(context)) {

                    Glide.with(context)
                            .asBitmap()
                            .load(adMgr.getContentNativeAd().getPreviewResourceURL())
                            .placeholder(new ColorDrawable(placeholderColors.get(Long.valueOf(randomIndex % placeholderColors.size()).intValue())))
                            .circleCrop()
                            .listener(new RequestListener<Bitmap>() {
                                // Returning true tells Glide the resource was handled, so Glide
                                // does not set it on the target itself; the bitmap is placed into
                                // the cover by hand here.
                                @Override
                                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                    Log.e("NativeAcmeAd", "isResourceReady: true");

                                    adCover.setImageBitmap(bitmap);
                                    progressBar.setVisibility(View.GONE);
                                    placeholderImage.setVisibility(View.GONE);

                                    if (listenerRef != null && listenerRef.get() != null)
                                        listenerRef.get().onResourceReady(true);

                                    return true;
                                }

                                // Returning false leaves Glide's own failure handling on the
                                // target in place after the FAILED event is tracked.
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    adMgr.trackAdEvent("AcmeAPI", "native", adMgr.getNativeEventId(), adMgr.getContentNativeAd().getTitle(), Constants.RequestStatus.FAILED, adMgr.getContentNativeAd().getPreviewResourceType(), adMgr.getContentNativeAd().getRecommendationIdentifier(), "", adMgr.getContentNativeAd().getSource());
                                    return false;
                                }
                            })
                            .into(adCover);

                }

                // Runs as soon as the load is started, not when it finishes, so Glide's coloured
                // placeholder shows through while the image loads.
                adLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            // Set whenever the manager has a content ad, even if there is no preview URL.
            adCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The ad is read again at click time, so the click uses whatever ad the
                    // manager holds then, not the one present at bind.
                    if(adMgr.getContentNativeAd() != null) {

                        String clickUrl = adMgr.getContentNativeAd().getClickURL();
                        // A null or empty click URL does nothing and records no event.
                        if (clickUrl != null && !TextUtils.isEmpty(clickUrl)) {
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse(clickUrl));
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is
                            // not an Activity.
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(in);

                            // Reached only after startActivity returns without throwing, so a
                            // CLICKED event means the view intent was sent.
                            adMgr.trackAdEvent("AcmeAPI", "native", adMgr.getNativeEventId(), adMgr.getContentNativeAd().getTitle(), Constants.RequestStatus.CLICKED, adMgr.getContentNativeAd().getPreviewResourceType(), adMgr.getContentNativeAd().getRecommendationIdentifier(), "", adMgr.getContentNativeAd().getSource());
                        }

                    }

                }
            });

        }


    }


}
