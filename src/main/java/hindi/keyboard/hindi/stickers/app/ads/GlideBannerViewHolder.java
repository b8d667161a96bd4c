/*
 * Shows an image banner ad in a RecyclerView row: it loads the ad's preview with Glide and opens
 * the ad's click URL when the image is tapped. The constructor finds the placeholder and item
 * image views, wires the placeholder tap to an invite action, sets the row background from the
 * keyboard theme and loads shuffled placeholder colors. bindAd either shows the placeholder, or
 * starts the image load and sets the click handler. When the bitmap arrives, the placeholder is
 * hidden and the weakly held ResourceReadyListener is told that the resource is ready.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GlideBannerViewHolder extends BaseViewHolder {
    private final String placement;
    private Context context;
    private ImageView itemImage;
    private ImageView placeholderImage;
    private List<Integer> placeholderColors = new ArrayList<>();
    private Constants.ShareTarget type;
    /**
     * Held weakly, so this holder does not keep the listener alive; the load callback checks that
     * it has not been cleared.
     */
    private WeakReference<ResourceReadyListener> resourceListener;

    public GlideBannerViewHolder(Context context, View itemView, Constants.ShareTarget type, String placement, ResourceReadyListener resourceListener) {
        super(itemView);
        this.context = context;
        this.type = type;
        this.placement = placement;
        this.resourceListener = new WeakReference<>(resourceListener);

        placeholderImage = (ImageView) itemView.findViewById(R.id.placeHolderImageView);
        placeholderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == Constants.ShareTarget.APP) {
                    DialogUtil.showInviteFriendsDialog(GlideBannerViewHolder.this.context,placement);
                } else {
                    KeyboardSwitcher.getInstance().inviteFriend();
                }
            }
        });

        itemImage = (ImageView) itemView.findViewById(R.id.itemImageView);
        // The light theme gets the light background color; any other theme gets the dark one.
        if(KeyboardThemeManager.getInstance().isLightTheme2()) {
            itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.light_theme_bg));
        }else{
            itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.background_dark));
        }

        // If reading the colors fails, the list stays empty and bindAd sets no random background.
        try {
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void bindAd(PlacementAdManager adManager, boolean showPlaceholder) {
        if(placeholderImage==null)
            return;

        // The placeholder branch hides the item image and returns before the manager is read.
        if(showPlaceholder){
            //display placeholder
            itemImage.setVisibility(View.GONE);
            placeholderImage.setVisibility(View.VISIBLE);
            return;
        }
        // With no manager or no banner ad, the view is left as it was, with the same visibility
        // and no click handler set.
        if(adManager==null||adManager.getBobbleBannerAd() ==null){
            return;
        }
        itemImage.setVisibility(View.VISIBLE);

        // The random color shows behind the image until the bitmap arrives, and the ready callback
        // clears it.
        if (StringUtils2.isNotEmpty(placeholderColors)) {
            Random rand = new Random();
            int pos = rand.nextInt(placeholderColors.size());
            itemImage.setBackgroundColor(placeholderColors.get(pos));
        }

        // The load starts only when AppUtils.isActivityAlive(context) is true; if it is false, the
        // colored image stays in view and the click handler below is still set.
        if (AppUtils.isActivityAlive(context)) {
            Glide.with(context)
                    .asBitmap()
                    .load(adManager.getBobbleBannerAd().getPreviewResourceURL())
                    .circleCrop()
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils2.dpToPx(5,context))))
                    .listener( new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on and report the failure to the
                            // target as usual; the placeholder stays as it was, and the listener
                            // is not called.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            itemImage.setImageBitmap(resource);
                            itemImage.setBackgroundColor(Color.TRANSPARENT);
                            placeholderImage.setVisibility(View.GONE);
                            Logger.logDebug("BannerBobbleAdView", "isResourceReady :-true");
                            if(resourceListener!=null&&resourceListener.get()!=null) {
                                resourceListener.get().onResourceReady(true);
                            }
                            // Returning true marks the resource as handled, so Glide does not also
                            // set it on the target; the bitmap has already been set on itemImage
                            // above.
                            return true;
                        }
                    })
                    .into(itemImage);
        }

        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PlacementAdManager ad = adManager;
                // The click handler reads the manager captured at bind time; a null or empty click
                // URL makes the tap do nothing.
                String clickUrl = adManager.getBobbleBannerAd().getClickURL();
                if (clickUrl != null && !TextUtils.isEmpty(clickUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(clickUrl));
                    // NEW_TASK lets startActivity succeed when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The CLICKED event is recorded only after the view intent has been sent, and
                    // it carries the ad's title, preview type, recommendation identifier and
                    // source.
                    ad.trackAdEvent("BobbleAPI","banner",ad.getBannerEventId(),
                            ad.getBobbleBannerAd().getTitle(),
                            Constants.RequestStatus.CLICKED,
                            ad.getBobbleBannerAd().getPreviewResourceType(),
                            ad.getBobbleBannerAd().getRecommendationIdentifier(),"",ad.getBobbleBannerAd().getSource());
                }
            }
        });
    }
}
