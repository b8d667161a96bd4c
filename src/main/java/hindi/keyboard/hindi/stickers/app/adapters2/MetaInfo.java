/*
 * Feeds a RecyclerView with a row of selectable heads: an add button that opens the camera, saved
 * characters, mascot rows and a separator slot. The runtime type of the HeadsListener host picks
 * the row layout, so the same list serves a template screen, sticker and GIF fragments, and
 * keyboard loaders. Callers set data through setCharacters, which also computes headOffset for the
 * template host. getItemCount, getItemViewType and the bind methods then share that offset and
 * mode to map a row position to a list index. A tapped row reports a local id and a group string
 * to the listener, may post a HeadChangedInfo on the default EventBus, and in some cases logs an
 * analytics event.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.gifs.GifsViewLoader;
import com.android.inputmethod.keyboard.sticker.StickerViewLoader;

import de.greenrobot.event.EventBus;
import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.activities.TemplateCustomizeActivity;
import hindi.keyboard.hindi.stickers.app.home.head.HeadViewHolder2;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.Mascot;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.MascotRepository;
import hindi.keyboard.hindi.stickers.app.fragment.GifMainFragment;
import hindi.keyboard.hindi.stickers.app.fragment.StickerFragment;
import hindi.keyboard.hindi.stickers.app.model.HeadChangedInfo;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.views.holders.EmptyViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Row view types are 0 add button, 1 character head, 2 template-screen head, 3 template-screen add
 * button and 4 separator. onCreateViewHolder and onBindViewHolder must keep the same numbering,
 * because the bind casts rely on it.
 */
public class MetaInfo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible. setCharacters stores the given reference rather than a copy, and every bind
     * and click reads whatever list is stored here at that moment.
     */
    List<Character> characters = new ArrayList<>();
    /**
     * Mascot rows, read by getItemCount, the separator bind and the mascot fallback in
     * bindCharacterHead and its click handler.
     */
    List<Mascot> storyHeads = new ArrayList<>();
    private HeadsListener listener;
    private Context context;
    /**
     * 0 puts an add button at position 0 and shifts every character index down by one. Any other
     * value has no add row and maps positions directly to indices.
     */
    private int mode;
    private AppPreferences appPreferences;
    /**
     * Only KEYBOARD makes a selection go through notifyHeadChanged before the listener is called.
     */
    private Constants.ShareTarget headSource;
    /**
     * Passed to the camera screen as the landing extra, except when the host is a keyboard loader.
     */
    private String landingName;
    /**
     * Separator position for the template host, where 0 means no separator. It is recomputed only
     * in setCharacters, and only for that host, so it stays 0 for every other host.
     */
    private int headOffset = 0;
    /**
     * Separator position for sticker and gif hosts. Nothing in this class assigns it, so it stays
     * 0, and then no separator type is returned and every row is treated as a character row.
     */
    private int extraHeadOffset = 0;

    public MetaInfo(Context context, HeadsListener listener, int mode
    ,Constants.ShareTarget headSource,String landingName) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        appPreferences = BobbleApp.getInstance().getSettings();
        this.headSource = headSource;
        this.landingName = landingName;
    }

    public void setCharacters(List<Character> characters) {
        this.characters = characters;

        // Scans for the first character outside categories 1 and 2. With categories [1, 1, 3],
        // headOffset becomes 3, which is position 3 once the add button at 0 is counted. If no
        // such character exists, headOffset is reset to 0.
        if (this.listener!=null && this.listener instanceof TemplateCustomizeActivity) {
            headOffset = 0;
            for (int i = 0; i < characters.size(); i++) {
                if (characters.get(i).getCategoryId() != 1 && characters.get(i).getCategoryId() != 2) {
                    headOffset = i+1;
                    break;
                }
            }
        }

        // Sticker, GIF and keyboard loader hosts, and a null listener, get no notify here. For
        // them the caller must refresh the adapter itself after setting the list.
        if (this.listener==null || (this.listener instanceof StickerFragment || this.listener instanceof StickerViewLoader || this.listener instanceof GifMainFragment || this.listener instanceof GifsViewLoader)) {
            return;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Placeholder holder, kept for any view type outside 0 to 4.
        RecyclerView.ViewHolder viewHolder = new EmptyViewHolder(inflater.inflate(R.layout.item_empty_recylerview, parent, false));

        switch (viewType) {
            case 0: { // add bobble
                View addButton = inflater.inflate(R.layout.item_add_new_bobble, parent, false);
                viewHolder = new AddBobbleViewHolder(addButton);
                break;
            }
            case 1: { // character head
                viewHolder = HeadViewHolder2.factory.create(parent);
                break;
            }
            case 2: { // story head
                View view = inflater.inflate(R.layout.item_story_head, parent, false);
                viewHolder = new HeadViewHolder(view);
                break;
            }
            case 3: { // add bobble from story screen
                View view = inflater.inflate(R.layout.item_add_new_bobble_story, parent, false);
                viewHolder = new AddNewViewHolder(view);
                break;
            }
            case 4: { // separator in story screen
                View view = inflater.inflate(R.layout.item_seperator_story_heads, parent, false);
                viewHolder = new SeparatorViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own type rather than recomputing it from position, so each
        // cast below matches the holder built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 0: { // add bobble
                bindAddBobble((AddBobbleViewHolder) holder);
                break;
            }
            case 1: { // character head
                // Guards the cast because case 1 holders come from the HeadViewHolder2 factory,
                // not from this class.
                if (holder instanceof HeadViewHolder2) {
                    bindCharacterHead((HeadViewHolder2) holder, position);
                }
                break;
            }
            case 2: { // story head
                bindHeadItem((HeadViewHolder) holder, position);
                break;
            }
            case 3: { // add bobble from story screen
                bindAddNew((AddNewViewHolder) holder);
                break;
            }
            case 4: { // separator in story screen
                SeparatorViewHolder separatorViewHolder = (SeparatorViewHolder) holder;
                // For the template host the separator still takes its slot in the count but is
                // hidden with GONE.
                if (listener instanceof TemplateCustomizeActivity) {
                    separatorViewHolder.separatorView.setVisibility(View.GONE);
                }
                else {
                    // A null storyHeads skips this check and falls through to showing the
                    // separator.
                    if (storyHeads != null && storyHeads.isEmpty()) {
                        separatorViewHolder.separatorView.setVisibility(View.GONE);
                    } else {
                        separatorViewHolder.separatorView.setVisibility(View.VISIBLE);
                        if ((listener != null && listener instanceof StickerViewLoader)||(listener instanceof GifsViewLoader)) {
                            // The cast assumes the separator view sits in a LinearLayout in its
                            // item layout. The 5dp margins apply only to keyboard loader hosts.
                            LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) separatorViewHolder.separatorView.getLayoutParams();
                            marginParams.setMargins(DisplayUtils2.dpToPx(5.0F, context), DisplayUtils2.dpToPx(5.0F, context), DisplayUtils2.dpToPx(5.0F, context), DisplayUtils2.dpToPx(5.0F, context));
                            separatorViewHolder.separatorView.setLayoutParams(marginParams);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example in mode 0 for the template host with categories [1, 1, 3] and no mascots:
        // headOffset is 3, so the count is 3 + 2 = 5. Those rows are the add button, two heads,
        // the separator and one head. With headOffset 0 the same host gets n + 1.
        if (mode == 0) {
            if (headOffset > 0 || extraHeadOffset > 0) {
                if (!storyHeads.isEmpty()) {
                    // add button and separator
                    return characters.size() + storyHeads.size() + 2;
                } else {
                    // add button and separator
                    return characters.size() + 2;
                }
            } else {
                return characters.size() + 1;
            }
        }
        // Other modes have neither an add button nor a separator slot, so the count is just the
        // characters.
        return characters.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the add row only in mode 0. The template host gets its own add layout,
        // type 3.
        if (position == 0 && mode == 0) {
            if (listener!=null && listener instanceof TemplateCustomizeActivity) {
                return 3; // for add new button from story screen..
            }
            else {
                return 0; // for add new button..
            }
        } else {
            if (listener!=null && listener instanceof TemplateCustomizeActivity) {
                // The separator appears only at the computed headOffset. Every other row of the
                // template host is a type 2 head.
                if (position == headOffset && headOffset!=0) {
                    return 4;
                }
                return 2;
            }
            else if (listener!=null && listener instanceof StickerFragment || listener instanceof StickerViewLoader ||
                    listener!=null && listener instanceof GifMainFragment || listener instanceof GifsViewLoader) {
                // && binds tighter than ||, and instanceof is false for null, so the enclosing
                // condition reduces to the listener being any of the four sticker or GIF types.
                if (position == extraHeadOffset && extraHeadOffset!=0) {
                    return 4;
                }
                return 1;
            }
            else {
                return 1;
            }
        }
    }

    /**
     * A fresh click listener is set on every bind, so a recycled holder does not keep one from an
     * earlier row.
     */
    private void bindAddBobble(AddBobbleViewHolder addBobbleViewHolder) {
        addBobbleViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
                // Logging happens after the camera launch and is tagged by which keyboard loader
                // hosts the list. Other hosts log nothing here.
                if( listener instanceof GifsViewLoader) {
                    EventTracker.getInstance().logEventAt("keyboard view", "Gif Create new head", "new_head", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
                if( listener instanceof StickerViewLoader) {
                    EventTracker.getInstance().logEventAt("keyboard view", "Sticker Create new head", "new_head", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            }
        });

        if ((listener != null && listener instanceof StickerViewLoader)||(listener instanceof GifsViewLoader)) {
            // Layout params are read from the button, so the cast holds only while the button's
            // parent is a RelativeLayout. The modified object is then applied to the enclosing add
            // layout, giving it a 60dp square with 10dp margins.
            RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) addBobbleViewHolder.addButton.getLayoutParams();
            marginLayoutParams.setMargins(DisplayUtils2.dpToPx(10.0F, context), DisplayUtils2.dpToPx(10.0F, context), DisplayUtils2.dpToPx(10.0F, context), DisplayUtils2.dpToPx(10.0F, context));
            marginLayoutParams.height = DisplayUtils2.dpToPx(60.0F, context);
            marginLayoutParams.width = DisplayUtils2.dpToPx(60.0F, context);
            addBobbleViewHolder.addBobbleLayout.setLayoutParams(marginLayoutParams);
            addBobbleViewHolder.addBobbleSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * The order is fixed: post the string event, let the listener react through openCamera, then
     * start CameraActivity. This requires a non-null listener, since openCamera is called on it.
     */
    private void launchCamera() {
        EventBus.getDefault().post("1");
        listener.openCamera();
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("fromActivity", "mainActivity");
        if (landingName != null) {
            // The landing extra is added only when landingName is set and both
            // StringUtils2.isFalse checks on the keyboard loader types pass.
            if (StringUtils2.isFalse(listener instanceof GifsViewLoader)) {
                if (StringUtils2.isFalse(listener instanceof StickerViewLoader)) {
                    intent.putExtra("landing", landingName);
                }
            }
        }
        context.startActivity(intent);
    }

    /**
     * Resolves the row to a character first, and falls back to a mascot only when no character
     * with a face is found for it.
     */
    private void bindCharacterHead(HeadViewHolder2 headViewHolder, int position) {

        Face face = null;
        Character character = null;

        // Mode 0 skips the add row, so position 1 reads index 0; other modes read index position
        // directly. isValidIndex turns an out-of-range row into the mascot fallback instead of an
        // exception.
        if (mode == 0) {
            if (extraHeadOffset == 0 || position < extraHeadOffset) {
                if (isValidIndex(position - 1)) {
                    character = characters.get(position - 1);
                    face = character.getFace();
                }
            }
        } else {
            if (extraHeadOffset == 0 || position < extraHeadOffset) {
                if (isValidIndex(position)) {
                    character = characters.get(position);
                    face = character.getFace();
                }
            }
        }

        if(face!=null) {
            headViewHolder.bindCharacterAlt(character, position);
        }else{
            // Mascot rows are taken to start after the add button, every character and one
            // separator slot. With 3 characters, position 5 gives mascot index 0.
            if(position > extraHeadOffset && position-(characters.size()+2) < storyHeads.size()){
                int storyHeadPosition = position-(characters.size()+2);
                if (storyHeadPosition >= 0 && storyHeadPosition < storyHeads.size()) {
                    headViewHolder.bind(storyHeads.get(storyHeadPosition));
                }
            }
        }

        // The handler captures position from this bind but reads characters at click time. It
        // stays correct only if the row is rebound whenever the list changes.
        headViewHolder.setClickListener(new Function3<Long, String, Long, Unit>() {
            @Override
            public Unit invoke(Long faceServerId, String label, @Nullable Long localId) {
                if(mode == 0){

                    // In mode 0, character rows are at positions 1 to offset-1 (all rows when the
                    // offset is 0) and use index position - 1. Other rows report the mascot id
                    // passed in by the holder.
                    if (extraHeadOffset == 0 || position < extraHeadOffset) {
                        // For KEYBOARD the change is posted before the listener hears of it. Other
                        // sources skip the event.
                        if (headSource == Constants.ShareTarget.KEYBOARD) {
                            notifyHeadChanged(characters.get(position - 1).getLocalId(), getCharacterGroup(characters.get(position - 1)));
                            listener.onHeadSelected(characters.get(position - 1).getLocalId(), getCharacterGroup(characters.get(position - 1)));
                        }
                        else {
                            listener.onHeadSelected(characters.get(position - 1).getLocalId(), getCharacterGroup(characters.get(position - 1)));
                        }
                        // The analytics screen name follows the host: the GIF fragment, a GIF
                        // keyboard loader, or any other host.
                        if(listener instanceof  GifMainFragment) {
                            EventTracker.getInstance().logEventAt("Gif screen", "Choose face", "choose_face", HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }
                        else if(listener instanceof GifsViewLoader) {
                            EventTracker.getInstance().logEventAt("keyboard view", "Choose face", "choose_face", HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }else{
                            EventTracker.getInstance().logEventAt("EmojiApp Screen", "Choose face", "choose_face", HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }
                    }
                    else {
                        if (headSource == Constants.ShareTarget.KEYBOARD) {
                            notifyHeadChanged(faceServerId, "mascot");
                            listener.onHeadSelected(faceServerId, "mascot");
                        }
                        else {
                            listener.onHeadSelected(faceServerId, "mascot");
                        }
                        if(listener instanceof  GifMainFragment) {
                            EventTracker.getInstance().logEventAt("Gif screen", "Choose face", "choose_face", HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }
                        else if(listener instanceof GifsViewLoader) {
                            EventTracker.getInstance().logEventAt("keyboard view", "Choose face", "choose_face", HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }else{
                            EventTracker.getInstance().logEventAt("EmojiApp Screen", "Choose face", "choose_face", HeadManager.getInstance().getHeadTag(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }
                    }
                }else{
                    if (extraHeadOffset == 0 || position < extraHeadOffset) {
                        // Outside mode 0 a tap also stamps modifiedAt and saves the character
                        // before it is reported, so CharacterRepository holds the new time first.
                        Character character = characters.get(position);
                        character.setModifiedAt(new Date());
                        CharacterRepository.save(character);
                        if (headSource == Constants.ShareTarget.KEYBOARD) {
                            notifyHeadChanged(characters.get(position).getLocalId(), getCharacterGroup(characters.get(position)));
                            listener.onHeadSelected(characters.get(position).getLocalId(), getCharacterGroup(characters.get(position)));
                        }
                        else {
                            listener.onHeadSelected(characters.get(position).getLocalId(), getCharacterGroup(characters.get(position)));
                        }
                    }
                    else {
                        // The mascot index here is position minus (characters.size() + 1): with 3
                        // characters, position 4 reads mascot 0. The tap stamps lastSyncedAt and
                        // saves the mascot before reporting its id.
                        Mascot headInfo = storyHeads.get(position - (characters.size() + 1));
                        headInfo.setLastSyncedAt(new Date());
                        MascotRepository.save(headInfo);

                        if (headSource == Constants.ShareTarget.KEYBOARD) {
                            notifyHeadChanged(headInfo.getMascotId(), "mascot");
                            listener.onHeadSelected(headInfo.getMascotId(), "mascot");
                        }
                        else {
                            listener.onHeadSelected(headInfo.getMascotId(), "mascot");
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Category 1 maps to "personal", and every other id, including 2, maps to "FRIENDS". This
     * string is what the listener receives as its second argument.
     */
    private String getCharacterGroup(Character character) {
        String group = "personal";
        if (character.getCategoryId() == 1) {
            group = "personal";
        }
        else {
            group = "FRIENDS";
        }
        return group;
    }

    /**
     * Posts only while BobbleApp reports getResetting as true. Otherwise nothing is posted, and
     * the caller still notifies the listener either way.
     */
    private void notifyHeadChanged(long faceId, String headType) {
        if (BobbleApp.getInstance().getResetting()) {
            HeadChangedInfo headChangedInfo = new HeadChangedInfo();
            headChangedInfo.setFaceId(faceId);
            headChangedInfo.setHeadType(headType);
            EventBus.getDefault().post(headChangedInfo);
        }
    }

    /**
     * Bounds check against characters only. Mascot indices are checked separately where they are
     * used.
     */
    private boolean isValidIndex(int position) {
        return position >= 0 && position < characters.size();
    }

    private void bindHeadItem(HeadViewHolder headViewHolder, int position) {
        String name = "";
        Face face = null;

        // The first branch reads index position - 1; the else branch also skips the separator
        // slot when headOffset is set, and only it bounds-checks the index. The
        // first branch assumes position >= 1 (the add button occupies 0) and a position below
        // headOffset.
        if (position < headOffset) {
            face = characters.get(position - 1).getFace();
            if(characters.get(position-1).getCharacterName()!=null)
                name = characters.get(position-1).getCharacterName();

        } else {
            // With headOffset 3, position 4 reads index 2. With headOffset 0, position 1 reads
            // index 0.
            int index = headOffset > 0 ? position - 2 : position - 1;
            if(characters != null && index < characters.size()) {
                face = characters.get(index).getFace();
                if(characters.get(index).getCharacterName()!=null)
                    name = characters.get(index).getCharacterName();
            }
        }

        // A row without a face returns before the image, click handler and name are set, so a
        // recycled holder keeps what its last bind set.
        if(face==null){
            return;
        }

        // The image is loaded from the head file path that S2HeadCreator builds for this face.
        headViewHolder.headImage.setImageBitmap(BitmapUtils.loadBitmap(context, S2HeadCreator.Companion.getHeadPath(face)));

        headViewHolder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the bind-time index arithmetic so the tap reports the same character
                // whose image was drawn.
                if (position < headOffset) {
                    listener.onHeadSelected(characters.get(position - 1).getLocalId(), getCharacterGroup(characters.get(position - 1)));
                }
                else {
                    int index = headOffset > 0 ? position - 2 : position - 1;
                    listener.onHeadSelected(characters.get(index).getLocalId(), getCharacterGroup(characters.get(index)));
                }
                EventBus.getDefault().post("closeHeadPopupWindow");
            }
        });
        headViewHolder.headName.setText(name);
    }

    /**
     * Template-screen add button. It sends the same event and openCamera call as launchCamera but
     * adds no landing extra. The activity is started from the button's own context, while the
     * intent is built with the adapter's context.
     */
    private void bindAddNew(AddNewViewHolder holder) {
        holder.headText.setText(R.string.new_head_text);
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("1");
                listener.openCamera();
                Context context = holder.addButton.getContext();
                if (context != null) {
                    Intent i = new Intent(MetaInfo.this.context, CameraActivity.class);
                    i.putExtra("fromActivity", "mainActivity");
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * Host callbacks. Beyond these calls, the host's concrete type steers the layouts, counts and
     * analytics throughout the adapter.
     */
    public interface HeadsListener {
        /**
         * Every call in this adapter passes a group string as the second argument, whatever the
         * parameter is called: "personal", "FRIENDS" or "mascot".
         */
        void onHeadSelected(long faceLocalId, String faceServerId);

        void onHeadTypeSelected(String headType);

        /**
         * Called from both add buttons, before CameraActivity is started.
         */
        void openCamera();
    }

    /**
     * Holder for type 0. All three views are looked up by id once, so the item layout must contain
     * each id.
     */
    public class AddBobbleViewHolder extends RecyclerView.ViewHolder {
        ImageView addButton;
        View addBobbleSeparator;
        RelativeLayout addBobbleLayout;

        public AddBobbleViewHolder(@NonNull View itemView) {
            super(itemView);
            addBobbleLayout = itemView.findViewById(R.id.addBobbleLayout);
            addButton = itemView.findViewById(R.id.btnAddNew);
            addBobbleSeparator = itemView.findViewById(R.id.addBobbleSeparator);
        }
    }

    /**
     * Holder for type 4. Its single view is the one the bind hides, shows or gives margins.
     */
    public class SeparatorViewHolder extends RecyclerView.ViewHolder {
        View separatorView;

        public SeparatorViewHolder(@NonNull View itemView) {
            super(itemView);
            separatorView = itemView.findViewById(R.id.separatorView);
        }
    }

    /**
     * Holder for type 3, the template-screen add button with a caption set in bindAddNew.
     */
    public class AddNewViewHolder extends RecyclerView.ViewHolder {
        ImageView addButton;
        TextView headText;

        public AddNewViewHolder(@NonNull View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btnAddNew);
            headText = itemView.findViewById(R.id.textViewHead);
        }
    }

    /**
     * Holder for type 2 rows on the template screen: a head image and its name, both filled in
     * bindHeadItem.
     */
    public class HeadViewHolder extends RecyclerView.ViewHolder {
        ImageView headImage;
        TextView headName;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.imageViewHead);
            headName = itemView.findViewById(R.id.textViewHead);
        }
    }
}
