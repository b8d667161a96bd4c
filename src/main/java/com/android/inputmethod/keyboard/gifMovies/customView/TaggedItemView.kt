/*
 * Inflates a visible tag chip with a text and a cancel icon, and reports deletions through
 * TaggedItemViewListener. Every constructor calls init, so the text and icon views are bound
 * before setTextInTaggedText is used. Tapping the icon sets the companion's shouldShowTagItem flag
 * to false, which all instances share, until reset sets it back to true.
 */
package com.android.inputmethod.keyboard.gifMovies.customView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import hindi.keyboard.hindi.stickers.app.R

class TaggedItemView : RelativeLayout {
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
        inflater.inflate(R.layout.view_single_tagged_item, this)
        taggedText = findViewById(R.id.tagged_text)
        cleanText = findViewById(R.id.cancel_tagged)
        cleanText.setOnClickListener {
            // The flag is cleared before the listener runs, so the listener's code already sees
            // false.
            shouldShowTagItem = false
            mTaggedItemViewListener?.clickOnDeleteTagItem(taggedText.getText().toString())
        }
    }

    fun setTextInTaggedText(text: String) {
        taggedText.text = text
    }


    companion object {
        /**
         * This flag lives in the companion and is shared across every TaggedItemView, including
         * the one cleared by TaggedItemDummyView.
         */
        var shouldShowTagItem = true
        fun reset(){
            shouldShowTagItem = true
        }
    }
}
