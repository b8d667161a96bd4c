/*
 * Shows a placeholder image in a RecyclerView row. Tapping it starts an invite flow that depends
 * on the share target, and showPlaceholder makes the image visible.
 */
package hindi.keyboard.hindi.stickers.app.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceholderViewHolder extends BaseViewHolder{
    private Context context;
    private ImageView placeholderImage;
    private List<Integer> placeholderColors = new ArrayList<>();
    private Constants.ShareTarget type;
    private String placement;

    public PlaceholderViewHolder(Context context, View itemView, Constants.ShareTarget type, String placement) {
        super(itemView);
        this.context = context;
        this.type = type;
        this.placement = placement;
        placeholderImage = itemView.findViewById(R.id.placeHolderImageView);
        // The APP target opens the invite-friends dialog for this placement; any other target goes
        // through the keyboard switcher's inviteFriend.
        placeholderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == Constants.ShareTarget.APP) {
                    DialogUtil.showInviteFriendsDialog(PlaceholderViewHolder.this.context, placement);
                } else {
                    KeyboardSwitcher.getInstance().inviteFriend();
                }
            }
        });

        // A failed read prints the trace and leaves the empty list.
        try {
            placeholderColors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Collections.shuffle(placeholderColors);
    }

    /**
     * Does nothing when no placeholder view is held; otherwise it only makes the image visible and
     * never hides it.
     */
    public void showPlaceholder(){
        if(placeholderImage==null)
            return;
        placeholderImage.setVisibility(View.VISIBLE);
    }
}
