/*
 * LinearLayout that inflates clipboard_view and then adds a freshly built RecyclerViewContent to
 * the layout's clipboard_parent_layout. Each constructor stores the context before calling init,
 * because init and the recycler setup both read mContext.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout

import hindi.keyboard.hindi.stickers.app.R

class ClipboardView : LinearLayout {

    private lateinit var mContext: Context
    private lateinit var mParentLayout: RelativeLayout

    private lateinit var mRecyclerViewContent: RecyclerViewContent

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        init()
    }

    private fun init() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.clipboard_view, this)
        // This lookup must follow inflate, because before that the parent layout does not exist
        // and findViewById would find nothing.
        mParentLayout = findViewById(R.id.clipboard_parent_layout)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Each ClipboardView builds and owns its own RecyclerViewContent.
        mRecyclerViewContent = RecyclerViewContent(mContext)
        mParentLayout.addView(mRecyclerViewContent)

    }

}
