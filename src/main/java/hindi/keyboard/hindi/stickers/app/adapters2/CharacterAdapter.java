/*
 * Backs a RecyclerView row of character heads, with a fixed add-new tile at adapter position 0 and
 * one head tile per entry in the character list after it. Binding wires each head's tap and
 * long-press callbacks. A tap either opens the head editor through HeadManager, with analytics and
 * editor flags chosen by the listener's runtime type, or reports the selection back to the
 * listener. A long press shares the head: it reuses a stored share URL or syncs the head to the
 * server to get one, builds an invite image from a gender-matched mascot sticker, and sends it
 * through a chooser or a fallback share, or as text only. The enabled flag switches the tiles into
 * edit mode; enable and disable rebind every row so the change shows at once.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.sticker.StickerViewLoader;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.others.GalleryBottomEducationActivity;
import hindi.keyboard.hindi.stickers.app.home.head.HeadViewHolder2;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.fragment.GifMainFragment;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.listeners.SyncCallback;
import hindi.keyboard.hindi.stickers.app.model.SyncCharacterResponse;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import java.util.ArrayList;
import java.util.List;

public class CharacterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType; 0 is used only for position 0, so exactly one
     * add-new tile exists whatever the list size.
     */
    private static final int HEAD_CHAR_TYPE = 1;
    private static final int NEW_CHAR_ADD_BUTTON = 0;

    /**
     * Adapter position p shows characters.get(p - 1), so the list index is always one less than
     * the adapter position. Replacing it through setCharacters does not notify, so callers must
     * refresh the adapter themselves.
     */
    private List<Character> characters = new ArrayList<>();
    private CharacterListener listener;
    private DirectSharingListener shareHandler;
    private Context context;
    /**
     * Edit mode flag read at bind time and inside the tap callback; it only changes through enable
     * and disable.
     */
    private Boolean enabled = false;
    /**
     * May be null; compared against package names to decide whether sharing is refused and which
     * share path is used.
     */
    private String sourcePackage;
    private AppPreferences prefs;

    public CharacterAdapter(Context context, String sourcePackage, CharacterListener listener, DirectSharingListener shareHandler) {
        this.context = context;
        prefs = BobbleApp.getInstance().getSettings();
        this.sourcePackage = sourcePackage;
        this.listener = listener;
        this.shareHandler = shareHandler;
    }

    /**
     * notifyDataSetChanged rebinds every visible tile so heads switch to their editable or dimmed
     * look; without it only newly bound rows would change.
     */
    public void enable() {
        enabled = true;
        notifyDataSetChanged();
    }

    public void disable() {
        enabled = false;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference; the adapter keeps using the caller's list object, so later changes
     * to it show up on the next bind.
     */
    public void setCharacters(List<Character> newCharacters) {
        characters = newCharacters;
    }

    /**
     * Any viewType other than the two constants returns null, but getItemViewType only ever
     * produces those two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case NEW_CHAR_ADD_BUTTON:
                final View addNew = inflater.inflate(R.layout.item_add_new_bobble_keyboard, parent, false);
                viewHolder = new AddNewViewHolder(addNew);
                break;
            case HEAD_CHAR_TYPE:
                viewHolder = HeadViewHolder2.factory.create(parent);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's own type rather than recomputing it from position, so it
        // always matches what onCreateViewHolder built.
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case NEW_CHAR_ADD_BUTTON:
                final AddNewViewHolder addNewViewHolder = (AddNewViewHolder) holder;
                setupAddNewClick(addNewViewHolder);
                break;
            case HEAD_CHAR_TYPE:
                // Guard against a holder of an unexpected class; such a row is left unbound.
                if (!(holder instanceof HeadViewHolder2)) break;
                final HeadViewHolder2 headViewHolder = (HeadViewHolder2) holder;
                // Position 0 holds the add-new button
                final Character item = characters.get(position - 1);
                // Branch order matters: edit mode is checked first, then the second editor
                // condition, and only if both fail is the tap reported as a selection.
                headViewHolder.setClickListener(new Function3<Long, String, Long, Unit>() {
                    @Override
                    public Unit invoke(Long characterId, String character, Long sheetviewPosition) {

                        // Looks the character up again with the position captured at bind time;
                        // the face used in the checks still comes from item, the entry seen at
                        // bind.
                        Character clickedCharacter = characters.get(position - 1);
                        Face f = item.getFace();
                        // Edit-mode path: requires enabled, a non-null character and a face that
                        // FaceUtils accepts; a mascot face then does nothing at all, with no
                        // editor and no selection callback.
                        if (enabled && clickedCharacter != null && f != null && FaceUtils.isValidFace(f)) {
                            if (!DataSeeder.isMascotId(clickedCharacter.getFaceId().longValue())) {
                                // The editor flags follow the listener type. For example
                                // GifMainFragment gives (true, false, false), GifsViewLoader
                                // (true, false, true), StickerViewLoader (false, false, true), and
                                // any other listener (false, false, false), each paired with its
                                // own analytics screen key.
                                if (listener instanceof GifMainFragment) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.GIF_FRAGMENT_SCREEN, sheetviewPosition, item.getGender(), EventLogger.instance.getCharacterId(clickedCharacter), "user", clickedCharacter.getRelation(), clickedCharacter.getCategoryId(), AnalyticsKeys.EDIT_HEAD, f.getRemoteId());
                                    HeadManager.getInstance().openEditor(clickedCharacter, context, true, false, false);
                                } else if (listener instanceof GifsViewLoader) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.GIFS_KEYBOARD_SCREEN, sheetviewPosition, item.getGender(), EventLogger.instance.getCharacterId(clickedCharacter), "user", clickedCharacter.getRelation(), clickedCharacter.getCategoryId(), AnalyticsKeys.EDIT_HEAD, f.getRemoteId());
                                    HeadManager.getInstance().openEditor(clickedCharacter, context, true, false, true);
                                } else if (listener instanceof StickerViewLoader) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.STICKERS_KEYBOARD_SCREEN, sheetviewPosition, item.getGender(), EventLogger.instance.getCharacterId(clickedCharacter), "user", clickedCharacter.getRelation(), clickedCharacter.getCategoryId(), AnalyticsKeys.EDIT_HEAD, f.getRemoteId());
                                    HeadManager.getInstance().openEditor(clickedCharacter, context, false, false, true);
                                } else {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.DEFAULT_SCREEN, sheetviewPosition, item.getGender(), EventLogger.instance.getCharacterId(clickedCharacter), "user", clickedCharacter.getRelation(), clickedCharacter.getCategoryId(), AnalyticsKeys.EDIT_HEAD, f.getRemoteId());
                                    HeadManager.getInstance().openEditor(clickedCharacter, context, false, false, false);
                                }
                            }
                        } else if (sheetviewPosition < Constants.SHEET_POSITION_LIMIT && f != null && f.getRemoteId() != null && f.getRemoteId() < 1L && !DataSeeder.isMascotId(f.getLocalId().longValue()) && FaceUtils.isValidFace(f)) {
                            if (!DataSeeder.isMascotId(clickedCharacter.getFaceId().longValue())) {
                                if (listener instanceof GifMainFragment) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.GIF_FRAGMENT_SCREEN, sheetviewPosition, item.getGender(), EventLogger.instance.getCharacterId(clickedCharacter), "user", clickedCharacter.getRelation(), clickedCharacter.getCategoryId(), AnalyticsKeys.EDIT_HEAD, f.getRemoteId());
                                    HeadManager.getInstance().openEditor(clickedCharacter, context, true, false, false);
                                } else if (listener instanceof GifsViewLoader) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.GIFS_KEYBOARD_SCREEN, sheetviewPosition, item.getGender(), EventLogger.instance.getCharacterId(clickedCharacter), "user", clickedCharacter.getRelation(), clickedCharacter.getCategoryId(), AnalyticsKeys.EDIT_HEAD, f.getRemoteId());
                                    HeadManager.getInstance().openEditor(clickedCharacter, context, true, false, true);
                                } else if (listener instanceof StickerViewLoader) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.STICKERS_KEYBOARD_SCREEN, sheetviewPosition, item.getGender(), EventLogger.instance.getCharacterId(clickedCharacter), "user", clickedCharacter.getRelation(), clickedCharacter.getCategoryId(), AnalyticsKeys.EDIT_HEAD, f.getRemoteId());
                                    HeadManager.getInstance().openEditor(clickedCharacter, context, false, false, true);
                                } else {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.DEFAULT_SCREEN, sheetviewPosition, item.getGender(), EventLogger.instance.getCharacterId(clickedCharacter), "user", clickedCharacter.getRelation(), clickedCharacter.getCategoryId(), AnalyticsKeys.EDIT_HEAD, f.getRemoteId());
                                    HeadManager.getInstance().openEditor(clickedCharacter, context, false, false, false);
                                }
                            }
                        } else {
                            // Plain selection: the listener gets the id supplied by the view
                            // holder under the fixed tab name "FRIENDS". Note this call has no
                            // null check on listener.
                            listener.onCharacterChanged(characterId, "FRIENDS", sheetviewPosition);
                        }
                        return Unit.INSTANCE;
                    }
                });

                // Long press always goes to sharing, passing the sheet position along as the share
                // id.
                headViewHolder.setLongClickListener(new Function3<Long, String, Long, Unit>() {
                    @Override
                    public Unit invoke(Long characterId, String character, Long sheetviewPosition) {
                        shareCharacter(item, sheetviewPosition);
                        return null;
                    }
                });
                // Binding runs before the highlight and mode calls below, so those override
                // whatever look bindCharacter set.
                headViewHolder.bindCharacter(item, position, prefs);
                if (listener != null) {
                    // Highlighting applies only inside the two keyboard loaders. If HeadManager
                    // holds a current character, the tile with the same local id is highlighted.
                    // Otherwise the first head, at position 1, is highlighted when the saved tab
                    // is "FRIENDS".
                    if (listener instanceof StickerViewLoader || listener instanceof GifsViewLoader) {
                        if (HeadManager.getInstance().getCharacter() != null && item != null) {
                            if (item.getLocalId().equals(HeadManager.getInstance().getCharacter().getLocalId())) {
                                headViewHolder.updateBackground(item);
                            }
                        } else if (prefs.getSelectedTab().get().equals("FRIENDS") && position == 1 && characters.size() > 0) {
                            headViewHolder.updateBackground(item);
                        }
                    }
                }

                // In edit mode mascot heads are dimmed to show they cannot be edited and all
                // others show as editable; leaving edit mode resets every head.
                if (enabled) {
                    if (DataSeeder.isMascotId(item.getFaceId().longValue())) {
                        headViewHolder.dimHeads();
                    } else {
                        headViewHolder.showEditable();
                    }
                } else {
                    headViewHolder.resetHeads();
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the add-new tile, so an empty list still yields a count of 1.
        return characters.size() + 1;
    }

    private void setupAddNewClick(AddNewViewHolder addNewViewHolder) {
        addNewViewHolder.addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two listener types log separate create events; any other listener logs
                // nothing here but still creates a character.
                if (listener instanceof GifsViewLoader)
                    EventTracker.getInstance().logEventAt("keyboard view", "Gif Create new head", "new_head", "fnf", (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);

                if (listener instanceof StickerViewLoader)
                    EventTracker.getInstance().logEventAt("keyboard view", "Sticker Create new head", "new_head", "fnf", (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);

                // Creation is requested before the education prompt is scheduled, so the prompt
                // opens over whatever the creation flow shows.
                createNewCharacter();

                // When the preference allows it, the prompt opens 800 ms later. The Handler binds
                // to the looper of the clicking thread, the UI thread. NEW_TASK is needed because
                // context may not be an Activity, and NO_HISTORY keeps the prompt out of the back
                // stack. Any failure to start it is printed and ignored.
                if (prefs.enableGalleryEducationPrompt().get()) {
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                Intent intent = new Intent(context, GalleryBottomEducationActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 800);
                }
            }
        });
    }

    private void createNewCharacter() {
        // Posts the string "1" on the default EventBus, then asks the listener to create a
        // character with source "gallery" and id 2.
        de.greenrobot.event.EventBus.getDefault().post("1");
        listener.onCharacterCreation("gallery", 2L);
    }


    /**
     * id is the sheet position from the long press and is passed through to the invite creator.
     */
    private void shareCharacter(final Character character, final Long id) {
        // Two specific source packages are refused with a dedicated toast and a failure event, and
        // nothing further is attempted; a null sourcePackage skips this check.
        if (sourcePackage != null) {
            if (sourcePackage.equalsIgnoreCase("com.facebook.katana")) {
                Toast.makeText(context, R.string.head_share_facebook, Toast.LENGTH_LONG).show();
                EventTracker.getInstance().logEventAt("keyboard view", "Share head failed", "share_head_fnf_failed", ("other::" + sourcePackage), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
                return;
            } else if (sourcePackage.equalsIgnoreCase("com.facebook.lite")) {
                Toast.makeText(context, R.string.head_share_facebooklite, Toast.LENGTH_LONG).show();
                EventTracker.getInstance().logEventAt("keyboard view", "Share head failed", "share_head_fnf_failed", ("other::" + sourcePackage), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
                return;
            }
        }


        // A stored share URL is used straight away. Without one, the head is first synced to the
        // server when the network is up, and the URL from the response is used. With no network,
        // the share fails with a toast and an event.
        if (character != null && character.getShareUrl() != null) {
            ToastManager.getInstance().showToast(R.string.sharing_head_in_a_moment);
            shareCharacterImage(character, character.getShareUrl(), id);
        } else if (character != null) {
            if (NetworkInfoHelper.isNetworkAvailable(context)) {
                ToastManager.getInstance().showToast(R.string.sharing_head_in_a_moment);
                AnimationPackRequests.syncHeadToServer(context, character, 7L, "",
                        new SyncCallback() {
                            @Override
                            public void onSuccess(SyncCharacterResponse response) {
                                // A successful response without a character produces no share and
                                // no toast.
                                if (response != null && response.getCharacter() != null) {
                                    String remoteShareUrl = response.getCharacter().getShareUrl();
                                    shareCharacterImage(character, remoteShareUrl, id);
                                }
                            }

                            @Override
                            public void onError(com.androidnetworking.error.ANError anError) {
                                ToastManager.getInstance().showToast(R.string.could_not_share_head_retry);
                                // The error detail from the networking library becomes the label
                                // of the failure event.
                                EventTracker.getInstance().logEventAt("keyboard view", "Share head failed", "share_head_fnf_failed", anError.getErrorDetail(), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
                            }

                        });
            } else {
                ToastManager.getInstance().showToast(R.string.could_not_connect_to_internet);
                EventTracker.getInstance().logEventAt("keyboard view", "Share head failed", "share_head_fnf_failed", "no_internet_connection", (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
            }
        }
    }

    /**
     * Returns silently unless both gender and face are present. Only "male" and "female", compared
     * ignoring case, pick a default mascot sticker from preferences. Any other gender, or a
     * sticker id that is not found, leaves designToUse null and shares text only.
     */
    private void shareCharacterImage(Character character, String remoteShareUrl, Long id) {
        Face face = character.getFace();
        if (!StringUtils2.isPresent(character.getGender()) || !StringUtils2.isPresent(face)) {
            return;
        }

        StickerEntity designToUse = null;
        if ("male".equalsIgnoreCase(character.getGender())) {
            designToUse = StickerRepository.findById(prefs.getDefaultMaleMascotId().get());
        } else if ("female".equalsIgnoreCase(character.getGender())) {
            designToUse = StickerRepository.findById(prefs.getDefaultFemaleMascotId().get());
        }
        if (designToUse != null) {
            // The invite image is delivered through the callback as a Uri; a null Uri means no
            // image and falls back to a text share.
            StickerInviteCreator.createInvite(face, character, designToUse, "", false, id, new ResultCallback2() {
                @Override
                public void onResult(Uri result) {
                    if (result != null) {
                        // The chooser is opened when the source app is not found as installed for
                        // sharing, or when the source is this app itself. Otherwise the fallback
                        // share below runs.
                        if (!AppUtils.isAppInstalledForSharing(sourcePackage, context) || (sourcePackage != null && sourcePackage.equals(context.getPackageName()))) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "I have shared a new Fizzle head with you. You can create awesome Stickers, GIFs and Stories using this!\ud83d\ude00\nClick on the link to view !\ud83d\ude4f\ud83d\ude4f \n" + remoteShareUrl);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, result);
                            sendIntent.setType("image/*");
                            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_sticker_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            // Whether the share handler supports stickers decides the Uri form: a
                            // cached share image when supported, otherwise a share Uri built from
                            // the file.
                            Uri imageWithSizeDetail = shareHandler.isStickerSupported() ? AppUtils.cacheUriAsShareImage(context, result) : AppUtils.getShareUriFromFile(context, result);
                            AppUtils.shareStickerWithFallback(context, sourcePackage, imageWithSizeDetail, "I have shared a new Fizzle head with you. You can create awesome Stickers, GIFs and Stories using this!\ud83d\ude00\nClick on the link to view !\ud83d\ude4f\ud83d\ude4f \n" + remoteShareUrl, shareHandler);
                        }
                        // The success event is logged for both the chooser and the fallback path,
                        // before either finishes.
                        EventTracker.getInstance().logEventAt("keyboard view", "Share head", "share_head_fnf", ("other::" + sourcePackage), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
                    } else {
                        shareText(remoteShareUrl);
                    }
                }
            });

        } else {
            shareText(remoteShareUrl);
        }
    }

    /**
     * The text is sent only when a URL is present, but the share event is logged either way.
     */
    private void shareText(String remoteShareUrl) {
        if (StringUtils2.isPresent(remoteShareUrl)) {
            shareHandler.shareDirectText("I have shared a new Fizzle head with you. You can create awesome Stickers, GIFs and Stories using this!\ud83d\ude00\nClick on the link to view !\ud83d\ude4f\ud83d\ude4f \n" + remoteShareUrl);
        }
        EventTracker.getInstance().logEventAt("keyboard view", "Share head", "share_head_fnf", ("other::" + sourcePackage), (System.currentTimeMillis() / 1000), Constants.StepCount.THREE);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first slot is the add-new tile; every other position is a head, which keeps the
        // position - 1 mapping in onBindViewHolder valid.
        if (position == 0) return NEW_CHAR_ADD_BUTTON;
        return HEAD_CHAR_TYPE;
    }

    /**
     * Implemented by the screens that host this adapter. The tap callback sends selections here,
     * and the add-new tile sends creation requests.
     */
    public interface CharacterListener {
        void onCharacterChanged(long characterId, String tabName, Long sheetviewPosition);

        void onCharacterCreation(String galleryString, long id);
    }

    /**
     * Inner, non-static holder for the add-new tile; it only caches the button that
     * setupAddNewClick wires on each bind.
     */
    public class AddNewViewHolder extends RecyclerView.ViewHolder {
        ImageView addNewButton;

        public AddNewViewHolder(View view) {
            super(view);
            addNewButton = (ImageView) view.findViewById(R.id.btnAddNew);
        }
    }
}
