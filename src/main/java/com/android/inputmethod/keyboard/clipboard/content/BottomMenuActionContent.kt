/*
 * Custom RelativeLayout whose constructors all fill it from the bottom_menu_actions layout, so it
 * already has its children when any caller gets it.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import hindi.keyboard.hindi.stickers.app.R

class BottomMenuActionContent : RelativeLayout {
    constructor(context: Context) : super(context) {
        showBottomActionMenu()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        showBottomActionMenu()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        showBottomActionMenu()
    }

    private fun showBottomActionMenu() {
        val inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        // Passing this as the root attaches the inflated children directly to this view.
        inflater.inflate(R.layout.bottom_menu_actions, this)
    }
}
