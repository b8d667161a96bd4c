/*
 * Draws the bottom bar of the fonts/replies panel with two text tabs and a keyboard icon, colours
 * it for a light or dark theme, and passes taps on to a ClipboardSwitchButtonInterface. Callers
 * must run initView first, which inflates the layout and sets both tab colours, and then
 * initListener, which stores the interface and highlights the starting tab. A tap that arrives
 * before initListener throws, because the interface is lateinit. showRepliesTutorial works on its
 * own: on some sessions it shows a hint above the replies tab and records each dismissal in
 * FontRepliesPrefs.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardSwitchButtonInterface

import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.model.Theme
import hindi.keyboard.hindi.stickers.app.prefs.FontRepliesPrefs
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref

import org.json.JSONObject

class FontReplyBottomAction : RelativeLayout, View.OnClickListener {
    /**
     * Set only by initListener. Because it is lateinit, reading it in onClick before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var quickReplyAndFontInterface: ClipboardSwitchButtonInterface
    /**
     * Highlight colour of the active tab, set in initView. Both colours stay 0 until initView
     * runs, so calling initListener earlier paints the tabs with 0.
     */
    private var selectedColor: Int = 0
    private var unSelectedColor: Int = 0

    constructor(context: Context?) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )


    override fun onClick(view: View?) {
        // This branch handles R.id.tv_font, so the fonts highlight changes only if the tapped view
        // has that id. initView registers tv_font, tv_replies and iv_keyboard_font as click
        // targets, each of which is matched here.
        if (view!!.id == R.id.tv_font) {
            // The tab highlight moves only when the interface returns true, so a rejected switch
            // leaves both colours as they were.
            if (quickReplyAndFontInterface.onClickOnClipboardMenu(
                    FontReplyContainer.FONTS
                )
            ) {
                findViewById<TextView>(R.id.tv_font).setTextColor(selectedColor)
                findViewById<TextView>(R.id.tv_replies).setTextColor(unSelectedColor)
            }

        } else if (view.id == R.id.tv_replies) {
            if (quickReplyAndFontInterface.onClickOnClipboardMenu(
                    FontReplyContainer.REPLIES
                )
            ) {
                findViewById<TextView>(R.id.tv_font).setTextColor(unSelectedColor)
                findViewById<TextView>(R.id.tv_replies).setTextColor(selectedColor)

                //mark replies as used so the tutorial is not shown again
                FontRepliesPrefs.getInstance().isRepliesUsed = true

            }

        } else if (view.id == R.id.iv_keyboard_font) {
            // The result is ignored, so tapping the keyboard icon never changes either tab's
            // colour.
            quickReplyAndFontInterface.onClickOnClipboardMenu(FontReplyContainer.KEYBOARD)
        }
    }

    /*
     this function initialises views of the bottom icons
     and assigns values to them
     */
    fun initView(context: Context) {
        val infalInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root attaches the layout's children to this view, which is why
        // the later findViewById calls on this find them.
        infalInflater.inflate(R.layout.font_reply_bottom_action, this)

        //setting theme color dynamically based on light or dark theme
        val manager = KeyboardThemeManager.getInstance()
        // With no theme manager or no theme, the else branch uses the same white icon, half-opaque
        // white and dark background as the dark theme.
        if (manager != null && manager.theme != null) {
            val theme: Theme = manager.theme
            val isLightTheme: Boolean = theme.isLightTheme
            if (isLightTheme) {
                findViewById<ImageView>(R.id.iv_keyboard_font).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_mic_keyboard_dark
                    )
                )
                // Only the unselected colour depends on the theme; the selected colour is the same
                // orange in all three branches.
                unSelectedColor = ContextCompat.getColor(context, R.color.black_transparent_50)

                findViewById<RelativeLayout>(R.id.bottom_menu_container)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorLight))
            } else {
                findViewById<ImageView>(R.id.iv_keyboard_font).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_mic_keyboard_white
                    )
                )
                unSelectedColor = ContextCompat.getColor(context, R.color.white_opaque50)

                findViewById<RelativeLayout>(R.id.bottom_menu_container)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark))
            }
        } else {
            findViewById<ImageView>(R.id.iv_keyboard_font).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mic_keyboard_white
                )
            )
            unSelectedColor = ContextCompat.getColor(context, R.color.white_opaque50)
            findViewById<RelativeLayout>(R.id.bottom_menu_container)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.bottomMenuColorDark))
        }


        // Click listeners are attached last, after both colours are known, but onClick still needs
        // initListener before it can forward a tap.
        selectedColor = ContextCompat.getColor(context, R.color.fluorescent_orange)
        findViewById<TextView>(R.id.tv_font).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_replies).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_keyboard_font).setOnClickListener(this)
    }

    /*
     here other passed properties are initialised
    */
    fun initListener(
        quickReplyAndFontInterface: ClipboardSwitchButtonInterface,
        isFontSelected: Boolean
    ) {
        this.quickReplyAndFontInterface = quickReplyAndFontInterface
        // isFontSelected false highlights replies and dims fonts; true does the reverse.
        if (!isFontSelected) {
            findViewById<TextView>(R.id.tv_font).setTextColor(unSelectedColor)
            findViewById<TextView>(R.id.tv_replies).setTextColor(selectedColor)
        } else {
            findViewById<TextView>(R.id.tv_font).setTextColor(selectedColor)
            findViewById<TextView>(R.id.tv_replies).setTextColor(unSelectedColor)
        }
    }


    
    fun showRepliesTutorial(context: Context) {
        val fontRepliesPrefs = FontRepliesPrefs.getInstance()
        //user has land on replies page before therefore don't show tutorial again and again
        if (fontRepliesPrefs.isRepliesUsed) {
            return
        }

        // The hint shows only when the session count is a multiple of repeatTutorialSessionCount
        // and tutorialShownCount is below maxTutorialCount. For example, with a repeat of 5 and a
        // max of 3, sessions 5, 10 and 15 qualify while the count is still below 3, and session 12
        // returns early.
        val keyboardSessionCount = KeyboardPref.getInstance().keyboardSessionsVersionSpecific

        //check time to show tutorial
        if (!(keyboardSessionCount % fontRepliesPrefs.repeatTutorialSessionCount == 0 && fontRepliesPrefs.tutorialShownCount < fontRepliesPrefs.maxTutorialCount)) {
            return
        }
        // The body runs 300 ms later on the Looper of the calling thread, since the no-argument
        // Handler binds to it. Any exception inside is caught and printed, so a failure only means
        // no hint appears.
        Handler().postDelayed({
            try {
                val infalInflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val popupView = infalInflater.inflate(R.layout.replies_tutorial_popup, null)
                // Default text, kept when the stored JSON fails to parse or has no key for the
                // current layout's language code.
                var tutorial_text_to_display = "Daily Jokes,\nShayari, Quotes\nand more added"
                try {
                    val text = fontRepliesPrefs.repliesTutorialText
                    // repliesTutorialText is read as a JSON object that maps language codes to
                    // hint text; a parse error goes to the catch below and leaves the default in
                    // place.
                    val jsonObject = JSONObject(text)
                    val currentLayout =
                        ActiveLanguages.getInstance().currentLayout
                    if (jsonObject.has(currentLayout.languageCode)) {
                        tutorial_text_to_display = jsonObject.getString(
                            currentLayout.languageCode
                        )
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
                val emoji_as_text_widget: TextView =
                    popupView.findViewById(R.id.tutorial_text_emoji_as_sticker)
                emoji_as_text_widget.text = tutorial_text_to_display
                val popupWindow = PopupWindow(
                    popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false
                )
                // The popup is not focusable, so it does not take focus from the keyboard. Outside
                // touches are allowed, so a touch anywhere can end it.
                popupWindow.isFocusable = false
                popupWindow.isOutsideTouchable = true
                // An empty ColorDrawable gives the popup a transparent background.
                popupWindow.setBackgroundDrawable(ColorDrawable())
                val location = Rect()
                // Screen rectangle of the replies tab, used as the reference point for placing the
                // popup.
                findViewById<TextView>(R.id.tv_replies).getGlobalVisibleRect(
                    location
                )
                // The popup's top-left corner goes 2.5 tab widths left of and 2.5 tab heights
                // above the tab's centre. For example, a centre of (540, 1800) and a 100x60 tab
                // give (290, 1650).
                popupWindow.showAtLocation(
                    findViewById<TextView>(R.id.tv_replies),
                    Gravity.TOP or Gravity.START,
                    (location.centerX() - findViewById<TextView>(R.id.tv_replies).width * 2.5).toInt(),
                    (location.centerY() - findViewById<TextView>(R.id.tv_replies).height * 2.5).toInt()
                )
                // Logged once the popup is showing, together with the session count that allowed
                // it.
                QuickReplyEventUtil.onReplyTutShown(keyboardSessionCount)
                val timeOfAppearence = System.currentTimeMillis()

                // Any touch the popup receives dismisses it and logs how long it was visible in
                // milliseconds; returning true consumes that touch.
                popupWindow.setTouchInterceptor { v, event ->
                    popupWindow.dismiss()
                    val timeOfDisappearence = System.currentTimeMillis()
                    QuickReplyEventUtil.onReplyTutDismiss(
                        "user_clicked_somewhere",
                        (timeOfDisappearence - timeOfAppearence).toInt()
                    )
                    true
                }
                val handler = Handler()
                // After notificationTimeout milliseconds the popup is dismissed. The timeout event
                // is logged only if the popup was still showing, so a hint already closed by touch
                // is not logged a second time.
                val runnable = Runnable {
                    if (popupWindow.isShowing) {
                        val timeOfDisappearence = System.currentTimeMillis()
                        QuickReplyEventUtil.onReplyTutDismiss(
                            "timeout",
                            (timeOfDisappearence - timeOfAppearence).toInt()
                        )
                    }
                    popupWindow.dismiss()
                }
                handler.postDelayed(
                    runnable,
                    fontRepliesPrefs.notificationTimeout.toLong()
                )
                // Both touch and timeout dismissals reach this listener, so each hint shown adds
                // one to tutorialShownCount, which limits later showings.
                popupWindow.setOnDismissListener { //mark tutorial shown  in prefs
                    fontRepliesPrefs.tutorialShownCount =
                        fontRepliesPrefs.tutorialShownCount + 1
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }, 300)
    }

}
