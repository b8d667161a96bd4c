/*
 * Shows relationship entries in a RecyclerView, each row with an icon, a coloured title and a
 * highlight when its type matches the current selection. A caller must call loadRelationships
 * first, which stores the selection, fetches the list from AppUtils and redraws. Until then the
 * list is null and the adapter reports zero rows. Tapping a row passes its type and identifier to
 * onRelationSelected.
 */
package hindi.keyboard.hindi.stickers.app.adapters2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.model.RelationshipData
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.StringUtils2

class RelationAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until loadRelationships runs; getItemCount treats null as zero rows, so bind never
     * reads a null list.
     */
    private var relationships: List<RelationshipData>? = null
    /**
     * Compared case-insensitively with each row's relationshipType to pick the highlighted row.
     */
    private var selectedRelation: String? = null
    var onRelationSelected: ((relationship: String, relationshipIdentifier: String?) -> Unit)? =
        null

    @Synchronized
    fun loadRelationships(
        category: String,
        selectedTitle: String?,
        isEnglishTitle: Boolean
    ) {
        // The selection and list are both set before notifyDataSetChanged, so the rebind that call
        // triggers sees the new selection.
        selectedRelation = selectedTitle
        relationships = AppUtils.getRelationshipList(context, category, isEnglishTitle)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        // getItemViewType returns 0 for every position, so only this branch is reached.
        return when (viewType) {
            0 -> RelationshipViewHolder(
                layoutInflater.inflate(R.layout.item_relationship_head, viewGroup, false)
            )
            else -> throw NullPointerException()
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            0 -> (viewHolder as RelationshipViewHolder).bind(position)
        }
    }

    override fun getItemCount(): Int {
        return relationships?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    inner class RelationshipViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.relationship_image)
        private val titleView: TextView = itemView.findViewById(R.id.relationship_title)
        private val selectedBackground: FrameLayout = itemView.findViewById(R.id.selectedBackground)

        fun bind(position: Int) {
            val relationship = relationships!![position]
            imageView.setImageDrawable(context.resources.getDrawable(relationship.relationshipIcon))
            titleView.text = relationship.relationshipIdentifier
            titleView.setTextColor(context.resources.getColor(relationship.relationshipIdentifierColor))

            // The listener keeps the position from bind time; a later rebind replaces the
            // listener.
            itemView.setOnClickListener {
                val relationshipType = relationships!![position].relationshipType
                onRelationSelected?.invoke(
                    relationshipType,
                    relationships?.getOrNull(position)?.relationshipIdentifier
                )
            }
            // A null or blank selection highlights no row. Otherwise case is ignored, so a
            // selection of "friend" matches the type "FRIEND".
            if (StringUtils2.isNotBlank(selectedRelation) && selectedRelation.equals(relationships!![position].relationshipType, ignoreCase = true)) {
                selectedBackground.visibility = View.VISIBLE
            } else {
                // The highlight is set to GONE explicitly because a recycled holder may still show
                // VISIBLE from its previous row.
                selectedBackground.visibility = View.GONE
            }
        }
    }

    companion object {
        private val className: String = RelationshipAdapter2::class.java.simpleName
    }
}
