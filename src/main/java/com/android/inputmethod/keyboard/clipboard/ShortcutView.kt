/*
 * Hosts the clipboard panel of the keyboard: a content container that shows either the clipboard
 * list or a "clipboard is off" message, with a bottom menu that reports taps back through
 * onClickOnClipboardMenu. Only the constructor that takes a clipboard id and a theme inflates the
 * layout and builds the Clipboard helper. The methods that touch parentlayout or mTheme rely on an
 * instance built that way. The choice between list and message follows
 * ClipboardPrefs.isClipboardEnabled. It is made at creation and again each time the clipboard menu
 * item is chosen. selfDestroy empties the container and drops the references.
 */
package com.android.inputmethod.keyboard.clipboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.clipboard.content.ClipboardBottomMenu
import com.android.inputmethod.keyboard.clipboard.content.ClipboardDisableView
import com.android.inputmethod.keyboard.clipboard.content.ClipboardView
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardSwitchButtonInterface
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.ui.Clipboard

import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.model.Theme

/**
 * Implements ClipboardSwitchButtonInterface so the bottom menu can hand its taps to this view.
 */
class ShortcutView : RelativeLayout, ClipboardSwitchButtonInterface {

    /**
     * Kept so that the list can be re-added after the disabled message has replaced it.
     */
    private var mClipboradView: ClipboardView? = null
    /**
     * CLIPBOARD refreshes the content with analytics off. Any other string counts as a switch back
     * to the keyboard: the helper's removeWhilePressBack runs, the tap is logged with 1 if the
     * clipboard is enabled and 0 otherwise, and the host is told. Always returns true.
     */
    override fun onClickOnClipboardMenu(menuItem: String) :Boolean{
        mMenuItem = menuItem
        if (menuItem.equals(CLIPBOARD)) {
            shouldShowClipboard(false)
        } else {
            if(mClipboard!= null) {
                mClipboard!!.removeWhilePressBack()
            }
            ClipboardEventUtil.onKeyboardIconClick(if(ClipboardPrefs.getInstance().isClipboardEnabled) 1 else 0)
            if(mShortcutsInterface!= null) mShortcutsInterface!!.onKeyboardIconFromCustomViewsClick()
        }
        return true
    }

    /**
     * The flag sendAnalytics is passed unchanged to the recycler view or to the disabled view.
     */
    private fun shouldShowClipboard(sendAnalytics : Boolean) {
        if (ClipboardPrefs.getInstance().isClipboardEnabled) {
            // A null lookup means the list is not in the hierarchy, so the disabled message is
            // swapped out for mClipboradView and the lookup is repeated to pick up the recycler
            // view from it.
            mCommonClipboardRecyclerView = findViewById(R.id.common_clipboard_recyclerView)
            if (mCommonClipboardRecyclerView == null) {
                parentlayout.removeView(mClipboardDisableView)
                parentlayout.addView(mClipboradView)
            }
            mCommonClipboardRecyclerView = findViewById(R.id.common_clipboard_recyclerView)
            if (mCommonClipboardRecyclerView != null && mCommonClipboardRecyclerView != null && mClipboard != null) {
                // The helper is handed whichever recycler view is attached now, so it binds to the
                // view that is on screen.
                mClipboard!!.setRecyclerView(mCommonClipboardRecyclerView!!,sendAnalytics)
            }
        } else {
            initClipboardMessageView(sendAnalytics)
        }
    }

    /**
     * Builds a new message view on each call. The previous one, if any was created, is removed
     * first, so at most one copy sits in parentlayout.
     */
    private fun initClipboardMessageView(sendAnalytics : Boolean) {
        if (::mClipboardDisableView.isInitialized) parentlayout.removeView(mClipboardDisableView)
        mClipboardDisableView = ClipboardDisableView(mContext, sendAnalytics)
        val title: TextView = mClipboardDisableView.findViewById(R.id.tv_clipboardDisableHeading)
        title.text = context.resources.getString(R.string.bobble_clipboard_is_off)
        val tvdisableClipboardText: TextView = mClipboardDisableView.findViewById(R.id.tv_disableClipboardText)
        tvdisableClipboardText.text = context.resources.getString(R.string.text_that_you_copy_will_no_longer_n_be_saved_here_you_can_turn_it_on_nany_time_with_this)
        val linkSymbol: TextView = mClipboardDisableView.findViewById(R.id.tv_linkSymbol)
        val linkSymbolText: TextView = mClipboardDisableView.findViewById(R.id.tv_linkSymbolText)
        val imageView: ImageView = mClipboardDisableView.findViewById(R.id.iv_bottomArrow)
        val linearLayout: LinearLayout = mClipboardDisableView.findViewById(R.id.ll_clipboardOff)

        // The arrow drawable and panel background follow the theme's lightness. The link texts use
        // the theme's key text color, which has to be a string that Color.parseColor accepts.
        if (mTheme.isLightTheme) {
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_arrow_clipboard))
            linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_theme_bg))
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.back_arrow_clipboard_light))
            linearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background_dark))
        }
        linkSymbolText.setTextColor(Color.parseColor(mTheme.getKeyTextColor()))
        linkSymbol.setTextColor(Color.parseColor(mTheme.getKeyTextColor()))
        // The list is removed so that only the message is shown.
        if (mClipboradView != null)
            parentlayout.removeView(mClipboradView)
        parentlayout.addView(mClipboardDisableView)
    }

    /**
     * Stores the interface for keyboard-icon taps and forwards it to the Clipboard helper. When
     * the helper is null, only the field is set.
     */
    fun initListeners(shortcutsInterface: ShortcutsInterface) {
        mShortcutsInterface = shortcutsInterface
        mClipboard?.initShortcutListeners(shortcutsInterface)
    }

    companion object {
        /**
         * Menu item values that onClickOnClipboardMenu compares against.
         */
        var CLIPBOARD: String ="clipboard"
        var KEYBOARD: String ="keyboard"
    }
    private var mMenuItem : String= CLIPBOARD

    private var mCommonClipboardRecyclerView: RecyclerView ?= null
    private var mClipboardMenu: ClipboardBottomMenu ?= null
    private var mClipboard: Clipboard ?= null
    internal var mContext: Context = context
    private lateinit var mTheme: Theme
    private lateinit var mClipboardDisableView: ClipboardDisableView
    private var mShortcutsInterface : ShortcutsInterface ?= null
    lateinit var parentlayout: RelativeLayout

    /**
     * mTheme is set before init because init and shouldShowClipboard read it.
     */
    constructor(context: Context, clipboardId:Long,theme: Theme) : super(context) {
        mContext =context
        mTheme = theme
        init(context,clipboardId)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext =context
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        mContext =context
    }

    /**
     * The order matters: the menu listener and the Clipboard helper are set up before
     * shouldShowClipboard(true), so the enabled path can bind the list. The first display passes
     * true, while later menu selections pass false.
     */
    private fun init(context: Context,clipboardId:Long) {
        val layoutInflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.view_clipboard_content, this)
        mClipboardMenu = findViewById(R.id.container_botttom_menu)
        mClipboradView = findViewById(R.id.clipboard_view)
        parentlayout = findViewById(R.id.container_main)
        if(mClipboardMenu!=null) mClipboardMenu?.initListener(this)
        mClipboard = Clipboard(mContext,clipboardId)
        mCommonClipboardRecyclerView = findViewById(R.id.common_clipboard_recyclerView)
        if (mTheme.isLightTheme) {
            if(mCommonClipboardRecyclerView != null) mCommonClipboardRecyclerView!!.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg))
        } else {
            if(mCommonClipboardRecyclerView != null) mCommonClipboardRecyclerView!!.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark))
        }
        shouldShowClipboard(true)
    }

    /**
     * When the view leaves the window, the helper's removeWhilePressBack is called if the helper
     * still exists.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if(mClipboard!=null) mClipboard!!.removeWhilePressBack()
    }

    /**
     * After this, mClipboard is null, so the later detach and menu taps skip the helper calls. The
     * lateinit fields keep their values.
     */
    fun selfDestroy() {
        parentlayout.removeAllViews()
        mClipboard = null
        mCommonClipboardRecyclerView = null
        mClipboardMenu = null
        mClipboradView = null
        mShortcutsInterface = null
    }
}
