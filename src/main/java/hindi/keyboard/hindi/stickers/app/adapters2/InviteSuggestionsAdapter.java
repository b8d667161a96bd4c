/*
 * Shows invite suggestions in a RecyclerView and sends a WhatsApp invite when a row's invite
 * button is tapped. The adapter's own `invites` list is shared by the binding, tap and share code,
 * so every position refers to it. `inviteFriend` logs an analytics event. When WhatsApp is
 * installed, it tries to build a sticker image through `StickerInviteCreator` from the current
 * head's face and character. If that cannot be done, it falls back to a plain text share, and when
 * WhatsApp is absent it shows a dialog instead. After a share attempt for a PHONE-type entry, the
 * entry is marked INVITED, moved to the end of the list, and a refresh string is posted on
 * EventBus.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestion;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.InviteConnectionSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class InviteSuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "InviteSuggestionsAdapter";
    private Context context;

    /**
     * This list is only cleared, refilled or reordered, never reassigned. Positions from `bind`
     * and `inviteFriend` therefore always index this same list.
     */
    private List<InviteConnectionSuggestion> invites = new ArrayList<>();
    private AppPreferences settings;

    public InviteSuggestionsAdapter(Context context) {
        this.context = context;
        settings = BobbleApp.getInstance().getSettings();
    }

    /**
     * The second argument is really the view type from `getItemViewType`. That method always
     * returns 0, so every row takes case 0 and inflates the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        InviteViewHolder vh;
        switch (position) {
            case 0:
                View v = inflater.inflate(R.layout.item_non_bobble_invite_suggestion, viewGroup, false);
                vh = new InviteViewHolder(v);
                break;
            default:
                vh = null;
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only view type 0 is ever created, so this cast always sees an `InviteViewHolder`.
        if (viewHolder.getItemViewType() == 0) {
            InviteViewHolder inviteViewHolder = (InviteViewHolder) viewHolder;
            inviteViewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return invites == null ? 0 : invites.size();
    }

    public void setInvites(List<InviteConnectionSuggestion> items) {
        // The update is skipped for null input, for an empty list, and for a list equal element by
        // element to the current one. Passing an empty list therefore leaves the existing rows in
        // place: with [A, B] shown, `setInvites(emptyList)` keeps [A, B].
        if (StringUtils2.isNotNull(items) && StringUtils2.negate(items.isEmpty()) && StringUtils2.negate(items.equals(invites))) {
            invites.clear();
            // The items are copied into the adapter's own list, so later adds or removes on the
            // caller's list do not change the rows.
            invites.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void inviteFriend(int pos) {
        // A tap can pass `RecyclerView.NO_POSITION` (-1) from a detached holder, or a stale index.
        // The bounds check drops such calls.
        if (pos >= 0 && pos < invites.size()) {
            final InviteConnectionSuggestion invite = invites.get(pos);
            int sourceType = invite.getScore();
            String screen = "Friends tab";
            String eventExtraInfo = "";
            // The event's extra info is a JSON string built from the entry. If building it throws,
            // the event is still logged with an empty string.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", invite.getProfileImageUrl());
                jsonObject.put("source", invite.getScore());
                jsonObject.put("inviteId", invite.getName());
                eventExtraInfo = jsonObject.toString();
            } catch (Exception e) {
                // ignore
            }
            // The timestamp is passed in whole seconds.
            EventTracker.getInstance().logEventAt("Keyboard settings inapp", screen, "add_friend_tapped", eventExtraInfo, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

            if (DeviceUtils.isPackageInstalled(context, "com.whatsapp")) {
                final Character character = HeadManager.getInstance().getCharacter();
                final Face face = HeadManager.getInstance().getFace();

                // An image invite needs a character with a non-blank gender and a face. Otherwise
                // it falls through to the text invite.
                if (character != null && StringUtils2.isNotBlank(character.getGender()) && null != face) {
                    StickerEntity sticker = null;
                    // Only "male" or "female", ignoring case, picks a default sticker id from
                    // preferences. Any other gender leaves `sticker` null, which leads to a text
                    // invite.
                    if ("male".equalsIgnoreCase(character.getGender())) {
                        sticker = StickerRepository.findById(settings.getMaleDefaultSticker().getValue());
                    } else if ("female".equalsIgnoreCase(character.getGender())) {
                        sticker = StickerRepository.findById(settings.getFemaleDefaultSticker().getValue());
                    }

                    if (null != sticker) {
                        // The `getCategory` value is parsed as JSON and only its `stickerOTFText`
                        // key is used. If the key is missing, or parsing fails (including on
                        // null), the text becomes empty.
                        String stickerOTFText = invite.getCategory();
                        try {
                            JSONObject jsonObject = new JSONObject(stickerOTFText);
                            stickerOTFText = "";
                            if (jsonObject.has("stickerOTFText")) {
                                stickerOTFText = jsonObject.getString("stickerOTFText");
                            }
                        } catch (Exception e) {
                            stickerOTFText = "";
                        }
                        // The result arrives through the callback. A non-null Uri sends the image,
                        // and a null one falls back to text, so a failed sticker still produces an
                        // invite.
                        StickerInviteCreator.createInvite(face, character, sticker, stickerOTFText, false, false, face.getDefaultVariantId(), new ResultCallback2() {
                            @Override
                            public void onResult(Uri uri) {
                                if (uri != null) {
                                    sendImageInvite(invite, uri, pos);
                                } else {
                                    sendTextInvite(invite, pos);
                                }
                            }
                        });
                    } else {
                        sendTextInvite(invite, pos);
                    }
                } else {
                    sendTextInvite(invite, pos);
                }
            } else {
                DialogUtil.showInviteFriendsDialog(context, "Heads screen");
            }
        }
    }

    /**
     * Builds an `ACTION_SEND` intent aimed at WhatsApp's share activity for images, carrying both
     * the image Uri and a message. If `getProfileImageUrl` is "Ravi" and the share title is T, the
     * text becomes "Hi Ravi,T".
     */
    private void sendImageInvite(InviteConnectionSuggestion invite, Uri uri, int pos) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setType("image/*");
            String title = AppUtils.getShareTitle();
            if (StringUtils2.isNotBlank(invite.getProfileImageUrl())) {
                title = "Hi " + invite.getProfileImageUrl() + "," + title;
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, title);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // `FLAG_ACTIVITY_NEW_TASK` lets `startActivity` work when the stored context is not an
            // Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Set package here
            shareIntent.setClassName("com.whatsapp", AppUtils.getShareActivityName("com.whatsapp", "image/*"));
            shareIntent.setPackage("com.whatsapp");
            context.startActivity(shareIntent);
        } catch (Exception e) {
            // Toast - unable to share through x app
            e.printStackTrace();
            ToastManager.getInstance().showToast(context.getString(R.string.some_error_occured));
        }
        // This runs after the try/catch, so it happens whether or not the share started. Only
        // entries whose `getScore` equals the PHONE ordinal are marked and moved.
        if (invite.getScore() == Constants.ContactType.PHONE.ordinal()) {
            InviteConnectionSuggestionRepository.setStatus(invite, Constants.InviteState.INVITED);
            // The entry is moved to the end by removing and re-adding it. With 5 rows and `pos` 1,
            // the row disappears at index 1 and reappears at index 4, and the two notify calls
            // animate exactly that.
            invites.remove(invite);
            invites.add(invite);
            notifyItemRemoved(pos);
            notifyItemInserted(invites.size() - 1);
            EventBus.getDefault().post("refreshInviteSuggestion");
        }
    }

    /**
     * Same flow as `sendImageInvite`, but it sends only the message, as `text/plain`, with no
     * image stream.
     */
    private void sendTextInvite(InviteConnectionSuggestion invite, int pos) {
        try {
            // Send Plain text invite link
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setType("text/plain");
            String title = AppUtils.getShareTitle();
            if (StringUtils2.isNotBlank(invite.getProfileImageUrl())) {
                title = "Hi " + invite.getProfileImageUrl() + "," + title;
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, title);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Set package here
            shareIntent.setClassName("com.whatsapp", AppUtils.getShareActivityName("com.whatsapp", "text/plain"));
            shareIntent.setPackage("com.whatsapp");
            context.startActivity(shareIntent);
        } catch (Exception e) {
            // Toast - unable to share through x app
            e.printStackTrace();
            ToastManager.getInstance().showToast(context.getString(R.string.some_error_occured));
        }
        // As in the image path, PHONE-type entries are marked INVITED and moved to the end even if
        // the share threw.
        if (invite.getScore() == Constants.ContactType.PHONE.ordinal()) {
            InviteConnectionSuggestionRepository.setStatus(invite, Constants.InviteState.INVITED);
            invites.remove(invite);
            invites.add(invite);
            notifyItemRemoved(pos);
            notifyItemInserted(invites.size() - 1);
            EventBus.getDefault().post("refreshInviteSuggestion");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holds one row's views, looked up once per inflated layout and reused across binds.
     */
    public class InviteViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView profileImage, sourceImage;
        private TextView profileName, profileNumber, inviteButton;

        public InviteViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profileImageView);
            sourceImage = itemView.findViewById(R.id.sourceImageView);
            profileName = itemView.findViewById(R.id.profileNameTextView);
            profileNumber = itemView.findViewById(R.id.profileNumberTextView);
            inviteButton = itemView.findViewById(R.id.inviteFriendsButton);
        }

        /**
         * The `getUserId` value is loaded as the profile image URI. `getProfileImageUrl` fills the
         * name field and `getName` fills the number field, each only when present.
         */
        public void bind(int position) {
            InviteConnectionSuggestion invite = invites.get(position);
            if (StringUtils2.isNotBlank(invite.getUserId())) {
                profileImage.setImageURI(Uri.parse(invite.getUserId()));
            }
            try {
                // The source badge is WhatsApp's app icon. If the lookup throws, for example when
                // the package is not installed, the badge is hidden.
                Drawable packageIcon = context.getPackageManager().getApplicationIcon("com.whatsapp");
                sourceImage.setImageDrawable(packageIcon);
            } catch (Exception e) {
                sourceImage.setVisibility(View.GONE);
            }
            if (StringUtils2.isNotNull(invite.getProfileImageUrl())) {
                profileName.setText(invite.getProfileImageUrl());
            }
            if (StringUtils2.isNotNull(invite.getName())) {
                profileNumber.setText(invite.getName());
            }
            // Clearing the transformation method removes any all-caps styling, so the button text
            // shows as written.
            inviteButton.setTransformationMethod(null);
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not captured at bind time. Rows
                    // shifted by the move-to-end logic therefore still resolve to the right entry.
                    inviteFriend(getAdapterPosition());
                }
            });
        }
    }
}
