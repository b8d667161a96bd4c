/*
 * Feeds a RecyclerView a row of tiles: a camera tile at position 0, one head per character, then,
 * once stories are set and non-empty, a separator tile and one head per mascot story. The
 * separator index is shared state that getItemCount, getItemViewType and bindHead all read to turn
 * a position into a tile kind and a list index. Callers push data through setCharacters and
 * setStories and toggle edit mode, and each change redraws the whole list. A tap on a head either
 * opens the head editor, logging against a screen chosen by the listener's concrete type, or hands
 * the head to the Listener as a selection.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.sticker.StickerViewLoader;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.home.head.HeadViewHolder2;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.fragment.GifMainFragment;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.FaceUtils;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class PersonalisedDict extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public String query = "";
    List<Character> characters = new ArrayList<>();
    List<Mascot> stories = new ArrayList<>();
    /**
     * Zero means no separator yet. It becomes characters.size()+1 on the first setStories call
     * that brings a different list, and from then on it stays positive.
     */
    private int separatorPosition = 0;
    private Listener listener;
    /**
     * Read by bindHead both for the tap action and for the dim or editable styling of heads.
     */
    private Boolean editMode = false;
    private AppPreferences settings;

    /**
     * A full refresh makes every head rebind, so bindHead reapplies the edit-mode styling and the
     * tap handler picks up the new flag.
     */
    public void enableEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    public void disableEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    public PersonalisedDict(Context context, Listener listener) {
        this.context = context;
        settings = BobbleApp.getInstance().getSettings();
        this.listener = listener;
    }

    /**
     * Ignored while there is no listener. An equal list causes no refresh, which avoids a rebind
     * of every tile on repeated identical updates.
     */
    public void setCharacters(List<Character> characters) {
        if (listener != null) {
            if (!this.characters.equals(characters)) {
                this.characters = characters;
                // Moves the separator only if setStories has already placed it, so the story tiles
                // shift with the new character count.
                if (separatorPosition > 0) {
                    separatorPosition = characters.size() + 1;
                }
                notifyDataSetChanged();
            }
        }

    }

    public void setStories(List<Mascot> mascots) {
        if (listener != null) {
            if (!this.stories.equals(mascots)) {
                this.stories = mascots;
                // The separator sits right after the add tile and the characters. With 3
                // characters it lands at 4. Once set, setCharacters keeps it in step with the
                // character count.
                separatorPosition = characters.size() + 1;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * onStickerSelected gets a plain head tap, onStickerSent follows each editor launch from a
     * tap, and onCameraRequested precedes the camera start.
     */
    public interface Listener {
        void onStickerSelected(long localId, String remoteId, Long rank);

        void onStickerSent();

        void onCameraRequested();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Fallback holder with an empty layout for any view type other than 0, 1 or 2.
        RecyclerView.ViewHolder holder = new ItemViewHolder(
                inflater.inflate(R.layout.item_empty_recylerview, parent, false)
        );
        switch (viewType) {
            case 0:
                View viewAddNew = inflater.inflate(R.layout.item_add_new_bobble_keyboard, parent, false);
                holder = new AddNewViewHolder(viewAddNew);
                break;
            case 1:
                // Returns straight away, so the fallback holder is not used for heads.
                return HeadViewHolder2.factory.create(parent);

            case 2:

                View viewSeparator = inflater.inflate(R.layout.item_seperator_story_heads, parent, false);
                holder = new SeparatorViewHolder(viewSeparator);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Switches on the holder's own type rather than recomputing it from the position, so each
        // cast matches the holder that onCreateViewHolder built.
        final int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                bindAddNew((AddNewViewHolder) holder);
                break;
            case 1:
                if (holder instanceof HeadViewHolder2) {
                    bindHead((HeadViewHolder2) holder, position);
                }
                break;
            case 2:
                SeparatorViewHolder separator = (SeparatorViewHolder) holder;
                // A null story list leaves the separator visible, and only an empty list hides it.
                if (stories != null && stories.isEmpty()) {
                    separator.separatorView.setVisibility(View.GONE);
                } else {
                    separator.separatorView.setVisibility(View.VISIBLE);
                }
                break;
        }

    }


    @Override
    public int getItemCount() {
        // With 3 characters and 2 stories this gives 3+2+2 = 7: the add tile at 0, characters at 1
        // to 3, the separator at 4 and stories at 5 and 6. Without stories it gives 4, and the
        // separator index 4 is past the last position.
        if (separatorPosition > 0 && !stories.isEmpty()) {
            return characters.size() + stories.size() + 2;
        } else {
            return characters.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add tile, even when both lists are empty.
        if (position == 0) {
            return 0;
        }

        // 2 is for separator
        if (position == separatorPosition) {
            return 2;
        }
        // Characters and stories share type 1 and are told apart later in bindHead by comparing
        // the position with separatorPosition.
        return 1;
    }

    private void bindAddNew(AddNewViewHolder holder) {
        holder.addNewButton.setImageResource(R.drawable.ic_camera_add);
        holder.addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
    }

    private void openCamera() {
        // Posts the plain string "1" on the default greenrobot bus before the listener is told.
        de.greenrobot.event.EventBus.getDefault().post("1");
        listener.onCameraRequested();
        Intent i = new Intent(context, CameraActivity.class);
        // Android requires a new task when an activity is started from a context that is not an
        // Activity, and this adapter only holds a generic Context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("head_character_category_type", 1L);
        i.putExtra("fromActivity", "mainActivity");
        i.putExtra("landing", "sticker");
        context.startActivity(i);
    }

    private void bindHead(final HeadViewHolder2 holder, final int position) {


        // This get runs before the separator check. A story slot such as characters.size()+2 is
        // past the end of the character list, so it has no bound character.
        final Character boundCharacter = position - 1 < characters.size() ? characters.get(position - 1) : null;

        Face face;

        // Slots at or past the separator have no face, and neither does a null character entry, so
        // they take the story path below.
        if ((separatorPosition != 0 && position >= separatorPosition) || this.characters.get(position - 1) == null) {
            face = null;
        } else {
            face = this.characters.get(position - 1).getFace();
        }

        if (face != null) {
            holder.bindCharacter(boundCharacter, position, settings);
        } else {
            // stories come after the add button, the characters and the separator
            if (position > separatorPosition) {
                if (position - (this.characters.size() + 2) >= 0 && (position - (this.characters.size() + 2)) < stories.size()) {
                    holder.bind(stories.get(position - (this.characters.size() + 2)));
                }
            }
        }

        // Three outcomes: in edit mode a valid non-mascot face opens the editor; outside edit mode
        // a face meeting the rank and remote-id tests also opens it; everything else goes to
        // onStickerSelected with the holder's ids.
        holder.setClickListener(new Function3<Long, String, Long, Unit>() {
            @Override
            public Unit invoke(Long headLocalId, String headRemoteId, Long rank) {
                Character character = characters.get(position -1);
                Face face = character.getFace();
                if (editMode && character != null && face != null && FaceUtils.isValidFace(face)) {
                    if (!DataSeeder.isMascotId(character.getFaceId())) {
                        // The screen key and openEditor flags come from the listener's type. The
                        // first flag is true for both gif screens, and the third is true for the
                        // two keyboard loaders.
                        if (listener instanceof GifMainFragment) {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.appGifScreen, rank, boundCharacter.getGender(), EventLogger.instance.getCharacterId(character), "user", character.getRelation(), character.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(character, context, true,false,false);
                        } else if(listener instanceof GifsViewLoader){
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.kbGifScreen, rank, boundCharacter.getGender(), EventLogger.instance.getCharacterId(character), "user", character.getRelation(), character.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(character, context,true,false,true);
                        } else if(listener instanceof  StickerViewLoader){
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.kbStickerScreen, rank, boundCharacter.getGender(), EventLogger.instance.getCharacterId(character), "user", character.getRelation(), character.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(character, context,false,false,true);
                        } else {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.appStickerScreen, rank, boundCharacter.getGender(), EventLogger.instance.getCharacterId(character), "user", character.getRelation(), character.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(character, context,false,false,false);
                        }
                        listener.onStickerSent();
                    }
                } else if(rank < Constants.LONG_999 && face != null && face.getRemoteId() != null && face.getRemoteId() < 1 && !DataSeeder.isMascotId(face.getLocalId())  && FaceUtils.isValidFace(face)){
                    if (!DataSeeder.isMascotId(character.getFaceId())) {
                        if (listener instanceof GifMainFragment) {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.appGifScreen, rank, boundCharacter.getGender(), EventLogger.instance.getCharacterId(character), "user", character.getRelation(), character.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(character, context, true,false,false);
                        } else if(listener instanceof GifsViewLoader){
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.kbGifScreen, rank, boundCharacter.getGender(), EventLogger.instance.getCharacterId(character), "user", character.getRelation(), character.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(character, context,true,false,true);
                        } else if(listener instanceof  StickerViewLoader){
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.kbStickerScreen, rank, boundCharacter.getGender(), EventLogger.instance.getCharacterId(character), "user", character.getRelation(), character.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(character, context,false,false,true);
                        } else {
                            EventLogger.instance.logCharacterAction(AnalyticsKeys.appStickerScreen, rank, boundCharacter.getGender(), EventLogger.instance.getCharacterId(character), "user", character.getRelation(), character.getCategoryId(), AnalyticsKeys.editHeadAction, face.getRemoteId());
                            HeadManager.getInstance().openEditor(character, context,false,false,false);
                        }
                        listener.onStickerSent();
                    }
                } else {
                    PersonalisedDict.this.listener.onStickerSelected(headLocalId, headRemoteId, rank);
                }
                return Unit.INSTANCE;
            }
        });

        // In edit mode, story slots, where boundCharacter is null, and mascot heads are dimmed so
        // only user heads look editable.
        if (editMode) {
            if (boundCharacter == null || DataSeeder.isMascotId(boundCharacter.getFaceId())) {
                holder.dimHeads();
            } else {
                holder.showEditable();
            }
        } else {
            holder.resetHeads();
        }
        // When HeadManager holds a current character, the head with the same local id is
        // highlighted through updateBackground.
        if (HeadManager.getInstance().getCharacter() != null && boundCharacter != null) {
            if (boundCharacter.getLocalId().equals(HeadManager.getInstance().getCharacter().getLocalId())) {
                holder.updateBackground(boundCharacter);
            } else if(position == separatorPosition + 1 && stories.size() > 0){
                holder.setBackgroundSelected();
                if (editMode) {
                    if (DataSeeder.isMascotId(boundCharacter.getFaceId())) {
                        holder.dimHeads();
                    } else {
                        holder.showEditable();
                    }
                } else {
                    holder.resetHeads();
                }
            }
        } else {
            // With no current character and the "personal" tab selected, the first character at
            // position 1 gets the highlight. On other tabs the first story slot,
            // separatorPosition+1 (5 with 3 characters), gets it instead, and the edit-mode
            // styling is applied again.
            if (settings.getSelectedTab().getValue().equals("personal")) {
                if(position == 1 && characters.size() > 0){
                    holder.updateBackground(boundCharacter);
                }
            } else if(position == separatorPosition + 1 && stories.size() > 0){
                holder.setBackgroundSelected();
                if (editMode) {
                    if (boundCharacter == null || DataSeeder.isMascotId(boundCharacter.getFaceId())) {
                        holder.dimHeads();
                    } else {
                        holder.showEditable();
                    }
                } else {
                    holder.resetHeads();
                }
            }
        }


    }

    /**
     * Holds the divider drawn between the characters and the stories. onBindViewHolder hides it
     * when the story list is empty.
     */
    public class SeparatorViewHolder extends RecyclerView.ViewHolder {

        View separatorView;

        public SeparatorViewHolder(View itemView) {
            super(itemView);
            separatorView = itemView.findViewById(R.id.separatorView);
        }
    }

    /**
     * Holds the add button that bindAddNew gives a camera icon and wires to openCamera.
     */
    public class AddNewViewHolder extends RecyclerView.ViewHolder {

        ImageView addNewButton;

        public AddNewViewHolder(View itemView) {
            super(itemView);
            addNewButton = itemView.findViewById(R.id.btnAddNew);
        }
    }
}
