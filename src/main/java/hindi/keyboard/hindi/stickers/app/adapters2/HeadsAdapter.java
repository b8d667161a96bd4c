/*
 * Feeds a RecyclerView of heads: row 0 is an add-new button, then one row per Character, then,
 * when there are story mascots, a separator row followed by one row per Mascot. The host passes
 * characters to setCharacters and then stories to setStories, which computes separatorPosition and
 * refreshes. getItemCount, getItemViewType and the bind methods all work out what a row means from
 * that index. Tapping a head either opens the editor or selects it and tells the
 * CharacterChangeListener, logging analytics chosen by the listener's concrete type. Long-pressing
 * a head shares it as an invite image or a text link through the DirectSharingListener, first
 * syncing it to the server when it has no share URL.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.sticker.StickerViewLoader;
import com.androidnetworking.error.ANError;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.home.head.HeadViewHolder2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.fragment.GifMainFragment;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.listeners.SyncCallback;
import hindi.keyboard.hindi.stickers.app.model.HeadChangedInfo;
import hindi.keyboard.hindi.stickers.app.model.SyncCharacterResponse;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * View types are 0 for the add-new row, 1 for head and mascot rows and 2 for the separator;
 * getItemViewType, onCreateViewHolder and onBindViewHolder all use these same integers and must
 * stay in step.
 */
public class HeadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Heads shown at positions 1 to size; list index i is adapter position i + 1 because the
     * add-new button takes position 0. setCharacters assigns the caller's list reference directly.
     */
    List<Character> characters = new ArrayList<>();
    /**
     * Mascots shown after the separator, at list index position - (characters.size() + 2); an
     * empty list hides the separator and leaves these rows out of the count.
     */
    List<Mascot> stories = new ArrayList<>();
    /**
     * Adapter position of the separator, characters.size() + 1, and 0 until setStories runs.
     * Example: 3 heads give 4, so heads sit at 1-3, the separator at 4 and mascots from 5 onward.
     */
    private int separatorPosition = 0;
    /**
     * Settings read for the saved head category and the invite sticker ids, and handed to head
     * rows when they bind.
     */
    private AppPreferences prefs;
    /**
     * Receives creation and selection callbacks; its concrete type (GifMainFragment,
     * GifsViewLoader, StickerViewLoader or another) also picks the analytics screen keys and the
     * openEditor flags in the tap handler.
     */
    private CharacterChangeListener listener;
    private Context context;

    /**
     * Package of the app the share is aimed at, possibly null; two specific package names refuse
     * sharing, and a match with this app's own package makes shareHeadImage open the system
     * chooser.
     */
    private String targetPackage;
    /**
     * In edit mode, taps on editable heads open the editor, and each bind dims or marks rows by
     * this flag.
     */
    private Boolean editMode = false;
    /**
     * Does the direct and text shares and reports whether stickers are supported, which decides
     * how the invite image Uri is exposed.
     */
    private DirectSharingListener shareHandler;

    /**
     * Settings come from the application singleton, not from the given context. Both lists start
     * empty and separatorPosition is 0, so getItemCount is 1 and only the add-new row shows until
     * data arrives.
     */
    public HeadsAdapter(Context context, String targetPackage, CharacterChangeListener listener, DirectSharingListener shareHandler) {
        this.context = context;
        prefs = BobbleApp.getInstance().getSettings();
        this.targetPackage = targetPackage;
        this.listener = listener;
        this.shareHandler = shareHandler;
    }

    /**
     * A full refresh is needed because every head row's bind reads editMode for styling, and the
     * tap lambdas read it when they fire.
     */
    public void enterEditMode() {
        this.editMode = true;
        this.notifyDataSetChanged();
    }

    /**
     * Same full refresh as entering; on rebind rows are reset and taps select heads again instead
     * of opening the editor.
     */
    public void exitEditMode() {
        this.editMode = false;
        this.notifyDataSetChanged();
    }


    /**
     * Only swaps the list: it does not refresh the view or move separatorPosition. Call setStories
     * afterwards so the separator is placed after the new size and the rows are redrawn.
     */
    public void setCharacters(List<Character> characters) {
        this.characters = characters;
    }

    public void setStories(List<Mascot> stories) {
        this.stories = stories;
        // The separator sits right after the last head: one past characters.size() because of the
        // add-new row at 0.
        separatorPosition = characters.size() + 1;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        // A placeholder holder is built first, so a view type outside 0 to 2 still gets a non-null
        // holder.
        View emptyView = inflater.inflate(R.layout.item_empty_recylerview, parent, false);
        viewHolder = new ItemViewHolder(emptyView);
        View v;
        switch (viewType) {
            case 0:
                v = inflater.inflate(R.layout.item_add_new_bobble_keyboard, parent, false);
                viewHolder = new AddNewViewHolder(v);
                break;

            case 1:
                // Head and mascot rows come from the holder's own factory instead of being
                // inflated here.
                viewHolder = HeadViewHolder2.factory.create(parent);
                break;
            case 2:
                // The separator row holds a divider whose visibility is set on bind.
                View separatorView = inflater.inflate(R.layout.item_seperator_story_heads, parent, false);
                viewHolder = new SeparatorViewHolder(separatorView);
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type rather than its position, so it matches what
        // onCreateViewHolder built.
        switch (holder.getItemViewType()) {
            case 0:
                bindAddNew((AddNewViewHolder) holder);
                break;
            case 1:
                // The instanceof check keeps a placeholder holder from reaching the head binder.
                if (holder instanceof HeadViewHolder2)
                    bindCharacter((HeadViewHolder2) holder, position);
                break;
            case 2:
                SeparatorViewHolder separatorHolder = (SeparatorViewHolder) holder;
                // Hidden only for a non-null, empty story list; a null list leaves the divider
                // visible.
                if (stories != null && stories.isEmpty()) {
                    separatorHolder.separatorView.setVisibility(View.GONE);
                } else {
                    separatorHolder.separatorView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Add-new row plus heads, plus the separator and mascots only when separatorPosition is
        // set and stories is non-empty. Example: 3 heads and 2 mascots give 3 + 2 + 2 = 7. With no
        // mascots the count is 4, so position 4, the separator slot, is never bound.
        if (separatorPosition > 0) {
            if (!stories.isEmpty()) {
                return characters.size() + stories.size() + 2;
            }
            return characters.size() + 1;
        }
        return characters.size() + 1;//Add New Button
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so while separatorPosition is still 0 no row is a
        // separator; every other position is type 1.
        if (position == 0)
            return 0;
        else if (position == separatorPosition)
            return 2;
        return 1;
    }


    /**
     * Sets the camera-add icon and a 6dp start margin, converted to pixels for this display, on
     * every bind. A tap logs a creation event only for the two loader listener types; any other
     * listener starts creation without this log.
     */
    private void bindAddNew(AddNewViewHolder holder) {
        holder.addNewButton.setImageResource(R.drawable.ic_camera_add);

        FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) holder.addNewButton.getLayoutParams();
        l.setMarginStart(DisplayUtils2.dpToPx(6.0f, context));
        holder.addNewButton.setLayoutParams(l);

        holder.addNewButton.setOnClickListener(v -> {
            if (listener instanceof GifsViewLoader) {
                EventTracker.getInstance().logEventAt("keyboard view",
                        "Gif Create new head", "new_head",
                        "my_heads", System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
            }
            if (listener instanceof StickerViewLoader) {
                EventTracker.getInstance().logEventAt("keyboard view",
                        "Sticker Create new head", "new_head",
                        "my_heads", System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
            }
            createNewHead();
        });
    }

    /**
     * Posts the string "1" on the default EventBus, then asks the listener to begin creation with
     * an empty prompt and step 1.
     */
    private void createNewHead() {
        EventBus.getDefault().post("1");
        listener.onCharacterCreation("", 1L);
    }

    /**
     * Binds a head or mascot row. The row's Character is resolved once: characters.get(position -
     * 1) in the head section, null at or after separatorPosition. The tap and long-press handlers
     * capture this bind's position, so any change to the lists must be followed by a refresh that
     * rebinds the rows. The row is then filled, highlighted if it is the current selection, and
     * styled for edit mode.
     */
    private void bindCharacter(HeadViewHolder2 holder, final int position) {
        //item count will be +1 since we need space for add new button

        Character character = position < separatorPosition ? characters.get(position - 1) : null;
        // The holder calls back with id, type and faceId; a head tap either opens the editor or
        // selects the head, and the same checks recur for mascot rows.
        holder.setClickListener((id, type, faceId) -> {

            // Head section: list index is position - 1, since position 0 is the add-new row.
            if (position < separatorPosition) {//My Heads
                Character entity = characters.get(position - 1);
                Face face = character.getFace();
                // In edit mode a head opens the editor only when its face passes FaceUtils.isValid
                // and its face id is not a seeded mascot id; in any other edit-mode case the tap
                // does nothing.
                if (editMode && entity != null && face != null && FaceUtils.isValid(
                        face)) {

                    if (!DataSeeder.isMascotId(entity.getFaceId())) {

                        // The listener type picks the analytics screen key and the three boolean
                        // flags passed to openEditor; this four-way choice repeats in every editor
                        // branch below.
                        if (listener instanceof GifMainFragment) {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.kbGifScreen,
                                    faceId,
                                    character.getGender(),
                                    EventLogger.instance.getCharacterId(entity),
                                    "user",
                                    entity.getRelation(),
                                    entity.getCategoryId(),
                                    AnalyticsKeys.editHeadAction,
                                    face.getRemoteId());
                            HeadManager.getInstance().openEditor(entity, context, true, false, false);

                        } else if (listener instanceof GifsViewLoader) {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.appGifScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(entity, context, true, false, true);
                        } else if (listener instanceof StickerViewLoader) {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.kbStickerScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(entity, context, false, false, true);
                        } else {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.appStickerScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(entity, context, false, false, false);
                        }
                    }

                } else {
                    // Outside edit mode, a faceId below Constants.LONG_999 whose face has a remote
                    // id below 1, a non-mascot local id and a valid face goes to the editor. Any
                    // other face is selected.
                    if (faceId < Constants.LONG_999) {

                        if (face != null && face.getRemoteId() != null && face.getRemoteId() < 1 && !DataSeeder.isMascotId(face.getLocalId()) && FaceUtils.isValid(
                                face)) {

                            if (!DataSeeder.isMascotId(entity.getFaceId())) {

                                // In this branch GifMainFragment logs appGifScreen and
                                // GifsViewLoader logs kbGifScreen; the sticker cases keep the same
                                // keys as the edit-mode branch.
                                if (listener instanceof GifMainFragment) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.appGifScreen,
                                            faceId,
                                            character.getGender(),
                                            EventLogger.instance.getCharacterId(entity),
                                            "user",
                                            entity.getRelation(),
                                            entity.getCategoryId(),
                                            AnalyticsKeys.editHeadAction,
                                            face.getRemoteId());
                                    HeadManager.getInstance().openEditor(entity, context, true, false, false);

                                } else if (listener instanceof GifsViewLoader) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.kbGifScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                                    HeadManager.getInstance().openEditor(entity, context, true, false, true);
                                } else if (listener instanceof StickerViewLoader) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.kbStickerScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                                    HeadManager.getInstance().openEditor(entity, context, false, false, true);
                                } else {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.appStickerScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                                    HeadManager.getInstance().openEditor(entity, context, false, false, false);
                                }
                            }

                        } else {
                            // Selection passes the head's local id and its category from
                            // getCharacterCategory to notifyHeadChanged, then hands the listener
                            // the holder's id, type and faceId.
                            notifyHeadChanged(characters.get(position - 1).getLocalId(), getCharacterCategory(characters.get(position - 1)));
                            listener.onCharacterChanged(id, type, faceId);

                            // The choice event names the screen by listener type;
                            // StickerViewLoader and any other listener fall into the last case.
                            if (listener instanceof GifMainFragment) {
                                EventTracker.getInstance().logEventAt("Gif screen", "Choose face", "choose_face",
                                        HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            } else if (listener instanceof GifsViewLoader) {
                                EventTracker.getInstance().logEventAt("keyboard view", "Choose face", "choose_face",
                                        HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            } else {
                                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Choose face", "choose_face",
                                        HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            }
                        }

                    } else {
                        // A faceId at or above Constants.LONG_999 skips the editor checks and
                        // always selects the head.
                        notifyHeadChanged(characters.get(position - 1).getLocalId(), getCharacterCategory(characters.get(position - 1)));
                        listener.onCharacterChanged(id, type, faceId);

                        if (listener instanceof GifMainFragment) {
                            EventTracker.getInstance().logEventAt("Gif screen", "Choose face", "choose_face",
                                    HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        } else if (listener instanceof GifsViewLoader) {
                            EventTracker.getInstance().logEventAt("keyboard view", "Choose face", "choose_face",
                                    HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        } else {
                            EventTracker.getInstance().logEventAt("EmojiApp Screen", "Choose face", "choose_face",
                                    HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }

                    }
                }


            } else { //Story mascots
                // Mascot section: character is null at every position at or after
                // separatorPosition, so entity and face are null here and the edit checks cannot
                // pass. A tap on a mascot therefore always ends in selection.
                Character entity = character;
                Face face = character != null ? character.getFace() : null;

                if (editMode && entity != null && face != null && FaceUtils.isValid(
                        face)) {

                    if (!DataSeeder.isMascotId(entity.getFaceId())) {

                        if (listener instanceof GifMainFragment) {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.appGifScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(entity, context, true, false, false);

                        } else if (listener instanceof GifsViewLoader) {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.kbGifScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(entity, context, true, false, true);
                        } else if (listener instanceof StickerViewLoader) {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.kbStickerScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(entity, context, false, false, true);
                        } else {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.appStickerScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(entity, context, false, false, false);
                        }
                    }

                } else {
                    if (faceId < Constants.LONG_999) {

                        if (face != null && face.getRemoteId() != null && face.getRemoteId() < 1 && !DataSeeder.isMascotId(face.getLocalId()) && FaceUtils.isValid(
                                face)) {

                            if (!DataSeeder.isMascotId(entity.getFaceId())) {

                                if (listener instanceof GifMainFragment) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.appGifScreen,
                                            faceId,
                                            character.getGender(),
                                            EventLogger.instance.getCharacterId(entity),
                                            "user",
                                            entity.getRelation(),
                                            entity.getCategoryId(),
                                            AnalyticsKeys.editHeadAction,
                                            face.getRemoteId());
                                    HeadManager.getInstance().openEditor(entity, context, true, false, false);

                                } else if (listener instanceof GifsViewLoader) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.kbGifScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                                    HeadManager.getInstance().openEditor(entity, context, true, false, true);
                                } else if (listener instanceof StickerViewLoader) {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.kbStickerScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                                    HeadManager.getInstance().openEditor(entity, context, false, false, true);
                                } else {
                                    EventLogger.instance.logCharacterAction(AnalyticsKeys.appStickerScreen, faceId, character.getGender(), EventLogger.instance.getCharacterId(entity), "user", entity.getRelation(), entity.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                                    HeadManager.getInstance().openEditor(entity, context, false, false, false);
                                }
                            }

                        } else {
                            // Mascots are reported with the holder's id and the fixed category
                            // "mascot", not a category derived from a Character.
                            notifyHeadChanged(id, "mascot");
                            listener.onCharacterChanged(id, "mascot", faceId);

                            if (listener instanceof GifMainFragment) {
                                EventTracker.getInstance().logEventAt("Gif screen", "Choose face",
                                        "choose_face", HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            } else if (listener instanceof GifsViewLoader) {
                                EventTracker.getInstance().logEventAt("keyboard view", "Choose face",
                                        "choose_face", HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            } else {
                                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Choose face",
                                        "choose_face", HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            }
                        }

                    } else {
                        notifyHeadChanged(id, "mascot");
                        listener.onCharacterChanged(id, "mascot", faceId);

                        if (listener instanceof GifMainFragment) {
                            EventTracker.getInstance().logEventAt("Gif screen", "Choose face", "choose_face",
                                    HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        } else if (listener instanceof GifsViewLoader) {
                            EventTracker.getInstance().logEventAt("keyboard view", "Choose face", "choose_face",
                                    HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        } else {
                            EventTracker.getInstance().logEventAt("EmojiApp Screen", "Choose face", "choose_face",
                                    HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }

                    }
                }
            }
            // The holder's callback is a Kotlin function type, so the lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        // A long press on a head row shares that head, using the faceId the holder supplies.
        holder.setLongClickListener((id, type, faceId) -> {
            if (position < separatorPosition) {
                Character entity = characters.get(position - 1);
                if (entity != null) {
                    shareCharacter(entity, faceId);
                }
            } else {
                Mascot mascot = stories.get(position - (characters.size() + 2));

            }
            return null;
        });
        // Head rows bind their Character along with the settings. A mascot row binds only when its
        // index lies in 0 to stories.size() - 1; for example, with 3 heads, position 5 binds
        // stories.get(0).
        if (position < separatorPosition) {
            holder.bindCharacter(character, position, prefs);
        } else if (position - (characters.size() + 2) >= 0 && position - (characters.size() + 2) < stories.size()) {
            holder.bind(stories.get(position - (characters.size() + 2)));
        }

        // When a current head is set and this row has a Character, the row is highlighted if their
        // local ids match.
        if (HeadManager.getInstance().getCharacter() != null && character != null) {
            if (character.getLocalId().equals(HeadManager.getInstance().getCharacter().getLocalId())) {
                holder.updateBackground(character);
            }
        } else {

            // With no current head, or on a mascot row, the saved category decides: "personal"
            // highlights the first head at position 1, and any other value highlights the first
            // mascot at separatorPosition + 1.
            if (prefs.selectedHeadCategory().get().equals("personal")) {
                if (position == 1 && characters.size() > 0) {
                    holder.updateBackground(character);
                }
            } else {
                if (position == separatorPosition + 1 && stories.size() > 0) {
                    holder.setBackgroundSelected();
                }
            }
        }

        // Edit mode dims rows that cannot be edited, namely mascot rows and heads with a seeded
        // mascot face id, and marks the rest editable; outside edit mode every row is reset.
        if (editMode) {
            if (character == null || DataSeeder.isMascotId(character.getFaceId()))
                holder.dimHeads();
            else
                holder.showEditable();
        } else {
            holder.resetHeads();
        }
    }
    /**
     * Category id 1 maps to "personal" and any other id to "FRIENDS"; a null character gives an
     * empty string. "personal" is also the value bindCharacter compares with the saved category.
     */
    private String getCharacterCategory(Character character) {
        if (character != null) {
            if (character.getCategoryId() == 1L) {
                return "personal";
            } else {
                return "FRIENDS";
            }
        } else
            return "";
    }

    /**
     * Two specific target packages are refused with a long toast and a failure event. A head with
     * a share URL is shared at once. One without is synced to the server when the network is up,
     * and the URL from the response is used. A null character does nothing.
     */
    private void shareCharacter(Character character, Long faceId) {
        if (targetPackage != null && targetPackage.equalsIgnoreCase("com.facebook.katana")) {
            Toast.makeText(context, R.string.head_share_facebook, Toast.LENGTH_LONG).show();
            EventTracker.getInstance().logEventAt("keyboard view",
                    "Share head failed", "share_head_my_head_failed", "other::" + targetPackage,
                    System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            return;
        } else if (targetPackage != null && targetPackage.equalsIgnoreCase("com.facebook.lite")) {
            Toast.makeText(context, R.string.head_share_facebooklite, Toast.LENGTH_LONG).show();
            EventTracker.getInstance().logEventAt("keyboard view",
                    "Share head failed", "share_head_my_head_failed", "other::" + targetPackage,
                    System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            return;
        }
        if (character != null && character.getShareUrl() != null) {
            ToastManager.getInstance().showToast(R.string.sharing_head_in_a_moment);
            shareHeadImage(character, character.getShareUrl(), faceId);
        } else if (character != null) {
            if (NetworkInfoHelper.isNetworkAvailable(context)) {
                ToastManager.getInstance().showToast(R.string.sharing_head_in_a_moment);
                // Success shares only when the response carries a character; the error path logs
                // the error detail and shows a toast.
                AnimationPackRequests.syncHeadToServer(context, character,
                        7L,
                        "",
                        new SyncCallback() {
                            @Override
                            public void onSuccess(SyncCharacterResponse response) {
                                if (response != null && response.getCharacter() != null) {
                                    String shareUrl = response.getCharacter().getShareUrl();
                                    shareHeadImage(character, shareUrl, faceId);
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                EventTracker.getInstance().logEventAt("keyboard view",
                                        "Share head failed", "share_head_my_head_failed", anError.getErrorDetail(),
                                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                ToastManager.getInstance().showToast(R.string.couldn_t_share_head);
                            }
                        });
            } else {
                // With no network no sync is tried; the user sees a toast and a failure event with
                // reason no_internet_connection is logged.
                ToastManager.getInstance().showToast(R.string.could_not_connect_to_internet);
                EventTracker.getInstance().logEventAt("keyboard view",
                        "Share head failed", "share_head_my_head_failed", "no_internet_connection",
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        }
    }

    /**
     * Builds an invite image from the head's face and a gender-specific invite sticker whose id is
     * kept in settings. Only "male" and "female", compared without case, pick a sticker; any other
     * gender, or an id the repository does not find, falls back to a text share. Nothing is shared
     * when the gender or face is empty.
     */
    private void shareHeadImage(Character character, String shareUrl, Long faceId) {
        Face face = character.getFace();
        if (StringUtils2.isNotEmpty(character.getGender()) && StringUtils2.isNotEmpty(face)) {
            StickerEntity sticker = null;
            if ("male".equalsIgnoreCase(character.getGender())) {
                sticker = StickerRepository.findById(prefs.maleInviteStickerId().get());
            } else if ("female".equalsIgnoreCase(character.getGender())) {
                sticker = StickerRepository.findById(prefs.femaleInviteStickerId().get());
            }
            if (sticker != null) {
                // The image arrives through a callback; a null Uri falls back to the text share.
                StickerInviteCreator.createInvite(face, character, sticker, "", false, faceId,
                        new ResultCallback2() {
                            @Override
                            public void onResult(Uri imageUri) {
                                if (imageUri != null) {
                                    // The system chooser opens when the target app is not
                                    // installed for sharing or is this app itself. The direct
                                    // share to targetPackage below still runs afterwards for every
                                    // non-null Uri.
                                    if (!AppUtils.isAppInstalledForSharing(targetPackage, context) || (targetPackage != null && targetPackage.equals(context.getPackageName()))) {
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        share.putExtra(Intent.EXTRA_TEXT,
                                                "I have shared a new Zinkle head with you. You can create awesome Stickers, GIFs and Stories using this!\ud83d\ude00\nClick on the link to view !\ud83d\ude4f\ud83d\ude4f \n" + shareUrl);
                                        share.putExtra(Intent.EXTRA_STREAM, imageUri);
                                        share.setType("image/*");
                                        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_sticker_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                                    }
                                    // Sticker-capable targets get a cached share copy of the
                                    // image; others get a share Uri built from the file.
                                    Uri externalUri = shareHandler.isStickerSupported() ? AppUtils.cacheUriAsShareImage(context, imageUri) : AppUtils.getShareUriFromFile(context, imageUri);
                                    AppUtils.shareToApp(context, targetPackage, externalUri, "I have shared a new Zinkle head with you. You can create awesome Stickers, GIFs and Stories using this!\ud83d\ude00\nClick on the link to view !\ud83d\ude4f\ud83d\ude4f \n" + shareUrl, shareHandler);
                                    EventTracker.getInstance().logEventAt("keyboard view",
                                            "Share head", "share_head_my_head_success", "other::" + targetPackage,
                                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                } else {
                                    shareHeadText(shareUrl);
                                }
                            }
                        });
            } else {
                shareHeadText(shareUrl);
            }
        }
    }

    /**
     * The invite text with the link goes out only when the URL is non-empty, but the success event
     * is logged either way.
     */
    private void shareHeadText(String shareUrl) {
        if (StringUtils2.isNotEmpty(shareUrl)) {
            shareHandler.shareDirectText("I have shared a new Zinkle head with you. You can create awesome Stickers, GIFs and Stories using this!\ud83d\ude00\nClick on the link to view !\ud83d\ude4f\ud83d\ude4f \n" + shareUrl);
        }
        EventTracker.getInstance().logEventAt("keyboard view",
                "Share head", "share_head_my_head_success", "other::" + targetPackage,
                System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    /**
     * Callers pass the head's local id with its derived category, or a mascot's id with "mascot".
     * The HeadChangedInfo is built only while the application singleton's getResetting() returns
     * true.
     */
    private void notifyHeadChanged(long faceId, String category) {
        if (BobbleApp.getInstance().getResetting()) {
            HeadChangedInfo headChangedInfo = new HeadChangedInfo();
            headChangedInfo.setFaceId(faceId);
            headChangedInfo.setHeadType(category);
        }
    }

    /**
     * Holds the divider that onBindViewHolder shows or hides according to the story list.
     */
    public class SeparatorViewHolder extends RecyclerView.ViewHolder {
        View separatorView;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            separatorView = itemView.findViewById(R.id.separatorView);
        }
    }

    /**
     * Holds the add-new image that bindAddNew styles and wires up on each bind.
     */
    public class AddNewViewHolder extends RecyclerView.ViewHolder {
        ImageView addNewButton;

        public AddNewViewHolder(View itemView) {
            super(itemView);
            addNewButton = itemView.findViewById(R.id.btnAddNew);
        }
    }

    /**
     * Callbacks from this adapter to its host: creation when the add-new row is tapped, change
     * when a head or mascot is selected.
     */
    public interface CharacterChangeListener {

        /**
         * createNewHead calls this with an empty prompt and step 1.
         */
        void onCharacterCreation(String prompt, long step);

        /**
         * characterId is the holder's id; categoryName is the holder's type for heads and "mascot"
         * for mascots.
         */
        void onCharacterChanged(long characterId, String categoryName, Long faceId);
    }

}
