/*
 * Builds a keyboard panel with a Fonts tab, a My Shortcuts tab and quick-reply category tabs sent
 * by the server, and swaps the content area below the tabs as the selection changes. The
 * five-argument constructor stores the theme flag, text and listeners and then runs init. init
 * inflates and themes the layout, builds tabs from the category JSON saved in FontRepliesPrefs,
 * and starts a network fetch that saves fresh categories and rebuilds the tabs when it succeeds.
 * Each tab position indexes tabList: 0 loads a FontsViewLoader, 1 hands the list to Phrase for
 * shortcuts, and higher positions fetch that category's replies for Phrase. Font callbacks from
 * the loader are passed through to the outer listener.
 */
package com.android.inputmethod.keyboard.clipboard.content

import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.Html
import android.util.AttributeSet
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.model.DynamicTabData
import com.android.inputmethod.keyboard.clipboard.model.TabTitleModel
import com.android.inputmethod.keyboard.clipboard.ui.Phrase
import com.android.inputmethod.keyboard.clipboard.ui.QuickReplyTabAdapter
import com.android.inputmethod.keyboard.fonts.FontsViewLoader
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.api.ApiEndPoint
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.languages.LanguageUtils
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs
import hindi.keyboard.hindi.stickers.app.prefs.FontRepliesPrefs
import hindi.keyboard.hindi.stickers.app.prefs.SparsePref
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.util.LocationDataCollector
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.NetworkingConstants
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Acts as the listener for the fonts loader it creates, so font events come back here and are
 * forwarded to fontListener; tab item clicks from the adapter interface are ignored (getItem is
 * empty).
 */
class QuickReplyView : LinearLayout, QuickReplyTabAdapter.OnTabItemClick, FontsViewLoader.FontChangedListener {
    /**
     * Tab index to restore. init loads it from the saved last-used tab, and a successful category
     * fetch overwrites it with the live selection before the tabs are rebuilt; setTabData only
     * reselects when it is above 0.
     */
    private var currentTabPosition = 0
    private var layoutInflater: LayoutInflater? = null
    private var mFontsViewLoader: FontsViewLoader? = null
    /**
     * Created in init before setTabData, and it must be, because showing My Shortcuts or any
     * category tab calls into it and a lateinit read before assignment throws.
     */
    private lateinit var mPhrase: Phrase
    /**
     * Position of the last shortcut or category tab shown; passed to the My Shortcuts event so it
     * records which category the user came from.
     */
    private var selectedTabPosition = 0
    /**
     * Never assigned in this class, so the replies request sends embedShareURL=0 and
     * setDynamicData receives true.
     */
    private var shouldEmbedShareUrl = false
    private var isLight = true
    private var tabList = ArrayList<TabTitleModel>()
    /**
     * Name of the tab whose content is shown; the replies callback compares its requested name
     * against this to drop responses for a tab the user has already left.
     */
    private var currentTab = "My Shortcuts"
    /**
     * Raw JSON array of categories; starts from the saved copy so tabs can be built before the
     * network answers, and is replaced when the fetch returns a non-empty list.
     */
    var mQuicReplyTabs: String? = FontRepliesPrefs.getInstance().savedCategories
    /**
     * Screen label sent with the land-on-tab event: "font", "quick_reply" or
     * "quick_reply_other_tab", depending on the tab shown before the category replies arrived.
     */
    private var previousScreen = "kb_home"
    /**
     * True from init until the Fonts or My Shortcuts content is first shown; while true, tab
     * selections and lands are not tracked as user clicks. Showing a category tab (position 2 or
     * more) does not clear it.
     */
    private var firstTimeLanded: Boolean = true
    private var mContext: Context? = null
    private var allTextForFont: CharSequence? = null
    private var fontListener: FontsViewLoader.FontChangedListener? = null
    private var mShortcutsInterface: ShortcutsInterface? = null

    /**
     * These two constructors do not call init and leave the listeners null, so a view built
     * through them inflates nothing.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Stores the collaborators before init, since init dereferences mContext with !! and wires
     * mShortcutsInterface into Phrase.
     */
    constructor(mContext: Context?, isLight: Boolean, allTextForFont: CharSequence, fontListener: FontsViewLoader.FontChangedListener, mShortcutsInterface: ShortcutsInterface) : super(mContext) {
        this.mContext = mContext
        this.isLight = isLight
        this.allTextForFont = allTextForFont
        this.fontListener = fontListener
        this.mShortcutsInterface = mShortcutsInterface
        init()
    }

    /**
     * Marks fonts as used and sets up the whole panel. The order matters: layout and theme, back
     * button, background category fetch, Phrase, then the tabs from saved data and the restored
     * tab.
     */
    fun init() {
        firstTimeLanded = true
        val fontRepliesPrefs = FontRepliesPrefs.getInstance()
        fontRepliesPrefs.isFontsUsed = true
        // Inflating through a clone bound to this theme wrapper gives the inflated views the tab
        // theme without changing the keyboard's own context.
        val contextThemeWrapper: Context = ContextThemeWrapper(mContext, R.style.TabAppTheme)
        layoutInflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val localInflater = layoutInflater?.cloneInContext(contextThemeWrapper)
        localInflater?.inflate(R.layout.common_quick_replies, this)
        // Light and dark themes differ only in the colours of the root background, the tab strip
        // and the powered-by text.
        if (isLight) {
            val parentLayout = findViewById<RelativeLayout>(R.id.common_quick_replies_bg)
            parentLayout.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.light_theme_bg))
            val tabLayout = findViewById<LinearLayout>(R.id.tab_layout_l)
            tabLayout.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.heading_bg_colorLight))
            val poweredBy = findViewById<TextView>(R.id.tvPoweredBy)
            poweredBy.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_theme_bg))
        } else {
            val parentLayout = findViewById<RelativeLayout>(R.id.common_quick_replies_bg)
            parentLayout.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.background_dark))
            val tabLayout = findViewById<LinearLayout>(R.id.tab_layout_l)
            tabLayout.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.heading_bg_colorDark))
            val poweredBy = findViewById<TextView>(R.id.tvPoweredBy)
            poweredBy.setTextColor(ContextCompat.getColor(mContext!!, R.color.light_theme_bg))
        }
        // In test mode the back icon is swapped for an orange drawable and left untinted;
        // otherwise the existing icon is tinted to contrast with the theme.
        if (AppUtils.isTestMode()) {
            val backToKeyboard = findViewById<ImageView>(R.id.backToKeyboardButton)
            backToKeyboard.setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.kb_icon_orange, null))
        } else {
            if (isLight) {
                val backToKeyboard = findViewById<ImageView>(R.id.backToKeyboardButton)
                backToKeyboard.setColorFilter(ContextCompat.getColor(mContext!!, R.color.dark_theme_bg))
            } else {
                val backToKeyboard = findViewById<ImageView>(R.id.backToKeyboardButton)
                backToKeyboard.setColorFilter(ContextCompat.getColor(mContext!!, R.color.light_theme_bg))
            }
        }
        val backToKeyboard = findViewById<ImageView>(R.id.backToKeyboardButton)
        backToKeyboard.visibility = View.VISIBLE
        // Tears down the fonts view before handing control back to the keyboard through the outer
        // listener, then logs the click with an empty argument.
        findViewById<ImageView>(R.id.backToKeyboardButton).setOnClickListener {
            mFontsViewLoader?.selfDestroy(findViewById(R.id.fontContainer))
            fontListener?.onKeyboardClickFromFontAndGif()
            QuickReplyEventUtil.onKeybordIconClick("")
        }
        // Only starts the request; the tabs built below come from the saved categories, and a
        // later success rebuilds them.
        getTabList()
        findViewById<TabLayout>(R.id.tab_layout).tabRippleColor = null
        // Shortcut listeners are attached only when an interface was passed; with the two short
        // constructors it stays null.
        mPhrase = Phrase(mContext!!)
        mShortcutsInterface?.let { mPhrase.initShortcutListeners(it) }
        val noInternet = findViewById<TextView>(R.id.no_internet)
        noInternet.visibility = View.GONE
        val fontRepliesPref = FontRepliesPrefs.getInstance()
        // Restores the last tab the user was on. In this class that preference is written only in
        // onTabReselected.
        currentTabPosition = fontRepliesPref.lastTabUsedInReplies
        // Passing true attaches the tab listener once; later rebuilds pass false so listeners do
        // not pile up.
        setTabData(true)
        // Shows that tab's content directly, and then selects it so the highlighted tab matches;
        // if it is already selected, TabLayout reports a reselect, which stores the position
        // again.
        var viewpageTab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(currentTabPosition)
        if (viewpageTab != null) {
            setCurrentTabData(viewpageTab)
            viewpageTab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(currentTabPosition)
            viewpageTab?.select()
        }
    }

    /**
     * Registers a single listener that drives content switching, text colours and click tracking
     * for every tab.
     */
    private fun setTabListener() {
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                try {
                    // Net effect: a click event is logged for any tab once firstTimeLanded is
                    // false, and none while it is still true. For example, a tap on position 1
                    // after landing logs, while the automatic selection during the first landing
                    // logs nothing.
                    if (tab.position == 1 || firstTimeLanded) {
                        /* Adding this condition
                     *because when first time tab is landing. i.e on first launch on first time tab come at first place and onTabSelected
                     *will automatically trigger which is wrong because first time my shortcuts tab is not clicked for user so we have to restrict
                     *Event tracking by this condition.
                     *  */
                        if (tab.position != 0 && !firstTimeLanded) {
                            QuickReplyEventUtil.onClickOtherTab(findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition, tabList[tab.position].id.toString(), tabList[tab.position].name, 0)
                        }
                    } else {
                        // track for other tabs
                        QuickReplyEventUtil.onClickOtherTab(findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition, tabList[tab.position].id.toString(), tabList[tab.position].name, 0)
                    }
                    // Runs even when tracking was skipped, so the content always follows the
                    // selected tab.
                    setCurrentTabData(tab)
                } catch (e: Exception) {
                    AppUtils.logException("", e)
                }
            }

            // Restores the theme's normal text colour; the selected colour is set in
            // setCurrentTabData.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabTv = tab.customView!!.findViewById<TextView>(R.id.tv_tabtext)
                if (isLight)
                    tabTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_theme_bg))
                else
                    tabTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.light_theme_bg))
            }

            // Reselecting is the event that persists the tab position in this class, so init's
            // restore reads the last reselected tab.
            override fun onTabReselected(tab: TabLayout.Tab) {
                val fontRepliesPref = FontRepliesPrefs.getInstance()
                fontRepliesPref.lastTabUsedInReplies = tab.position
            }
        })
    }

    /**
     * Switches the content area to match the tab. Tabs without a custom view are ignored, which
     * covers tabs not yet built by setTabData.
     */
    private fun setCurrentTabData(tab: TabLayout.Tab?) {
        if (tab?.customView == null) {
            return
        }
        // Fonts tab: show the font container, hide the list and the powered-by text, and cancel
        // any reply request still in flight for a category tab.
        if (tab.position == 0) {
            if (!firstTimeLanded) {
                //calling only when user lands on Font tab
                QuickReplyEventUtil.onLandOnFont("quick_reply_other_tab")
            }
            firstTimeLanded = false
            previousScreen = "font"
            findViewById<FrameLayout>(R.id.fontContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPoweredBy).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = View.GONE
            val tabTv = tab.customView!!.findViewById<TextView>(R.id.tv_tabtext)
            tabTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.primary_color))
            // Only requests tagged "QuickReplyView" (the per-category fetch) are cancelled; the
            // category-list fetch is tagged with an empty string and keeps running.
            AndroidNetworking.cancel("QuickReplyView")

            try {
                val activeLanguage = ActiveLanguages.getInstance().currentLayout
                val languageCode = activeLanguage.languageCode
                // Any non-empty language code not containing "en" shows the swipeContainerFonts
                // view and logs it with the language id; for example "hi" shows it and "en_IN"
                // hides it. A failure reading the layout is only printed.
                if (StringUtils2.isNotEmpty(languageCode) && !languageCode.contains("en")) {
                    findViewById<FrameLayout>(R.id.swipeContainerFonts).visibility = View.VISIBLE
                    QuickReplyEventUtil.onFontDenialMsgShown(activeLanguage.languageId.toString())
                } else {
                    findViewById<FrameLayout>(R.id.swipeContainerFonts).visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A new loader is built each time the Fonts tab is shown, with this view as its
            // listener, and it renders into fontContainer; the back button destroys whichever one
            // is current.
            mFontsViewLoader = FontsViewLoader(mContext, this, allTextForFont)
            mFontsViewLoader?.loadView(findViewById<FrameLayout>(R.id.fontContainer))
        } else {
            // Every non-font tab hides both font containers before deciding between the shortcut
            // list and a category fetch.
            findViewById<FrameLayout>(R.id.fontContainer).visibility = View.GONE
            findViewById<FrameLayout>(R.id.swipeContainerFonts).visibility = View.GONE

            try {
                val poweredBy = findViewById<TextView>(R.id.tvPoweredBy)
                // The provider name is wrapped in an orange font tag and rendered as HTML. For
                // provider "X" the text reads "Powered by X" with X in orange; with no provider
                // name the label is hidden.
                if (StringUtils2.isNotEmpty(tabList[tab.position].providerName)) {
                    val poweredByText = "Powered by <font color='#FF9800'>" + tabList[tab.position].providerName + "</font>"
                    // Html.fromHtml with flags exists from API 24 (N); older releases use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        poweredBy.text = Html.fromHtml(poweredByText, Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        poweredBy.text = Html.fromHtml(poweredByText)
                    }
                    poweredBy.visibility = View.VISIBLE
                } else {
                    poweredBy.visibility = View.GONE
                }

                val tabTv = tab.customView?.findViewById<View>(R.id.tv_tabtext) as TextView
                tabTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.selected_tab_color))
                // Cancels the previous category request so a slow reply for an earlier tab cannot
                // fill the list after a switch; the name check in the callback also guards against
                // this.
                AndroidNetworking.cancel("QuickReplyView")
                // Positions above 1 are server categories and need a fetch; position 1 is My
                // Shortcuts, served locally by Phrase.
                if (tab.position > 1) {
                    getItemForSelectedTab(tabList[tab.position].id, tabList[tab.position].name)
                    previousScreen = "quick_reply_other_tab"
                    selectedTabPosition = tab.position
                } else {
                    // In this branch the position is 1. The event gets the previously shown
                    // category's position, id and name, which are still held because
                    // selectedTabPosition and currentTab are only updated after this block.
                    if (!firstTimeLanded) {
                        //calling only when user lands on My Shortcuts tab
                        if (tab.position == 0) {
                            QuickReplyEventUtil.onClickOnFontTab(false)
                        } else {
                            QuickReplyEventUtil.onClickMyShortCutsFromOther(selectedTabPosition, tabList[selectedTabPosition].id.toString(), currentTab, 0)
                        }
                    }
                    firstTimeLanded = false
                    previousScreen = "quick_reply"
                    // Hands the shared RecyclerView to Phrase for the shortcut list and clears any
                    // leftover error or progress state from a category fetch.
                    mPhrase.setDefaultRecyclerView(findViewById(R.id.recyclerView_replies_common))
                    findViewById<TextView>(R.id.no_internet).visibility = View.GONE
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = View.VISIBLE
                }
                // Updated last so the code above still sees the previous tab. currentTab then
                // becomes the name that pending reply responses are checked against.
                selectedTabPosition = tab.position
                currentTab = tabList[tab.position].name
            } catch (e: TypeCastException) {
            }
        }
    }

    /**
     * Fetches the category list for the device and its languages. On a non-empty result it saves
     * the JSON to both preference stores and rebuilds the tabs, keeping the current selection.
     */
    private fun getTabList() {
        // Builds a comma list that always starts with 1 followed by each Latin language id; for
        // ids [3, 7] this gives "1,3,7".
        var languageIds = "1"
        for (languageId in LanguageUtils.getLatinLanguageIds()) {
            languageIds = "$languageIds,$languageId"
        }
        val bobbleApp = BobbleApp.getInstance()
        val prefs = bobbleApp.settings
        val builder: MutableMap<String, String> = HashMap()
        builder[NetworkingConstants.DEVICE_ID] = SparsePref.getInstance().deviceId
        builder[NetworkingConstants.DEVICE_TYPE] = "android"
        builder[NetworkingConstants.APP_VERSION] = prefs.appVersion().get().toString()
        builder[NetworkingConstants.SDK_VERSION] = Build.VERSION.RELEASE
        builder["keyboardLanguageId"] = ActiveLanguages.getInstance().currentLayout.languageId.toString()
        builder["keyboardLanguageIds"] = languageIds
        // The location fields are sent only when the collector returns data; otherwise the request
        // goes without them.
        val locationData = LocationDataCollector.collectLocationData(mContext, true)
        if (locationData != null) {
            builder["countryCode"] = locationData.countryCode
            builder["geoLocationCountryCode"] = locationData.geoLocationCountryCode
            builder["geoLocationAdmin1"] = locationData.geoLocationAdmin1
            builder["geoLocationAdmin2"] = locationData.geoLocationAdmin2
            builder["geoipLocationCountryCode"] = locationData.geoipLocationCountryCode
            builder["geoipLocationAdmin1"] = locationData.geoipLocationAdmin1
            builder["geoipLocationAdmin2"] = locationData.geoipLocationAdmin2
            builder["latitude"] = locationData.latitude
            builder["longitude"] = locationData.longitude
            builder["locationAccuracy"] = locationData.locationAccuracy
            builder["locationPermissionStatus"] = locationData.locationPermissionStatus
        }
        builder["clientId"] = AppPrefs.getInstance().clientId
        // The request carries the stored access token as a Bearer header and is tagged with an
        // empty string, so cancel("QuickReplyView") does not stop it. It allows a cached response
        // up to 365 seconds old, and its timing and byte counts are logged and tracked as an
        // api_call event.
        AndroidNetworking.get(ApiEndPoint.FETCH_DYNAMIC_TAB_QUICKREPLY)
                .addHeaders("Authorization", "Bearer " + prefs.accessToken().get())
                .addQueryParameter(builder)
                .setTag("")
                .setPriority(Priority.IMMEDIATE)
                .setMaxAgeCacheControl(365, TimeUnit.SECONDS)
                .build().setAnalyticsListener { timeTakenInMillis, bytesSent, bytesReceived, isFromCache ->
                    Logger.log("UserProfileNetworking", "api_call_https://api.quickreply.example" +
                            "/v4/quickReplyCategories timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent +
                            " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache)
                    EventTracker.getInstance().logEventAt("api_call", ApiEndPoint.FETCH_DYNAMIC_TAB_QUICKREPLY,
                            timeTakenInMillis.toString(), bytesSent.toString() + "_" + bytesReceived + "_" + isFromCache,
                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE)
                }
                .getAsJSONObject(object : JSONObjectRequestListener {
                    // A missing or empty "categories" array leaves the saved tabs as they are.
                    // Only JsonParseException is caught here, not org.json errors.
                    override fun onResponse(response: JSONObject) {
                        try {
                            if (response.has("categories") && response.getJSONArray("categories").length() > 0) {
                                val categories = response.getJSONArray("categories")
                                prefs.quickReplyCategories().put(categories.toString())

                                val fontRepliesPref = FontRepliesPrefs.getInstance()
                                fontRepliesPref.savedCategories = categories.toString()
                                mQuicReplyTabs = categories.toString()
                                // Captures the live selection before setTabData clears the tabs,
                                // so the delayed reselect in setTabData runs only when the user
                                // was past the Fonts tab.
                                currentTabPosition = findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition
                                setTabData(false)
                            }
                        } catch (e: JsonParseException) {
                            Log.d("error while parsing", " " + e.toString())
                        }
                    }

                    // A failed fetch is only logged; the tabs built from saved categories stay on
                    // screen.
                    override fun onError(anError: ANError) {
                        ErrorResponseHandler.logErrorDetails(anError, "QuickReplyView")
                    }
                })
    }

    /**
     * Loads one category's replies: it shows the progress bar, requests them in bulk with the same
     * device and location parameters plus the category id, and fills the list through Phrase.
     */
    private fun getItemForSelectedTab(selectedID: Int, name: String) {
        findViewById<TextView>(R.id.no_internet).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = View.GONE
        var languageIds = "1"
        for (languageId in LanguageUtils.getLatinLanguageIds()) {
            languageIds = "$languageIds,$languageId"
        }

        val bobbleApp = BobbleApp.getInstance()
        val prefs = bobbleApp.settings
        val builder: MutableMap<String, String> = HashMap()
        builder[NetworkingConstants.DEVICE_ID] = SparsePref.getInstance().deviceId
        builder[NetworkingConstants.DEVICE_TYPE] = "android"
        builder[NetworkingConstants.APP_VERSION] = prefs.appVersion().get().toString()
        builder[NetworkingConstants.SDK_VERSION] = Build.VERSION.RELEASE
        builder["keyboardLanguageId"] = ActiveLanguages.getInstance().currentLayout.languageId.toString()
        builder["keyboardLanguageIds"] = languageIds
        builder["categoryId"] = selectedID.toString()
        builder["fetchMode"] = "bulk"
        // Maps the flag to the "0"/"1" form the query expects; false gives "0".
        builder["embedShareURL"] = if (!shouldEmbedShareUrl) "0" else "1"
        val locationData = LocationDataCollector.collectLocationData(mContext, true)
        if (locationData != null) {
            builder["countryCode"] = locationData.countryCode
            builder["geoLocationCountryCode"] = locationData.geoLocationCountryCode
            builder["geoLocationAdmin1"] = locationData.geoLocationAdmin1
            builder["geoLocationAdmin2"] = locationData.geoLocationAdmin2
            builder["geoipLocationCountryCode"] = locationData.geoipLocationCountryCode
            builder["geoipLocationAdmin1"] = locationData.geoipLocationAdmin1
            builder["geoipLocationAdmin2"] = locationData.geoipLocationAdmin2
            builder["latitude"] = locationData.latitude
            builder["longitude"] = locationData.longitude
            builder["locationAccuracy"] = locationData.locationAccuracy
            builder["locationPermissionStatus"] = locationData.locationPermissionStatus
        }
        builder["clientId"] = AppPrefs.getInstance().clientId
        // Tagged "QuickReplyView" so that switching tabs can cancel it; unlike the category list
        // it sets no cache control.
        AndroidNetworking.get(ApiEndPoint.FETCH_QUICKREPIES_FOR_SELECTED_TAB)
                .addHeaders("Authorization", "Bearer " + prefs.accessToken().get())
                .addQueryParameter(builder)
                .setTag("QuickReplyView")
                .setPriority(Priority.IMMEDIATE)
                .build().setAnalyticsListener { timeTakenInMillis, bytesSent, bytesReceived, isFromCache ->
                    Logger.log("UserProfileNetworking", "api_call_https://api.quickreply.example" +
                            "/v4/quickReplies timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent +
                            " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache)
                    EventTracker.getInstance().logEventAt("api_call", "https://api.quickreply.example" +
                            "/v4/quickReplies", timeTakenInMillis.toString(),
                            bytesSent.toString() + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000,
                            Constants.StepCount.THREE)
                }
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject) {
                        // Drops the response if the user has moved to a tab with another name
                        // since the request, so stale replies never replace the current list.
                        if (name == currentTab) {
                            val gson = Gson()
                            // Replaces each backslash-backslash-n sequence in the serialized array
                            // text with a newline character before Gson maps it to DynamicTabData.
                            val json = response.getJSONArray("replies").toString().replace("\\\\n", "\n")
                            val reply: Array<DynamicTabData> = gson.fromJson(json, Array<DynamicTabData>::class.java)
                            val list: MutableList<DynamicTabData> = reply.toMutableList()
                            // Uses the live selected position rather than the requested one; the
                            // name check above keeps these in step.
                            mPhrase.setDynamicData(findViewById(R.id.recyclerView_replies_common), list, findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition, selectedID, name, shouldEmbedShareUrl.not())
                            QuickReplyEventUtil.onLandOnOtherTab(findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition, selectedID.toString(), name, previousScreen)
                            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = View.VISIBLE
                        }
                    }

                    // Shows the connection message in place of the list and hides the spinner. The
                    // user recovers by selecting the tab again.
                    override fun onError(anError: ANError) {
                        ErrorResponseHandler.logErrorDetails(anError, "QuickReplyView")
                        findViewById<TextView>(R.id.no_internet).text = this@QuickReplyView.context.resources.getString(R.string.check_your_internet_connection)
                        findViewById<TextView>(R.id.no_internet).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerView_replies_common).visibility = View.GONE
                    }
                })
    }

    /**
     * Case-insensitive match that swaps three known category names for their localized strings;
     * for example "Jokes" becomes the quotes/shayari/jokes resource text, and any other name is
     * returned unchanged.
     */
    private fun getLocalTabName(name: String): String {
        if (name.lowercase(Locale.getDefault()) == "quotes")
            return this@QuickReplyView.context.resources.getString(R.string.quotes)
        if (name.lowercase(Locale.getDefault()) == "shayari")
            return this@QuickReplyView.context.resources.getString(R.string.shayari)
        if (name.lowercase(Locale.getDefault()) == "jokes")
            return this@QuickReplyView.context.resources.getString(R.string.jokes)
        return name
    }

    /**
     * Rebuilds every tab from scratch, so each index in tabList matches its tab position: 0 Fonts
     * (id -7), 1 My Shortcuts (id -1), then the categories decoded from mQuicReplyTabs in order.
     */
    private fun setTabData(shouldSetTabMode: Boolean) {
        // Clearing both the tabs and the list keeps them the same length; an empty or null JSON
        // string leaves just the two fixed tabs.
        findViewById<TabLayout>(R.id.tab_layout).removeAllTabs()
        tabList.clear()
        val title: String = context.resources.getString(R.string.fonts)
        tabList.add(0, TabTitleModel(title, -7, ""))
        tabList.add(TabTitleModel(context.getString(R.string.my_shortcuts), -1, ""))
        // The saved string is parsed as a list of TabTitleModel.
        if (StringUtils2.isNotEmpty(mQuicReplyTabs)) {
            val gson = Gson()
            val listType = object : TypeToken<List<TabTitleModel>>() {}.type
            val list: List<TabTitleModel> = gson.fromJson(mQuicReplyTabs, listType)
            tabList.addAll(list)
        }
        var index = 0
        for (i in tabList) {
            // Each tab gets a plain title and then a custom text view with the localized name.
            // Listener code relies on that custom view being present.
            findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(getLocalTabName(i.name)))
            // Inflated with the plain inflater and no parent. The Fonts tab starts in the primary
            // colour, the rest in the theme's normal colour.
            val layout = layoutInflater!!.inflate(R.layout.custome_tab_textview, null)
            val tabTv = layout.findViewById<TextView>(R.id.tv_tabtext)
            tabTv.text = getLocalTabName(i.name)
            if (index == 0)
                tabTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.primary_color))
            else {
                if (isLight)
                    tabTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.dark_theme_bg))
                else
                    tabTv.setTextColor(ContextCompat.getColor(mContext!!, R.color.light_theme_bg))
            }
            findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)?.customView = layout
            index++
        }
        // Only the first build attaches the listener; the TabLayout keeps it across later
        // rebuilds.
        if (shouldSetTabMode) {
            setTabListener()
        }
        try {
            // The reselect runs 10 ms later, after the new tabs are laid out. It selects the saved
            // last-used tab, not currentTabPosition, which only decides whether to reselect at
            // all.
            Handler().postDelayed({
                if (currentTabPosition > 0) {
                    findViewById<TabLayout>(R.id.tab_layout).getTabAt(FontRepliesPrefs.getInstance().lastTabUsedInReplies)?.select()
                }
            }, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adapter clicks are not acted on here; switching is handled by the TabLayout listener.
     */
    override fun getItem(tabTitleModel: TabTitleModel) {}
    /**
     * Drops the tab models when the view leaves the window. Position lookups into tabList after
     * this find nothing until setTabData runs again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tabList.clear()
    }

    /**
     * These four overrides forward the fonts loader's callbacks unchanged to the outer listener,
     * and do nothing when it is null.
     */
    override fun onFontChanged(text: CharSequence?) {
        fontListener?.onFontChanged(text)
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
}
