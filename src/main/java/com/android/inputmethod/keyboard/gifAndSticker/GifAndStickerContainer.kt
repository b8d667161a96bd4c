/*
 * Hosts a content panel: a frame that shows one of four sections (emoji, stickers, GIFs or movie
 * GIFs), with a bottom bar of tab icons, a keyboard button and a head button. The constructor
 * inflates the layout, places and colours the icons from the current theme, and opens the first
 * section chosen from its tag and landing arguments. After that, taps reach onClick, which logs
 * the switch and calls the matching load method. Each load method highlights its tab, replaces
 * that section's loader in the shared frame, logs a landing event naming the previous screen, and
 * then updates mCurrentView, which later taps and events read. The head button's image and the
 * selection flag isHeadClick are kept in step by setHeadInSelectedState and the character
 * callbacks, and GIF shares from the movie view are passed on to an optional listener.
 */
package com.android.inputmethod.keyboard.gifAndSticker

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.emoji.EmojiViewLoader
import com.android.inputmethod.keyboard.gifMovies.customView.GifMoviesView
import com.android.inputmethod.keyboard.gifMovies.interfaces.GIFViewListener
import com.android.inputmethod.keyboard.gifMovies.interfaces.GifMoviesContainerListener
import com.android.inputmethod.keyboard.gifs.GifsViewLoader
import com.android.inputmethod.keyboard.sticker.StickerViewLoader

import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator
import hindi.keyboard.hindi.stickers.app.adapters2.HeadsAdapter
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.database.Face
import hindi.keyboard.hindi.stickers.app.model.Theme
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs
import hindi.keyboard.hindi.stickers.app.services.BrireRa
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.ResourceUris
import hindi.keyboard.hindi.stickers.app.util.UserStatus

import java.util.LinkedHashSet

import org.json.JSONObject

/**
 * Acts as its own click listener for every bar icon, as the share listener of the movie GIF view,
 * and as the character-change listener, so all of these callbacks land in the methods below.
 */
class GifAndStickerContainer : ConstraintLayout, View.OnClickListener, GIFViewListener, HeadsAdapter.CharacterChangeListener {


    /**
     * Holds the movie GIF section's view while that section is open. The reference is kept after
     * switching away, so the next loadGifMoviesView or destroy call can run selfDestroy on it.
     */
    private var gifMoviesView: GifMoviesView? = null
    /**
     * Read whenever icons, tab highlights or the head button are drawn. setTheme only replaces it,
     * so drawables that are already applied stay as they are until the next load or head update.
     */
    private var theme: Theme
    private lateinit var mContext: Context
    private val keyboardSwitcher: KeyboardSwitcher
    private val gifAndStickerOnClickListener: GifAndStickerOnClickListener
    /**
     * Passed to the GIF and sticker loaders when they build their views. The emoji and movie views
     * do not receive it.
     */
    private val layoutHeight: Int
    private val mLatinIME: BrireRa
    private val TAG = "GifAndStickerContainer"
    private var mGIFsViewLoader: GifsViewLoader? = null
    private var mStickerViewLoader: StickerViewLoader? = null
    private var mEmojiViewLoader: EmojiViewLoader? = null
    /**
     * Passed unchanged to EmojiViewLoader.loadView every time the emoji section is opened.
     */
    private var emojiType = 1
    /**
     * The same set instance is handed to every EmojiViewLoader this container creates.
     */
    private val currentEmoji: LinkedHashSet<String>
    /**
     * Starts as KEYBOARD, so the first section opened by the constructor logs "keyboard_view" as
     * its previous screen. Each load method overwrites it only after logging.
     */
    private var mCurrentView = KEYBOARD
    private var mContentViewListener: GifMoviesContainerListener? = null
    /**
     * Tracks whether the head button is in its selected (delete icon) state. Each tap in the
     * stored-characters branch flips it, and every tab switch or character callback sets it back
     * to false.
     */
    private var isHeadClick : Boolean = false

    /**
     * Screen tags compared against mCurrentView and used in event names. They are declared var, so
     * any code that reassigns one changes every comparison that uses it.
     */
    companion object {
        var STICKER = "content_sticker"
        var GIF = "content_gif"
        var KEYBOARD = "keyboard_view"
        var EMOJI = "content_emoji"
        var GIFMOVIES = "movie_gif_screen"
    }

    /**
     * Order matters in this constructor: theme must be assigned before any load method runs,
     * because each load method reads theme.isLightTheme. The landing section is loaded before the
     * click listeners are attached.
     */
    constructor(context: Context, attrs: AttributeSet?, listener: GifAndStickerOnClickListener, layoutHeight: Int, keyboardSwitcher: KeyboardSwitcher, mainKeyboardView: View, defaultLanding: String, mLatinIME: BrireRa, mTag: String, emojiType: Int, currentEmoji: LinkedHashSet<String>) : super(context, attrs) {
        this.mContext = context
        this.gifAndStickerOnClickListener = listener
        this.layoutHeight = layoutHeight
        this.keyboardSwitcher = keyboardSwitcher
        this.mLatinIME = mLatinIME
        this.emojiType = emojiType
        this.currentEmoji = currentEmoji

        val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.gif_and_sticker_container, this)
        // Runs while all loader fields are still null, so at this point only the frame detach from
        // mainKeyboardView can take effect.
        removeUnusedView(mainKeyboardView)
        theme = KeyboardThemeManager.getInstance().theme
        // When the current package name contains the package that holds this app's own classes,
        // the movie GIF tab is hidden and the remaining three icons are spread at biases 0.3, 0.5
        // and 0.7. Otherwise all four icons are spaced evenly at 0.2, 0.4, 0.6 and 0.8.
        if (KeyboardSwitcher.getInstance().currentPackageName.contains("hindi.keyboard.hindi.stickers.app")){
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).visibility = View.GONE
           (findViewById<AppCompatImageView>(R.id.iv_emoji).layoutParams as ConstraintLayout.LayoutParams).horizontalBias = .3f
            (findViewById<AppCompatImageView>(R.id.iv_sticker).layoutParams as ConstraintLayout.LayoutParams).horizontalBias = .5f
            (findViewById<AppCompatImageView>(R.id.iv_gif).layoutParams as ConstraintLayout.LayoutParams).horizontalBias = .7f
        }else{
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).visibility = View.VISIBLE
            (findViewById<AppCompatImageView>(R.id.iv_emoji).layoutParams as ConstraintLayout.LayoutParams).horizontalBias = .2f
            (findViewById<AppCompatImageView>(R.id.iv_sticker).layoutParams as ConstraintLayout.LayoutParams).horizontalBias = .4f
            (findViewById<AppCompatImageView>(R.id.iv_gif).layoutParams as ConstraintLayout.LayoutParams).horizontalBias = .6f
            (findViewById<AppCompatImageView>(R.id.iv_gif_movies).layoutParams as ConstraintLayout.LayoutParams).horizontalBias = .8f
        }
        // Only the tag "StickerorGif" chooses by defaultLanding: "movie_gifs" opens movie GIFs,
        // "gifs" opens GIFs, and any other value, including an empty one, opens stickers. Every
        // other tag opens the emoji section.
        if (mTag == "StickerorGif") {
            if (defaultLanding == "movie_gifs") {
                loadGifMoviesView()
            } else if (defaultLanding == "gifs") {
                loadGifView()
            } else {
                loadStickerView()
            }
        } else {
            loadEmojiView()
        }

        findViewById<AppCompatImageView>(R.id.iv_gif).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_sticker).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_add_head).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_keyboard_gif).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_emoji).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_gif_movies).setOnClickListener(this)

        // A dark theme gets the white or light icon variants and the dark background colour. A
        // light theme gets the dark variants and the light background colour.
        if (!theme.isLightTheme) {
            findViewById<AppCompatImageView>(R.id.iv_keyboard_gif).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mic_keyboard_white))
            findViewById<ConstraintLayout>(R.id.bottom_menu_container).setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme_bg,))
            findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container).setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme_bg,))
            (findViewById<AppCompatImageView>(R.id.iv_sticker)).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_sticker_light, null))
            (findViewById<AppCompatImageView>(R.id.iv_gif)).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_gif_tab_light, null))
            (findViewById<AppCompatImageView>(R.id.iv_emoji)).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_emojid, null))
            (findViewById<AppCompatImageView>(R.id.iv_gif_movies)).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_gifskeywhite, null))
        } else {
            findViewById<AppCompatImageView>(R.id.iv_keyboard_gif).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_mic_keyboard_dark))
            findViewById<ConstraintLayout>(R.id.bottom_menu_container).setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_theme_bg))
            findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container).setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_theme_bg))
            (findViewById<AppCompatImageView>(R.id.iv_sticker)).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_sticker_dark, null))
            (findViewById<AppCompatImageView>(R.id.iv_gif)).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_gif_tab_dark, null))
            (findViewById<AppCompatImageView>(R.id.iv_emoji)).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_emoji_white, null))
            (findViewById<AppCompatImageView>(R.id.iv_gif_movies)).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_movie_gifdark, null))
        }
        // Applied after the theme branch, so in test mode it replaces the keyboard icon that was
        // chosen for either theme.
        if (AppUtils.isTestMode()) {
            findViewById<AppCompatImageView>(R.id.iv_keyboard_gif).setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.kb_icon_orange, null))
        }


        // Sets the head image from the stored characters, and setHeadInSelectedState(false, ...)
        // then calls changeHeadInImageView again. The head button therefore starts unselected.
        changeHeadInImageView()
        setHeadInSelectedState(false, theme.isLightTheme);
    }

    /**
     * Tapping the tab that is already open does not reload it, but the GIF and sticker branches
     * still show the head button and rewrite their settings on every tap.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_gif -> {
                // Set before the switch check, so the head button reappears even when the GIF tab
                // was already open.
                findViewById<AppCompatImageView>(R.id.iv_add_head).visibility = View.VISIBLE
                if (mCurrentView != GIF) {
                    logClickHandles(GIF, mCurrentView)
                    gifAndStickerOnClickListener.onOptionClick(GIF)
                    loadGifView()
                    setHeadInSelectedState(false, theme.isLightTheme);
                    isHeadClick = false
                }
                // Written on every tap, even though loadGifView writes the same values when it
                // runs.
                var mAppSettings = AppSettings.getInstance()
                mAppSettings.lastVisitedSection = "gifs"
                AppSettings.getInstance().applyEdits()
                var mContentPrefs = ContentPrefs.getInstance();
                mContentPrefs.setGifTabVisited(true)
                ContentPrefs.getInstance().applyEdits()

            }
            R.id.iv_sticker -> {
                findViewById<AppCompatImageView>(R.id.iv_add_head).visibility = View.VISIBLE
                if (mCurrentView != STICKER) {
                    logClickHandles(STICKER, mCurrentView)
                    gifAndStickerOnClickListener.onOptionClick(STICKER)
                    loadStickerView()
                    setHeadInSelectedState(false, theme.isLightTheme);
                    isHeadClick = false
                }
                var mAppSettings = AppSettings.getInstance()
                mAppSettings.lastVisitedSection = "stickers"
                AppSettings.getInstance().applyEdits()
            }
            // The head button is hidden only when actually switching to emoji. A tap on the
            // already-open emoji tab leaves everything unchanged.
            R.id.iv_emoji -> {

                if (mCurrentView != EMOJI) {
                    logClickHandles(EMOJI, mCurrentView)
                    findViewById<AppCompatImageView>(R.id.iv_add_head).visibility = View.GONE
                    gifAndStickerOnClickListener.onOptionClick(EMOJI)
                    loadEmojiView()
                    setHeadInSelectedState(false, theme.isLightTheme)
                    isHeadClick = false
                }
            }
            // Unlike the other tabs, this branch does not call onOptionClick or reset the head
            // selection. It logs its own feature event before loading.
            R.id.iv_gif_movies -> {
                findViewById<AppCompatImageView>(R.id.iv_add_head).visibility = View.GONE

                Logger.log(TAG, "GIF MOVIES CLICKED")
                if (mCurrentView != GIFMOVIES) {
                    logClickHandles(GIFMOVIES, mCurrentView)
                    // Maps the current screen to its tag. KEYBOARD maps to "keyboard_view" here,
                    // while logClickHandles maps it to an empty string. GIFMOVIES cannot reach
                    // this line because of the check above.
                    var prevScreenTemp = if (mCurrentView == EMOJI) "content_emoji" else if (mCurrentView == STICKER) "content_sticker" else if (mCurrentView == GIF)
                        "content_gif" else if (mCurrentView == KEYBOARD)
                        "keyboard_view" else ""
                    var json = JSONObject()
                    // The OTF fields are added only when the text is non-empty. Otherwise the
                    // event carries an empty JSON object "{}".
                    if (mLatinIME.getOtfText() != "") {
                        json.put("is_otf_present", true)
                        json.put("otf_text", mLatinIME.getOtfText())
                    }
                    // Timestamps in these events are in whole seconds: for example, 1700000000999
                    // ms is logged as 1700000000.
                    EventTracker.getInstance().logEventAt(prevScreenTemp, "feature",
                            "movie_gif_icon_clicked", json.toString(),
                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
                    loadGifMoviesView()
                    var mAppSettings = AppSettings.getInstance()
                    mAppSettings.lastVisitedSection = "movie_gifs"
                    AppSettings.getInstance().applyEdits()
                }

            }
            // Forwards the request to the listener on every tap. This container does not change
            // its own state here.
            R.id.iv_keyboard_gif -> {
                gifAndStickerOnClickListener.onOptionClick(KEYBOARD)
            }
            // This branch only acts on the GIF or sticker tab, because the loader checks require
            // mCurrentView to be GIF or STICKER. In the emoji and movie sections the button is
            // hidden anyway.
            R.id.iv_add_head -> {
                // With no stored characters, the open tab's loader starts head creation and the
                // selection flag is left alone.
                if(!UserStatus.hasStoredCharacters()) {
                    if (mGIFsViewLoader != null && mCurrentView == GIF) {
                        mGIFsViewLoader!!.createHead("gifs", "", 1)
                    }
                    if (mStickerViewLoader != null && mCurrentView == STICKER) {
                        mStickerViewLoader!!.createHead("stickers", "", 1)
                    }
                }else {

                        HeadManager.getInstance().getFace()
                        // Flipped before the loader is toggled and before the icon is redrawn, so
                        // both see the new state. Two taps in a row return the button to its
                        // unselected image.
                        isHeadClick = !isHeadClick

                        if (mGIFsViewLoader != null && mCurrentView == GIF) {
                            mGIFsViewLoader!!.toggleHeadChange()
                        }
                        if (mStickerViewLoader != null && mCurrentView == STICKER) {
                            mStickerViewLoader!!.toggleHeadChange()
                        }
                        setHeadInSelectedState(isHeadClick, theme.isLightTheme)
                        }


            }
        }
    }

    /**
     * Kotlin property-style access: Kotlin callers can reach this as a theme property.
     */
    fun getTheme(): Theme {
        return theme;
    }

    /**
     * Only swaps the stored theme. No icon, background or highlight is redrawn by this call.
     */
    fun setTheme(theme: Theme) {
        this@GifAndStickerContainer.theme = theme;
    }

    /**
     * Shows the head button, highlights only the GIF tab, and builds a fresh GIF loader in the
     * shared frame. A dark theme uses the light outline and a light theme uses the dark one. The
     * other tabs' backgrounds are cleared with resource 0.
     */
    private fun loadGifView() {
        findViewById<AppCompatImageView>(R.id.iv_add_head).visibility = View.VISIBLE
        if (!theme.isLightTheme) {
            findViewById<AppCompatImageView>(R.id.iv_sticker).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif).setBackgroundResource(R.drawable.bound_rectangle_light)
            findViewById<AppCompatImageView>(R.id.iv_emoji).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).setBackgroundResource(0);
        } else {
            findViewById<AppCompatImageView>(R.id.iv_sticker).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif).setBackgroundResource(R.drawable.bound_rectangle_dark)
            findViewById<AppCompatImageView>(R.id.iv_emoji).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).setBackgroundResource(0);
        }
        // Only the previous GIF loader is destroyed here. Loaders of other sections keep their
        // references until their own load method or destroy() runs.
        if (mGIFsViewLoader != null) {
            mGIFsViewLoader!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
        }
        mGIFsViewLoader = GifsViewLoader(mContext, keyboardSwitcher);

        // Registering this container lets the loader's clicks reach the listener methods
        // implemented here.
        mGIFsViewLoader!!.addClickListener(this);
        mGIFsViewLoader!!.loadView(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container), layoutHeight)
        var dummyJsonObject = JSONObject()
        // mCurrentView still holds the previous screen here. It is assigned only after this event
        // is logged, so the event records where the user came from.
        dummyJsonObject.put("screen_previous", "" + mCurrentView)
        EventTracker.getInstance().logEventAt("content_gif", "content", "gif_content_landed", dummyJsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
        // The open tab is drawn at full opacity (1.0) and every other tab at half opacity (0.5).
        findViewById<AppCompatImageView>(R.id.iv_gif).setAlpha(1.0f);
        findViewById<AppCompatImageView>(R.id.iv_sticker).setAlpha(0.5f);
        findViewById<AppCompatImageView>(R.id.iv_emoji).setAlpha(0.5f);
        findViewById<AppCompatImageView>(R.id.iv_gif_movies).setAlpha(0.5f);
        mCurrentView = GIF;
        var mAppSettings = AppSettings.getInstance()
        mAppSettings.lastVisitedSection = "gifs"
        AppSettings.getInstance().applyEdits()
        var mContentPrefs = ContentPrefs.getInstance();
        mContentPrefs.setGifTabVisited(true)
        ContentPrefs.getInstance().applyEdits()
    }

    /**
     * Hides the head button, highlights only the movie tab, and puts a newly created GifMoviesView
     * into the shared frame. This method does not write lastVisitedSection; the movie tab's
     * onClick branch does that.
     */
    private fun loadGifMoviesView() {
        findViewById<AppCompatImageView>(R.id.iv_add_head).visibility = View.GONE;
        if (!theme.isLightTheme) {
            findViewById<AppCompatImageView>(R.id.iv_sticker).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_emoji).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).setBackgroundResource(R.drawable.bound_rectangle_light)
        } else {
            findViewById<AppCompatImageView>(R.id.iv_sticker).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_emoji).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).setBackgroundResource(R.drawable.bound_rectangle_dark)
        }

        if (gifMoviesView != null) {
            gifMoviesView!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
        }
        gifMoviesView = GifMoviesView(mContext)
        // The frame is emptied before the new view is added, so it holds only the movie view
        // afterwards.
        findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container).removeAllViews()
        findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container).addView(gifMoviesView)
        // Receives the screen the user came from, because mCurrentView is not updated until after
        // the landing event is logged.
        gifMoviesView!!.setPrevScreen(mCurrentView);
        var dummyJsonObject = JSONObject()

        dummyJsonObject.put("screen_previous", "" + mCurrentView)
        EventTracker.getInstance().logEventAt("content_buggy", "content", "buggy_content_landed", dummyJsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
        // Shares from the movie view come back through onGIFShare and are forwarded from there to
        // mContentViewListener.
        gifMoviesView!!.setGIFShareListener(this);
        mCurrentView = GIFMOVIES;
        findViewById<AppCompatImageView>(R.id.iv_gif).setAlpha(0.5f);
        findViewById<AppCompatImageView>(R.id.iv_sticker).setAlpha(0.5f);
        findViewById<AppCompatImageView>(R.id.iv_gif_movies).setAlpha(1.0f);
        findViewById<AppCompatImageView>(R.id.iv_emoji).setAlpha(0.5f);
    }

    /**
     * Shows the head button, highlights only the sticker tab, and builds a fresh sticker loader in
     * the shared frame. Unlike loadEmojiView and loadGifMoviesView, it does not call
     * removeAllViews on the frame itself.
     */
    private fun loadStickerView() {
        findViewById<AppCompatImageView>(R.id.iv_add_head).visibility = View.VISIBLE;
        if (!theme.isLightTheme) {
            findViewById<AppCompatImageView>(R.id.iv_sticker).setBackgroundResource(R.drawable.bound_rectangle_light)
            findViewById<AppCompatImageView>(R.id.iv_gif).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_emoji).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).setBackgroundResource(0)
        } else {
            findViewById<AppCompatImageView>(R.id.iv_sticker).setBackgroundResource(R.drawable.bound_rectangle_dark)
            findViewById<AppCompatImageView>(R.id.iv_gif).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_emoji).setBackgroundResource(0);
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).setBackgroundResource(0);
        }
        if (mStickerViewLoader != null) {
            mStickerViewLoader!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
        }
        mStickerViewLoader = StickerViewLoader(mContext, keyboardSwitcher);
        mStickerViewLoader!!.addClickListener(this);
        // Receives the same frame and layoutHeight as the GIF loader. Only one of the two is
        // current at a time, and mCurrentView decides which one the head button talks to.
        mStickerViewLoader!!.loadView(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container), layoutHeight)
        var dummyJsonObject = JSONObject()
        dummyJsonObject.put("screen_previous", "" + mCurrentView)
        EventTracker.getInstance().logEventAt("content_sicker", "content", "sticker_content_landed", dummyJsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
        findViewById<AppCompatImageView>(R.id.iv_gif).setAlpha(0.5f)
        findViewById<AppCompatImageView>(R.id.iv_sticker).setAlpha(1.0f)
        findViewById<AppCompatImageView>(R.id.iv_emoji).setAlpha(0.5f)
        findViewById<AppCompatImageView>(R.id.iv_gif_movies).setAlpha(0.5f)
        mCurrentView = STICKER;
        var mAppSettings = AppSettings.getInstance()
        mAppSettings.lastVisitedSection = "stickers"
        AppSettings.getInstance().applyEdits()
    }

    /**
     * Hides the head button and rebuilds the emoji section. The frame is cleared before the new
     * loader attaches, and the loader receives the shared emoji set, emojiType and the current
     * input text.
     */
    private fun loadEmojiView() {
        findViewById<AppCompatImageView>(R.id.iv_add_head).visibility = View.GONE;
        if (!theme.isLightTheme) {
            findViewById<AppCompatImageView>(R.id.iv_sticker).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_emoji).setBackgroundResource(R.drawable.bound_rectangle_light)
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).setBackgroundResource(0);
        } else {
            findViewById<AppCompatImageView>(R.id.iv_sticker).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_gif).setBackgroundResource(0)
            findViewById<AppCompatImageView>(R.id.iv_emoji).setBackgroundResource(R.drawable.bound_rectangle_dark)
            findViewById<AppCompatImageView>(R.id.iv_gif_movies).setBackgroundResource(0);
        }
        if (mEmojiViewLoader != null) {
            mEmojiViewLoader!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
        }
        findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container).removeAllViews();
        mEmojiViewLoader = EmojiViewLoader(mContext, keyboardSwitcher, currentEmoji);
        mEmojiViewLoader!!.addClickListener(this);
        // The input text is read at the moment of loading, so reopening the tab passes whatever
        // text is current then.
        mEmojiViewLoader!!.loadView(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container), mLatinIME, emojiType, mLatinIME.getCurrentInputText())
        var dummyJsonObject = JSONObject()
        dummyJsonObject.put("screen_previous", "" + mCurrentView)
        EventTracker.getInstance().logEventAt("content_emoji", "content", "emoji_content_landed", dummyJsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
        findViewById<AppCompatImageView>(R.id.iv_gif).setAlpha(0.5f)
        findViewById<AppCompatImageView>(R.id.iv_sticker).setAlpha(0.5f)
        findViewById<AppCompatImageView>(R.id.iv_emoji).setAlpha(1.0f)
        findViewById<AppCompatImageView>(R.id.iv_gif_movies).setAlpha(0.5f)
        mCurrentView = EMOJI;
    }

    /**
     * Logs a tab-click event at the screen being left. For example, tapping stickers from GIFs
     * with no OTF text logs "sticker_tab_clicked" at "content_gif" with {"with_text":0}. A
     * currentView of KEYBOARD maps to an empty screen name here.
     */
    private fun logClickHandles(tab: String, currentView: String) {
        var textPresent = if (mLatinIME.getOtfText() != "") 1 else 0
        val json = JSONObject()
        json.put("with_text", textPresent)
        var string = if (tab == EMOJI) "emoji_tab_clicked" else if (tab == GIF)
            "gif_tab_clicked" else if (tab == STICKER)
            "sticker_tab_clicked" else if (tab == GIFMOVIES)
            "buggy_tab_clicked" else ""
        var prevScreenTemp = if (currentView == EMOJI) "content_emoji" else if (currentView == GIF)
            "content_gif" else if (currentView == STICKER)
            "content_sticker" else if (currentView == GIFMOVIES)
            "content_buggy" else ""
        EventTracker.getInstance().logEventAt(prevScreenTemp, "content", string, json.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
    }

    /**
     * A null listener is accepted, and GIF shares are then dropped by onGIFShare.
     */
    public fun setGifMoviesContainerListener(listener: GifMoviesContainerListener?) {
        mContentViewListener = listener
    }

    /**
     * Does nothing when the layout has no frame. Otherwise it destroys any existing section views
     * and detaches the frame from mainKeyboardView. The cast to FrameLayout requires
     * mainKeyboardView to be a FrameLayout.
     */
    private fun removeUnusedView(mainKeyboardView: View) {

        if(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container) != null) {
            if (mStickerViewLoader != null) {
                mStickerViewLoader!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
            }

            if (mGIFsViewLoader != null) {
                mGIFsViewLoader!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
            }
            if (mEmojiViewLoader != null) {
                mEmojiViewLoader!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
            }

            (mainKeyboardView as FrameLayout)?.removeView(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
            if (gifMoviesView != null) {
                gifMoviesView!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container));
            }
            mainKeyboardView?.removeView(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
        }
    }

    /**
     * Calls selfDestroy on each section that was ever created, passing the shared frame. The
     * fields keep their references, and mCurrentView is left as it was.
     */
    fun destroy() {
        if (mStickerViewLoader != null) {
            mStickerViewLoader!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
        }
        if (mGIFsViewLoader != null) {
            mGIFsViewLoader!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
        }
        if (mEmojiViewLoader != null) {
            mEmojiViewLoader!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container))
        }
        if (gifMoviesView != null) {
            gifMoviesView!!.selfDestroy(findViewById<FrameLayout>(R.id.frame_gif_and_sticker_container));
        }
    }


    /**
     * A headVisibility of 0 hides the head button and skips everything else. A null value is
     * treated as visible. Any failure is printed and swallowed, leaving the button as it was.
     */
    fun changeHeadInImageView() {
        try {
            val bobbleApp = BobbleApp.getInstance()
            val headVisibility = bobbleApp.getSettings().getHeadVisibility().get()
            if (headVisibility != null && headVisibility == 0) {
                findViewById<AppCompatImageView>(R.id.iv_add_head).visibility = View.GONE
                return
            }

            // Without stored characters the button shows the selfie prompt. With stored characters
            // it shows the current face's head image. Both use the circular background.
            if (!UserStatus.hasStoredCharacters()) {
                findViewById<AppCompatImageView>(R.id.iv_add_head).setImageResource(R.drawable.click_selfie_now)
                findViewById<AppCompatImageView>(R.id.iv_add_head).setBackgroundResource(R.drawable.background_circular_button)
            } else {
                val face: Face? = HeadManager.getInstance().getFace()

                // If no face is returned, the button keeps whatever image and background it had
                // before.
                if (face != null) {
                    val faceUri: Uri = ResourceUris.toUri(context, S2HeadCreator.getHeadPath(face))
                    findViewById<AppCompatImageView>(R.id.iv_add_head).setImageURI(faceUri)
                    findViewById<AppCompatImageView>(R.id.iv_add_head).setBackgroundResource(R.drawable.background_circular_button)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * The selected state shows a delete icon with no background: the plain variant on a light
     * theme and the light variant on a dark one. The unselected state rebuilds the head image
     * through changeHeadInImageView.
     */
    private fun setHeadInSelectedState(isSelected: Boolean, lightTheme: Boolean) {
        if (isSelected) {
            if (lightTheme) {
                findViewById<AppCompatImageView>(R.id.iv_add_head).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.delete));
            } else {
                findViewById<AppCompatImageView>(R.id.iv_add_head).setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.delete_light));
            }
            findViewById<AppCompatImageView>(R.id.iv_add_head).setBackgroundResource(0)
        } else {
            changeHeadInImageView()
        }
    }

    /**
     * After a character change the button is returned to unselected, so the next tap in the
     * stored-characters branch selects it again. The arguments are not used.
     */
    override fun onCharacterChanged(characterId: Long, categoryName: String, faceId: Long) {
        setHeadInSelectedState(false, theme.isLightTheme)
        isHeadClick = false
    }

    /**
     * Handled the same way as a character change: the new head is drawn and the selection flag is
     * cleared. The arguments are not used.
     */
    override fun onCharacterCreation(dir_name: String, personId: Long) {
        setHeadInSelectedState(false, theme.isLightTheme)
        isHeadClick = false
    }

    /**
     * Runs on every detach. It tells the click listener that the view was removed and clears the
     * cached camera path.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.gifAndStickerOnClickListener.onViewRemoved()
        AppUtils.clearCachedCameraPath()
    }

    /**
     * Forwards the shared GIF URI only when a container listener has been set. Otherwise the share
     * is ignored.
     */
    override fun onGIFShare(gifUri: Uri) {
        if (mContentViewListener != null)
            mContentViewListener!!.onGIFShare(gifUri)
    }

}
