/*
 * Same layout and click rules as CharacterAdapter3 but with a single list: position 0 is the add
 * item and the friends' heads follow, reusing CharacterAdapter3.HeadHolder. Its Listener forwards
 * names the same way, one step longer for head creation. The setter replaces the list and the edit
 * methods flip the flag, each redrawing everything.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.database.Character;

/**
 * The friends-and-family heads in the change-head dialog: an "add a friend's head" item, then the
 * heads. A tap picks the head, or, in edit mode, opens it in the editor.
 */
public class FriendsHeadAdapter extends RecyclerView.Adapter<CharacterAdapter3.HeadHolder> {

    /**
     * The screens name the same events differently; each name leads to the one the adapter sends
     * (onCharacterSelected, onAddCharacterRequested, onHelpRequested).
     */
    public interface Listener {
        /**
         * Default forwards to onHeadSelected, which does nothing unless overridden.
         */
        default void onCharacterSelected(long characterId, String characterName, Long headType) {
            onHeadSelected(characterId, characterName, headType);
        }

        default void onHeadSelected(long characterId, String characterName, Long headType) {
        }

        /**
         * Forwards through onCreateNewHead to onCreateHeadClicked, so a screen can override any of
         * the three; overriding an earlier one cuts off the later ones.
         */
        default void onAddCharacterRequested() {
            onCreateNewHead();
        }

        default void onCreateNewHead() {
            onCreateHeadClicked();
        }

        default void onCreateHeadClicked() {
        }

        /**
         * Default forwards to onDismiss; the adapter sends it only after opening a head in the
         * editor.
         */
        default void onHelpRequested() {
            onDismiss();
        }

        default void onDismiss() {
        }
    }

    private final Context context;
    private final Listener listener;
    private final List<Character> characters = new ArrayList<>();
    /**
     * Only changes what a tap on a head does; the add item behaves the same in both modes.
     */
    private boolean editMode;

    public FriendsHeadAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not show; null leaves the list
     * empty.
     */
    public void setCharacters(List<Character> list) {
        characters.clear();
        if (list != null) {
            characters.addAll(list);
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
    public CharacterAdapter3.HeadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CharacterAdapter3.HeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CharacterAdapter3.HeadHolder holder, int position) {
        // Position 0 is always the add item, so an empty list still shows one item.
        if (position == 0) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.name.setText(R.string.add_friends_head);
            holder.itemView.setOnClickListener(v -> listener.onAddCharacterRequested());
            return;
        }
        // Shifted by one for the add item: with 3 heads getItemCount is 4, and positions 1 to 3
        // map to heads 0 to 2.
        final Character character = characters.get(position - 1);
        // Local file first, image URL when no local path is stored.
        String path = character.getLocalImagePath() != null ? character.getLocalImagePath() : character.getImageUrl();
        Glide.with(context).load(path).into(holder.image);
        holder.name.setText(character.getCharacterName());
        holder.itemView.setOnClickListener(v -> {
            if (editMode) {
                // The editor opens first; the listener hears afterwards, by default as onDismiss.
                HeadManager.getInstance().openEditor(character, context, false, true, false);
                listener.onHelpRequested();
            } else {
                // The character's category id goes to the listener as the head type.
                listener.onCharacterSelected(character.getLocalId(), character.getCharacterName(), character.getCategoryId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1 + characters.size();
    }
}
