/*
 * Keeps a list of Character entries, matched by local id, and shows each one as a HeadViewHolder
 * row in a RecyclerView. Callers fill the list with setItems and then patch it with addItem,
 * removeItem, updateItem, moveToTop and reset; each edits the list and sends the matching
 * RecyclerView notice, so only the affected rows rebind. markSelected and markUnselected change no
 * data and only ask for a row to rebind. Binding gives each row the app settings, the head source
 * type, the action listener and a callback through which the holder can ask for one row to be
 * refreshed. While the list is null no rows are shown, and the editing methods return without
 * change.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.home.head.HeadViewHolder;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.util.Constants.HeadType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CharacterAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final HeadType source;
    /**
     * Starts empty rather than null. setItems stores the caller's list object itself, so later
     * edits here also change that list, and passing null leaves the adapter with no rows.
     */
    private List<Character> characters = new ArrayList<>();
    private final AppPreferences repository;
    private CharacterActionListener listener;

    public CharacterAdapter2(Context context, HeadType source, CharacterActionListener listener) {
        this.context = context;
        // Settings are read once from the application singleton and passed to every bind.
        repository = BobbleApp.getInstance().getSettings();
        this.source = source;
        this.listener = listener;
    }

    public void setItems(List<Character> newList) {
        characters = newList;
        notifyDataSetChanged();
    }

    public void addItem(Character character)
    {
        if(characters == null)
            return;

        // Duplicate check by local id: a character already in the list is ignored, so the same
        // entry is never inserted twice.
        for(Character item : characters){
            if(item.getLocalId().equals(character.getLocalId()))
                return;
        }

        // New entries go to the top: adding D to [A, B] gives [D, A, B], and position 0 is
        // reported as inserted.
        characters.add(0,character);
        notifyItemInserted(0);
        notifyItemChanged(0);
    }

    public void removeItem(Character character) {
        if (characters == null)
            return;
        for (int i = 0; i < characters.size(); i++) {
            // Ids are compared as primitive values. Only the first match is removed, and the break
            // ends the loop before the shifted indices are visited.
            if (characters.get(i).getLocalId().longValue() == character.getLocalId().longValue()) {
                characters.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void markSelected(long localId){
        if (characters == null)
            return;
        for (int i = 0; i < characters.size(); i++) {
            // The stored id is unboxed and compared with the long argument. The list is not
            // changed; the matching row is only rebound.
            if (characters.get(i).getLocalId() == localId) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void updateItem(Character updatedCharacter)
    {
        if(updatedCharacter != null && characters != null) {
            for (int i = 0; i < characters.size(); i++) {
                if (characters.get(i).getLocalId().longValue() == updatedCharacter.getLocalId().longValue()) {
                    // The entry is replaced in place and keeps its position. An id that is not in
                    // the list leaves everything unchanged.
                    characters.set(i, updatedCharacter);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void markUnselected(long localId) {
        // Uses the same lookup as markSelected, but an empty list returns before the loop.
        if(characters == null || characters.size() == 0)
            return;

        for (int i = 0; i < characters.size(); i++) {
            if (characters.get(i).getLocalId() == localId) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Replaces a matching entry and moves it to the top, or inserts the character at the top when
     * no entry matches (an empty list gets its first entry).
     */
    public void moveToTop(Character updatedCharacter)
    {

        if(characters == null)
            return;

        for (int i = 0; i < characters.size(); i++) {

            Character characterItemAtPos = characters.get(i);

            // Entries that are null or have a null id are skipped. The updated character must have
            // a non-null id, because its value is read for the comparison.
            if(characterItemAtPos != null && characterItemAtPos.getLocalId() != null && updatedCharacter != null && characterItemAtPos.getLocalId().longValue() == updatedCharacter.getLocalId().longValue()){
                if(i == 0) {
                    characters.set(0, updatedCharacter);
                    notifyItemChanged(0);
                }
                else{
                    // Example: with [A, B, C] and an update for B at index 1, removal gives [A, C]
                    // and insertion gives [B', A, C]. notifyItemMoved(1, 0) animates the move, and
                    // the change notice that follows makes position 0 rebind with the new data.
                    characters.remove(i);
                    characters.add(0, updatedCharacter);
                    notifyItemMoved(i,0);
                    notifyItemChanged(0);
                }

                return;
            }
        }

        // Reached only when no id matched, which includes an empty list. The character is inserted
        // at the top as in addItem, but without addItem's duplicate check.
        characters.add(0,updatedCharacter);
        notifyItemInserted(0);
        notifyItemChanged(0);
    }

    public void reset() {

        if(characters == null || characters.size() == 0)
            return;

        for (int i = 0; i < characters.size(); i++) {
            Character character = characters.get(i);
            // Only selected entries are cleared and rebound, so other rows are not redrawn. The
            // set call writes back the same object that was just modified.
            if (character.isSelected()) {
                character.setSelected(false);
                characters.set(i, character);
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // getItemViewType returns 0 for every position, so the HeadViewHolder branch is the one
        // taken.
        switch (viewType) {
            case 0:
                return HeadViewHolder.Companion.create(parent);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            Character character = characters.get(position);
            // Lets the holder ask for a refresh of a single row
            headViewHolder.setOnItemClick(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer rowPosition) {
                    // The holder passes a row position and the adapter rebinds that row. This runs
                    // onBindViewHolder again, which installs a new callback.
                    notifyItemChanged(rowPosition);
                    return null;
                }
            });
            // The holder receives the character, its position, the settings, the source type and
            // the listener from this adapter.
            headViewHolder.bind(character, position,repository, source,listener);
        }

    }

    @Override
    public int getItemCount() {
        return characters == null ? 0 : characters.size();
    }

    /**
     * Implemented by the adapter's owner and passed unchanged to every bound row.
     */
    public interface CharacterActionListener
    {
        void onCharacterAction(Character character,Long actionID);
    }

}
