/*
 * Runs an ad search panel inside the keyboard: a search field above a recycler of native ads and
 * fallback ads. Construction inflates the layout, applies dark styling when needed, shows fallback
 * ads, and requests a batch of five native ads into mHorizontalAds. Typed text goes through
 * onSearchTextChanged into a BehaviorSubject, and subscribeSearch debounces it. It then zips, on
 * the io scheduler, a prefix filter over fallback ads with a category lookup driven by a
 * dictionary or transliterator file from the current layout. handleSearchResult and refreshAdList
 * merge the results into nativeAds and hand them to the adapter, so background stages write lists
 * that the main thread later reads.
 */
package hindi.keyboard.hindi.stickers.app.adsearch

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.indic.SuggestedWords
import com.android.inputmethod.indic.WordComposer
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText
import com.android.inputmethod.keyboard.veve.AppNextAdsData
import com.android.inputmethod.latin.PrevWordsInfo
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.android.inputmethod.latin.utils.LocaleUtils
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator

import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.analytics3.AdEvents
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.callbacks.DownloadCountListener
import hindi.keyboard.hindi.stickers.app.model.Theme
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel
import hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader
import hindi.keyboard.hindi.stickers.app.util.AdUnitIds
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.util.FileUtils2
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper
import hindi.keyboard.hindi.stickers.app.util.StringUtils2

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * All search state lives here; the adapter only receives finished lists through showAds.
 */
class AdSearchLayout : ConstraintLayout {

    lateinit var bobbleEditText: BobbleEditText
    lateinit var adsRecyclerView: RecyclerView
    lateinit var adsAdapter: AppNextAdAdapter
    lateinit var theme: Theme
    private var isLightTheme = false
    lateinit var mWordComposer: WordComposer
    var categoriesDict: ReadOnlyBinaryDictionary? = null
    var categoriesSmartSearch: BobbleTransliterator? = null
    /**
     * Picks the count passed to getMatchingAds (1 passes 3, any other value passes 2); at 2 it
     * also lets refreshAdList pass index 0 for filtered fallback ads.
     */
    var mVariant: Int = 2
    /**
     * Filled in initViews from the ad unit lookup and used both for the native ad request and as
     * the adapter's search source.
     */
    var placementId: String = ""
    var smartPlacementId: String = ""
    /**
     * Its size is added to the fallback-ad count when deciding whether fallback ads can fill five
     * slots.
     */
    var mAdsList: ArrayList<Any> = ArrayList()
    var mTextOnField = ""
    /**
     * Must be true before fetchCategoryAds loads a category file; while it is false and nothing is
     * loaded, searches match ads against an empty category list.
     */
    var mIsAppNExtSmartSearchEnable = false
    private var layoutsModel: LayoutsModel? = null
    var mBobblePrefs: WeakReference<AppPreferences> =
        WeakReference(
            BobbleApp.getInstance().settings
        )

    /**
     * Result list for the current search, rebuilt on each result and emptied by clearAds.
     */
    val nativeAds: ArrayList<Any> = ArrayList()
    /**
     * Default batch of native ads from loadAds, topped up with fallback ads, shown whenever no
     * search result applies.
     */
    val mHorizontalAds = ArrayList<Any>()
    /**
     * Fallback ads whose names prefix-match the query, filled on a background thread by
     * filterDummyAdsAsync.
     */
    val mFilterList = ArrayList<Any>()
    private val mMinSearchLength = 1
    /**
     * Passed unchanged as the language weight argument to every dictionary suggestion call.
     */
    val languageWeight = floatArrayOf(-1f)
    var languageCode: String = "en"
    var englishLangCode = "en"
    /**
     * Empty array handed to SettingsValuesForSuggestion on every lookup.
     */
    val mAdditionalFeaturesSettingValues = intArrayOf()
    /**
     * Set from the category file path and passed to the adapter as its placement.
     */
    private var categoryName = ""
    val STATIC_AD_MAX_COUNT = 5
    /**
     * Fallback ads from the whitelist; filterDummyAdsAsync reads each entry's name map by language
     * code.
     */
    private var dummyAdDataList = AppWhitelist.getInstance().dummyAds
    /**
     * Taken from KeyboardSwitcher at construction and sent as the package argument of every native
     * ad request.
     */
    private val keyboardPackageName: String = KeyboardSwitcher.getInstance().currentPackageName

    /**
     * Replaced on every subscribeSearch; the subject keeps the latest query, so a fresh
     * subscription still receives it.
     */
    private var searchDisposable: Disposable? = null
    private val searchSubject: BehaviorSubject<String> = BehaviorSubject.create()

    /**
     * Category names for the current query, cleared and rebuilt inside fetchCategoryAds and passed
     * to getMatchingAds.
     */
    var mLastCategory: ArrayList<String> = arrayListOf()
    /**
     * Last query that started a search; repeats of it, ignoring case and surrounding spaces, are
     * dropped.
     */
    var mLastTypedText: String = ""
    /**
     * Set false when the current layout has no category file, after which each search just clears
     * results.
     */
    var mCanShowSmartSearch: Boolean = true

    /**
     * Selects the play store category URIs instead of the browser ones when the category file is
     * first loaded.
     */
    var mIsAppStore = false
    var mIsCategoryNew = true

    /**
     * Both constructors build the view at once, so the views and adapter exist when construction
     * returns; mWordComposer exists only if its lookup succeeds.
     */
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    fun setLightTheme(isLightTheme: Boolean) {
        this.isLightTheme = isLightTheme
    }

    /**
     * Runs only while the default batch is empty, so subList starts at 0 and takes the first five
     * fallback ads; e.g. eight fallback ads and an empty mAdsList give 8 >= 5, and entries 0 to 4
     * are shown.
     */
    fun fillHorizontalAds() {
        if (mHorizontalAds.isEmpty() && dummyAdDataList?.isNotEmpty() == true
            && dummyAdDataList?.size?.plus(mAdsList.size)!! >= STATIC_AD_MAX_COUNT
        ) {
            mHorizontalAds.addAll(
                dummyAdDataList!!.subList(
                    mHorizontalAds.size,
                    STATIC_AD_MAX_COUNT
                )
            )
            showAds(mHorizontalAds)
        }
    }

    /**
     * Clears the default batch and requests five native ads; results arrive through the listener
     * and are shown once the fifth onAdLoaded call arrives, or from onError.
     */
    fun loadAds() {
        var count = 0

        if (mHorizontalAds.isNotEmpty())
            mHorizontalAds.clear()

        val startTime: Long = System.currentTimeMillis()
        BobbleApp.getInstance().run {
            AdLoader.getAdsByPackage(
                appContext, placementId,
                keyboardPackageName, NativeAdRequest(),
                object : NativeAdListener() {
                    override fun onAdLoaded(nativeAd: NativeAd?, creativeType: AppnextAdCreativeType?) {
                        super.onAdLoaded(nativeAd, creativeType)
                        // count counts callbacks, including those with a null ad, so the list
                        // shown at five can hold fewer than five ads.
                        count++
                        nativeAd?.let { mHorizontalAds.add(it) }
                        if (count == STATIC_AD_MAX_COUNT) {
                            AdEvents.logAdRequestCalled(startTime, false)
                            showAds(mHorizontalAds)
                        }
                    }

                    override fun onError(nativeAd: NativeAd?, error: AppnextError?) {
                        // A full batch is shown as is; otherwise fallback ads fill the remaining
                        // slots, e.g. two loaded ads take fallback entries 2 to 4 to make five.
                        if (mHorizontalAds.isNotEmpty() && mHorizontalAds.size >= STATIC_AD_MAX_COUNT) {
                            showAds(mHorizontalAds)
                        } else if (dummyAdDataList?.isNotEmpty() == true
                            && dummyAdDataList?.size?.plus(mAdsList.size)!! >= STATIC_AD_MAX_COUNT
                        ) {
                            mHorizontalAds.addAll(
                                dummyAdDataList!!.subList(
                                    mHorizontalAds.size,
                                    STATIC_AD_MAX_COUNT
                                )
                            )
                            showAds(mHorizontalAds)
                        } else {
                            // With too few native and fallback ads, nothing new is shown and only
                            // the failure is logged with the request's start time.
                            AdEvents.logAdRequestFailedWithId(
                                startTime, error?.errorMessage,
                                false
                            )
                        }
                        super.onError(nativeAd, error)
                    }
                },
                STATIC_AD_MAX_COUNT
            )
        }
    }

    fun showAds(ads: ArrayList<Any>) {
        adsAdapter.setAds(ads)
    }

    /**
     * The layout is inflated before the findViewById lookups, and the adapter is created before
     * fillHorizontalAds and loadAds, which both reach it through showAds.
     */
    fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.app_search_layout, this)
        bobbleEditText = findViewById(R.id.app_search)
        adsRecyclerView = findViewById(R.id.ad_recycler)
        // Reads the keyboard theme into a local value to pick light or dark styling; the theme
        // property is not assigned here.
        val theme = KeyboardThemeManager.getInstance().theme
        isLightTheme = theme.isLightTheme
        try {
            // If this lookup throws, mWordComposer stays unset, and a dictionary search that reads
            // it fails into the onErrorReturn fallback of fetchCategoryAds.
            mWordComposer = KeyboardSwitcher.getInstance().brireRa.inputLogic.mWordComposer
        } catch (e: Exception) {
            //Just to avoid crash
        }

        bobbleEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // A one-character query only updates the adapter's query; clearing the field reloads
            // the default batch, and two or more characters start a search.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val query = s.toString()
                adsAdapter.setSearchQuery(query)
                when {
                    query.isEmpty() -> {
                        loadAds()
                    }
                    query.length >= 2 -> {
                        mTextOnField = s.toString()
                        onSearchTextChanged(s.toString())
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })

        bobbleEditText.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                // Right edge of the left compound drawable, found by adding its width to the
                // field's left and compared with rawX; a release at or before it closes the dialog
                // and consumes the event.
                val drawableWidth =
                    bobbleEditText.compoundDrawables[0].bounds.width() + bobbleEditText.left
                val x = motionEvent.rawX
                if (x <= drawableWidth) {
                    KeyboardSwitcher.getInstance().hideAdSearchDialog()
                    true
                } else false
            } else false
        }

        // Only the dark theme is restyled; light themes keep the inflated drawables and colors.
        // From API 29 the BlendModeColorFilter form is used, earlier versions the PorterDuff form,
        // both with SRC_IN.
        if (!isLightTheme) {
            val imageDrawable =
                ContextCompat.getDrawable(context, R.drawable.app_search_background)
            val backArrowDrawable =
                ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_black_24dp)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageDrawable?.colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(context, R.color.appnxt_searchbar_dark_mode),
                    BlendMode.SRC_IN
                )
                backArrowDrawable?.colorFilter = BlendModeColorFilter(
                    ContextCompat.getColor(context, R.color.eighty_percent_white),
                    BlendMode.SRC_IN
                )

            } else {
                imageDrawable?.setColorFilter(
                    ContextCompat.getColor(context, R.color.appnxt_searchbar_dark_mode),
                    PorterDuff.Mode.SRC_IN
                )
                backArrowDrawable?.setColorFilter(
                    ContextCompat.getColor(context, R.color.eighty_percent_white),
                    PorterDuff.Mode.SRC_IN
                )
            }
            bobbleEditText.setTextColor(ContextCompat.getColor(context, R.color.white))
            bobbleEditText.setHintTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.appnxt_text_dark_mode
                )
            )
            bobbleEditText.background = imageDrawable
            bobbleEditText.setCompoundDrawablesWithIntrinsicBounds(
                backArrowDrawable,
                null,
                null,
                null
            )
            findViewById<LinearLayout>(R.id.container).setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.background_dark
                )
            )
        }
        // The adapter gets the theme flag too, so its rows match the field's styling.
        adsAdapter = AppNextAdAdapter(context, isLightTheme)
        adsRecyclerView.adapter = adsAdapter
        placementId =
            AdUnitIds.getAdUnitId("AppNextSDK", "ad_search", "", "native", Constants.ShareTarget.KEYBOARD)
        adsAdapter.setSearchSource(placementId)

        // When no fallback ads are loaded yet but a cached ad_list.json exists, it is fetched and
        // the whitelist's ads are appended to dummyAdDataList when the count callback fires.
        val path =
            AppPrefs.getInstance().privateDirectory + File.separator + "resources" + File.separator + "ad_list.json"
        if (dummyAdDataList.isEmpty() && FileUtils2.exists(path)) {
            ResourceDownloader.getInstance().fetchDummyAdList(
                path,
                object : DownloadCountListener {
                    override fun onDownloadComplete(count: Int) {
                        dummyAdDataList.addAll(
                            AppWhitelist.getInstance().dummyAds
                        )
                    }
                })
        }

        // Fallback ads fill the panel first; loadAds then clears mHorizontalAds and refills it
        // from the request.
        fillHorizontalAds()
        loadAds()
    }

    /**
     * E.g. typing "game " after "Game" returns at once. Without network the query is still
     * recorded, but no search runs.
     */
    fun onSearchTextChanged(typedText: String) {
        if (typedText.trim().equals(mLastTypedText.trim(), true)) {
            return
        }

        if (!mCanShowSmartSearch) {
            clearAds()
            return;
        }
        mLastTypedText = typedText
        mTextOnField = typedText
        if (NetworkInfoHelper.isNetworkAvailable(context)
        ) {
            if (StringUtils2.isNotEmpty(mLastTypedText) && mLastTypedText.length >= mMinSearchLength
            ) {
                // subscribeSearch comes before onNext, so the new subscription first receives the
                // subject's previous value and then the new one; the 100 ms debounce lets only the
                // latest through.
                subscribeSearch()
                searchSubject.onNext(mLastTypedText)
            } else if (StringUtils2.isEmpty(mLastTypedText) || mLastTypedText.length < mMinSearchLength) {
                clearAds()
            }
        }
    }

    /**
     * Wraps the dictionary query with fixed settings, the current keyboard's proximity info, a 0
     * argument and languageWeight; callers vary only the composer and the previous word.
     */
    fun getSuggestions(
        composer: WordComposer,
        dictionary: ReadOnlyBinaryDictionary,
        prevWordsInfo: PrevWordsInfo
    ): ArrayList<SuggestedWords.SuggestedWordInfo> {
        val settings = SettingsValuesForSuggestion(
            true,
            false, mAdditionalFeaturesSettingValues
        )
        return dictionary.getSuggestions(
            composer,
            prevWordsInfo,
            KeyboardSwitcher.getInstance().keyboard.proximityInfo, settings, 0,
            languageWeight
        )
    }

    /**
     * Every call disposes the previous searchDisposable before replacing it, so one search at a
     * time writes the shared lists. Each query goes through a 100 ms debounce, and switchMap
     * drops a search that is still running when a newer query arrives. Only the category result
     * (t2) is used; the dummy-ad filter runs for its side effect on mFilterList.
     */
    private fun subscribeSearch() {
        searchDisposable?.dispose()
        searchDisposable = searchSubject
            .debounce(100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .switchMap {
                // zip waits for both stages, so mFilterList is filled before the category result
                // is delivered; fetchCategoryAds reads mLastTypedText rather than the debounced
                // value.
                Observable.zip(
                    filterDummyAdsAsync(it),
                    fetchCategoryAds(mLastTypedText),
                    BiFunction { _, t2 -> t2 })
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                handleSearchResult(it)
            }, {
                // An error ends this subscription; the next query subscribes again through
                // subscribeSearch.
                Log.d(
                    "QuickSearchView",
                    it.message ?: "error while searching ads"
                )
            })
    }

    /**
     * Returns the pair from getMatchingAds, or ("", null) when the layout has no category file;
     * the null list makes handleSearchResult clear ads.
     */
    private fun fetchCategoryAds(
        text: String,
    ): Observable<Pair<String, List<Any>?>> {
        return Observable
            .fromCallable {
                var simplifiedString = ""
                // The category file is loaded once, on the first search with smart search enabled;
                // later searches reuse the loaded dictionary or transliterator.
                if (categoriesSmartSearch == null && categoriesDict == null
                    && mIsAppNExtSmartSearchEnable
                ) {
                    layoutsModel = ActiveLanguages.getInstance().currentLayout
                    languageCode = layoutsModel?.languageCode ?: "en";

                    val categoryMappingUri: String?;
                    // A dictionary URI is preferred over a mapping URI from the same source.
                    if (mIsAppStore) {
                        categoryMappingUri = (layoutsModel?.appnextPlaystoreCategoryDictionaryURI ?: layoutsModel?.appnextPlaystoreCategoryMappingURI);
                    } else {
                        categoryMappingUri = (layoutsModel?.appnextBrowserCategoryDictionaryURI ?: layoutsModel?.appnextBrowserCategoryMappingURI);
                    }

                    // A layout with no file disables smart search for later queries and returns a
                    // null list.
                    if (!StringUtils2.isNotEmpty(categoryMappingUri)) {
                        categoriesSmartSearch = null
                        mCanShowSmartSearch = false
                        if (categoriesDict != null) {
                        }
                        return@fromCallable Pair<String, List<Any>?>("", null)
                    }

                    // Keeps the text after the first separator, e.g. "a/b/cats.dict" gives
                    // "b/cats.dict"; with no separator, -1 + 1 is 0 and the whole string is kept.
                    val index = categoryMappingUri!!.indexOf(File.separator) + 1
                    categoryName = categoryMappingUri.substring(index)
                    adsAdapter.setPlacement(categoryName)
                    // A .dict file is opened as a binary dictionary over its whole length; any
                    // other file goes to the transliterator.
                    if (categoryMappingUri.endsWith(".dict")) {
                        categoriesDict = ReadOnlyBinaryDictionary(
                            categoryMappingUri,
                            0, FileUtils2.getSize(categoryMappingUri),
                            false, LocaleUtils.constructLocaleFromString(languageCode), "main"
                        )
                    } else {
                        categoriesDict = null
                        categoriesSmartSearch = BobbleTransliterator()
                        categoriesSmartSearch?.init(categoryMappingUri, "", "", "")
                    }
                    mCanShowSmartSearch = true
                }

                if (categoriesDict != null) {
                    // First query: completions of the word in the keyboard's composer, using that
                    // composer's cached word as context. Second query: predictions that follow the
                    // whole search text, using an empty composer.
                    val suggestions = getSuggestions(
                        mWordComposer, categoriesDict!!,
                        PrevWordsInfo(PrevWordsInfo.WordInfo(mWordComposer.actualWordCache))
                    )

                    val composer = WordComposer()

                    val suggestion = getSuggestions(
                        composer, categoriesDict!!,
                        PrevWordsInfo(
                            PrevWordsInfo.WordInfo(
                                text
                            )
                        )
                    )

                    mLastCategory.clear()

                    // The second result set, joined, becomes the first category string when
                    // non-empty.
                    if (suggestion.isNotEmpty()) {
                        simplifiedString = suggestion.joinToString(",")
                    }

                    if (suggestions.isNotEmpty()) {

                        // Collects at most three categories: the prediction string counts as one,
                        // and each accepted suggestion adds the top prediction that follows it.
                        var categoryCount: Int = 0
                        if (simplifiedString.isNotBlank()) {
                            mLastCategory.add(simplifiedString)
                            categoryCount++
                        }

                        var count = 0
                        val inputWords = text.trim().split(" ")
                        for (sug in suggestions.reversed()) {
                            if (sug != null) {
                                Log.d(
                                    "QuickSearchView",
                                    "for Input word  -> ${inputWords[inputWords.size - 1]} ,  suggestion->${sug.mWord}"
                                )
                                // Suggestions are scanned in reverse; one equal to the last typed
                                // word is skipped, and others are taken if they extend that word
                                // or are the first scanned, e.g. last word "cri" accepts
                                // "cricket".
                                if (!sug.mWord.equals(inputWords[inputWords.size - 1], true) &&
                                    (sug.mWord.startsWith(inputWords[inputWords.size - 1], true)
                                            || count == 0)
                                ) {
                                    val item = getSuggestions(
                                        WordComposer(),
                                        categoriesDict!!,
                                        PrevWordsInfo(
                                            PrevWordsInfo.WordInfo(
                                                sug.mWord
                                            )
                                        )
                                    )

                                    val first = item.firstOrNull()?.mWord ?: ""
                                    if (mLastCategory.contains(first).not())
                                        mLastCategory.add(
                                            first
                                        )
                                    categoryCount++
                                }

                            }

                            // The cap is checked after each suggestion, so with a non-empty
                            // prediction string two accepted suggestions fill it.
                            if (categoryCount >= 3) break
                            count++
                        }

                        simplifiedString = mLastCategory.joinToString(",")

                    }
                } else if (categoriesSmartSearch != null) {
                    simplifiedString =
                        categoriesSmartSearch?.getTransliteration(text) ?: ""
                }

                // Cleared again, so mLastCategory ends up holding only the normalized names parsed
                // from simplifiedString.
                mLastCategory.clear()

                if (StringUtils2.isNotEmpty(simplifiedString)) {
                    // Each category is title-cased; the word "and" and "&" become %26, spaces and underscores become %20.
                    val categories = simplifiedString.split(",").joinToString(",") {
                        it.trim()
                            .replace("_", " ").toTitleCase()
                    }
                        .replace(Regex("\\band\\b", RegexOption.IGNORE_CASE), "%26")
                        .replace("&", "%26", true)
                        .replace(" ", "%20")
                        .replace("_", "%20")
                        .split(",")

                    mLastCategory.addAll(categories)
                }

                // Variant 1 passes 3, and any other variant passes 2.
                if (mVariant == 1) {
                    return@fromCallable AppNextAdsData.getMatchingAds(
                        text,
                        3,
                        mHorizontalAds,
                        mLastCategory
                    )
                } else
                    return@fromCallable AppNextAdsData.getMatchingAds(
                        text,
                        2,
                        mHorizontalAds,
                        mLastCategory
                    )
            }
            .onErrorReturn {
                // On any failure, plain matching runs with 2 and whatever mLastCategory holds at
                // that point.
                return@onErrorReturn AppNextAdsData.getMatchingAds(
                    text,
                    2,
                    mHorizontalAds,
                    mLastCategory
                )
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * A result arriving after smart search was disabled or the query emptied is dropped through
     * clearAds; a non-null list, even an empty one, rebuilds nativeAds and refreshes.
     */
    private fun handleSearchResult(
        result: Pair<String, List<Any>?>
    ) {
        if (!mCanShowSmartSearch || StringUtils2.isEmpty(mLastTypedText)
            || mLastTypedText.length < mMinSearchLength || result.second == null
        ) {
            clearAds();
            return;
        }
        if (result.second != null) {
            result.second?.let { list ->
                nativeAds.clear()

                if (list.isNotEmpty()) {
                    AppNextAdsData.addUniqueData(nativeAds, list)
                }
                refreshAdList()
            }
        }
    }

    /**
     * Merges in order: search results, then filtered fallback ads, then the default batch only
     * while fewer than five are held. E.g. two results and one filtered ad give three, so
     * mHorizontalAds is merged in too.
     */
    private fun refreshAdList() {
        var position = -1
        // Index 0 is passed when the category is not new, results exist and the variant is 2;
        // otherwise -1.
        if (!mIsCategoryNew && nativeAds.size > 0 && mVariant == 2) {
            position = 0
        }
        AppNextAdsData.addUniqueData(nativeAds, mFilterList, position)
        if (nativeAds.size < STATIC_AD_MAX_COUNT) {
            AppNextAdsData.addUniqueData(nativeAds, mHorizontalAds)
        }
        showAds(nativeAds)
    }

    /**
     * Query words are tried longest first, e.g. "music player" checks "player" then "music". Each
     * ad's name in the current language, or its English name when that is empty, must start with a
     * word, ignoring case. An ad matching several words is added once, the scan stops at five, and
     * the same mFilterList object is returned, also on error.
     */
    private fun filterDummyAdsAsync(
        searchText: String
    ): Observable<ArrayList<Any>> {
        return Observable.fromCallable {
            mFilterList.clear()

            val searchQueries =
                searchText.toLowerCase(Locale.getDefault())
                    .trim().split(" ").sortedByDescending { it.length }


            for (ad in dummyAdDataList!!) {
                for (queryWord in searchQueries) {
                    val name = ad.name[languageCode] ?: ""
                    val englishName = ad.name[englishLangCode] ?: ""
                    val adName =
                        (if (name.isEmpty()) englishName else name).trim()
                    if (adName.startsWith(queryWord.trim(), true)) {
                        if (!mFilterList.contains(ad)) {
                            mFilterList.add(ad)
                        }

                        if (mFilterList.size >= STATIC_AD_MAX_COUNT) {
                            break;
                        }
                    }
                }

                if (mFilterList.size >= STATIC_AD_MAX_COUNT) break
            }
            return@fromCallable mFilterList
        }
            .onErrorReturn {
                mFilterList
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The default batch is shown again only when it holds five or more ads; otherwise the adapter
     * keeps its current list while nativeAds is emptied.
     */
    private fun clearAds() {
        if (mHorizontalAds.size >= STATIC_AD_MAX_COUNT) {
            showAds( mHorizontalAds);
        }
        nativeAds.clear();
    }

    /**
     * Lowercases each piece split on the separator and capitalizes its first letter, e.g. "fOOD
     * drink" gives "Food Drink".
     */
    fun String.toTitleCase(separator : String = " ") = split(separator).joinToString(separator) { it.toLowerCase(Locale.ROOT).capitalize(
        Locale.ROOT) }
}
