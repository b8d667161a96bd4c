/*
 * Shows one head item in a home-screen RecyclerView, either as a single circular image or as a
 * dual pair of images, with a background that reflects selection and an optional red dot. The
 * companion create inflates the item layout and fills the nullable view fields, so it must run
 * before bind. bind clears the loading and red-dot state, then sends the item to bindMascotHead or
 * bindStandardHead depending on whether the face id is a mascot id. Both paths set margins and
 * background, load images with Glide, and install debounced click listeners that report to the
 * CharacterActionListener and onItemClick.
 */
package hindi.keyboard.hindi.stickers.app.home.head

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.EmptySignature
import com.bumptech.glide.signature.ObjectKey

import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger
import hindi.keyboard.hindi.stickers.app.database.Character
import hindi.keyboard.hindi.stickers.app.database.Face
import hindi.keyboard.hindi.stickers.app.adapters2.CharacterAdapter2.CharacterActionListener
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.util.Constants.HeadType
import hindi.keyboard.hindi.stickers.app.util.DebouncedClickListener
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2
import hindi.keyboard.hindi.stickers.app.util.FaceUtils
import hindi.keyboard.hindi.stickers.app.util.ResourceUris
import hindi.keyboard.hindi.stickers.app.util.StringUtils2

/**
 * Holds the item's views and rebinds them each time the adapter reuses this holder, so every bind
 * path must set every view state it depends on rather than rely on defaults.
 */
internal class HeadViewHolder constructor(view: View) :
    RecyclerView.ViewHolder(view) {
    /**
     * The view fields start as null and are filled only by create; calls made with ?. skip
     * silently while they are null, but the Glide into(...!!) calls would throw.
     */
    var itemImageView: ImageView? = null
    var s2HeadImageView: ImageView? = null
    var headLoading: ProgressBar? = null
    var background: ImageView? = null
    var headName: TextView? = null
    var shareHead: ImageView? = null
    var redDotIndicatorView: View? = null
    /**
     * Stored by bind and read by bindStandardHead, which uses it to decide whether the first name
     * is shown.
     */
    var headType: HeadType? = null
    /**
     * Called with the adapter position captured at bind time, after the listener has handled a
     * non-mascot tap.
     */
    var onItemClick: ((Int) -> Unit)? = null

    /**
     * Picks the dual or single layout from S2HeadCreator.hasCachedHead, adjusting background,
     * margins and the second image's visibility together so the three never disagree.
     */
    fun updateDualHeadBackground(face: Face?) {
        if (S2HeadCreator.hasCachedHead(face, null)) {
            // For dual heads, use the dual background
            background?.setBackgroundResource(R.drawable.dual_head_background)
            setDualHeadMargins() // Ensure correct margins for dual head
            s2HeadImageView?.setVisibility(View.VISIBLE)
        } else {
            // For single heads, handle margins and background
            setSingleHeadMargins()
            s2HeadImageView?.setVisibility(View.GONE)
            
            // Use normal background for single heads
            background?.setBackgroundResource(R.drawable.head_background_normal)
        }
    }

    /**
     * Gives the front image 9dp on both sides. Nothing changes unless the params are
     * ConstraintLayout.LayoutParams; setLayoutParams is called again so the edited margins trigger
     * a relayout.
     */
    fun setSingleHeadMargins() {
        val psLayoutParams = itemImageView?.getLayoutParams()
        val layoutParams = psLayoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.marginStart = DisplayUtils2.dpToPx(9f, itemView.context)
        layoutParams?.marginEnd = DisplayUtils2.dpToPx(9f, itemView.context)
        if (layoutParams != null) {
            itemImageView?.setLayoutParams(layoutParams)
        }
    }

    /**
     * Mirrors the margins of the two images: the front image gets 12dp start and 9dp end, and the
     * second image gets 9dp start and 12dp end. The outer edges therefore get 12dp each and the
     * gap between the images is 9+9=18dp.
     */
    fun setDualHeadMargins() {
        val psLayoutParams = itemImageView?.getLayoutParams()
        val layoutParams =
            psLayoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.marginStart = DisplayUtils2.dpToPx(12f, itemView.context)
        layoutParams?.marginEnd = DisplayUtils2.dpToPx(9f, itemView.context)
        if (layoutParams != null) {
            itemImageView?.setLayoutParams(layoutParams)
        }

        // The second image's margins are edited the same way; setSingleHeadMargins does not reset
        // them, it only relies on that image being hidden.
        val psS2LayoutParams = s2HeadImageView?.getLayoutParams()
        val s2LayoutParams =
            psS2LayoutParams as? ConstraintLayout.LayoutParams

        s2LayoutParams?.marginStart = DisplayUtils2.dpToPx(9f, itemView.context)
        s2LayoutParams?.marginEnd = DisplayUtils2.dpToPx(12f, itemView.context)
        if (s2LayoutParams != null) {
            s2HeadImageView?.setLayoutParams(s2LayoutParams)
        }
    }

    /**
     * Selected state for the current head. A dual head with a thumbnail gets a left or right
     * selected drawable; any other head gets the single selected drawable. The red dot is hidden
     * in both cases, so a selected head never shows it.
     */
    fun updateSelectedBackground(face: Face?) {
        if (S2HeadCreator.hasCachedHead(face, null) && face?.thumbnailUrl != null) {
            // A null defaultVariantId becomes 0L, which picks the right-selected drawable whenever
            // Constants.MAX_RT_HEAD_VALUE is above zero.
            val localId = face.defaultVariantId ?: 0L
            if (localId < Constants.MAX_RT_HEAD_VALUE) {
                background?.setBackgroundResource(R.drawable.dual_head_selected_right)
            } else {
                background?.setBackgroundResource(R.drawable.dual_head_selected_left)
            }
            redDotIndicatorView?.setVisibility(View.GONE)
        } else {
            background?.setBackgroundResource(R.drawable.head_background_selected)
            redDotIndicatorView?.setVisibility(View.GONE)
        }
    }

    /**
     * Entry point from the adapter. A null character returns before anything is touched.
     */
    fun bind(
        character: Character?,
        position: Int,
        selection: AppPreferences?,
        headType: HeadType?,
        listener: CharacterActionListener?,
    ) {
        if (character == null
        ) {
            return
        }

        // Stored before the null-face return, so headType is current even when nothing else is
        // rebound.
        this.headType = headType

        // Reset UI
        headLoading?.setVisibility(View.GONE)
        redDotIndicatorView?.setVisibility(View.GONE)

        // A null face stops here, after the loading spinner and red dot have already been hidden.
        val face = character.face ?: return
        val localId = face.id

        // The route is chosen by the face id, while the click handlers further down test
        // character.id.
        if (DataSeeder.isMascotId(localId)) {
            bindMascotHead(character, position, selection, listener)
        } else {
            bindStandardHead(character, position, selection, listener)
        }
    }


    fun bindStandardHead(
        character: Character,
        position: Int,
        selection: AppPreferences?,
        listener: CharacterActionListener?,
    ) {
        // Clears any leftover hidden state from a previous mascot bind, because bindMascotHead can
        // hide itemImageView.
        headLoading?.setVisibility(View.GONE)
        itemImageView?.setVisibility(View.VISIBLE) // Ensure visibility
        val face = character.face
        if (!FaceUtils.isValidFace(face)) return

        // Always set dual head margins and UI elements
        setDualHeadMargins()
        s2HeadImageView?.setVisibility(View.VISIBLE)
        
        // Categories 1 and below 2 need no extra handling
        val categoryId = character.categoryId
        if (categoryId != null && categoryId == 1L || (categoryId != null && categoryId < 2)) {
        }
        
        // Set up head background
        updateDualHeadBackground(face)
        
        val localId = character.id
        // The stored selection is a string, compared with character.id converted by toString; for
        // example, id 42L matches "42", and a null id never matches.
        val personalizationSelectedCharacterId = selection?.getPersonalizationSelectedCharacterId()?.get()

        // Handle selection state
        if (personalizationSelectedCharacterId != null && localId?.toString() == personalizationSelectedCharacterId) {
            updateSelectedBackground(face)
        } else {
            // Not the personalized selection: the background follows the dual or single layout,
            // and the red dot appears only when character.isSelected is true.
            if (S2HeadCreator.hasCachedHead(face, null)) {
                background?.setBackgroundResource(R.drawable.dual_head_background)
                if (!character.isSelected) {
                    redDotIndicatorView?.setVisibility(View.GONE)
                } else {
                    redDotIndicatorView?.setVisibility(View.VISIBLE)
                }
            } else {
                background?.setBackgroundResource(R.drawable.head_background_normal)
                if (!character.isSelected) {
                    redDotIndicatorView?.setVisibility(View.GONE)
                } else {
                    redDotIndicatorView?.setVisibility(View.VISIBLE)
                }
            }
        }

        // Handle name visibility
        if (headType === HeadType.FRIEND_AND_FAMILY) {
            // Friend-and-family heads show only the first word of the name; for example, "Big
            // Brother" becomes "Big". A blank name uses INVISIBLE so the label keeps its space,
            // whereas other head types use GONE.
            var name = character.name
            if (StringUtils2.isNotBlank(name)) {
                val index = name.indexOf(' ')
                if (index != -1) name = name.substring(0, index)
                headName?.setText(name)
                headName?.setVisibility(View.VISIBLE)
            } else {
                headName?.setVisibility(View.INVISIBLE)
            }
        } else {
            headName?.setVisibility(View.GONE)
        }

        // Load thumbnail for the front image
        val rightImageUrl = face?.thumbnailUrl ?: character.extra
        val rightImageUri = ResourceUris.toUri(
            itemView.context, rightImageUrl
        )

        // Load variant image for s2HeadImageView
        if (S2HeadCreator.hasCachedHead(face, null)) {
            // The second image comes from the variant map under
            // S2HeadCreator.defaultServerHeadType; a missing key gives a null URL, and the layout
            // then falls back to single.
            val leftImageUrl = face?.variantImageUrls?.get(S2HeadCreator.defaultServerHeadType)
            val leftImageUri = ResourceUris.toUri(
                itemView.context, leftImageUrl
            )

            // If left image URI is null, fall back to the single head layout
            if (leftImageUri == null) {
                setSingleHeadMargins()
                s2HeadImageView?.setVisibility(View.GONE)
                background?.setBackgroundResource(R.drawable.head_background_normal)
            }

            // Glide.with fails on a destroyed activity, so image loads are skipped once the
            // hosting activity is gone.
            if (AppUtils.isActivityAlive(itemView.context)) {
                Glide.with(itemView.context)
                    .load(leftImageUri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .signature(
                        EmptySignature.obtain()
                    )
                    .circleCrop().into(s2HeadImageView!!)
            }
        }

        // Load thumbnail for the front image
        if (AppUtils.isActivityAlive(itemView.context)) {
            // Using modifiedAt as the signature makes an edited face produce a new cache key, so
            // the stale DATA-cached thumbnail is not reused; without modifiedAt the key depends on
            // the URI alone.
            Glide.with(itemView.context)
                .load(rightImageUri)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .signature(
                    if (face?.modifiedAt != null) ObjectKey(face.modifiedAt.time) else EmptySignature.obtain()
                )
                .circleCrop().into(itemImageView!!)
        }

        // Handle share button
        val remoteId = face?.remoteId ?: 1L
        if (remoteId < 1) {
            shareHead?.setImageResource(R.drawable.head_edit_selector)
        } else {
            shareHead?.setImageResource(R.drawable.share_round)
        }

        // The share button stays hidden for every head
        if (DataSeeder.isMascotId(character.id)) {
            shareHead?.setVisibility(View.GONE)
        } else {
            shareHead?.setVisibility(View.GONE)
        }

        // Click listeners
        itemImageView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebounceClick(v: View) {
                if (listener != null) {
                    if (!DataSeeder.isMascotId(
                            character.id
                        )
                    ) {
                        listener.onCharacterAction(character, 0L)
                        onItemClick?.invoke(position)
                    } else {
                        EventLogger.instance.logCharacterAction(
                            AnalyticsKeys.headsScreen, 0L, character.gender,
                            EventLogger.instance.getCharacterId(character), "my_heads",
                            character.relation, character.categoryId, null, null
                        )
                    }
                }
            }
        })

        // Second-image tap: the same flow as the front image, but it reports
        // S2HeadCreator.defaultServerHeadType as the chosen variant.
        s2HeadImageView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebounceClick(v: View) {
                if (listener != null) {
                    if (!DataSeeder.isMascotId(
                            character.id
                        )
                    ) {
                        listener.onCharacterAction(character, S2HeadCreator.defaultServerHeadType)
                        onItemClick?.invoke(position)
                    } else {
                        EventLogger.instance.logCharacterAction(
                            AnalyticsKeys.headsScreen, S2HeadCreator.defaultServerHeadType,
                            character.gender, EventLogger.instance.getCharacterId(character),
                            "my_heads", character.relation, character.categoryId, null, null
                        )
                    }
                }
            }
        })

    }

    /**
     * Binding logic for mascot heads
     */
    fun bindMascotHead(
        character: Character,
        position: Int,
        selection: AppPreferences?,
        listener: CharacterActionListener?,
    ) {
        // Mascot path: both images are hidden and then shown only when their sources exist, and
        // taps never reach the listener.
        headLoading?.setVisibility(View.GONE)

        val face = character.face
        if (!FaceUtils.isValidFace(face)) return

        // Set margins based on whether the face has both left and right images
        if (face.variantImageUrls != null && face.thumbnailUrl != null) {
            setDualHeadMargins()
        } else {
            setSingleHeadMargins()
        }

        // Set default background first (this will be overridden if selected)
        background?.setBackgroundResource(R.drawable.head_background_normal)

        val localId = character.id
        val personalizationSelectedCharacterId = selection?.getPersonalizationSelectedCharacterId()?.get()

        // Handle selection state and background
        if (personalizationSelectedCharacterId != null && localId?.toString() == personalizationSelectedCharacterId) {
            updateSelectedBackground(face)
        } else {
            // Set background based on whether the head is dual
            if (S2HeadCreator.hasCachedHead(face, null) && face.thumbnailUrl != null) {
                background?.setBackgroundResource(R.drawable.dual_head_background)
            } else {

                background?.setBackgroundResource(
                    R.drawable.head_background_normal
                )
            }
            if (!character.isSelected) {
                redDotIndicatorView?.setVisibility(View.GONE)
            } else {
                redDotIndicatorView?.setVisibility(View.VISIBLE)
            }
        }

        // Hide name since this is a mascot
        headName?.setVisibility(View.GONE)

        // Reset views - hide both by default
        s2HeadImageView?.setVisibility(View.GONE)
        itemImageView?.setVisibility(View.GONE)

        // Load thumbnail for itemImageView
        if (face.thumbnailUrl != null) {
            itemImageView?.setVisibility(View.VISIBLE)

            val thumbnailUri = ResourceUris.toUri(
                itemView.context, face.thumbnailUrl
            )

            if (AppUtils.isActivityAlive(itemView.context)) {
                Glide.with(itemView.context)
                    .load(thumbnailUri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .signature(
                        if (face.modifiedAt != null) ObjectKey(face.modifiedAt.time) else EmptySignature.obtain()
                    )
                    .circleCrop().into(itemImageView!!)
            }
        }

        // For dual heads, show the selected variant in s2HeadImageView
        if (S2HeadCreator.hasCachedHead(face, null)) {
            s2HeadImageView?.setVisibility(View.VISIBLE)

            // The URI for the default variant is computed first and replaced when that key is
            // absent from the map.
            val selectedVariantId = S2HeadCreator.defaultServerHeadType
            var selectedVariantUri = ResourceUris.toUri(
                itemView.context, face.variantImageUrls[selectedVariantId]
            )

            // If selected variant doesn't exist, fallback to the first available variant
            if (!face.variantImageUrls.containsKey(selectedVariantId)) {
                // The fallback takes the first entry in the map's iteration order.
                val firstVariantEntry = face.variantImageUrls.entries.first()
                selectedVariantUri = ResourceUris.toUri(itemView.context, firstVariantEntry.value)
            }

            if (AppUtils.isActivityAlive(itemView.context)) {
                Glide.with(itemView.context)
                    .load(selectedVariantUri)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .signature(
                        EmptySignature.obtain()
                    )
                    .circleCrop().into(s2HeadImageView!!)
            }
        }

        // The share button is hidden here just as in the standard path.
        shareHead?.setVisibility(View.GONE)


        // Click listener for itemImageView
        itemImageView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebounceClick(v: View) {
                if (listener != null && !DataSeeder.isMascotId(
                        character.id
                    )
                ) {
                    listener.onCharacterAction(character, 0L)
                    onItemClick?.invoke(position)
                }
            }
        })
        // Click listener for s2HeadImageView
        s2HeadImageView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebounceClick(v: View) {
                if (listener != null && !DataSeeder.isMascotId(
                        character.id
                    )
                ) {
                    listener.onCharacterAction(character, S2HeadCreator.defaultServerHeadType)
                    onItemClick?.invoke(position)
                }
            }
        })
    }


    companion object {
        /**
         * Factory method to create a HeadViewHolder.
         */
        fun create(parent: ViewGroup): HeadViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself; parent is
            // still passed so the layout params are inflated correctly.
            val view = LayoutInflater.from(parent.getContext())
                .inflate(
                    R.layout.item_home_head, parent,
                    false
                )
            // apply fills every view field right after construction, which is the only place they
            // are assigned.
            return HeadViewHolder(view).apply {
                itemImageView = view.findViewById(R.id.itemImageView)
                s2HeadImageView = view.findViewById(R.id.s2HeadImageView)
                headLoading = view.findViewById(R.id.headLoading)
                background = view.findViewById(R.id.background)
                headName = view.findViewById(R.id.headName)
                shareHead = view.findViewById(R.id.shareHead)
                redDotIndicatorView = view.findViewById(R.id.redDotIndicatorView)
            }
        }
    }
}
