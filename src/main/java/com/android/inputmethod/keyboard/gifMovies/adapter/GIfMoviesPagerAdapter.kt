/*
 * A ViewPager adapter for the keyboard's GIF section, with one page per GIF category plus optional
 * search, tag and recent pages; each page fills a two-column staggered grid from network calls.
 * The page order is fixed: optional tag page, then the recent page, then one page per local model.
 * A non-empty search text collapses the pager to a single search page. instantiateItem maps a
 * position to a query text or id through getGifText and getId, then getGifsByUserSearched loads
 * page 0. getGIfByPageNumber then loads further pages on scroll, and every subscription goes into
 * the shared disposables until selfDestroy disposes them.
 */
package com.android.inputmethod.keyboard.gifMovies.adapter

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.fonts.FontsMapper
import com.android.inputmethod.keyboard.gifMovies.adapter.RecentGifMovieAdapter.RecentGIFPagerInterface
import com.android.inputmethod.keyboard.gifMovies.customView.TaggedItemDummyView
import com.android.inputmethod.keyboard.gifMovies.customView.TaggedItemView
import com.android.inputmethod.keyboard.gifMovies.customView.TaggedItemView.TaggedItemViewListener
import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel
import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.GifPack
import com.android.inputmethod.keyboard.gifMovies.data.repo.GifMoviesNetworkCalls
import com.android.inputmethod.keyboard.gifMovies.interfaces.GifPagerInterface
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.custom.CommonEmptyRecyclerView
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip
import hindi.keyboard.hindi.stickers.app.listeners.ThemeListener
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * Also supplies custom tab views for the sliding tab strip and takes theme callbacks. The
 * constructor only stores its arguments; the init block fills the fields and works out tagItemSize
 * from the keyboard's current text.
 */
class GIfMoviesPagerAdapter(
    context: Context,
    recentGIFPagerInterface: RecentGIFPagerInterface,
    recentBuggyModel: List<RecentGifMoviesModel>,
    buggyLocalModel: List<BuggyLocalModel>,
    taggedItemViewListener: TaggedItemViewListener,
    gifPagerInterface: GifPagerInterface
) : PagerAdapter(), PagerSlidingTabStrip.PagerTabCustomViewProvider, ThemeListener {
    private val TAG = "GIF MOVIES PAger ADAPTER"
    /**
     * Handed to every GifMoviesContainerAdapter this class builds, so taps on grid items reach it.
     */
    private var mGifPagerInterface: GifPagerInterface
    /**
     * Held weakly so the adapter does not keep the context alive; every use dereferences it with
     * !!, so callers must not touch the adapter once the context has been collected.
     */
    @JvmField
    var mContext: WeakReference<Context>
    /**
     * lateinit: setRetryListener must run before the user taps retry on a no-internet page, or
     * that tap throws UninitializedPropertyAccessException.
     */
    private lateinit var mRetryListener: GIfMoviesPagerAdapter.NoInternetListener
    /**
     * One pager page per entry, placed after the tag and recent pages; selfDestroy swaps it for an
     * empty list.
     */
    private var mBuggyLocalModel: List<BuggyLocalModel>
    /**
     * Number of recent pages (one) that sit between the tag page and the local-model pages;
     * subtracted when mapping a position to a model index.
     */
    private val RECENT_BUGGY = 1
    private var mTaggedItemViewListener: TaggedItemViewListener
    /**
     * Rebuilt each time the recent page is instantiated, so it always points at the grid adapter
     * of the latest recent page.
     */
    private lateinit var mRecentGifAdapter: RecentGifMovieAdapter
    private var mRecentGifsModels: List<RecentGifMoviesModel>
    private var shouldShowCurrentText = true
    private var mRecentGIFPagerInterface: RecentGIFPagerInterface
    private var searchedTextSize = 0
    /**
     * Either 0 or 1: whether a page for the keyboard's current text comes first. The init block
     * and shouldShowCurrentText set it.
     */
    private var tagItemSize: Int
    /**
     * When non-empty, getCount returns 1 and position 0 becomes the search results page.
     */
    private var searchText = ""

    var versionCode = 6210112

    /**
     * Collects every network subscription from the first-page and paging loads so that selfDestroy
     * can cancel them together.
     */
    internal var disposables = CompositeDisposable()

    /**
     * Example: no search text, tagItemSize 1 and 3 local models give 3 + 1 + 1 = 5 pages: tag at
     * 0, recent at 1, models at 2 to 4.
     */
    override fun getCount(): Int {
        if (searchText.isNotEmpty()) {
            return 1
        }
        return mBuggyLocalModel.size + RECENT_BUGGY + tagItemSize
    }

    /**
     * instantiateItem returns the page view itself as the key, so identity with the view is the
     * match.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Builds the page for a position. With no network it always shows the error layout, whatever
     * the page type. The recent page returns its own inflated layout. Every other page returns the
     * grid layout, which fills in when its request finishes.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (mContext == null) {
            Logger.log(TAG, " CONTEXT NULL")
        }
        val layoutInflator = mContext!!.get()!!
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout =
            layoutInflator.inflate(R.layout.layout_item_sticker_pager, container, false)
        val refreshStickerPack = layout.findViewById<CommonEmptyRecyclerView>(R.id.stickers_pager)
        refreshStickerPack.itemAnimator = null
        val progressBar = layout.findViewById<ProgressBar>(R.id.progressbar)
        val errorView = layout.findViewById<View>(R.id.error_view)
        // The spinner shows right away and is hidden when the load succeeds, finds nothing or
        // fails.
        showProgressbar(progressBar)
        // With no connection no request is made; the page shows a themed no-internet message whose
        // retry hands the position to mRetryListener.
        if (!NetworkInfoHelper.isNetworkAvailable(mContext!!.get())) {
            errorView.visibility = View.VISIBLE
            refreshStickerPack.visibility = View.GONE
            progressBar.visibility = View.GONE
            val noInternetTv = errorView.findViewById<TextView>(R.id.textNoSticker)
            val checkYourInternetTv = errorView.findViewById<TextView>(R.id.textNoStickerSubtitle)
            val retry = errorView.findViewById<TextView>(R.id.btn_retry)
            if (mContext != null && mContext!!.get() != null) {
                noInternetTv.text = mContext!!.get()!!.resources.getString(R
                    .string.no_internet_connection)
                checkYourInternetTv.text =
                    mContext!!.get()!!.resources.getString(R.string.check_your_internet_connection)
                retry.text = mContext!!.get()!!.resources.getString(R.string.retry)
            }
            retry.setOnClickListener { mRetryListener.noInternet(position) }
            val theme = KeyboardThemeManager.getInstance().theme
            if (theme != null && !theme.isLightTheme) {
                noInternetTv.setTextColor(mContext!!.get()!!.resources.getColor(com.brinetia.R.color.white))
                checkYourInternetTv.setTextColor(mContext!!.get()!!.resources.getColor(R.color.key_text_inactive_color_lxx_dark))
            } else {
                noInternetTv.setTextColor(mContext!!.get()!!.resources.getColor(R.color.green_color_placeholder))
                checkYourInternetTv.setTextColor(mContext!!.get()!!.resources.getColor(R.color.content_strip_color))
            }
            container.addView(layout)
            return layout
        }
        // Search mode: getId returns -1 here, so the text search path runs with searchText.
        if (position == 0 && searchText.isNotEmpty()) {
            getGifsByUserSearched(
                searchText, refreshStickerPack, progressBar,
                errorView, getId(position)
            )
        } else if (position < tagItemSize) {
            getGifsByUserSearched(
                mCurrentText, refreshStickerPack, progressBar,
                errorView, getId(position)
            )
        } else if (tagItemSize == position) {
            if (mRecentGifsModels != null && mRecentGifsModels.size > 0) {


                //recent gif layout
                val recentViewLayout =
                    layoutInflator.inflate(R.layout.layout_item_sticker_pager, container, false)
                val recentRefreshStickerPack =
                    recentViewLayout.findViewById<CommonEmptyRecyclerView>(R.id.stickers_pager)
                val recentProgressBar = recentViewLayout.findViewById<ProgressBar>(R.id.progressbar)
                // The recent grid shows the stored recent models locally; no network call is made
                // for this page.
                mRecentGifAdapter = RecentGifMovieAdapter(
                    mContext!!.get(),
                    mRecentGifsModels, mRecentGIFPagerInterface, true
                )
                // The second argument 1 is StaggeredGridLayoutManager.VERTICAL, so this is a
                // two-column vertical grid like the network pages.
                val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, 1)
                recentRefreshStickerPack.layoutManager = staggeredGridLayoutManager
                recentRefreshStickerPack.adapter = mRecentGifAdapter
                recentProgressBar.visibility = View.GONE
                val theme = KeyboardThemeManager.getInstance().theme
                if (theme != null && !theme.isLightTheme) {
                    recentProgressBar.setBackgroundColor(mContext!!.get()!!.resources.getColor(com.brinetia.R.color.black))
                } else {
                    recentProgressBar.setBackgroundColor(mContext!!.get()!!.resources.getColor(com.brinetia.R.color.white))
                }
                container.addView(recentViewLayout)
                return recentViewLayout
            } else {
                // With no recent GIFs, an empty-state layout with themed text replaces the grid.
                val v = layoutInflator.inflate(R.layout.empty_recent_stickericon, container, false)
                container.addView(v)
                val textNoRecentSticker = v.findViewById<TextView>(R.id.textNoRecentItem)
                val textNoRecentStickerSubtitle = v.findViewById<View>(R.id.textNoRecentItemSubtitle) as TextView
                textNoRecentSticker.text = mContext!!.get()!!.getString(R.string.empty_recent_gif)
                val theme = KeyboardThemeManager.getInstance().theme
                if (theme != null && !theme.isLightTheme) {
                    textNoRecentSticker.setTextColor(mContext!!.get()!!.resources.getColor(com.brinetia.R.color.white))
                    textNoRecentStickerSubtitle.setTextColor(mContext!!.get()!!.resources.getColor(R.color.key_text_inactive_color_lxx_dark))
                } else {
                    textNoRecentSticker.setTextColor(mContext!!.get()!!.resources.getColor(R.color.green_color_placeholder))
                    textNoRecentStickerSubtitle.setTextColor(mContext!!.get()!!.resources.getColor(R.color.content_strip_color))
                }
                return v
            }
        } else {
            // Local-model page: the category text and id are looked up, and a non -1 id makes the
            // load go by id.
            val gifText = getGifText(position)
            getGifsByUserSearched(gifText, refreshStickerPack, progressBar,
                errorView, getId(position))
        }
        container.addView(layout)
        return layout
    }

    /**
     * Maps a position to its query text: search text in search mode, current text for the tag
     * page, empty for the recent page, otherwise the model's gifText.
     */
    private fun getGifText(position: Int): String {
        var text: String
        if (position == 0 && searchText.isNotEmpty()) {
            return searchText
        }
        // The tag branch also needs TaggedItemView.shouldShowTagItem; otherwise the position falls
        // through to the later branches.
        text = if (position < tagItemSize && TaggedItemView.shouldShowTagItem) {
            mCurrentText
        } else if (tagItemSize == position) {
            ""
        } else {
            // Model index is position minus the tag and recent pages; for example, position 3 with
            // tagItemSize 1 reads mBuggyLocalModel[1].
            mBuggyLocalModel[position - tagItemSize - RECENT_BUGGY].gifText
        }
        return text
    }

    /**
     * Returns -1 for search, tag and recent pages, which tells getGifsByUserSearched to search by
     * text; for model pages it returns the model's id, which selects the by-id request.
     */
    fun getId(position: Int): Int {
        if (position == 0 && searchText.isNotEmpty()) {
            return -1
        }
        return if (position == 0 && tagItemSize == 1 && TaggedItemView.shouldShowTagItem) {
            -1
        } else if (tagItemSize == position) {
            -1
        } else {
            mBuggyLocalModel[position - tagItemSize - RECENT_BUGGY].id
        }
    }

    /**
     * Must be called before a no-internet page's retry button can be used; see mRetryListener.
     */
    fun setRetryListener(retryListener: GIfMoviesPagerAdapter.NoInternetListener) {
        mRetryListener = retryListener
    }

    /**
     * Only detaches the view; any request started for that page stays in disposables until
     * selfDestroy.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Turning the current text off drops the tag page, so getCount shrinks by one and every later
     * position shifts down by one.
     */
    fun shouldShowCurrentText(showCurrentText: Boolean) {
        shouldShowCurrentText = showCurrentText
        if (!showCurrentText) {
            tagItemSize = 0
            mCurrentText = ""
        }
    }

    override fun removeImage(position: Int) {}
    private fun hideProgressbar(progressBar: ProgressBar) {
        progressBar.visibility = View.GONE
    }

    private fun showProgressbar(progressBar: ProgressBar) {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Setting non-empty text puts the pager into single-page search mode; an empty string restores
     * the full page list.
     */
    fun setSearchedText(text: String) {
        searchText = text
    }

    /**
     * The last parameter is the id from getId, not the pager position: -1 means search by text,
     * anything else fetches that category by id. The response is handled on the main thread. A
     * non-empty result installs a fresh grid adapter and starts paging; an empty one shows the
     * not-found view.
     */
    private fun getGifsByUserSearched(
        text: String,
        recyclerView: CommonEmptyRecyclerView, progressBar: ProgressBar,
        errorView: View, position: Int
    ) {
        // Text search path, used by the search, tag and recent pages.
        if (position == -1) {
            // The query is converted from the keyboard's current styled font back to the basic
            // font before it is sent.
            val textToSearch = FontsMapper.getInstance().getBasicFont(
                text,
                FontsMapper.getInstance().currentFont
            )
            // Page 0 is requested on the IO scheduler and handled on the main thread, so the views
            // can be changed in the callback.
            val disposable = GifMoviesNetworkCalls.getSearchedMovieGif(
                textToSearch, 0
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { gifPacks: GifPack? ->
                        if (gifPacks != null && gifPacks.gifs != null && gifPacks.gifs.size > 0) {
                            val gifsAdapter =
                                GifMoviesContainerAdapter()
                            gifsAdapter.setData(
                                gifPacks.gifs,
                                mContext!!.get()!!, true, -1
                            )
                            gifsAdapter.setListener(mGifPagerInterface)
                            val recyclerViewLayoutManager =
                                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                            recyclerView.layoutManager = recyclerViewLayoutManager
                            recyclerView.itemAnimator = null
                            recyclerView.adapter = gifsAdapter
                            hideProgressbar(progressBar)
                            // Paging starts only after the grid has a layout manager, because
                            // getGIfByPageNumber casts it to StaggeredGridLayoutManager.
                            getGIfByPageNumber(
                                recyclerView, textToSearch,
                                gifsAdapter, position
                            )
                        } else {
                            // A null pack, a null gif list or an empty one all lead to the same
                            // not-found message.
                            hideProgressbar(progressBar)
                            showErrorNoGifFound(errorView, recyclerView)
                        }
                    }
                ) { throwable: Throwable? ->
                    showErrorView(errorView, recyclerView)
                    // Any failure of the request shows the fetch-error view instead of the grid.
                    hideProgressbar(progressBar)
                }
            disposables.add(disposable)
        } else {
            // By-id path for model pages; the pager's first page is page 0.
            val disposable = GifMoviesNetworkCalls.getSearchedMovieGifById(
                0, position
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { gifPacks: GifPack? ->
                        if (gifPacks != null && gifPacks.gifs != null && gifPacks.gifs.size > 0) {
                            val gifsAdapter =
                                GifMoviesContainerAdapter()
                            gifsAdapter.setData(
                                gifPacks.gifs,
                                mContext!!.get()!!, true, position
                            )
                            gifsAdapter.setListener(mGifPagerInterface)
                            val recyclerViewLayoutManager =
                                StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                            recyclerView.layoutManager = recyclerViewLayoutManager
                            recyclerView.itemAnimator = null
                            recyclerView.adapter = gifsAdapter
                            hideProgressbar(progressBar)
                            // The raw text is passed here, but getGIfByPageNumber converts it to
                            // the basic font itself.
                            getGIfByPageNumber(recyclerView, text, gifsAdapter, position)
                        } else {
                            hideProgressbar(progressBar)
                            showErrorNoGifFound(errorView, recyclerView)
                        }
                    }
                ) { throwable: Throwable? ->
                    showErrorView(errorView, recyclerView)
                    hideProgressbar(progressBar)
                }
            disposables.add(disposable)
        }
    }

    /**
     * Adds a scroll listener that loads the next page once the user nears the end of the loaded
     * items. The id chooses text search or by-id fetch the same way as in getGifsByUserSearched.
     */
    private fun getGIfByPageNumber(
        recyclerView: CommonEmptyRecyclerView,
        text: String, gifsAdapter: GifMoviesContainerAdapter, position: Int
    ) {
        val recyclerViewLayoutManager =
            recyclerView.layoutManager as StaggeredGridLayoutManager
        // A one-element array so the scroll and response lambdas can share and change the page
        // counter; it starts at 0 because page 0 is already shown.
        val pageNo = intArrayOf(0)
        recyclerView.itemAnimator = null
        val convertedText = FontsMapper.getInstance().getBasicFont(
            text,
            FontsMapper.getInstance().currentFont
        )
        // onScrolled fires often, and isRefresh is the guard against duplicate requests: the
        // counter is raised as soon as a request starts, so the same threshold does not fire
        // again.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(pRecyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(pRecyclerView, dx, dy)
                val lastVisibleItems = recyclerViewLayoutManager
                    .findLastVisibleItemPositions(IntArray(recyclerViewLayoutManager.spanCount))
                // Asks for the page after the one last requested; for example, with pageNo[0] = 0
                // it checks whether page 1 is due.
                if (isRefresh(lastVisibleItems, pageNo[0] + 1)) {
                    gifsAdapter.showRefreshProgress(recyclerView)
                    if (position == -1) {
                        val disposable = GifMoviesNetworkCalls.getSearchedMovieGif(
                            convertedText, ++pageNo[0]
                        ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { gifPacks: GifPack? ->
                                    if (mContext!!.get() != null) {
                                        // Only runs while the context is still alive. An empty
                                        // page just hides the spinner; the counter stays raised,
                                        // so no new items arrive and the next threshold is never
                                        // reached.
                                        if (gifPacks!!.gifs.size > 0) {
                                            gifsAdapter.hideRefreshProgress()
                                            gifsAdapter.addGifs(gifPacks.gifs)
                                        } else {
                                            gifsAdapter.hideRefreshProgress()
                                        }
                                    }
                                }
                            ) { throwable: Throwable? ->
                                throwable!!.printStackTrace()
                                gifsAdapter.hideRefreshProgress()
                                // On failure the counter is stepped back, so the next scroll past
                                // the threshold asks for the same page again.
                                --pageNo[0]
                            }
                        disposables.add(disposable)
                    } else {
                        val disposable = GifMoviesNetworkCalls.getSearchedMovieGifById(
                            ++pageNo[0], position
                        ).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { gifPacks: GifPack? ->
                                    if (mContext!!.get() != null) {
                                        if (gifPacks!!.gifs.size > 0) {
                                            gifsAdapter.hideRefreshProgress()
                                            gifsAdapter.addGifs(gifPacks.gifs)
                                        } else {
                                            gifsAdapter.hideRefreshProgress()
                                        }
                                    }
                                }
                            ) { throwable: Throwable? ->
                                throwable!!.printStackTrace()
                                gifsAdapter.hideRefreshProgress()
                                --pageNo[0]
                            }
                        disposables.add(disposable)
                    }
                }
            }
        })
    }

    /**
     * Reads only the first two entries, matching the two-span grid. Example: last visible items 17
     * and 19 give position 20, and 20 / 20 = 1 >= 1 is true for page 1; page 2 waits until
     * position reaches 40. Returns false while offline, so no paging request is made.
     */
    internal fun isRefresh(lasCompletelyVisibleItemPosition: IntArray, pageNo: Int): Boolean {
        return if (!NetworkInfoHelper.isNetworkAvailable(mContext!!.get())) {
            false
        } else {
            val position = Math.max(
                lasCompletelyVisibleItemPosition[0],
                lasCompletelyVisibleItemPosition[1]
            ) + 1
            // Fewer than 20 visible items never trigger paging, so a short first page does not
            // load more.
            if (position < 20) {
                return false
            }
            position / 20 >= pageNo
        }
    }

    /**
     * Builds the tab header for a position, following the same order as the pages. The tag page
     * gets an interactive TaggedItemView or a plain dummy view. The recent page gets a greyed
     * icon, and each model page gets a text label.
     */
    override fun getPageTabCustomView(position: Int): View? {
        // The interactive tag tab also needs more than one local model; otherwise the tag or
        // search tab falls to the dummy view below.
        if (tagItemSize > position && TaggedItemView.shouldShowTagItem && mBuggyLocalModel.size > 1) {
            val taggedItemView = TaggedItemView(mContext!!.get())
            taggedItemView.setListener(mTaggedItemViewListener)
            taggedItemView.setTextInTaggedText(mCurrentText)
            return taggedItemView
        } else if ((position == 0 && searchText.isNotEmpty()) || position < tagItemSize) {
            val taggedItemView = TaggedItemDummyView(mContext!!.get())
            taggedItemView.setTextInTaggedText(mCurrentText)
            return taggedItemView
        }

        //for checking if the recent icon
        val positionToCheck = position - tagItemSize
        // After the tag page is removed, offset 0 is the recent tab.
        if (positionToCheck == 0) {
            val recentIcon = AppCompatImageView(mContext!!.get()!!)
            val recentIconDimen = DisplayUtils2.dpToPx(38.18f, mContext!!.get())
            val recentImageViewLp = LinearLayout.LayoutParams(recentIconDimen, ViewGroup.LayoutParams.MATCH_PARENT)
            recentImageViewLp.gravity = Gravity.CENTER
            recentIcon.setPadding(
                DisplayUtils2.dpToPx(7.27f, mContext!!.get()),
                DisplayUtils2.dpToPx(9.82f, mContext!!.get()),
                DisplayUtils2.dpToPx(7.27f, mContext!!.get()),
                DisplayUtils2.dpToPx(9.82f, mContext!!.get())
            )
            recentIcon.layoutParams = recentImageViewLp

            val theme = KeyboardThemeManager.getInstance().theme
            if (theme != null) {
                if (theme.isLightTheme) {
                    recentIcon.setImageResource(R.drawable.ic_recent_dark)
                } else {
                    recentIcon.setImageResource(R.drawable.ic_recent_light)
                }
            }
            // Zero saturation greys the icon, and with alpha 0.5 it looks inactive next to the
            // text tabs.
            val matrix = ColorMatrix()
            matrix.setSaturation(0f)
            val filter: ColorFilter = ColorMatrixColorFilter(matrix)
            recentIcon.colorFilter = filter
            recentIcon.alpha = 0.5f
            return recentIcon
        }
        val textView: TextView?
        val ll = LinearLayout(mContext!!.get())
        ll.orientation = LinearLayout.VERTICAL
        val scale =
            mContext!!.get()!!.resources.displayMetrics.density
        // Density is rounded to whole pixels per dp; at density 2.75 this gives 3, so the side
        // padding is 24 px.
        val dpAsPixels = Math.round(scale)
        val layoutParamsForLl = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        // text view for the page.
        textView = TextView(mContext!!.get())
        val layoutParamsForTextview = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        textView.layoutParams = layoutParamsForTextview
        textView.setPadding(8 * dpAsPixels, 0, 8 * dpAsPixels, 0)
        // Same index mapping as getGifText: position minus tag pages minus the one recent page.
        val text = mBuggyLocalModel[position - tagItemSize - RECENT_BUGGY].gifText

        textView.text = text
        textView.textSize = 14f
        textView.gravity = Gravity.CENTER
        textView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        val theme = KeyboardThemeManager.getInstance().theme
        if (theme.isLightTheme) {
            textView.setTextColor(mContext!!.get()!!.resources.getColor(R.color.text_view_pager_strip_light))
        } else {
            textView.setTextColor(mContext!!.get()!!.resources.getColor(R.color.text_view_pager_strip_dark))
        }
        ll.addView(textView, layoutParamsForLl)
        return ll
    }

    /**
     * Tab width in pixels: screen width split over the models plus one, but never under 50dp.
     * Example: a 1080 px screen and 5 models give 180 px; with 20 models 1080 / 21 = 51 px, below
     * 50dp at density 3 (150 px), so 150 is returned.
     */
    fun check(): Int {
        val displayMetrics = DisplayMetrics()
        val windowService = mContext!!.get()!!.getSystemService(Context.WINDOW_SERVICE)
        val windowManager = windowService as WindowManager
        if (windowManager != null) {
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels / (mBuggyLocalModel.size + 1)
            return if (width > DisplayUtils2.dpToPx(50f, mContext!!.get())) {
                width
            } else {
                DisplayUtils2.dpToPx(50f, mContext!!.get())
            }
        }
        return DisplayUtils2.dpToPx(50f, mContext!!.get())
    }

    /**
     * 1 when the tag page is shown, else 0; callers can use it to offset positions.
     */
    fun getTagItem(): Int {
        return tagItemSize
    }

    /**
     * Shown when a request succeeds but returns no GIFs: the grid is hidden and a themed title is
     * shown, with the subtitle and retry hidden.
     */
    private fun showErrorNoGifFound(errorView: View, recyclerView: CommonEmptyRecyclerView) {
        errorView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        val titleText = errorView.findViewById<TextView>(R.id.textNoSticker)
        titleText.setText(R.string.error_no_gif_Movie_found)
        val subtitleText = errorView.findViewById<TextView>(R.id.textNoStickerSubtitle)
        subtitleText.visibility = View.GONE
        val retry = errorView.findViewById<TextView>(R.id.btn_retry)
        retry.visibility = View.GONE
        val theme = KeyboardThemeManager.getInstance().theme
        if (theme != null && !theme.isLightTheme) {
            titleText.setTextColor(mContext!!.get()!!.resources.getColor(R.color.white_transparent_60))
        } else {
            titleText.setTextColor(mContext!!.get()!!.resources.getColor(R.color.black_transparent_60))
        }
    }

    /**
     * Shown when a request fails; same layout changes as the not-found view but with the
     * fetch-error title.
     */
    private fun showErrorView(errorView: View, recyclerView: CommonEmptyRecyclerView) {
        errorView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        val titleText = errorView.findViewById<TextView>(R.id.textNoSticker)
        titleText.text = mContext!!.get()!!.resources.getText(R.string.error_in_fetching_movie_gif)
        val theme = KeyboardThemeManager.getInstance().theme
        if (theme != null && !theme.isLightTheme) {
            titleText.setTextColor(mContext!!.get()!!.resources.getColor(R.color.white_transparent_60))
        } else {
            titleText.setTextColor(mContext!!.get()!!.resources.getColor(R.color.black_transparent_60))
        }
        val subtitleText = errorView.findViewById<TextView>(R.id.textNoStickerSubtitle)
        subtitleText.visibility = View.GONE
        val retry = errorView.findViewById<TextView>(R.id.btn_retry)
        retry.visibility = View.GONE
    }

    /**
     * Ends the adapter's network work: the models are dropped and all subscriptions are disposed.
     */
    fun selfDestroy() {
        if (mBuggyLocalModel.isNotEmpty()) {
            mBuggyLocalModel = emptyList()
        }
        // A disposed CompositeDisposable also disposes anything added later, so pages opened after
        // this call get no results.
        disposables.dispose()
    }

    /**
     * Implemented by the owner to handle retry taps; it receives the pager position of the failed
     * page.
     */
    interface NoInternetListener {
        fun noInternet(position: Int)
    }

    /**
     * The keyboard's current text, trimmed; used as the tag page's query and tab label, and
     * cleared by shouldShowCurrentText(false).
     */
    private var mCurrentText: String

    /**
     * Runs after the property initialisers, so these assignments set the final starting state.
     */
    init {
        mGifPagerInterface = gifPagerInterface
        mTaggedItemViewListener = taggedItemViewListener
        mContext = WeakReference(context)
        mBuggyLocalModel = buggyLocalModel
        this.mRecentGifsModels = recentBuggyModel
        shouldShowCurrentText = true
        mRecentGIFPagerInterface = recentGIFPagerInterface
        // Taken once at construction; later changes to the keyboard text do not reach this
        // adapter.
        val text = KeyboardSwitcher.getInstance().currentText
        mCurrentText = text.trim()
        // Example: current text " hi " trims to "hi" and, with the tag flag on, gives tagItemSize
        // 1; blank text or the flag off gives 0.
        tagItemSize = if (mCurrentText.isEmpty() || !TaggedItemView.shouldShowTagItem) {
            0
        } else {
            1
        }
        searchText = ""
    }
}
