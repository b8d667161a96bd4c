/*
 * Builds the clipboard screen's bottom bar by inflating its layout, coloring the label, icon and
 * background from the current keyboard theme, and wiring a keyboard icon and an enable switch.
 * Flipping the switch logs an event with the old and new states, saves the clipboard-enabled
 * preference, then asks the listener to show the clipboard view. Tapping the keyboard icon asks
 * the listener to switch to the keyboard. The listener is set through initListener after
 * construction, and each callback checks it for null, so until then taps only save the preference
 * and log the event.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil
import com.android.inputmethod.keyboard.clipboard.ShortcutView
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardSwitchButtonInterface
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs

import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.util.AppUtils

import org.json.JSONException
import org.json.JSONObject

class ClipboardBottomMenu : LinearLayout, View.OnClickListener {

    private var clipboardAndPhraseInterface: ClipboardSwitchButtonInterface? = null
    private lateinit var clipboardMenu: TextView
    /**
     * Parsed theme key text color, set in initMenu; it stays 0 until then.
     */
    private var selectedColor = 0
    private lateinit var mContext:Context

    constructor(context: Context) : super(context) {
        mContext = context
        initMenu()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initMenu()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initMenu()
    }

    /**
     * Runs from every constructor, so the views are found and themed before initListener can be
     * called.
     */
    private fun initMenu() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.clipboard_bottom_menu, this)

        clipboardMenu = findViewById(R.id.bottom_menu_clipboard)
        clipboardMenu.text = context.resources.getString(R.string.clipboard)
        clipboardMenu.setTypeface(null, Typeface.BOLD)

        // A light theme gets the dark icon and the light background, and any other theme gets the
        // white icon and the dark background.
        val mTheme = KeyboardThemeManager.getInstance().getTheme()
       if(mTheme.isLightTheme)
       {
           findViewById<ImageView>(R.id.iv_keyboard).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_keyboard_dark))
           findViewById<RelativeLayout>(R.id.bottom_menu_container).setBackground(ContextCompat.getDrawable(context, R.color.bottomMenuColorLight))
       }
       else
       {
           findViewById<ImageView>(R.id.iv_keyboard).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_keyboard_white))
           findViewById<RelativeLayout>(R.id.bottom_menu_container).setBackground(ContextCompat.getDrawable(context, R.color.bottomMenuColorDark))
       }
        // This runs after the theme branch, so in test mode it replaces whichever icon the theme
        // chose.
        if (AppUtils.isTestMode()) {
            findViewById<ImageView>(R.id.iv_keyboard).setImageDrawable(
                VectorDrawableCompat.create(
                    context.getResources(), R.drawable.kb_icon_orange,
                    null
                )
            )
        }
        // Color.parseColor throws IllegalArgumentException if the theme's keyTextColor is not a
        // color string it can parse.
        selectedColor = Color.parseColor(mTheme.keyTextColor)
        clipboardMenu.setTextColor(selectedColor)
        findViewById<ImageView>(R.id.iv_keyboard).setOnClickListener(this)
        clipboardMenu.setOnClickListener(this)
        // The initial isChecked is set before the listener is attached, so restoring the stored
        // state does not log an event or rewrite the preference.
        var isClipboardEnable = ClipboardPrefs.getInstance().isClipboardEnabled
        findViewById<SwitchCompat>(R.id.switch_clipboardSetting).isChecked = isClipboardEnable
        findViewById<SwitchCompat>(R.id.switch_clipboardSetting).setOnCheckedChangeListener { buttonView, isChecked ->
            var stateFrom : String
            var stateTo:String
            isClipboardEnable=isChecked
            stateFrom = "off"
            stateTo = "off"

            if(isClipboardEnable)
            {
                stateTo = "on"
            }

            // stateFrom always ends up as the opposite of stateTo: switching on gives from "off"
            // to "on", and switching off gives from "on" to "off".
            if(stateTo=="on")
            {
                stateFrom="off"
            }
            else
            {
                stateFrom="on"
            }
            // The logged payload looks like {"from":"off","to":"on"}. A JSONException is only
            // printed, and the preference is still saved below.
            val option = JSONObject()
            try {
                option.put("from", stateFrom)
                option.put("to", stateTo)
                ClipboardEventUtil.onClipbordEnableDisableClick(option.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // apply() is needed after the put for the new value to be stored.
            ClipboardPrefs.getInstance().putClipboardEnabled(isClipboardEnable)
            ClipboardPrefs.getInstance().apply()
            // CLIPBOARD is sent whether the switch was turned on or off.
            clipboardAndPhraseInterface?.onClickOnClipboardMenu(ShortcutView.CLIPBOARD)
        }
    }

    /**
     * Replaces any earlier listener; without this call, the switch and the icon never reach a
     * listener.
     */
    fun initListener(clipboardAndPhraseInterface: ClipboardSwitchButtonInterface) {
        this.clipboardAndPhraseInterface = clipboardAndPhraseInterface
    }

    /**
     * The label also routes its taps here, but only the keyboard icon's id has a branch, so label
     * taps do nothing.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.iv_keyboard -> {
                    clipboardAndPhraseInterface?.onClickOnClipboardMenu(ShortcutView.KEYBOARD)
                }

            }
        }

    }

}
