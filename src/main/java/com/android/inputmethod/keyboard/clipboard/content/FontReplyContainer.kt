/*
 * Hosts the fonts/replies panel. The 8-argument constructor stores the caller's settings and
 * builds the view: it inflates the layout, anchors it at the bottom with the given height, logs
 * where the user came from and always fills the switch container with a QuickReplyView.
 * Font-listener callbacks are passed on to the listener given at construction, and selfDestroy
 * removes the panel from the keyboard frame. The companion's three string keys name the targets
 * that FontReplyBottomAction passes to onClickOnClipboardMenu.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.fonts.FontsViewLoader
import com.android.inputmethod.keyboard.fonts.FontsViewLoader.FontChangedListener

import hindi.keyboard.hindi.stickers.app.R

class FontReplyContainer : RelativeLayout, FontChangedListener {
    /**
     * When set, its views are cleared from the switch container each time replies are shown and on
     * selfDestroy.
     */
    var mFontsViewLoader: FontsViewLoader? = null

    private var mContext: Context? = null
    private var showFontDefault = false
    private var previousScreen = 0
    private var heightSpan = 0
    private var selectionKey: String? = null
    private lateinit var mQuickReplyView: QuickReplyView
    private var fontListener: FontChangedListener? = null
    private var allTextForFont: CharSequence? = null
    private var mIsLightTheme = false
    private var mShortcutsInterface: ShortcutsInterface? = null

    companion object {
        var FONTS: String = "font"
        var REPLIES: String = "reply"
        var KEYBOARD: String = "keyboard"
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        showFontDefault: Boolean,
        previousScreen: Int,
        heightSpan: Int,
        fontListener: FontChangedListener,
        allTextForFont: CharSequence,
        mShortcutsInterface: ShortcutsInterface,
        mIsLightTheme: Boolean
    ) :
            super(context) {
        mContext = context
        this.showFontDefault = showFontDefault
        this.previousScreen = previousScreen
        this.heightSpan = heightSpan
        this.fontListener = fontListener
        this.allTextForFont = allTextForFont
        this.mShortcutsInterface = mShortcutsInterface
        this.mIsLightTheme = mIsLightTheme
        init()
    }

    constructor(mContext: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        mContext,
        attrs,
        defStyle
    )


    /**
     * Needs mContext, which only the 8-argument constructor sets; on a view built by either other
     * constructor the !! throws.
     */
    fun init() {
        initView(mContext!!, showFontDefault, previousScreen)
    }

    /**
     * checks the view to be displayed
     *
     * @param context
     * @param showFontDefault check to show font Default
     * @param previous        previous sub container
     */
    private fun initView(context: Context, showFontDefault: Boolean, previous: Int) {
        val infalInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root returns this container itself, so viewGroup.layoutParams are
        // this view's own params. Gravity and height are applied only when they are FrameLayout
        // params.
        val viewGroup = infalInflater.inflate(
            R.layout.font_reply_container,
            this
        ) as RelativeLayout
        val layoutParams = viewGroup.layoutParams
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.gravity = Gravity.BOTTOM
        }
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.height = heightSpan
        }
        // The font-icon event is logged only when the panel was opened from the keyboard home
        // (previous 0), tagged font or quick_reply according to showFontDefault.
        if (previous == 0) {
            QuickReplyEventUtil.onFontIconClick(
                if (showFontDefault) "font" else "quick_reply",
                allTextForFont.toString()
            )
        }
        // previous maps 0 to kb_home, 1 to add_quick_reply_popup and any other value to
        // edit_quick_reply_popup; for example, 2 and -1 both give edit_quick_reply_popup.
        showFontReplyView(if (previous == 0) "kb_home" else if (previous == 1) "add_quick_reply_popup" else "edit_quick_reply_popup")
    }

    /**
     * shows the quick replies view
     *
     * @param from screen the user came from
     */


    private fun showFontReplyView(from: String) {
        // The replies view is built whatever showFontDefault says. The text, font listener and
        // shortcuts interface from the constructor must be non-null here, or the !! below throws.
        selectionKey = REPLIES

        //setting replies view
        findViewById<FrameLayout>(R.id.font_reply_switch_container).removeAllViews()

        mQuickReplyView =
            QuickReplyView(mContext, mIsLightTheme, allTextForFont!!, fontListener!!, mShortcutsInterface!!)
        findViewById<FrameLayout>(R.id.font_reply_switch_container).addView(mQuickReplyView)

        // The fonts loader, if any, is given the switch container through selfDestroy only after
        // the replies view has been added to it.
        if (mFontsViewLoader != null) {
            mFontsViewLoader!!.selfDestroy(
                findViewById<FrameLayout>(R.id.font_reply_switch_container)
            )
        }
        QuickReplyEventUtil.onLandOnReply(from)
    }


    /**
     * Each callback is forwarded to the listener passed to the constructor and does nothing when
     * there is none.
     */
    override fun onFontChanged(value: CharSequence?) {
        fontListener?.onFontChanged(value)
    }

    override fun onKeyboardClickFromFontAndGif() {
        fontListener?.onKeyboardClickFromFontAndGif()
    }

    override fun onTellAFriend() {
        fontListener?.onTellAFriend()
    }

    override fun updateFont() {
        fontListener?.updateFont()
    }

    /**
     * The frame must be a FrameLayout or the cast throws. Only the main_container view is removed
     * from it, and then the fonts loader is cleaned up against the switch container.
     */
    fun selfDestroy(mMainKeyboardFrame: View) {
        (mMainKeyboardFrame as FrameLayout).removeView(findViewById<RelativeLayout>(R.id.main_container))
        if (mFontsViewLoader != null) {
            mFontsViewLoader!!.selfDestroy(
                findViewById<FrameLayout>(R.id.font_reply_switch_container)
            )
        }
    }
}
