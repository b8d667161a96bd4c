/*
 * Feeds a RecyclerView one flat list in two parts: head suggestions come first, then invite
 * suggestions. A position p below heads.size() indexes heads, and any later p indexes invites at p
 * - heads.size(). The two setters replace the lists whole. The lists shrink in place when a card
 * is crossed out, when a head's download completes, or when a PHONE invite is shared. Each change
 * stores a state in the matching repository, notifies the adapter at the affected position, logs
 * an analytics event and, on some paths, posts a refresh string on the default EventBus. The
 * download callbacks in addHead move to the main executor before they touch the lists.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.database.ConnectionCharacterSuggestion;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.InviteConnectionSuggestion;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.ConnectionCharacterSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.InviteConnectionSuggestionRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.v.CircleBorderTransformation;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every row uses view type 0 and the same holder class, and SuggestionViewHolder.bind decides from
 * the position whether it draws a head or an invite.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = SuggestionAdapter.class.getSimpleName();
    /**
     * Head suggestions always come before invites in adapter order, so the size of this list is
     * the offset that turns an adapter position into an invites index.
     */
    private List<ConnectionCharacterSuggestion> heads = new ArrayList<>();
    /**
     * Invite suggestions shown after all heads; index i in this list is adapter position
     * heads.size() + i.
     */
    private List<InviteConnectionSuggestion> invites = new ArrayList<>();
    /**
     * Used for image loading, resources, package checks and starting share intents. The intents
     * set FLAG_ACTIVITY_NEW_TASK so that startActivity also works when this is not an Activity
     * context.
     */
    private Context         context;
    /**
     * Supplied by the owner and attached to each head card's action button; invite cards get their
     * own listener that calls inviteFriend instead.
     */
    private View.OnClickListener clickListener;
    private AppPreferences   preferences;
    /**
     * Built once and reused for every image load; its arguments are the white color resource and 5
     * dp converted to pixels for this display.
     */
    private CircleBorderTransformation transform;

    public SuggestionAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        // Settings come from the app singleton, not from the passed context. They hold the default
        // sticker ids and the one-time display flags read below.
        preferences = BobbleApp.getInstance().getSettings();
        this.clickListener = clickListener;
        transform = new CircleBorderTransformation(ContextCompat.getColor(context, R.color.white), DisplayUtils2.dpToPx(5, context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 0 is supported; any other type yields no holder
        RecyclerView.ViewHolder viewHolder = null;

        // The parent's context plus attachToRoot false lets RecyclerView add the view itself,
        // using the parent's layout params.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                View v = inflater.inflate(R.layout.item_suggestion_head, parent, false);
                viewHolder = new SuggestionViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType returns 0 for every position, so every holder takes this branch.
        switch (holder.getItemViewType()) {

            case 0:
                SuggestionViewHolder suggestionHolder = (SuggestionViewHolder) holder;
                suggestionHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // These null checks are defensive, since both fields start as empty lists and the setters
        // never store null. Example: 3 heads and 2 invites give 5 rows, with positions 0 to 2 for
        // heads and 3 to 4 for invites.
        if (heads == null && invites == null) {
            return 0;
        } else if (heads == null) {
            return invites.size();
        } else if (invites == null) {
            return heads.size();
        } else {
            return heads.size() + invites.size();
        }
    }

    public void setHeadSuggestions(List<ConnectionCharacterSuggestion> list) {
        // A list is taken only if it is non-null, non-empty and not equal to the current one. So
        // an empty list never clears the cards, and an equal list skips a full rebind. The list is
        // stored by reference, so removals made here change the caller's list too.
        if (StringUtils2.isNotNull(list) && StringUtils2.isFalse(list.isEmpty()) && StringUtils2.isFalse(list.equals(heads))) {
            this.heads = list;
            notifyDataSetChanged();
        }
    }

    public void setInviteSuggestions(List<InviteConnectionSuggestion> list) {
        // Same acceptance rules as setHeadSuggestions. Replacing invites never moves head rows,
        // because invites always follow them.
        if (StringUtils2.isNotNull(list) && StringUtils2.isFalse(list.isEmpty()) && StringUtils2.isFalse(list.equals(invites))) {
            this.invites = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Handles a crossed-out card. Positions 0 to heads.size()-1 are heads and the next
     * invites.size() positions are invites. Any other value, such as RecyclerView.NO_POSITION (-1)
     * from a holder that is no longer bound, does nothing. It is synchronized on the adapter, like
     * addHead.
     */
    private synchronized void removeSuggestion(int pos) {
        if (pos >= 0 && pos < heads.size()) {
            ConnectionCharacterSuggestion head = heads.get(pos);
            // The seen mark is written to the repository first. The row is then removed from
            // memory and notified at the same position, so the item count and the notification
            // agree.
            ConnectionCharacterSuggestionRepository.markAsSeen(head);
            heads.remove(head);
            notifyItemRemoved(pos);

            // The extra label joins "sync", the head id and the position, so id 42 at position 1
            // gives sync42::1. Timestamps are whole seconds.
            EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_card_crossed", "sync"+head.getId() + "::" + pos, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

            // Only when the last head is gone is a refreshHeadSuggestion string posted on the
            // default EventBus, for subscribers that reload heads.
            if (heads.size() == 0) {
                de.greenrobot.event.EventBus.getDefault().post("refreshHeadSuggestion");
            }

        } else if (pos >= heads.size() && pos < (invites.size() + heads.size())) {
            // Example: with 2 heads, adapter position 3 maps to invites index 1.
            InviteConnectionSuggestion invite = invites.get(pos - heads.size());
            // The invite is stored as DISMISSED before it leaves the list and its row is notified.
            InviteConnectionSuggestionRepository.setStatus(invite, Constants.InviteState.DISMISSED);
            invites.remove(invite);
            notifyItemRemoved(pos);

            // The score is compared with the ordinals of ContactType DEFAULT and PHONE to choose
            // the card name that is logged. Any other score logs no crossed event, but the refresh
            // below is still posted.
            int score = invite.getScore();
            String extraInfo = "";

            // Builds the event extra as a JSON string from the invite's fields. If building fails,
            // the extra stays an empty string and logging still goes ahead.
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("name", invite.getName());
                jsonObject.put("source", invite.getScore());
                jsonObject.put("inviteId", invite.getName());

                extraInfo = jsonObject.toString();
            } catch (Exception e) {}

            if (score == Constants.ContactType.DEFAULT.ordinal()) {
                EventTracker.getInstance().logEventAt("Heads screen", "Generic invite friends card", "generic_invite_friends_card_crossed", extraInfo, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else if (score == Constants.ContactType.PHONE.ordinal()) {
                EventTracker.getInstance().logEventAt("Heads screen", "Contact suggestions card", "add_contact_from_suggestions_card_crossed", extraInfo, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }

            // Posted for every dismissed invite, unlike the heads refresh, which fires only when
            // the heads list runs out.
            de.greenrobot.event.EventBus.getDefault().post("refreshInviteSuggestion");
        }
    }

    /**
     * Starts adding the head at pos: marks it hidden, requests the character download and returns
     * the head at once. An out-of-range pos returns null and does nothing else. The outcome
     * arrives later through callback.
     */
    public synchronized ConnectionCharacterSuggestion addHead(final int pos, final HeadAddCallback callback) {
        if(pos >= 0 && pos < heads.size()) {
            final ConnectionCharacterSuggestion head = heads.get(pos);
            // Marked hidden and rebound right away, before the download starts. On error it is
            // marked visible and rebound again, and on success it is marked dismissed.
            ConnectionCharacterSuggestionRepository.markAsHidden(head);
            notifyItemChanged(pos);

            // The fetch is keyed by the head's id and name with fixed source labels. The listener
            // is told when the download completes or fails.
            AnimationPackRequests.fetchConnectionCharacter(context, head.getId(), "head_suggestions", head.getName(), "head_suggestion", new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // Both listener methods hand their work to the main executor, because they
                    // change the adapter's list and notify RecyclerView, which must happen on the
                    // main thread.
                    ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_add_head_success", "sync"+head.getId() + "::" + pos, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            ConnectionCharacterSuggestionRepository.markAsDismissed(head);
                            // The head's current position is looked up, since the list may have
                            // changed while the download ran, and it is taken out of heads so the
                            // item count drops along with this notification.
                            int index = heads.indexOf(head);
                            if (index >= 0) {
                                heads.remove(index);
                                notifyItemRemoved(index);
                            }

                            // callback is optional; onSuccess receives the id of the head that was
                            // downloaded.
                            if (callback != null) {
                                callback.onSuccess(head.getId());
                            }
                        }
                    });
                }

                @Override
                public void onError(final ANError error) {
                    ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            EventTracker.getInstance().logEventAt("Heads screen", "Head suggestions", "head_suggestion_add_head_failed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            ConnectionCharacterSuggestionRepository.markAsVisible(head);
                            // Rebinds the row at the position captured when the add began, so the
                            // card shows its visible state again.
                            notifyItemChanged(pos);
                            // The user sees the download-failure toast before the owner's
                            // onFailure runs.
                            ToastManager.getInstance().showToast(R.string.couldn_t_download_head);

                            if(callback != null) {
                                callback.onFailure();
                            }
                        }
                    });

                }
            });
            // Returned before the download finishes, so the caller gets the head object, not proof
            // that it was added.
            return head;
        } else {
            return null;
        }
    }

    /**
     * Invites the contact on the invite card at pos; positions outside the invite range do
     * nothing. If the target share package is not installed, a generic invite dialog is shown
     * instead. Otherwise a sticker share is tried, and a plain text share is used whenever an
     * input for the sticker is missing.
     */
    public void inviteFriend(int pos) {
        if (pos >= heads.size() && pos < (heads.size() + invites.size())) {
            final InviteConnectionSuggestion invite = invites.get(pos - heads.size());
            if (DeviceUtils.isPackageInstalled(context, "com.whatsapp")) {
                Character character = HeadManager.getInstance().getCharacter();
                Face face = HeadManager.getInstance().getFace();

                // A sticker invite needs the current character with a non-empty gender and the
                // current face; without them the text share is used.
                if (character != null && StringUtils2.isNotEmpty(character.getGender()) && face != null) {
                    StickerEntity sticker = null;

                    // The gender, compared case-insensitively, picks which default sticker id is
                    // read from preferences. Any other gender leaves sticker null, which leads to
                    // the text share.
                    if ("male".equalsIgnoreCase(character.getGender())) {
                        sticker = StickerRepository.findById(preferences.maleDefaultStickerId().get());
                    } else if ("female".equalsIgnoreCase(character.getGender())) {
                        sticker = StickerRepository.findById(preferences.femaleDefaultStickerId().get());
                    }

                    if (sticker != null) {
                        String category = invite.getCategory();
                        // If parsing fails or the stickerOTFText key is absent, messageToSend
                        // stays the empty string and the sticker is built without text.
                        String messageToSend = "";

                        // The category is JSON that may carry the text to draw on the sticker
                        try {
                            JSONObject jsonObject = new JSONObject(category);
                            if(jsonObject.has("stickerOTFText")) {
                                messageToSend = jsonObject.getString("stickerOTFText");
                            }
                        } catch (Exception e) { }

                        // The sticker is built for the face's default variant and reported as a
                        // Uri. A null Uri switches to the text share.
                        StickerInviteCreator.createInvite(face, character, sticker, messageToSend, false, false, face.getDefaultVariantId(), new ResultCallback2() {
                            @Override
                            public void onResult(Uri result) {
                                if (result != null) {
                                    // pos is the position captured when the invite was tapped;
                                    // removal is notified at the invite's current position.
                                    shareStickerToWhatsapp(invite, result, pos);
                                } else {
                                    shareTextToWhatsapp(invite, pos);
                                }
                            }
                        });
                    } else {
                        shareTextToWhatsapp(invite, pos);
                    }
                } else {
                    shareTextToWhatsapp(invite, pos);
                }
            } else {
                // The dialog gets the same screen name that this class uses as the analytics
                // screen.
                DialogUtil.showInviteFriendsDialog(context, "Heads screen");
            }
        }
    }

    /**
     * Sends the sticker image together with the share title straight to the target package's share
     * activity. A failed launch is caught and shown as a toast, and the bookkeeping and logging
     * below still run.
     */
    private void shareStickerToWhatsapp(InviteConnectionSuggestion invite, Uri stickerUri, int pos) {
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setType("image/*");
            i.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());
            i.putExtra(Intent.EXTRA_STREAM, stickerUri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The explicit class name comes from AppUtils for this package and MIME type, and
            // setPackage pins the target as well, so the intent is delivered directly.
            i.setClassName("com.whatsapp", AppUtils.getShareActivityName("com.whatsapp", "image/*"));
            i.setPackage("com.whatsapp");
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.getInstance().showToast(context.getString(R.string.some_error_occured));
        }

        // Only PHONE invites are stored as INVITED and removed; a DEFAULT invite card stays in
        // place after sharing. The notified position is heads.size() plus the invite's current
        // index, so 2 heads and index 0 notify position 2.
        if (invite.getScore().equals(Constants.ContactType.PHONE.ordinal())) {
            InviteConnectionSuggestionRepository.setStatus(invite, Constants.InviteState.INVITED);
            int index = invites.indexOf(invite);
            if (index >= 0) {
                invites.remove(index);
                notifyItemRemoved(heads.size() + index);
            }
            de.greenrobot.event.EventBus.getDefault().post("refreshInviteSuggestion");
        }

        // Read after any removal; the event name follows the same DEFAULT or PHONE ordinal check
        // used when a card is crossed out.
        int score = invite.getScore();
        String extraInfo = "";

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("name", invite.getName());
            jsonObject.put("source", invite.getScore());
            jsonObject.put("inviteId", invite.getName());

            extraInfo = jsonObject.toString();
        } catch (Exception e) {}

        if (score == Constants.ContactType.DEFAULT.ordinal()) {
            EventTracker.getInstance().logEventAt("Heads screen", "Generic invite friends card", "generic_invite_friends_card_invite_sent", extraInfo, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (score == Constants.ContactType.PHONE.ordinal()) {
            EventTracker.getInstance().logEventAt("Heads screen", "Contact suggestions card", "add_contact_from_suggestions_card_invite_sent", extraInfo, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
    }

    /**
     * Same flow as shareStickerToWhatsapp, but only the share title is sent as plain text, and the
     * share activity is looked up for text/plain. Every path where no sticker can be made ends
     * here.
     */
    private void shareTextToWhatsapp(InviteConnectionSuggestion invite, int pos) {
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, AppUtils.getShareTitle());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClassName("com.whatsapp", AppUtils.getShareActivityName("com.whatsapp", "text/plain"));
            i.setPackage("com.whatsapp");
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.getInstance().showToast(context.getString(R.string.some_error_occured));
        }

        // Same PHONE-only removal as the sticker path, so the list changes the same way whichever
        // share route ran.
        if (invite.getScore().equals(Constants.ContactType.PHONE.ordinal())) {
            InviteConnectionSuggestionRepository.setStatus(invite, Constants.InviteState.INVITED);
            int index = invites.indexOf(invite);
            if (index >= 0) {
                invites.remove(index);
                notifyItemRemoved(heads.size() + index);
            }
            de.greenrobot.event.EventBus.getDefault().post("refreshInviteSuggestion");
        }

        int score = invite.getScore();
        String extraInfo = "";

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("name", invite.getName());
            jsonObject.put("source", invite.getScore());
            jsonObject.put("inviteId", invite.getName());

            extraInfo = jsonObject.toString();
        } catch (Exception e) {}

        // The invite_sent event is logged even when the launch above threw, because that exception
        // is caught and not rethrown.
        if (score == Constants.ContactType.DEFAULT.ordinal()) {
            EventTracker.getInstance().logEventAt("Heads screen", "Generic invite friends card", "generic_invite_friends_card_invite_sent", extraInfo, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (score == Constants.ContactType.PHONE.ordinal()) {
            EventTracker.getInstance().logEventAt("Heads screen", "Contact suggestions card", "add_contact_from_suggestions_card_invite_sent", extraInfo, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
    }

    /**
     * The head or invite split is made in bind from the position, not through view types.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Reports the outcome of addHead; both methods are called on the main executor.
     */
    public interface HeadAddCallback {
        void onSuccess(long headId);
        void onFailure();
    }

    /**
     * One holder class draws both card kinds and is recycled between them, so bind sets every
     * visibility, size, text and listener on each call. Any value left unset would carry over from
     * the card shown before.
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private ImageView image;
        private Button actionButton;
        private ImageView removeButton;
        private RelativeLayout downloadingLayout;
        /**
         * A Button used only as a highlight background: shown for selected heads, hidden for every
         * invite.
         */
        private Button backgroundView;
        private ImageView sourceIcon;

        public SuggestionViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.head_suggestion_image);
            nameText = view.findViewById(R.id.head_suggestion_name);
            actionButton = view.findViewById(R.id.add_head_button);
            removeButton = view.findViewById(R.id.removeSuggestionButton);
            downloadingLayout = view.findViewById(R.id.downloading_layout);
            backgroundView = view.findViewById(R.id.newSuggestionBackground);
            sourceIcon = view.findViewById(R.id.head_suggestion_source);
        }

        /**
         * pos is the adapter position. Below heads.size() it draws a head; otherwise it draws the
         * invite at pos - heads.size().
         */
        public void bind(int pos) {
            if (pos < heads.size()) {
                final ConnectionCharacterSuggestion head = heads.get(pos);
                // Images load only while AppUtils reports the context's activity alive and the
                // source string is non-empty. Otherwise the image view keeps what the previous
                // card left.
                if (AppUtils.isActivityAlive(context) && StringUtils2.isNotEmpty(head.getThumbnail())) {
                    // Glide caches the fetched data on disk, circle-crops it, shows the circle
                    // placeholder while loading and applies the shared border transform.
                    com.bumptech.glide.Glide.with(context).load(head.getThumbnail()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).apply(new com.bumptech.glide.request.RequestOptions().circleCrop()).placeholder(R.drawable.circle_background).transform(transform).into(image);
                }

                // For a free head the action button gives way to the downloading layout; otherwise
                // the button shows and the layout hides.
                if (head.isFree()) {
                    actionButton.setVisibility(View.GONE);
                    downloadingLayout.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.VISIBLE);
                    downloadingLayout.setVisibility(View.GONE);
                }

                if(head.isSelected()) {
                    backgroundView.setVisibility(View.VISIBLE);
                } else {
                    backgroundView.setVisibility(View.GONE);
                }

                // Head cards always use the app's own source icon; invite cards replace it with
                // the target package's icon.
                sourceIcon.setImageResource(R.drawable.bobble_2);

                String name = head.getName();
                // A non-null label replaces the name even when it is empty, and an empty result
                // hides the name text below.
                if (StringUtils2.isNotNull(head.getLabel())) {
                    name = head.getLabel();
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
                FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) sourceIcon.getLayoutParams();

                // With a name, the image is 67 dp with a 60 dp bottom margin, and the icon sits at
                // 70 dp left, 60 dp top. Without one, the image is 89 dp with a 45 dp margin and
                // the icon at 82 and 72 dp. Both branches set all five values because the holder
                // is reused.
                if (StringUtils2.isNotEmpty(name)) {
                    nameText.setText(name);
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setTextColor(context.getResources().getColor(R.color.black));
                    nameText.setTextSize(14);

                    layoutParams.width = DisplayUtils2.dpToPx(67, context);
                    layoutParams.height = DisplayUtils2.dpToPx(67, context);
                    layoutParams.bottomMargin = DisplayUtils2.dpToPx(60, context);

                    iconLayoutParams.leftMargin = DisplayUtils2.dpToPx(70, context);
                    iconLayoutParams.topMargin = DisplayUtils2.dpToPx(60, context);
                } else {
                    nameText.setVisibility(View.GONE);

                    layoutParams.width = DisplayUtils2.dpToPx(89, context);
                    layoutParams.height = DisplayUtils2.dpToPx(89, context);
                    layoutParams.bottomMargin = DisplayUtils2.dpToPx(45, context);

                    iconLayoutParams.leftMargin = DisplayUtils2.dpToPx(82, context);
                    iconLayoutParams.topMargin = DisplayUtils2.dpToPx(72, context);
                }

                // Setting the params again makes the view request a new layout with the edited
                // sizes.
                image.setLayoutParams(layoutParams);
                sourceIcon.setLayoutParams(iconLayoutParams);

                String defaultButtonText = context.getResources().getString(R.string.add_head);
                String buttonText =  defaultButtonText;

                // When the head's data string is non-null it replaces the default add-head label
                // on the button.
                if(StringUtils2.isNotNull(head.getData())) {
                    buttonText = head.getData();
                }

                // Clearing the transformation method shows the text exactly as set, without the
                // all-caps styling a Button may apply.
                actionButton.setTransformationMethod(null);
                actionButton.setText(buttonText);
                // The owner's shared listener handles head clicks; it receives the clicked view,
                // not a position.
                actionButton.setOnClickListener(clickListener);

                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so the removal targets the
                        // row's current position even after earlier rows were removed.
                        removeSuggestion(getAdapterPosition());
                    }
                });

            } else {
                final InviteConnectionSuggestion invite = invites.get(pos - heads.size());
                if (AppUtils.isActivityAlive(context) && StringUtils2.isNotEmpty(invite.getUserId())) {
                    // Invite images load from the value in userId, with the same Glide options as
                    // heads.
                    com.bumptech.glide.Glide.with(context).load(invite.getUserId()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).apply(new com.bumptech.glide.request.RequestOptions().circleCrop()).placeholder(R.drawable.circle_background).transform(transform).into(image);
                }

                // Invite cards never show the downloading layout or the highlight, and always show
                // the action button, which undoes any head state left on the holder.
                downloadingLayout.setVisibility(View.GONE);
                backgroundView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);

                String name = invite.getName();
                // A non-null message replaces the name. Invite text uses the black_transparent_70
                // color at 13 sp, where head names use black at 14 sp.
                if (StringUtils2.isNotNull(invite.getMessage())) {
                    name = invite.getMessage();
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
                FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) sourceIcon.getLayoutParams();

                if (StringUtils2.isNotEmpty(name)) {
                    nameText.setText(name);
                    nameText.setTextColor(context.getResources().getColor(R.color.black_transparent_70));
                    nameText.setTextSize(13);
                    nameText.setVisibility(View.VISIBLE);

                    layoutParams.width = DisplayUtils2.dpToPx(67, context);
                    layoutParams.height = DisplayUtils2.dpToPx(67, context);
                    layoutParams.bottomMargin = DisplayUtils2.dpToPx(60, context);

                    iconLayoutParams.leftMargin = DisplayUtils2.dpToPx(70, context);
                    iconLayoutParams.topMargin = DisplayUtils2.dpToPx(60, context);
                } else {
                    nameText.setVisibility(View.GONE);

                    layoutParams.width = DisplayUtils2.dpToPx(89, context);
                    layoutParams.height = DisplayUtils2.dpToPx(89, context);
                    layoutParams.bottomMargin = DisplayUtils2.dpToPx(45, context);

                    iconLayoutParams.leftMargin = DisplayUtils2.dpToPx(82, context);
                    iconLayoutParams.topMargin = DisplayUtils2.dpToPx(72, context);
                }

                image.setLayoutParams(layoutParams);
                sourceIcon.setLayoutParams(iconLayoutParams);

                String defaultButtonText = context.getString(R.string.add);
                // A non-null status string becomes the button text; otherwise the add label is
                // used.
                String buttonText = StringUtils2.isNotNull(invite.getStatus()) ? invite.getStatus() : defaultButtonText;
                actionButton.setTransformationMethod(null);
                actionButton.setText(buttonText);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, and inviteFriend ignores it unless
                        // it falls within the invite range.
                        inviteFriend(getAdapterPosition());
                    }
                });

                try {
                    // getApplicationIcon throws when the package is not installed, and the icon
                    // view is then hidden.
                    sourceIcon.setImageDrawable(context.getPackageManager().getApplicationIcon("com.whatsapp"));
                } catch (Exception e) {
                    sourceIcon.setVisibility(View.GONE);
                }

                removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeSuggestion(getAdapterPosition());
                    }
                });

                int score = invite.getScore();

                // Each card type logs its display event only once
                if (score == Constants.ContactType.DEFAULT.ordinal()) {
                    // The shown flag is kept in preferences, so each card type logs its display
                    // event only once.
                    if(!preferences.genericInviteCardShown().get()) {
                        EventTracker.getInstance().logEventAt("Heads screen", "Generic invite friends card", "generic_invite_friends_card_displayed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        preferences.genericInviteCardShown().put(true);
                    }
                } else if (score == Constants.ContactType.PHONE.ordinal()) {
                    if(!preferences.contactCardShown().get()) {
                        EventTracker.getInstance().logEventAt("Heads screen", "Contact suggestions card", "add_contact_from_suggestions_displayed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        preferences.contactCardShown().put(true);
                    }
                }
            }
        }

    }
}
