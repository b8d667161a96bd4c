/*
 * RelativeLayout that shows the view inflated from clipboard_disable_massage. Beyond inflation it
 * has no behavior of its own.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil

import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages

class ClipboardDisableView : RelativeLayout {

    /**
     * When isLandingRequired is true, this also logs a clipboard landing event with the current
     * layout's language code; the XML constructors never log.
     */
    constructor(context: Context, isLandingRequired : Boolean) : super(context) {
        init(context, null)
        if(isLandingRequired){
            val mLanguages: ActiveLanguages? = ActiveLanguages.getInstance()
            val model = mLanguages?.currentLayout
            // The !! throws NullPointerException when ActiveLanguages has no instance or no
            // current layout. So this constructor with isLandingRequired set needs both available
            // before it runs.
            val language_code = model!!.getLanguageCode()
            // Only the language code changes from call to call; the other arguments are fixed
            // literals.
            ClipboardEventUtil.onLandOnClipboard("","","3",language_code,0)
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAddr: Int) : super(context, attrs, defStyleAddr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.clipboard_disable_massage, this)
    }
}
