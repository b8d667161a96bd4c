/*
 * Shows a row of heads whose position 0 is always an add-head tile that opens the camera. The
 * characters given to setCharacters follow, shifted by one. selectedPosition is an adapter
 * position, so it counts the add tile. A tap on a head moves the highlight by rebinding the old
 * and new rows, reports the head's local id and type, and then passes the adapter's source string
 * to onHeadTypeSelected.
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
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.util.Constants;

/**
 * A row of heads to put into a story or sticker; a tap hands the head (id and "PERSONAL" for the
 * user's own, category 1, else "FRIENDS") to the listener, and the first item asks for a new head.
 */
public class HeadsAdapter2 extends RecyclerView.Adapter<CharacterAdapter3.HeadHolder> {

    public interface HeadsListener {
        void onHeadSelected(long id, String headType);

        void onHeadTypeSelected(String headType);

        void openCamera();
    }

    private final Context context;
    private final HeadsListener listener;
    private final String source;
    /**
     * Holds a copy of the list from setCharacters; characters.get(i) is shown at adapter position
     * i + 1.
     */
    private final List<Character> characters = new ArrayList<>();
    /**
     * An adapter position including the add tile, so 1 highlights the first character.
     */
    private int selectedPosition;

    public HeadsAdapter2(Context context, HeadsListener listener, int selectedPosition, Constants.ShareTarget target, String source) {
        this.context = context;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        this.source = source;
    }

    public void setCharacters(List<Character> list) {
        characters.clear();
        // A null list empties the row, leaving only the add tile.
        if (list != null) {
            characters.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CharacterAdapter3.HeadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CharacterAdapter3.HeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CharacterAdapter3.HeadHolder holder, int position) {
        if (position == 0) {
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.name.setText(R.string.add_new_head);
            holder.itemView.setOnClickListener(v -> listener.openCamera());
            return;
        }
        // Subtracting one skips the add tile, e.g. adapter position 3 shows characters.get(2).
        final Character character = characters.get(position - 1);
        // A local image file is preferred, and the remote URL is used only when there is no local
        // path.
        String path = character.getLocalImagePath() != null ? character.getLocalImagePath() : character.getImageUrl();
        Glide.with(context).load(path).into(holder.image);
        holder.name.setText(character.getCharacterName());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The old position is saved before it is overwritten, so both the old and the new row
            // rebind and the highlight moves.
            int previous = selectedPosition;
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(previous);
            notifyItemChanged(selectedPosition);
            Long category = character.getCategoryId();
            // Category 1 is reported as PERSONAL; a null or any other category as FRIENDS.
            listener.onHeadSelected(character.getLocalId(), category != null && category == 1L ? "PERSONAL" : "FRIENDS");
            listener.onHeadTypeSelected(source);
        });
    }

    @Override
    public int getItemCount() {
        // One more than the characters for the add tile, so an empty list still shows one item.
        return 1 + characters.size();
    }
}
