/*
 * Shows a banner view from the ad manager in a RecyclerView row, with a tappable placeholder image
 * as the fallback. The constructor finds the banner layout and the placeholder image, makes the
 * placeholder tap start an invite flow and loads shuffled placeholder colors. bindAd either shows
 * the placeholder right away, or sets a random background color and then moves the manager's
 * banner view into the layout, centered.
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

public class BannerAdViewHolder extends BaseViewHolder {

    private Context context;
    private RelativeLayout bannerLayout;
    private ImageView placeholderImage;
    private List<Integer> placeholderColors = new ArrayList<>();
    private Constants.ShareTarget type;
    private final String placement;

    public BannerAdViewHolder(Context context, View itemView, Constants.ShareTarget type, String placement) {
        super(itemView);
        this.context = context;
        this.type = type;
        this.placement = placement;
        bannerLayout = itemView.findViewById(R.id.banner_ad_layout);
        placeholderImage = itemView.findViewById(R.id.placeHolderImageView);
        // APP rows open the invite-friends dialog for this placement; rows with any other target
        // ask the keyboard switcher to invite a friend.
        placeholderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == Constants.ShareTarget.APP) {
                    DialogUtil.showInviteFriendsDialog(BannerAdViewHolder.this.context, placement);
                } else {
                    KeyboardSwitcher.getInstance().inviteFriend();
                }
            }
        });

        // A failed read prints the trace and leaves the empty list, so bindAd sets no random
        // color.
        try {
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }


    public void bindAd(PlacementAdManager adManager, boolean showPlaceholder) {
        // With showPlaceholder true, the layout is cleared to transparent and the manager is never
        // read.
        if(showPlaceholder){
            //display placeholder
            bannerLayout.setBackgroundColor(Color.TRANSPARENT);
            placeholderImage.setVisibility(View.VISIBLE);
            return;
        }
        // With four colors, nextInt(4) returns 0 to 3, and that entry colors the layout until the
        // banner is attached.
        if (StringUtils2.isNotEmpty(placeholderColors)) {
            Random rand = new Random();
            int pos = rand.nextInt(placeholderColors.size());
            bannerLayout.setBackgroundColor(placeholderColors.get(pos));
        }
        // With no manager or no banner view, the call ends here: the random color stays and
        // placeholder visibility does not change.
        if(adManager==null||adManager.getAppNextBannerView()==null){
            return;
        }

        if (adManager.getAppNextBannerView() != null) {
            //to avoid parent already exists error
            if (adManager.getAppNextBannerView().getParent() != null) {
                ((ViewGroup) adManager.getAppNextBannerView().getParent()).removeView(adManager.getAppNextBannerView());
            }
            // Adding first matters: RelativeLayout.addView gives the child
            // RelativeLayout.LayoutParams, so the cast that follows holds.
            bannerLayout.addView(adManager.getAppNextBannerView());
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adManager.getAppNextBannerView().getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            adManager.getAppNextBannerView().setLayoutParams(layoutParams);
            bannerLayout.setBackgroundColor(Color.TRANSPARENT);
            placeholderImage.setVisibility(View.GONE);
        } else {
            //show placeholder
            placeholderImage.setVisibility(View.VISIBLE);
        }
    }
}
