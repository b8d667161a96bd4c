/*
 * A keyboard panel that lists movie GIF packs in a ViewPager with a tab strip, and shares a tapped
 * GIF by writing its bytes to a file and passing a FileProvider URI to a listener. Construction
 * inflates and themes the layout, then reads recent GIFs from Room on an IO thread; on success
 * loadStripData either refreshes pack categories from the network first or goes straight to
 * setPagerAdapter, which queries the stored packs and builds a new pager adapter. The recent list
 * read first is handed to every adapter built later. While attached, the view listens on EventBus
 * for a "cleanTag" string, which rebuilds the pager with the default packs.
 */
package com.android.inputmethod.keyboard.gifMovies.customView

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager

import de.greenrobot.event.EventBus

import com.android.inputmethod.keyboard.gifMovies.GifMovieUpdate
import com.android.inputmethod.keyboard.gifMovies.MovieGifEventUtils
import com.android.inputmethod.keyboard.gifMovies.MovieGifPrefs
import com.android.inputmethod.keyboard.gifMovies.Utils
import com.android.inputmethod.keyboard.gifMovies.adapter.GIfMoviesPagerAdapter
import com.android.inputmethod.keyboard.gifMovies.adapter.RecentGifMovieAdapter
import com.android.inputmethod.keyboard.gifMovies.data.models.BuggyLocalModel
import com.android.inputmethod.keyboard.gifMovies.data.models.MovieGIfDownloaderModel
import com.android.inputmethod.keyboard.gifMovies.data.models.RecentGifMoviesModel
import com.android.inputmethod.keyboard.gifMovies.data.models.gifPackModel.Gif
import com.android.inputmethod.keyboard.gifMovies.data.repo.GifMoviesNetworkCalls
import com.android.inputmethod.keyboard.gifMovies.interfaces.GIFViewListener
import com.android.inputmethod.keyboard.gifMovies.interfaces.GifPagerInterface

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable

import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.MediaSaver
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Acts as the listener for the pager adapter's retry, recent-GIF and tag-delete callbacks, so the
 * adapters call back here for sharing, storing recents and clearing a search tag.
 */
class GifMoviesView : RelativeLayout, GIfMoviesPagerAdapter.NoInternetListener,
        RecentGifMovieAdapter.RecentGIFPagerInterface, TaggedItemView.TaggedItemViewListener,
        GifPagerInterface {

    private var TAG = "GIF MOVIES"

    private lateinit var mContext: Context
    private var gifMoviesLayout: RelativeLayout? = null
    private lateinit var mGifViewPager: ViewPager
    private var gifStrip: PagerSlidingTabStrip? = null

    private var pagerBackgroundView: PagerBackgroundView? = null
    /**
     * Set only in getRecentGif's onSuccess and passed to each adapter built in setPagerAdapter;
     * reset to an empty list on detach.
     */
    private lateinit var mRecentBuggyModel: List<RecentGifMoviesModel>
    private var mGIFViewListener: GIFViewListener? = null
    /**
     * Replaced by a new instance on every successful setPagerAdapter run; noInternet reattaches
     * whatever instance is current.
     */
    var adapter: GIfMoviesPagerAdapter? = null
    lateinit var animator: ValueAnimator

    /**
     * Reported as the source screen when the pager lands on the tag page, so it should be set
     * before the pager data arrives.
     */
    private var prevScreen = ""
    /**
     * With greenrobot EventBus, a method named onEventMainThread receives posted events on the
     * main thread once this object is registered.
     */
    private val bus = EventBus.getDefault()
    /**
     * Holds only the pager-data subscriptions; after it is disposed on detach, RxJava disposes any
     * subscription added later at once.
     */
    private val disposables = CompositeDisposable()


    /**
     * No primary constructor exists, so property initializers such as rectf run before each
     * constructor body calls init.
     */
    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    fun setPrevScreen(from: String) {
        prevScreen = from
    }

    /**
     * Inflating with this as root attaches the layout as a child of this view;
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default. getRecentGif
     * starts the async chain that ends in building the pager.
     */
    fun init() {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        gifMoviesLayout = mInflater.inflate(R.layout.custom_view_gif_movies, this) as RelativeLayout
        setWillNotDraw(false)
        initUi()
        invalidate()
        getRecentGif()
    }

    /**
     * Shares a recent GIF the same way as clickOnGif but without the click vibration.
     */
    override fun clickOnRecentGIF(gifDrawable: GifDrawable) {
        saveTempGifMovie(gifDrawable)
    }


    /**
     * Stores the GIF only when its small or tiny rendition has a URL; otherwise nothing is
     * recorded.
     */
    override fun storeRecentGif(gif: Gif) {
        if (gif.fixedWidthSmall.gif.url != null) {
            storeGifInRecentGifDb(gif)

        } else if (gif.fixedWidthTiny.gif.url != null) {
            storeGifInRecentGifDb(gif)
        }
    }


    override fun clickOnGif(gifDrawable: GifDrawable) {
        saveTempGifMovie(gifDrawable)
        Utils.checkForVibrationOnClick()
    }

    /**
     * Returns without doing anything when storage permission is missing. The drawable's backing
     * buffer is copied whole into movie.gif, and the file is opened without append, so every share
     * overwrites the same file before it is handed on.
     */
    private fun saveTempGifMovie(gifDrawable: GifDrawable) {
        if (!AppUtils.hasStoragePermission(mContext))
            return
        val inputStream = gifDrawable.buffer
        val tempMemberProfilePic: String = MediaSaver
                .createResourceSubdirectory(mContext, "resources",
                        "bobbleAnimations")
        Logger.log(TAG, "folder Path $tempMemberProfilePic")
        val fullFilePath = File(tempMemberProfilePic + File.separator + "movie.gif")
        val outputStream = FileOutputStream(fullFilePath, false)
        val buff = ByteArray(inputStream.capacity())
        // duplicate().clear() gives a view with position 0 and limit equal to capacity, so the
        // read below takes every byte (a 4096-byte buffer writes 4096 bytes) without moving the
        // drawable's own buffer position.
        val temp = (inputStream.duplicate().clear() as ByteBuffer)
        temp.get(buff)
        outputStream.write(buff, 0, buff.size)
        outputStream.flush()
        outputStream.close()
        shareGifMovieFile(fullFilePath)

    }

    /**
     * The authority must match a provider declared for the app; setGIFShareListener must have been
     * called first, or the non-null assertion throws.
     */
    private fun shareGifMovieFile(gifFile: File) {
        val AUTHORITY = "hindi.keyboard.hindi.stickers.app.fileprovider"
        val fileUri = FileProvider.getUriForFile(mContext, AUTHORITY, gifFile)
        mGIFViewListener!!.onGIFShare(fileUri)
    }

    fun setGIFShareListener(gifListener: GIFViewListener) {
        mGIFViewListener = gifListener
    }

    /**
     * Looks up the strip, pager and background view in the inflated layout and colours them by
     * whether the keyboard theme is light or dark.
     */
    private fun initUi() {
        gifStrip = gifMoviesLayout!!.findViewById(R.id.stickerPagerIndicator)
        gifStrip?.getGlobalVisibleRect(rectf)
        mGifViewPager = gifMoviesLayout!!.findViewById(R.id.stickerViewPager)
        pagerBackgroundView = gifMoviesLayout!!.findViewById(R.id.categoryStrip)
        val theme = KeyboardThemeManager.getInstance().theme
        gifStrip?.setIndicatorColorResource(R.color.selected_tab_color)
        gifStrip?.setIndicatorRadius(10f)

        if (!theme.isLightTheme) {
            gifStrip?.setBackgroundColor(context.resources.getColor(R.color.dark_theme_bg))
            mGifViewPager.setBackgroundColor(context.resources.getColor(R.color.background_dark))
            gifStrip?.setTabColors(R.color.selected_tab_color, R.color.text_view_pager_strip_dark)
        } else {
            gifStrip?.setBackgroundColor(context.resources.getColor(R.color.light_theme_bg))
            mGifViewPager.setBackgroundColor(Color.WHITE)
            gifStrip?.setTabColors(R.color.selected_tab_color, R.color.text_view_pager_strip_light)
        }
        pagerBackgroundView?.update(true)
        // View.OnScrollChangeListener exists only from API 23, so the listener is registered only
        // on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gifStrip?.setOnScrollChangeListener(object : View.OnScrollChangeListener, ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChange(view: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    }
                }

                override fun onScrollChanged() {
                }
            })
        }
    }

    var rectf = Rect()

    private var mCanvas = Canvas()
    private val rectPaint = Paint()
    /**
     * Sets up the paint each frame and leaves all drawing to RelativeLayout; mCanvas keeps the
     * last canvas passed in.
     */
    override fun onDraw(canvas: Canvas) {
        mCanvas = canvas
        val currentTheme = KeyboardThemeManager.getInstance().theme
        rectPaint.isAntiAlias = true
        rectPaint.strokeWidth = 1f
        rectPaint.style = Paint.Style.FILL
        super.onDraw(mCanvas)
    }

    /**
     * A "cleanTag" event, posted by clickOnDeleteTagItem, reloads the default packs with deleteTag
     * true so the adapter stops showing the search text. Other strings are ignored.
     */
    fun onEventMainThread(event: String) {

        when (event) {
            "cleanTag" -> {
                setPagerAdapter("", true)
            }
        }
    }

    /**
     * Reads recent GIFs (query argument 0) on an IO thread and continues on the main thread. On
     * error it only logs, so loadStripData is not reached and no pager is built.
     */
    private fun getRecentGif() {
        Single.fromCallable {
            BobbleRoomDB.getDatabase().getRecentGifMoviesDao()!!.getRecentGif(0)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<List<RecentGifMoviesModel>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(recentGifs: List<RecentGifMoviesModel>) {
                        mRecentBuggyModel = recentGifs
                        TaggedItemView.reset()
                        Logger.log("GIF TEST", "get Recent gif on success")
                        loadStripData()

                    }

                    override fun onError(e: Throwable) {
                        Logger.log("GIF TEST", "get Recent gif on error")
                        Logger.log(TAG, "error in db " + e.message)

                    }
                })

    }

    /**
     * Returns true only when the language saved with the last category download differs from the
     * current keyboard locale and a network is available. For example, saved "hi" with current
     * "en" online gives true, while equal locales give false without checking the network.
     */
    private fun isCategoryToBeUpdated(context: Context): Boolean {
        val currentActiveLang = MovieGifPrefs.getInstance().lastMovieGifCategoryLang
        val currentKeyBoardLang = ActiveLanguages.getInstance().currentLayout.languageLocale
        if (currentActiveLang.equals(currentKeyBoardLang)) {
            return false
        }
        return NetworkInfoHelper.isNetworkAvailable(context)
    }

    /**
     * Fetches the default packs and, on the main thread, replaces the stored categories by
     * deleting then inserting the converted list. It then saves the time and the current locale,
     * so isCategoryToBeUpdated returns false next time for the same language. Every path ends in
     * setPagerAdapter, which also hides the loader.
     */
    private fun updateStripData() {
        GifMoviesNetworkCalls.getDefaultMoviesGif()
                .subscribeOn(Schedulers
                        .io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<MovieGIfDownloaderModel> { movieGIfDownloaderModel ->
                    try {
                        BobbleRoomDB.getDatabase().getMovieGifDao().delete(GifMovieUpdate.getInstance()
                                .convertToLocalModel(movieGIfDownloaderModel.categories))
                        BobbleRoomDB.getDatabase().getMovieGifDao().insert(GifMovieUpdate.getInstance()
                                .convertToLocalModel(movieGIfDownloaderModel.categories))

                        MovieGifPrefs.getInstance().lastMovieGifPacksCallTimestamp = System.currentTimeMillis()
                        MovieGifPrefs.getInstance().lastMovieGifCategoryLang = ActiveLanguages.getInstance().currentLayout.languageLocale
                        MovieGifPrefs.getInstance().apply()

                        // The loader is hidden on success and on failure; after a failure the
                        // packs already stored are shown.
                        setPagerAdapter("", false)
                    } catch (e: Exception) {
                        Logger.log("", e.message)
                        e.printStackTrace()
                        setPagerAdapter("", false)
                    }
                }, Consumer {
                    Logger.log(TAG, it.message)
                    it.printStackTrace()
                    setPagerAdapter("", false)
                })

    }

    /**
     * Hides the pager and shows the progress bar, loader text and shimmer placeholders, tinted for
     * the current theme; hideategoryLoaderUi reverses the visibility changes.
     */
    private fun showCategoryLoaderUi() {
        findViewById<ViewPager>(R.id.stickerViewPager).visibility = View.GONE
        findViewById<LinearLayout>(R.id.category_loader_view).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.loader).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.shimmer_big_views).visibility = View.VISIBLE
        findViewById<TextView>(R.id.category_loader_text).visibility = View.VISIBLE
        val currentKeyboardTheme = KeyboardThemeManager.getInstance()
        val theme = currentKeyboardTheme.theme
        if (theme.isLightTheme) {
            findViewById<AppCompatImageView>(R.id.recent_icon).setImageResource(R.drawable.ic_recent_light)
            findViewById<View>(R.id.shimmer1).setBackgroundResource(R.drawable.shimmer_light)
            findViewById<View>(R.id.shimmer2).setBackgroundResource(R.drawable.shimmer_light)
            findViewById<View>(R.id.shimmer3).setBackgroundResource(R.drawable.shimmer_light)
            findViewById<View>(R.id.shimmer4).setBackgroundResource(R.drawable.shimmer_light)
            findViewById<TextView>(R.id.category_loader_text).setTextColor(context.resources.getColor(R.color.black_56))

            findViewById<View>(R.id.shimmer_big1).setBackgroundResource(R.drawable.shimmer_light)
            findViewById<View>(R.id.shimmer_big2).setBackgroundResource(R.drawable.shimmer_light)
            findViewById<View>(R.id.shimmer_big3).setBackgroundResource(R.drawable.shimmer_light)
            findViewById<View>(R.id.shimmer_big4).setBackgroundResource(R.drawable.shimmer_light)

        } else {
            findViewById<AppCompatImageView>(R.id.recent_icon).setImageResource(R.drawable.ic_recent_dark)
            findViewById<View>(R.id.shimmer1).setBackgroundResource(R.drawable.shimmer_dark)
            findViewById<View>(R.id.shimmer2).setBackgroundResource(R.drawable.shimmer_dark)
            findViewById<View>(R.id.shimmer3).setBackgroundResource(R.drawable.shimmer_dark)
            findViewById<View>(R.id.shimmer4).setBackgroundResource(R.drawable.shimmer_dark)
            findViewById<TextView>(R.id.category_loader_text).setTextColor(context.resources.getColor(R.color.white_70))

            findViewById<View>(R.id.shimmer_big1).setBackgroundResource(R.drawable.shimmer_dark)
            findViewById<View>(R.id.shimmer_big2).setBackgroundResource(R.drawable.shimmer_dark)
            findViewById<View>(R.id.shimmer_big3).setBackgroundResource(R.drawable.shimmer_dark)
            findViewById<View>(R.id.shimmer_big4).setBackgroundResource(R.drawable.shimmer_dark)
        }
    }

    private fun hideategoryLoaderUi() {

        findViewById<ViewPager>(R.id.stickerViewPager).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.category_loader_view).visibility = View.GONE
        findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
        findViewById<TextView>(R.id.category_loader_text).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.shimmer_big_views).visibility = View.GONE
    }

    /**
     * Either shows the loader and refreshes categories from the network, or builds the pager from
     * the stored packs.
     */
    private fun loadStripData() {


        if (isCategoryToBeUpdated(context)) {
            showCategoryLoaderUi()
            updateStripData()
        } else {
            setPagerAdapter("", false)
        }
    }

    /**
     * Hides the loader first so the pager becomes visible whichever path called it. It loads packs
     * on an IO thread and builds an adapter only from a non-empty list; an empty or null result
     * only logs and leaves the previous adapter in place.
     */
    private fun setPagerAdapter(searchTag: String, deleteTag: Boolean) {

        hideategoryLoaderUi()

        MovieGifEventUtils.addClickedActions(deleteTag)
        disposables.add(getGifStripData(searchTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it != null && it.isNotEmpty()) {
                        adapter = GIfMoviesPagerAdapter(context, this, mRecentBuggyModel, it, this, this)
                        adapter!!.setRetryListener(this)
                        // Search text is shown only for a non-empty tag when not clearing;
                        // clearing also tells the adapter not to show the current text.
                        if (!deleteTag && searchTag.isNotEmpty()) {
                            adapter!!.setSearchedText(searchTag)
                        }
                        if (deleteTag) {
                            adapter!!.shouldShowCurrentText(false)
                        }
                        mGifViewPager.adapter = adapter

                        gifStrip?.setViewPager(mGifViewPager)
                        mGifViewPager.setOffscreenPageLimit(1)
                        // A positive getTagItem means page 0 is the tag page, so the pager opens
                        // there and logs with prevScreen and -1. Otherwise it opens page 1 and
                        // logs the first pack's id.
                        if (adapter!!.getTagItem() > 0) {
                            mGifViewPager.setCurrentItem(0)
                            MovieGifEventUtils.landedOnGifMovies(prevScreen, -1)
                        } else {
                            mGifViewPager.setCurrentItem(1)
                            MovieGifEventUtils.landedOnGifMovies("movie_gif_screen", it.get(0).id)
                        }

                        gifStrip?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                            }

                            override fun onPageSelected(position: Int) {


                                // With a tag page, page 0 reports -1, and a page p of 2 or more
                                // reports pack p-2 (page 3 reports list item 1); page 1 reports
                                // nothing. Without a tag page, page p reports pack p-1. Any index
                                // error is caught and logged, so a page change never crashes the
                                // keyboard.
                                try {
                                    val id: Int?
                                    val pos: Int?

                                    if (adapter!!.getTagItem() > 0) {
                                        if (position == 0) {
                                            MovieGifEventUtils.landedOnGifMovies(prevScreen, -1)
                                            MovieGifEventUtils.clickedOnPackIcon(-1)
                                        } else {
                                            pos = position - 2
                                            if (pos >= 0) {
                                                id = it.get(pos).id
                                                MovieGifEventUtils.clickedOnPackIcon(id)
                                                MovieGifEventUtils.landedOnGifMovies("movie_gif_screen", id)
                                            }
                                        }
                                    } else {
                                        pos = position - 1
                                        id = it.get(pos).id
                                        MovieGifEventUtils.clickedOnPackIcon(id)
                                        MovieGifEventUtils.landedOnGifMovies("movie_gif_screen", id)
                                    }
                                    // The id saved as selected is computed separately: -1 for the
                                    // tag page, otherwise the list item at position-1 with a tag
                                    // page or at position without one.
                                    val selectedPackId: Int = if (adapter!!.getTagItem() > 0) {
                                        if (position == 0) {
                                            -1
                                        } else {
                                            it.get(position - 1).id
                                        }
                                    } else {
                                        it.get(position).id
                                    }
                                    MovieGifEventUtils.setSelectedGifIds(selectedPackId)
                                } catch (e: Exception) {
                                    Logger.log("GIF TEST", "exception in onPageSelected gif movies view ")
                                    e.printStackTrace()
                                }

                            }

                            override fun onPageScrollStateChanged(state: Int) {
                            }
                        })

                    } else {
                        Logger.log(TAG, "Buggy MOdel is null inside SetPager Adapter")
                    }

                }, Consumer {
                    Logger.log(TAG, it.message)
                }))


    }


    /**
     * A non-empty tag runs a search query; an empty tag reads the default downloaded packs. If the
     * DAO is null, the callable returns null, which RxJava 2 reports as an error to the error
     * consumer.
     */
    private fun getGifStripData(mSearchTag: String): Single<List<BuggyLocalModel>> {
        return if (mSearchTag != "") {
            Single.fromCallable {
                BobbleRoomDB.getDatabase().getMovieGifDao()?.getSearchedMoviesGifs(mSearchTag) as ArrayList<BuggyLocalModel>
            }
        } else {
            Single.fromCallable {
                BobbleRoomDB.getDatabase().getMovieGifDao()?.defaultDownloadedGifMovies
            }
        }
    }

    /**
     * Stops event delivery, resets the tracked ids, cancels pending pager loads, then destroys the
     * adapter and drops references so the view holds no pager data after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bus.unregister(this)
        MovieGifEventUtils.resetId()
        disposables.dispose()
        adapter?.selfDestroy()
        adapter = null
        mRecentBuggyModel = emptyList()
        gifMoviesLayout = null

    }

    /**
     * Registration here and unregistration on detach mean "cleanTag" events reach this view only
     * while it is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bus.register(this)

    }


    /**
     * Clears the strip listener and view references and asks the given frame, which must be a
     * FrameLayout or the cast throws, to remove the inflated layout. It then clears Glide's memory
     * cache.
     */
    fun selfDestroy(mainKeyboardFrame: View) {

        pagerBackgroundView = null
        gifStrip?.setOnPageChangeListener(null)
        gifStrip = null
        if (gifMoviesLayout != null) {
            (mainKeyboardFrame as FrameLayout).removeView(gifMoviesLayout)
        }
        adapter = null
        gifMoviesLayout = null
        Glide.get(mContext).clearMemory()
    }

    /**
     * Reattaches the current adapter, returns to the page the adapter reports, and rebinds the
     * strip so its tabs follow the reset pager.
     */
    override fun noInternet(currentPagerItem: Int) {
        mGifViewPager.setAdapter(adapter)
        mGifViewPager.setCurrentItem(currentPagerItem)
        gifStrip?.setViewPager(mGifViewPager)
    }

    // adding recent Gif in db

    private fun storeGifInRecentGifDb(gif: Gif) {
        // Inserts on an IO thread, preferring the small rendition's URL and size over the tiny
        // one; the result is ignored.
        Single.fromCallable {
            if (gif.fixedWidthSmall != null) {
                BobbleRoomDB.getDatabase().getRecentGifMoviesDao()!!.insertGif(RecentGifMoviesModel(gif.getGifId(), gif.getFixedWidthSmall().gif.url, gif.getFixedWidthSmall().height, gif.getFixedWidthSmall().width))
            } else if (gif.fixedWidthTiny != null) {
                BobbleRoomDB.getDatabase().getRecentGifMoviesDao()!!.insertGif(RecentGifMoviesModel(gif.getGifId(),
                        gif.fixedWidthTiny.gif.url, gif.fixedWidthTiny.height,
                        gif.fixedWidthTiny.width))
            } else {
                null
            }

        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }


    /**
     * Posts to the default bus, the same instance as bus, so this view's onEventMainThread handles
     * it while attached.
     */
    override fun clickOnDeleteTagItem(value: String?) {
        EventBus.getDefault().post("cleanTag")
        MovieGifEventUtils.logContentCrossPress()
    }

    /**
     * Sets the recent item's timestamp to the current time on an IO thread; nothing waits for the
     * result.
     */
    override fun updateTimeStamp(value: RecentGifMoviesModel) {
        Single.fromCallable {
            BobbleRoomDB.getDatabase().getRecentGifMoviesDao()!!.updateTimeStamp(value.id, System.currentTimeMillis())
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()

    }
}
