/*
 * Inflates a tag chip with a text and a cancel icon, and sets its card to alpha 0, so the card is
 * fully transparent but still laid out. Every constructor calls init, so the text and icon views
 * are bound before setTextInTaggedText runs. Tapping the icon clears TaggedItemView's
 * shouldShowTagItem flag, not this class's own flag, and passes the current text to the listener.
 * reset sets this class's own flag back to true.
 */
package com.android.inputmethod.keyboard.gifMovies.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import hindi.keyboard.hindi.stickers.app.R

class TaggedItemDummyView : RelativeLayout {
    private var mContext: Context? = null
    private var mTaggedItemViewListener: TaggedItemViewListener? = null
    private lateinit var taggedText: TextView
    private lateinit var cleanText: ImageView


    interface TaggedItemViewListener {
        fun clickOnDeleteTagItem(delItem: String?)
    }

    constructor(context: Context?) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }


    fun setListener(listener: TaggedItemViewListener?) {
        mTaggedItemViewListener = listener
    }

    fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_single_dummy_tagged_item, this)
        taggedText = findViewById(R.id.tagged_text)
        cleanText = findViewById(R.id.cancel_tagged)
        val cardView = findViewById<CardView>(R.id.card_view)
        // Alpha 0 hides the card but keeps its size, so the view still takes up its place in the
        // parent layout.
        cardView.alpha = 0f
        cleanText.setOnClickListener {
            // This writes the flag on TaggedItemView's companion. This class's own
            // shouldShowTagItem is changed only by its reset.
            TaggedItemView.shouldShowTagItem = false
            mTaggedItemViewListener?.clickOnDeleteTagItem(taggedText.getText().toString())
        }
    }

    fun setTextInTaggedText(text: String) {
        taggedText.text = text
    }


    companion object {
        /**
         * Shared by all instances of this class, because it lives in the companion object.
         */
        var shouldShowTagItem = true
        fun reset(){
            shouldShowTagItem = true
        }
    }
}
