/*
 * Lays out one list as position 0 for the add item, then the characters, then the mascots, all in
 * the same item_head_choice view. Taps go to a Listener whose default methods forward each event
 * to a second name, so a screen can implement either name. The two lists are replaced whole by
 * their setters and the edit flag by enable and disable, each of which redraws everything.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Mascot;

/**
 * The user's own heads in the change-head dialog: an "add new head" item first, then the heads,
 * then the default mascot heads. A tap picks the head, or, in edit mode, opens it in the editor.
 */
public class CharacterAdapter3 extends RecyclerView.Adapter<CharacterAdapter3.HeadHolder> {

    /**
     * The screens name the same three events differently; each name leads to the one the adapter
     * sends (onStickerSelected, onCameraRequested, onStickerSent).
     */
    public interface Listener {
        /**
         * Default forwards to onHeadSelected; a screen that overrides this one cuts off that
         * forward.
         */
        default void onStickerSelected(long characterId, String characterName, Long headType) {
            onHeadSelected(characterId, characterName, headType);
        }

        default void onHeadSelected(long characterId, String characterName, Long headType) {
        }

        /**
         * Default forwards to onCreateNewHead, which does nothing unless overridden.
         */
        default void onCameraRequested() {
            onCreateNewHead();
        }

        default void onCreateNewHead() {
        }

        /**
         * Default forwards to onDismiss; the adapter sends it after opening a head in the editor.
         */
        default void onStickerSent() {
            onDismiss();
        }

        default void onDismiss() {
        }
    }

    private final Context context;
    private final Listener listener;
    private final List<Character> characters = new ArrayList<>();
    private final List<Mascot> mascots = new ArrayList<>();
    /**
     * Only changes what a tap on a user head does; the add item and mascots behave the same in
     * both modes.
     */
    private boolean editMode;

    public CharacterAdapter3(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter; null
     * gives an empty list.
     */
    public void setCharacters(List<Character> list) {
        characters.clear();
        if (list != null) {
            characters.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Same copy-and-null rule as setCharacters, for the mascots shown after the heads.
     */
    public void setStories(List<Mascot> list) {
        mascots.clear();
        if (list != null) {
            mascots.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void enableEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    public void disableEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HeadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HeadHolder holder, int position) {
        // Position 0 is always the add item, even with no heads or mascots, so there is never less
        // than one item.
        if (position == 0) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.name.setText(R.string.add_new_head);
            holder.itemView.setOnClickListener(v -> listener.onCameraRequested());
            return;
        }
        // The index skips the add item; e.g. with 3 characters and 2 mascots there are 6 items,
        // position 2 is character 1 and position 5 is mascot 1 (5 - 1 - 3).
        int index = position - 1;
        if (index < characters.size()) {
            final Character character = characters.get(index);
            // Prefers the local file and falls back to the image URL when no local path is stored.
            String path = character.getLocalImagePath() != null ? character.getLocalImagePath() : character.getImageUrl();
            Glide.with(context).load(path).into(holder.image);
            holder.name.setText(character.getCharacterName());
            holder.itemView.setOnClickListener(v -> {
                if (editMode) {
                    // The editor opens first, then the listener is told, by default reaching
                    // onDismiss.
                    HeadManager.getInstance().openEditor(character, context, false, true, false);
                    listener.onStickerSent();
                } else {
                    // The character's category id is passed on as the head type.
                    listener.onStickerSelected(character.getLocalId(), character.getCharacterName(), character.getCategoryId());
                }
            });
        } else {
            Mascot mascot = mascots.get(index - characters.size());
            Glide.with(context).load(mascot.getOriginalImage()).into(holder.image);
            holder.name.setText(mascot.getMascotName());
            // A mascot is a stand-in until the user makes a head of their own.
            holder.itemView.setOnClickListener(v -> listener.onCameraRequested());
        }
    }

    @Override
    public int getItemCount() {
        // One for the add item plus both lists.
        return 1 + characters.size() + mascots.size();
    }

    /**
     * Also used by FriendsHeadAdapter, which binds the same two views.
     */
    static class HeadHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        HeadHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.headChoiceImage);
            name = itemView.findViewById(R.id.headChoiceName);
        }
    }
}
