/*
 * Puts a banner ad into a RecyclerView row, or shows a placeholder image that can be tapped. The
 * constructor finds the banner layout and the placeholder, wires the placeholder tap to an invite
 * action and loads a shuffled list of placeholder colors. bindAd then either shows the
 * placeholder, or paints a random color from that list and moves the manager's publisher ad view
 * into the layout.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BannerAdHolder extends BaseViewHolder {

    private Context context;
    private RelativeLayout bannerLayout;
    private ImageView placeholderImage;
    private List<Integer> placeholderColors = new ArrayList<>();
    private Constants.ShareTarget type;
    private final String placement;

    public BannerAdHolder(Context context, View itemView, Constants.ShareTarget type, String placement) {
        super(itemView);
        this.context = context;
        this.type = type;
        this.placement = placement;
        bannerLayout = itemView.findViewById(R.id.banner_ad_layout);
        placeholderImage = itemView.findViewById(R.id.placeHolderImageView);
        // For the APP target the tap opens the invite-friends dialog with this placement; any
        // other target, null included, calls the keyboard switcher's inviteFriend.
        placeholderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == Constants.ShareTarget.APP) {
                    DialogUtil.showInviteFriendsDialog(BannerAdHolder.this.context, placement);
                } else {
                    KeyboardSwitcher.getInstance().inviteFriend();
                }
            }
        });

        // If the color array cannot be read, the list stays the empty ArrayList from the field,
        // and bindAd then skips the random color.
        try {
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    public void bindAd(PlacementAdManager adManager, boolean showPlaceholder) {
        if (showPlaceholder) {
            //display placeholder
            bannerLayout.setBackgroundColor(Color.TRANSPARENT);
            placeholderImage.setVisibility(View.VISIBLE);
            return;
        }
        // Fills the layout until an ad view is attached; with three colors, nextInt(3) picks index
        // 0, 1 or 2.
        if (StringUtils2.isNotEmpty(placeholderColors)) {
            Random rand = new Random();
            int pos = rand.nextInt(placeholderColors.size());
            bannerLayout.setBackgroundColor(placeholderColors.get(pos));
        }
        // With no manager or no ad view, the random color stays and the placeholder keeps whatever
        // visibility it had.
        if(adManager==null||adManager.getPublisherAdView()==null){
            return;
        }

        if (adManager.getPublisherAdView() != null) {
            //to avoid parent already exists error
            if (adManager.getPublisherAdView().getParent() != null) {
                ((ViewGroup) adManager.getPublisherAdView().getParent()).removeView(adManager.getPublisherAdView());
            }
            // The view is added before its params are read, because addView on a RelativeLayout
            // converts the child's params to RelativeLayout.LayoutParams, which the cast below
            // needs.
            bannerLayout.addView(adManager.getPublisherAdView());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adManager.getPublisherAdView().getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            adManager.getPublisherAdView().setLayoutParams(layoutParams);
            // The random color and the placeholder are removed only after the ad view is attached.
            bannerLayout.setBackgroundColor(Color.TRANSPARENT);
            placeholderImage.setVisibility(View.GONE);
        } else {
            //show placeholder
            placeholderImage.setVisibility(View.VISIBLE);
        }
    }
}
