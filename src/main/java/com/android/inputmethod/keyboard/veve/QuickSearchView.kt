/*
 * Shows a row of app suggestions above the keyboard, filled with Appnext native ads or local dummy
 * entries, and, when smart search is enabled, replaces them with matches for the text being typed.
 * init inflates the layout, picks a placement id and a variant from the kind of host package,
 * requests the default row by package and styles the views for a light or dark theme. Typed text
 * enters through getCurrentText and is pushed into a BehaviorSubject. fetchAds debounces it by 100
 * ms, fills mFilterList and fetches categorised ads on io threads, then hands the result to
 * refreshSearchAds on the main thread, which shows either the smart results (row or vertical list)
 * or the default row. mFilterList is shared between those threads and is locked on itself while it
 * is changed; onTextCommit and onDetachedFromWindow end the smart search for this view.
 */
package com.android.inputmethod.keyboard.veve

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.inputmethod.indic.SuggestedWords
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds.AppInfo
import com.android.inputmethod.latin.PrevWordsInfo
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.keyboard.veve.QuickSearchViewKt.HORIZONTAL_AD_COUNT
import com.android.inputmethod.keyboard.veve.QuickSearchViewKt.HORIZONTAL_VARIANT
import com.android.inputmethod.keyboard.veve.QuickSearchViewKt.VERTICAL_AD_COUNT
import com.android.inputmethod.keyboard.veve.QuickSearchViewKt.VERTICAL_VARIANT
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.bumptech.glide.Glide
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator

import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.sync.Networking
import hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs
import hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.util.AdUnitIds
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.util.FileUtils2
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper
import hindi.keyboard.hindi.stickers.app.util.PromptSelector
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import hindi.keyboard.hindi.stickers.app.analytics3.AdEvents
import hindi.keyboard.hindi.stickers.app.custom.RoundCornerImageView
import hindi.keyboard.hindi.stickers.app.model.Theme
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel
import hindi.keyboard.hindi.stickers.app.listeners.ResourceDownloadListener
import hindi.keyboard.hindi.stickers.app.callbacks.DownloadCountListener

import io.reactivex.Observable
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

class QuickSearchView : LinearLayout, CommitText {

    private var parentView: View? = null
    var mVerticalAdapter: SmartSearchAdapter? = null
    /**
     * True only when init classified the host package as an app store, whether or not it is the
     * Play Store.
     */
    var mIsAppStore = false
    /**
     * Set by onTextCommit so that the next getCurrentText call returns once without searching,
     * then resets.
     */
    private var mIsSearchedTextClick = false
    var mLastSearch: Long = 0
    /**
     * Starts true, so init runs in full during construction; onAttachedToWindow replaces it from
     * PromptSelector, and the ad callbacks and loadAds check it before making the view visible.
     */
    private var mCanShowIt = true
    lateinit var theme: Theme
    /**
     * Text of the input field; showAd logs views only while it is shorter than
     * MINIMUM_LENGTH_SMART_SEARCH, which with a minimum of 1 means while it is empty.
     */
    private var mTextOnField = ""
    /**
     * Passed to AppNextAdsData.getMatchingAds when the category lookup in getCategories fails.
     */
    var mLastCategory = ArrayList<String>()
    /**
     * Last text sent into the search pipeline; getCurrentText compares new text to it trimmed and
     * ignoring case, and getCategories reads this field rather than the value emitted by the
     * subject.
     */
    var mLastTypedText = ""
    /**
     * Read from the kill switch in init; every smart-search path checks it first.
     */
    var mIsAppNExtSmartSearchEnable = false
    var categoriesSmartSearch: BobbleTransliterator? = null
    var categoriesDict: ReadOnlyBinaryDictionary? = null
    /**
     * Cleared by onTextCommit and never set back to true in this class, so after a commit
     * getCurrentText and refreshSearchAds only fall back to the default row.
     */
    var mCanShowSmartSearch = true
    var mBobblePrefs: WeakReference<AppPreferences> = WeakReference(BobbleApp.getInstance().settings)
    /**
     * Smart-search results; 3 is only the initial capacity and does not limit the size.
     */
    val nativeAds = ArrayList<Any>(3)
    private lateinit var matcher: Matcher
    /**
     * Default row filled by the getAdsByPackage callbacks and topped up with dummy entries;
     * showSmartSuggestion and showHorizontalView reuse it.
     */
    val mHorizontalAds = ArrayList<Any>()
    /**
     * Written on io threads by generateFilterList and getAutoFillSuggestion and read on the main
     * thread by showSmartSuggestion; code that changes it synchronizes on the list itself.
     */
    val mFilterList = ArrayList<Any>()
    val suggestionList = ArrayList<Any>()

    /**
     * A BehaviorSubject replays its latest value to a new subscriber, so a subscription restarted
     * by fetchAds receives the latest text at once. hasObservers() is used as the test for whether
     * the pipeline is running.
     */
    private val mGetCategoryPublishSubject = BehaviorSubject.create<String>()
    /**
     * Subscription made by fetchAds; getCurrentText replaces it once it is disposed, and
     * onDetachedFromWindow disposes it.
     */
    private var mDisposable: Disposable? = null
    private lateinit var pattern: Pattern
    /**
     * With a value of 1, every length check against it amounts to a test for non-empty text.
     */
    private val MINIMUM_LENGTH_SMART_SEARCH = 1
    /**
     * Local ad entries, used both to top up a short default row and as the source that
     * generateFilterList searches by name prefix.
     */
    private var dummyAdData: MutableList<DummyAdData> = AppWhitelist.getInstance().dummyAdDataList
    /**
     * Placement chosen in init from the host package; events use it when there is no searched
     * text.
     */
    var placementId: String = ""
    /**
     * Placement logged when there is searched text, and passed to the vertical adapter.
     */
    var smartPlacementId: String = ""
    /**
     * Passed unchanged to getSuggestions in getPersonalisedTransliteration.
     */
    val languageWeight: FloatArray = floatArrayOf(-1f)
    /**
     * Key into each dummy entry's name map; showAd and generateFilterList fall back to
     * englishLangCode when this key gives no name or an empty one.
     */
    var languageCode: String = "en"
    var englishLangCode: String = "en"
    /**
     * Empty array handed to SettingsValuesForSuggestion in getPersonalisedTransliteration.
     */
    val mAdditionalFeaturesSettingValues: IntArray = intArrayOf()
    /**
     * Starts as VERTICAL_VARIANT and is overwritten in init from AdsPrefs; it selects between the
     * row and the vertical list, and events log "A" for HORIZONTAL_VARIANT and "B" for every other
     * value.
     */
    var mVariant = VERTICAL_VARIANT
    var mFilerDisposeManager = CompositeDisposable()
    /**
     * In showSmartSuggestion, false together with existing results in the horizontal variant makes
     * the third argument to addUniqueData 0 instead of -1.
     */
    var mIsCategoryNew = true
    /**
     * Filled asynchronously by loadInstalledApps; until that finishes, isInstalledApplication
     * returns false for every package.
     */
    var installedApps = ArrayList<AppInfo?>()
    var layoutsModel: LayoutsModel? = null

    /**
     * Logged with each suggestion event and passed to the vertical adapter.
     */
    internal var mDictName = ""

    internal lateinit var mContext: Context

    // Views of layout_quicksearch, looked up by id (the removed kotlin-android-extensions did this).
    private val adView1: View get() = findViewById(R.id.adView1)
    private val adView2: View get() = findViewById(R.id.adView2)
    private val adView3: View get() = findViewById(R.id.adView3)
    private val adView4: View get() = findViewById(R.id.adView4)
    private val adView5: View get() = findViewById(R.id.adView5)
    private val cl_adContainer: View get() = findViewById(R.id.cl_adContainer)
    private val cl_rvContainer: View get() = findViewById(R.id.cl_rvContainer)
    private val down_arrow: View get() = findViewById(R.id.down_arrow)
    private val down_arrow_rv: View get() = findViewById(R.id.down_arrow_rv)
    private val rv_smart_search: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_smart_search)
    /**
     * init() reads it, so every constructor sets it first; the two XML constructors set it empty.
     */
    private lateinit var mCurrentPackage: String

    /**
     * Set only by the full constructor and by getCurrentText; loadAds passes it to getCurrentText,
     * so it must already be set by the time that branch runs.
     */
    lateinit var mWordComposer: WordComposer
    /**
     * Receives the text forwarded by onTextCommit; cleared on detach.
     */
    var mCommitTextListener: CommitText? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        mCurrentPackage = ""
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        mContext = context
        mCurrentPackage = ""
        init()
    }

    /**
     * The field text and composer are assigned before init, because the ad callbacks that init
     * registers lead to loadAds and showAd, which read them.
     */
    constructor(context: Context, currentPackageName: String, textOnField: String,
        wordComposer: WordComposer,
        commitTextListener: CommitText) : super(context) {
        mContext = context
        mCurrentPackage = currentPackageName
        mTextOnField = textOnField
        mWordComposer = wordComposer
        init()
        // mLastTypedText is still empty at this point, and checkForEnglishLang sends it on only if
        // the pipeline already has a subscriber.
        checkForEnglishLang(mLastTypedText)
        mCommitTextListener = commitTextListener
    }

    /**
     * Drops the transliterator and dictionary references and pushes the text again into a running
     * pipeline; it does nothing while smart search is disabled.
     */
    fun checkForEnglishLang(currentInputText: String) {
        if (mIsAppNExtSmartSearchEnable) {
            categoriesSmartSearch = null
            categoriesDict = null

            if (mGetCategoryPublishSubject.hasObservers()) {
                mGetCategoryPublishSubject.onNext(currentInputText)
            }
        }
    }

    /**
     * Inflates layout_quicksearch into this view and keeps the result in parentView, which every
     * show and hide step toggles.
     */
    private fun init() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parentView = inflater.inflate(R.layout.layout_quicksearch, this)

        mIsAppNExtSmartSearchEnable = KillSwitchPrefs.getInstance().isAppnextSmartSearchEnabled()

        // During construction mCanShowIt still holds its initial true, so the setup below
        // continues.
        if (!mCanShowIt)
            return

        theme = KeyboardThemeManager.getInstance().theme
        // Runs asynchronously, so the installed-app checks made by the first ads may still see an
        // empty list.
        loadInstalledApps()

        val stripLayout: View = findViewById(R.id.stripLayout)
        val stripLayoutRV: View = findViewById(R.id.stripLayout_rv)

        // The Play Store is checked inside the app-store case; a launcher gets its own placement,
        // and every other package uses the browser placement. Each branch reads the variant from
        // AdsPrefs under its AppType name.
        if (AppWhitelist.getInstance().isAppStore(mCurrentPackage)) {
            if (AppWhitelist.getInstance().isPlayStore(mCurrentPackage)) {
                mVariant = AdsPrefs.getInstance().getAdsVariantType(AppType.PLAY_STORE.name)
                placementId =
                    AdUnitIds.getAdUnitId("AppNextSDK", "quick_search", "quick_search_playstore", "native", Constants.ShareTarget.KEYBOARD)
                mIsAppStore = true
            } else {
                mVariant = AdsPrefs.getInstance().getAdsVariantType(AppType.APP_STORE.name)
                placementId =
                    AdUnitIds.getAdUnitId("AppNextSDK", "quick_search", "quick_search_appstore", "native", Constants.ShareTarget.KEYBOARD)
                mIsAppStore = true
            }
        } else if (AppWhitelist.getInstance().isLauncherApp(mCurrentPackage)) {
            placementId =
                AdUnitIds.getAdUnitId("AppNextSDK", "quick_search", "quick_search_launcher", "native", Constants.ShareTarget.KEYBOARD)
            mIsAppStore = false
            mVariant = AdsPrefs.getInstance().getAdsVariantType(AppType.LAUNCHER.name)
        } else {
            placementId =
                AdUnitIds.getAdUnitId("AppNextSDK", "quick_search", "quick_search_browser", "native", Constants.ShareTarget.KEYBOARD)
            mIsAppStore = false
            mVariant = AdsPrefs.getInstance().getAdsVariantType(AppType.BROWSER.name)
        }
        smartPlacementId =
            AdUnitIds.getAdUnitId("AppNextSDK", "smart_search", "smart_search_pre_fetch", "native", Constants.ShareTarget.KEYBOARD)
        // The adapter starts with an empty list; showVerticalView fills it later through
        // updateList. The cast hands over this same installedApps list object.
        rv_smart_search.layoutManager = LinearLayoutManager(mContext)
        mVerticalAdapter = SmartSearchAdapter(mContext, theme.isLightTheme, ArrayList(), this, mCurrentPackage, smartPlacementId, installedApps as ArrayList<AppInfo>)
        rv_smart_search.adapter = mVerticalAdapter
        // With no item animator, the rows change in place without item animations when updateList
        // refreshes them.
        rv_smart_search.itemAnimator = null
        // The view stays hidden until the first complete row of ads has been bound.
        parentView?.visibility = View.GONE
        // Matches '-', a backslash, '|' or ':'; a title is cut before the first of these, so "Foo
        // - Bar" is shown as "Foo " with the trailing space kept.
        pattern = Pattern.compile("[-\\\\|:]")
        val adListPath =
            AppPrefs.getInstance().privateDirectory + File.separator + "resources" + File.separator + "ad_list.json"
        // The dummy list is only fetched when it is empty in memory and the file exists; on
        // completion the entries loaded by AppWhitelist are added to it.
        if (dummyAdData.isEmpty() && FileUtils2.exists(adListPath))
            ResourceDownloader.getInstance().fetchDummyAdList(adListPath, object : DownloadCountListener {
            override fun onDownloadComplete(count: Int) {
                dummyAdData.addAll(AppWhitelist.getInstance().dummyAdDataList)
            }
        })

        // The strip layouts consume all touches; dragging on them hides the view
        stripLayout.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_MOVE) {
                    hideView()
                }
                return true
            }

        })

        stripLayoutRV.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_MOVE) {
                    hideView()
                }
                return true
            }

        })

        // A one-element array, so the anonymous listener can increment a shared counter; it counts
        // every onAdLoaded callback, including those with a null ad.
        val count = intArrayOf(0)
        mHorizontalAds.clear()

        // Timestamp that ties the request-called and request-failed events to this request.
        val apiRequestId = System.currentTimeMillis()
        AdLoader.getAdsByPackage(BobbleApp.getInstance().applicationContext, placementId,
            mCurrentPackage, NativeAdRequest(), object : NativeAdListener() {
                override fun onAdLoaded(ad: NativeAd?, type: AppnextAdCreativeType?) {
                    super.onAdLoaded(ad, type)

                    count[0]++
                    if(ad != null){
                        mHorizontalAds.add(ad)
                    }
                    // The row is rendered only when the callback count reaches
                    // HORIZONTAL_AD_COUNT. Null ads are counted but not stored, so with one null
                    // among five callbacks only four ads are stored, loadAds returns early and the
                    // view stays hidden.
                    if (count[0] == HORIZONTAL_AD_COUNT) {
                        AdEvents.logAdRequestCalled(apiRequestId, false)
                        loadAds(mHorizontalAds, "")
                        if (mHorizontalAds.size >= HORIZONTAL_AD_COUNT && mCanShowIt) parentView?.visibility = View.VISIBLE
                    }
                }

                override fun onError(ad: NativeAd?, error: AppnextError?) {
                    super.onError(ad, error)

                    // With enough real ads the row is shown as it stands; otherwise it is topped
                    // up from the start of dummyAdData. For example, 3 real ads and a count of 5
                    // take subList(0, 2). This branch only runs when fewer ads are stored than the
                    // count, so the end index is positive.
                    var isViewShown = false
                    if (mHorizontalAds.isNotEmpty() && mHorizontalAds.size >= HORIZONTAL_AD_COUNT) {
                        isViewShown = true
                        loadAds(mHorizontalAds, "")

                    } else if (dummyAdData.isNotEmpty() && dummyAdData.size + mHorizontalAds.size >= HORIZONTAL_AD_COUNT) {
                        isViewShown = true
                        // Fill up to five ads with local dummy ads
                        mHorizontalAds.addAll(dummyAdData.subList(0, HORIZONTAL_AD_COUNT - mHorizontalAds.size))
                        loadAds(mHorizontalAds, "")
                    }
                    // Neither source could fill the row, so the view is hidden and the failure is
                    // logged under the same request id.
                    if (!isViewShown) {
                        parentView?.visibility = View.GONE
                        AdEvents.logAdRequestFailedWithId(
                            apiRequestId,
                            error?.errorMessage,
                            false
                        )
                    }
                }
            }, HORIZONTAL_AD_COUNT)



        // Both labels of all five slots are coloured: iconTextView shows SDK ads and iconTextView2
        // shows dummy entries, as showAd switches between them.
        if(theme.isLightTheme){
            setBackgroundColor(Color.WHITE)
            down_arrow.setBackgroundResource(R.drawable.rounded_dark_grey_line)
            down_arrow_rv.setBackgroundResource(R.drawable.rounded_dark_grey_line)

            stripLayout.setBackgroundColor(Color.parseColor("#f1f3f4"))
            stripLayoutRV.setBackgroundColor(Color.parseColor("#f1f3f4"))
            adView1.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.BLACK)
            adView2.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.BLACK)
            adView3.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.BLACK)
            adView4.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.BLACK)
            adView5.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.BLACK)

            adView1.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.BLACK)
            adView2.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.BLACK)
            adView3.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.BLACK)
            adView4.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.BLACK)
            adView5.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.BLACK)
        }else{
            setBackgroundColor(Color.parseColor("#233236"))
            down_arrow.setBackgroundResource(R.drawable.rounded_light_grey_line)
            down_arrow_rv.setBackgroundResource(R.drawable.rounded_light_grey_line)

            stripLayout.setBackgroundColor(Color.parseColor("#222c31"))
            stripLayoutRV.setBackgroundColor(Color.parseColor("#222c31"))

            adView1.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.WHITE)
            adView2.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.WHITE)
            adView3.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.WHITE)
            adView4.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.WHITE)
            adView5.findViewById<TextView>(R.id.iconTextView).setTextColor(Color.WHITE)

            adView1.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.WHITE)
            adView2.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.WHITE)
            adView3.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.WHITE)
            adView4.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.WHITE)
            adView5.findViewById<TextView>(R.id.iconTextView2).setTextColor(Color.WHITE)
        }

        down_arrow.setOnClickListener {
            hideView()
        }
        down_arrow_rv.setOnClickListener {
            hideView()
        }
    }

    /**
     * Fetches the recent-app list on an io thread, turns a null list into an empty one and adds
     * the result on the main thread; on error the stack trace is printed and the list stays as it
     * was.
     */
    fun loadInstalledApps() {
        AppNextCachedAds.getInstance().getRecentAppList(this.context)
        .map(Function<ArrayList<AppInfo>?, ArrayList<AppInfo?>> { ArrayList(it ?: emptyList()) })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : SingleObserver<ArrayList<AppInfo?>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onSuccess(appInfos: ArrayList<AppInfo?>) {
                installedApps.addAll(appInfos)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Hides the whole view and logs the event with a timestamp in seconds; the search pipeline
     * keeps running.
     */
    private fun hideView() {
        parentView?.visibility = View.GONE
        EventTracker.getInstance().logEventAt(
            "kb_home",
            "feature",
            "quick_search_tool_disappeared",
            "",
            System.currentTimeMillis() / 1000
        )
    }

    /**
     * Binds entries 0 to 4 into the five fixed slots and ignores any further entries, so callers
     * must pass at least HORIZONTAL_AD_COUNT entries or nothing is drawn. It also starts the
     * search pipeline the first time a row is shown.
     */
    private fun loadAds(ads: ArrayList<Any>, typedText: String) {

        if (ads.size < HORIZONTAL_AD_COUNT)
            return

        if (mCanShowIt) parentView?.visibility = View.VISIBLE

        // Entries can be NativeAd or DummyAdData objects; showAd leaves a slot untouched for any
        // other type.
        val nativeAd = ads[0]
        val adView1 = findViewById<View>(R.id.adView1)
        showAd(nativeAd, adView1, typedText)


        val nativeAd2 = ads[1]
        val adView2 = findViewById<View>(R.id.adView2)
        showAd(nativeAd2, adView2, typedText)

        val nativeAd3 = ads[2]
        val adView3 = findViewById<View>(R.id.adView3)
        showAd(nativeAd3, adView3, typedText)

        val nativeAd4 = ads[3]
        val adView4 = findViewById<View>(R.id.adView4)
        showAd(nativeAd4, adView4, typedText)

        val nativeAd5 = ads[4]
        val adView5 = findViewById<View>(R.id.adView5)
        showAd(nativeAd5, adView5, typedText)

        // Smart search therefore starts only after a first row has been bound. getCurrentText then
        // searches only if mTextOnField differs from mLastTypedText, so an empty field emits
        // nothing.
        if (mIsAppNExtSmartSearchEnable && !mGetCategoryPublishSubject.hasObservers()) {

            fetchAds()
            getCurrentText(mTextOnField, mWordComposer)
        }
    }

    /**
     * Only text that has stayed unchanged for 100 ms goes through. The zip keeps just the category
     * result; generateFilterList runs for its side effect of filling mFilterList. After an error
     * the subscription ends and the subject has no observers, so getCurrentText subscribes again.
     */
    private fun fetchAds() {
        mDisposable = mGetCategoryPublishSubject
            .debounce(100, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .flatMap {
                generateFilterList(it).zipWith(getCategories(mLastTypedText),
                    BiFunction<ArrayList<Any>, Pair<String, List<Any>?>, Pair<String, List<Any>?>> { _, categories -> categories })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                refreshSearchAds(result)
            },
                { it.printStackTrace() }
            )
    }

    /**
     * Binds one entry into a slot. SDK ads show the SDK views and load their icon through the SDK;
     * dummy entries show the ll_dummy views and load their icon with Glide. A click opens an
     * installed app directly, and any other click goes through the SDK or a store or URL link.
     */
    fun showAd(nativeAd: Any, adViewParent: View, serchedText: String?) {
        if(nativeAd is NativeAd) {
            val isInstalled = isInstalledApplication(nativeAd.appPackageName)
            // With a minimum of 1 this holds only for an empty field; whether text was typed is
            // then judged from serchedText instead.
            if (mTextOnField.isEmpty() || mTextOnField.length < MINIMUM_LENGTH_SMART_SEARCH) {
                val isTextTyped = !serchedText.isNullOrBlank()
                AdEvents.logSuggestionViewed(
                    nativeAd.appPackageName, serchedText, "Horizontal", nativeAd.categories, if(serchedText.isNullOrEmpty()) placementId else smartPlacementId, "appNext", isTextTyped, mDictName, if(mVariant == HORIZONTAL_VARIANT) "A" else "B"
                )
            }
            adViewParent.findViewById<NativeAdView>(R.id.adView).visibility = View.VISIBLE
            adViewParent.findViewById<LinearLayout>(R.id.ll_nativead_child).visibility = View.VISIBLE
            adViewParent.findViewById<RoundCornerImageView>(
                R.id.iconImageView
            ).visibility = View.VISIBLE
            adViewParent.findViewById<TextView>(R.id.iconTextView).visibility =
                View.VISIBLE


            adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).visibility = View.GONE

            if (adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView) != null) {
                nativeAd.downloadAndDisplayImage(
                    mContext,
                    adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView),
                    nativeAd.iconURL
                )
            }
            // The title is cut before the first separator that pattern matches, as in the example
            // where pattern is compiled.
            matcher = pattern.matcher(nativeAd.adTitle)
            val matchingPattern = if (matcher.find()) {
                nativeAd.adTitle.subSequence(0, matcher.start()).toString()
            } else {
                nativeAd.adTitle
            }
            adViewParent.findViewById<TextView>(R.id.iconTextView)
                .text = matchingPattern

            // For an installed app this view's own click listener opens the app; otherwise the SDK
            // takes the clicks and reports them to the adListener set below.
            if (isInstalled) {
                adViewParent.findViewById<NativeAdView>(R.id.adView).setOnClickListener {
                    openTargetApplication(nativeAd)
                    AdEvents.logSuggestionClicked(
                        nativeAd.appPackageName, serchedText, "Horizontal", nativeAd.categories, if(serchedText.isNullOrEmpty()) placementId else smartPlacementId, "appNext", !serchedText.isNullOrBlank(), mDictName, if(mVariant == HORIZONTAL_VARIANT) "A" else "B"
                    )
                }
            } else {
                nativeAd.registerClickableViews(adViewParent.findViewById<NativeAdView>(R.id.adView))
            }

            nativeAd.privacyPolicyPosition = 2
            nativeAd.privacyPolicyVisibility = 1
            nativeAd.nativeAdView = adViewParent.findViewById<NativeAdView>(R.id.adView)
            // Logs the clicks that the SDK handles on the registered view.
            nativeAd.adListener = object : NativeAdListener() {
                override fun onAdClicked(ad: NativeAd?) {
                    super.onAdClicked(ad)
                    AdEvents.logSuggestionClicked(
                        nativeAd.appPackageName, serchedText, "Horizontal", nativeAd.categories, if(serchedText.isNullOrEmpty()) placementId else smartPlacementId, "appNext", !serchedText.isNullOrBlank(), mDictName, if(mVariant == HORIZONTAL_VARIANT) "A" else "B"
                    )
                }
            }
        }else if(nativeAd is DummyAdData){

            // Unlike the NativeAd branch, this tests the field text to decide whether to log a
            // view.
            val isTextTyped = mTextOnField.isNotEmpty() && mTextOnField.length >= MINIMUM_LENGTH_SMART_SEARCH
            if(!isTextTyped) {
                AdEvents.logSuggestionViewed(
                    nativeAd.appId,
                    serchedText,
                    "Horizontal",
                    "",
                    if (serchedText.isNullOrEmpty()) placementId else smartPlacementId,
                    "local",
                    !serchedText.isNullOrBlank(),
                    mDictName,
                    if(mVariant == HORIZONTAL_VARIANT) "A" else "B"
                )
            }
            val isInstalled = isInstalledApplication(nativeAd.appId)
            adViewParent.findViewById<NativeAdView>(R.id.adView).visibility = View.GONE
            adViewParent.findViewById<LinearLayout>(R.id.ll_nativead_child).visibility = View.GONE
            adViewParent.findViewById<RoundCornerImageView>(
                R.id.iconImageView
            ).visibility = View.GONE
            adViewParent.findViewById<TextView>(R.id.iconTextView).visibility =
                View.GONE

            adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).visibility = View.VISIBLE

            // Glide rejects loads for a destroyed activity, so the icon is only loaded while the
            // context is alive.
            if (AppUtils.isActivityAlive(mContext)) {
                Glide.with(mContext).load(nativeAd.iconURL)
                    .placeholder(ColorDrawable(AppUtils.getRandomPlaceholderColor(mContext)))
                    .into(adViewParent.findViewById<RoundCornerImageView>(R.id.iconImageView2))
            }

            // Uses the name for languageCode, then the English name, then an empty string.
            var name = nativeAd.name[languageCode] ?: ""

            if (name.isEmpty()) {
                name = nativeAd.name[englishLangCode] ?: ""
            }
            matcher = pattern.matcher(name)
            val matchingPattern = if (matcher.find()) {
                name.subSequence(0, matcher.start()).toString()
            } else {
                name
            }

            adViewParent.findViewById<TextView>(R.id.iconTextView2)
                .text = matchingPattern

            // isInstalled was taken when the slot was bound, so an app installed later is only
            // seen after the slot is bound again.
            adViewParent.findViewById<LinearLayout>(R.id.ll_dummy).setOnClickListener {

                if (isInstalled) {
                    openTargetApplication(nativeAd)
                } else {
                    // Without an appId, the click URL is opened inside the current host package
                    // instead of a store listing.
                    if (!nativeAd.appId.isNullOrEmpty())
                        AppUtils.openPlayStoreListing(nativeAd.appId, mContext)
                    else AppUtils.openUrlInApp(
                        mCurrentPackage,
                        mContext,
                        nativeAd.clickURL
                    )
                }

                AdEvents.logSuggestionClicked(
                    nativeAd.appId, serchedText, "Horizontal", "", if(serchedText.isNullOrEmpty()) placementId else smartPlacementId, "local", !serchedText.isNullOrBlank(), mDictName, if(mVariant == HORIZONTAL_VARIANT) "A" else "B"
                )
            }
        }
    }

    /**
     * Starts the app's launch intent for either entry type; a package with no launch intent does
     * nothing, and any exception is only logged.
     */
    fun openTargetApplication(ad: Any) {
        if (ad is NativeAd) {
            if (!ad.appPackageName.isNullOrEmpty()) {
                try {
                    val intent = context.packageManager.getLaunchIntentForPackage(ad.appPackageName)
                    if (intent != null) context.startActivity(intent)
                } catch (e: Exception) {
                    Logger.logError("Error in opening app " + ad.appPackageName)
                }

            }
        }
        if (ad is DummyAdData) {
            if (!ad.appId.isNullOrEmpty()) {
                try {
                    val intent = context.packageManager.getLaunchIntentForPackage(ad.appId)
                    if (intent != null) context.startActivity(intent)
                } catch (e: Exception) {
                    Logger.logError("Error in opening app " + ad.appId)
                }

            }
        }
    }

    /**
     * Linear scan of installedApps by pname; a null or empty name gives false.
     */
    fun isInstalledApplication(packagename: String?): Boolean {

        if (packagename.isNullOrEmpty())
            return false

        for (mInstalledApp in installedApps) {
            if (packagename == mInstalledApp?.pname)
                return true
        }

        return false
    }

    /**
     * Runs after init, so the PromptSelector decision only affects later callbacks and loadAds,
     * which check mCanShowIt before showing the view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        mCanShowIt = PromptSelector.shouldShowQuickSearchPrompt(mCurrentPackage)
        if (!mCanShowIt)
            parentView?.visibility = View.GONE
    }

    /**
     * Entry point for typed text. The text is ignored if it equals the last search after trimming
     * and ignoring case, so "Ab" followed by "ab " does nothing.
     */
    fun getCurrentText(typedText: String, wordComposer: WordComposer) {
        if (mIsSearchedTextClick) {
            mIsSearchedTextClick = false
            return
        }

        if (mIsAppNExtSmartSearchEnable) {

            val currentText = typedText.trim()

            if (!currentText.equals(mLastTypedText.trim(), ignoreCase = true)) {
                // Once a commit has disabled smart search, changed text just restores the default
                // row.
                if (!mCanShowSmartSearch) {
                    showHorizontalView()
                    return
                }
                mLastTypedText = typedText
                mTextOnField = typedText
                mWordComposer = wordComposer
                // Without a network the text is not sent into the pipeline and the visible row is
                // left unchanged.
                if (NetworkInfoHelper.isNetworkAvailable(mContext)) {
                    if (StringUtils2.isNotEmpty(mLastTypedText) && mLastTypedText.length >= MINIMUM_LENGTH_SMART_SEARCH) {
                        // The subscription is restarted when the previous one has ended or there
                        // is none, before the new text is emitted.
                        if (mDisposable!= null && mDisposable!!.isDisposed || !mGetCategoryPublishSubject.hasObservers()) {
                            mDisposable?.dispose()
                            fetchAds()
                        }
                        // The untrimmed text is emitted, and the subject replays it to the new
                        // subscriber.
                        mGetCategoryPublishSubject.onNext(mLastTypedText)
                    } else if (StringUtils2.isEmpty(mLastTypedText) || mLastTypedText.length < MINIMUM_LENGTH_SMART_SEARCH) {
                        showHorizontalView()
                    }
                }
            }

        }
    }

    private fun getCategories(inputText: String): Observable<Pair<String, List<Any>?>> =
        // The typed text's categories from the category map, then their matching ads. On an error
        // the ads are matched again with the categories found so far.
        Observable.fromCallable(CategoriesCallable(this, inputText))
            .onErrorReturn {
                // The fallback asks for VERTICAL_AD_COUNT matches in the vertical variant and for
                // 2 in the horizontal one.
                if (mVariant == VERTICAL_VARIANT)
                    AppNextAdsData.getMatchingAds(inputText, VERTICAL_AD_COUNT, mHorizontalAds, mLastCategory)
                else
                    AppNextAdsData.getMatchingAds(inputText, 2, mHorizontalAds, mLastCategory)
            }.subscribeOn(Schedulers.io())

    /**
     * Smart results are shown only when smart search is allowed and enabled, the last text is
     * non-empty and the result list is non-null; every other case restores the default row.
     */
    private fun refreshSearchAds(result: Pair<String, List<Any>?>) {

        if (!mCanShowSmartSearch || (!StringUtils2.isEmpty(mLastTypedText) && mLastTypedText.length >= MINIMUM_LENGTH_SMART_SEARCH && result.second != null)) {

            if (mCanShowSmartSearch) {
                if (mIsAppNExtSmartSearchEnable && result.second != null) {
                    val data = result.second

                    // An empty result still calls showSmartSuggestion, which may fill nativeAds
                    // from mFilterList.
                    if (data != null) {
                        if (nativeAds.size > 0)
                            nativeAds.clear()
                        if (!data.isEmpty()) {
                            AppNextAdsData.addUniqueData(nativeAds, data)
                        }
                        showSmartSuggestion()
                    }
                } else {
                    showHorizontalView()
                }
            } else {
                showHorizontalView()
            }
        } else {
            showHorizontalView()
        }
    }

    /**
     * Used only in the vertical variant with results. The container animation runs only when
     * cl_rvContainer is not yet visible and there is typed text.
     */
    private fun showVerticalView() {

        if (mVariant == VERTICAL_VARIANT && nativeAds.isNotEmpty()) {
            mVerticalAdapter?.updateList(nativeAds,languageCode, mLastTypedText, mDictName)

            if (cl_rvContainer.visibility != View.VISIBLE && StringUtils2.isNotEmpty(mLastTypedText)
                && mLastTypedText.length >= MINIMUM_LENGTH_SMART_SEARCH
            ) {
                resizeAnimation(cl_adContainer, cl_rvContainer)
                cl_adContainer.visibility = View.VISIBLE
                cl_rvContainer.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Merges the dummy matches into the results under the list lock. The row is topped up with the
     * defaults when it is short, and the vertical list is shown only once there are at least
     * VERTICAL_AD_COUNT entries.
     */
    private fun showSmartSuggestion() {

        synchronized(mFilterList) {
            AppNextAdsData.addUniqueData(
                nativeAds,
                mFilterList,
                if (!mIsCategoryNew && nativeAds.size > 0 && mVariant == HORIZONTAL_VARIANT) 0 else -1
            )
        }

        if (mVariant == HORIZONTAL_VARIANT) {
            if (nativeAds.size < HORIZONTAL_AD_COUNT) {
                AppNextAdsData.addUniqueData(nativeAds, mHorizontalAds)
            }
            // If nativeAds still holds fewer than HORIZONTAL_AD_COUNT entries, loadAds returns and
            // the previous row stays on screen.
            loadAds(nativeAds, mLastTypedText)
        } else {
            if(nativeAds.size >= VERTICAL_AD_COUNT) {
                showVerticalView()
            }
        }
    }

    /**
     * Lowercases and trims the text, splits it on spaces and tries the longest word first. A dummy
     * entry is added once when its localised name starts with any word, so "maps go" adds an entry
     * named "Google" through "go". The scan stops at VERTICAL_AD_COUNT matches in the vertical
     * variant, or at HORIZONTAL_AD_COUNT matches in either variant.
     */
    private fun generateFilterList(lastTypedText: String): Observable<ArrayList<Any>> {
        return Observable.fromCallable(
            object : Callable<ArrayList<Any>> {
                override fun call(): ArrayList<Any> {
                    synchronized(mFilterList) {
                    mFilterList.clear()
                    val strings = lastTypedText.toLowerCase(Locale.getDefault()).trim().split(" ").sortedByDescending { it.length }

                    for (currentAd in dummyAdData) {
                        for (strSearch in strings) {
                            var name = currentAd.name[languageCode] ?: ""

                            if(name.isEmpty())
                                name = currentAd.name[englishLangCode] ?: ""

                            if (name.trim().startsWith(strSearch.trim(), ignoreCase = true)) {
                                if (!mFilterList.contains(currentAd)) {
                                    mFilterList.add(currentAd)
                                }
                                if (mVariant == VERTICAL_VARIANT && mFilterList.size >= VERTICAL_AD_COUNT) {
                                    return mFilterList
                                }
                                if (mFilterList.size >= HORIZONTAL_AD_COUNT) {
                                    return mFilterList
                                }
                            }
                        }
                    }

                    }

                    // A vertical list that is still short is completed with server suggestions;
                    // that call runs on this io thread and blocks it.
                    return if (mVariant == VERTICAL_VARIANT && mFilterList.size < VERTICAL_AD_COUNT) {
                        getAutoFillSuggestion(lastTypedText)
                    } else
                        mFilterList
                }
            })
            .onErrorReturn { _ ->
                mFilterList
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Blocks until Networking answers. A failed request becomes an empty string, whose JSON parse
     * fails, and the second onErrorReturn then returns mFilterList unchanged.
     */
    private fun getAutoFillSuggestion(typedText: String): ArrayList<Any> {
        return Networking.getSuggestion(mCurrentPackage, typedText)
            .onErrorReturn { "" }
            .map(object : Function<String, ArrayList<Any>> {
                @Throws(JSONException::class)
                override fun apply(it: String): ArrayList<Any> {
                    val response = JSONObject(it)
                    val mSuggestion = response.getJSONArray("suggestions")
                    val length = mSuggestion.length()

                    synchronized(mFilterList) {
                    for (i in 0 until length) {
                        val suggestion = mSuggestion.getJSONObject(i)
                        // Each "searchString" value is appended as it is, so the list can mix
                        // DummyAdData entries and strings; appending stops once the list size
                        // reaches VERTICAL_AD_COUNT.
                        val str = suggestion.get("searchString")

                        mFilterList.add(str)
                        if (mFilterList.size >= VERTICAL_AD_COUNT)
                            break
                    }
                    }
                    return mFilterList
                }
            })
            .onErrorReturn { _ ->
                mFilterList
            }
            .blockingSingle()
    }

    /**
     * Restores the default row. In the vertical variant the containers are swapped and animated
     * when cl_adContainer is not visible, and the smart results are cleared in every case.
     */
    private fun showHorizontalView() {

        if (mVariant == VERTICAL_VARIANT && cl_adContainer.visibility != View.VISIBLE) {
            cl_adContainer.visibility = View.INVISIBLE
            cl_rvContainer.visibility = View.VISIBLE
            resizeAnimation(cl_rvContainer, cl_adContainer)
        }

        // Bound with empty typed text, so the events for these slots use placementId.
        if (mHorizontalAds.size >= 5)
            loadAds(mHorizontalAds, "")

        nativeAds.clear()
    }

    /**
     * targetView grows or shrinks from view's current height to targetView's own measured height
     * over 100 ms.
     */
    private fun resizeAnimation(view: View, targetView: View) {
        val initialHeight = view.height
        val targetHeight = getExpectedHeight(targetView)
        val anim = ValueAnimator.ofInt(initialHeight, targetHeight).setDuration(100)
        anim.addUpdateListener { animation ->
            targetView.layoutParams.height = animation.animatedValue as Int
            targetView.requestLayout()
        }

        val animSet = AnimatorSet()
        animSet.interpolator = AccelerateDecelerateInterpolator()
        animSet.play(anim)
        animSet.start()
    }

    /**
     * Measures the view at frame_parent's exact width with an unspecified height, so the result is
     * the height its content needs at that width, whatever its current layoutParams height is.
     */
    private fun getExpectedHeight(view: View): Int {
        val frame_parent : FrameLayout = findViewById(R.id.frame_parent)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(frame_parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
        return view.measuredHeight
    }


    /**
     * Asks the dictionary for suggestions for the composer's word, using the current keyboard's
     * proximity info and languageWeight; a keyboard must already be set in KeyboardSwitcher.
     */
    fun getPersonalisedTransliteration(composer: WordComposer,
                                       dictionary: ReadOnlyBinaryDictionary,
                                       prevWordsInfo: PrevWordsInfo) : ArrayList<SuggestedWords.SuggestedWordInfo> {

        val settingsValues = SettingsValuesForSuggestion(
            true,
            false,
            mAdditionalFeaturesSettingValues
        )

        return dictionary.getSuggestions(composer,
            prevWordsInfo, KeyboardSwitcher.getInstance().keyboard.proximityInfo,
            settingsValues, 0, languageWeight
        )


    }

    /**
     * The flag makes getCurrentText skip the text change that this commit causes. Smart search
     * then stays off for the life of this view, and the view is hidden.
     */
    override fun onTextCommit(text: String) {
        mIsSearchedTextClick = true
        mCommitTextListener?.onTextCommit(text)
        mCanShowSmartSearch = false
        parentView?.visibility = View.GONE
    }

    /**
     * Splits on the separator and capitalises the first letter of each piece, so "hello world"
     * becomes "Hello World"; as a member extension it can only be used inside this class.
     */
    fun String.getTitleCase(separator: String = " "): String {
        return split(separator).joinToString(separator = separator, transform = { it.capitalize() })
    }

    /**
     * Ends the search pipeline and drops the smart results and listener; mHorizontalAds and
     * installedApps are kept.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        categoriesSmartSearch = null
        categoriesDict = null
        mDisposable?.dispose()
        nativeAds.clear()
        mCommitTextListener = null
        synchronized(mFilterList) { mFilterList.clear() }
        layoutsModel = null
    }
}
