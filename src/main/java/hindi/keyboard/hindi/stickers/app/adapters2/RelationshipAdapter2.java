/*
 * Shows the relationship types to choose from in a RecyclerView, using a single row layout.
 * loadRelationships fetches the list from AppUtils for a gender, stores the currently selected
 * type and rebinds every row. Each bound row shows its entry's icon, label and label colour, and
 * it is highlighted when its type matches the selected type, ignoring case. A tap reports the
 * row's type and label to the RelationshipSelectListener. Tapping does not change the stored
 * selection; the highlight moves only when loadRelationships is called again.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.model.RelationshipData;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;

import java.util.List;

public class RelationshipAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RelationshipAdapter2";
    private Context context;
    private RelationshipSelectListener listener;
    private String selectedType;
    /**
     * Null until the first loadRelationships call; getItemCount reports zero rows for null.
     */
    private List<RelationshipData> relationships;

    public RelationshipAdapter2(Context context, RelationshipSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Synchronized, so two calls cannot interleave their writes. The list is replaced, not merged,
     * and notifyDataSetChanged rebinds every row, which also refreshes the highlight.
     */
    public synchronized void loadRelationships(String gender,String selectedType,boolean isCharacterGender) {
        this.selectedType = selectedType;
        relationships = AppUtils.getRelationshipList(context,gender,isCharacterGender);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new view, which defines the UI of the list item
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                // Inflated with attachToRoot set to false, because RecyclerView attaches the row
                // view itself.
                View v = inflater.inflate(R.layout.item_relationship_head, parent, false);
                viewHolder = new RelationshipViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only view type 0 exists, so every holder is cast to RelationshipViewHolder.
        switch (holder.getItemViewType()) {
            case 0:
                ((RelationshipViewHolder) holder).bind(position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return relationships == null ? 0 : relationships.size();
    }

    public class RelationshipViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private FrameLayout selectedBackground;

        public RelationshipViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.relationship_image);
            title = itemView.findViewById(R.id.relationship_title);
            // Layer that is shown on the row matching the selected type and hidden on all others.
            selectedBackground = itemView.findViewById(R.id.selectedBackground);
        }

        public void bind(int position) {
            RelationshipData data = relationships.get(position);

            // relationshipIcon and relationshipIdentifierColor are resource ids, resolved here
            // through the adapter's context.
            icon.setImageDrawable(context.getResources().getDrawable(data.relationshipIcon));
            title.setText(data.relationshipIdentifier);
            title.setTextColor(context.getResources().getColor(data.relationshipIdentifierColor));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when the row was bound, looked up in the list the
                    // adapter holds at the time of the tap.
                    String type = relationships.get(position).relationshipType;
                    if (listener != null) {
                        listener.onRelationshipSelected(type,relationships.get(position).relationshipIdentifier);
                    }
                }
            });

            // Example: with selectedType "abc", a row of type "ABC" shows the background; an empty
            // selectedType hides it on every row. Both branches set the visibility, because a
            // recycled row may still have the other state.
            if(StringUtils2.isNotEmpty(selectedType) && (selectedType.equalsIgnoreCase(relationships.get(position).relationshipType)))
            {
                selectedBackground.setVisibility(View.VISIBLE);
            }
            else
            {
                selectedBackground.setVisibility(View.GONE);
            }
        }
    }

    public interface RelationshipSelectListener {
        /**
         * Receives the relationship type of the tapped row and its displayed label.
         */
        void onRelationshipSelected(String relationshipType,String identifier);
    }
}
