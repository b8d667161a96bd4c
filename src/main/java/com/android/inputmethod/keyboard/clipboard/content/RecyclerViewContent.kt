/*
 * A RelativeLayout that fills itself with the layout_recyclerview layout as soon as it is built.
 * Each of the three constructors, whether called from code or from XML inflation with attributes
 * or a style, ends in init, so the children are always present.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import hindi.keyboard.hindi.stickers.app.R

class RecyclerViewContent : RelativeLayout {

    constructor(context: Context) : super(context) {
      init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context?, attrs: AttributeSet?) {
        // The inflater comes from the view's own context. Passing this as the root attaches the
        // inflated views directly as children of this layout.
        val inflater = this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.layout_recyclerview, this)
    }
}
