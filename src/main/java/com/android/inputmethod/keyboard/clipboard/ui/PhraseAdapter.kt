/*
 * Shows a keyboard list of quick-reply phrases: a header row at adapter position 0, then phrase
 * rows, with banner ad rows mixed in as they arrive. Both row kinds live in one list: phrases are
 * PhraseModel objects and each loaded banner is the string "banner", so a list index is the
 * adapter position minus one. A parallel list of PlacementAdManager objects is kept at the same
 * indexes, so an ad row at list index i binds the manager at index i. Banner requests start in
 * addAdManagers whenever the list is replaced, and each successful load inserts one ad row.
 * Long-pressing or swiping a phrase opens its edit and delete panel, and deleting reloads the list
 * from the Room database.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.animation.Animator
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.PhrasesInterface
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs.Companion.getInstance
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.ads.BannerAdHolder
import hindi.keyboard.hindi.stickers.app.ads.BannerAdViewHolder
import hindi.keyboard.hindi.stickers.app.ads.GlideBannerViewHolder
import hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager
import hindi.keyboard.hindi.stickers.app.ads.ResourceReadyListener
import hindi.keyboard.hindi.stickers.app.model.NativeRecommendationAd
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB
import hindi.keyboard.hindi.stickers.app.util.Constants.AdProvider
import hindi.keyboard.hindi.stickers.app.util.Constants.ShareTarget
import hindi.keyboard.hindi.stickers.app.util.Constants.RequestStatus
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import hindi.keyboard.hindi.stickers.app.util.ToastManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

/**
 * Acts as the RecyclerView adapter and also as the listener for ad loading and ad resource
 * readiness. The default phrases passed in are appended after the created ones whenever the list
 * is reloaded.
 */
class PhraseAdapter(
    private var mPhrasesInterface: PhrasesInterface,
    private var mIsLightMode: Boolean?,
    internal var mContext: Context,
    mDefaultPhaseListSize: Int,
    mDefaultPhraseModelsList: List<PhraseModel?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PlacementAdManager.AdLoadListener,
    ResourceReadyListener {

    /**
     * Number of list slots per banner, read once from the keyboard "quick_reply" ad setting. It is
     * used both as the request step and as the gap between inserted ad rows.
     */
    private val mAdsIndexInterval: Int =
        (BobbleApp.getInstance().settings.getAdValue(
            ShareTarget.KEYBOARD,
            "quick_reply"
        ).get())
    /**
     * The single header row at adapter position 0, so list index = adapter position - headerSize.
     */
    private val headerSize = 1

    /**
     * Set when any banner load fails and cleared on the next success. Every banner holder receives
     * it when it is bound.
     */
    private var didBannerLoadFail = false
    /**
     * Size of the last list given to updateList, counting phrases only. mPhaseListSize -
     * mDefaultPhaseListSize > 0 means user-created phrases exist.
     */
    private var mPhaseListSize = 0
    /**
     * Adapter position whose edit/delete panel is open, or -1 for none. Only one row can be open
     * at a time.
     */
    private var swipedPosition = -1
    /**
     * Count of default phrases. The code treats them as the tail of the phrase list.
     */
    private var mDefaultPhaseListSize = 0
    /**
     * Highest ad position that a displayed event was last checked for. It stops repeat events when
     * the same banner, or an earlier one, comes back into view.
     */
    private var previousAdPosition = 0
    /**
     * Last readiness value from onResourceReady. Scroll callbacks reuse it so they send the same
     * readiness that the ad holder reported.
     */
    private var isResourceReady = false

    /**
     * Kept so that deleteIds can append the defaults again after reloading created phrases from
     * the database.
     */
    private val mDefaultPhraseModelsList: List<PhraseModel?>

    /**
     * List index where the next successful banner is inserted. It starts at interval - 1, so with
     * an interval of 3 the first banner lands at index 2 (adapter position 3) and the next at
     * index 5.
     */
    private var adsListCurrentPos: Int =
        (BobbleApp.getInstance().settings.getAdValue(
            ShareTarget.KEYBOARD,
            "quick_reply"
        ).get()) - 1

    /**
     * Adapter position of the most recently attached Bobble banner holder, or -1. Scroll checks
     * use it to decide when to send the displayed event.
     */
    private var BANNER_AD_POSITION = -1

    /**
     * Replaces the whole list, closes any open panel and restarts ad requests. Banner rows from
     * the old list are dropped, because only the new phrases are copied in.
     */
    fun updateList(strings: ArrayList<PhraseModel?>) {
        swipedPosition = -1
        mPhraseList.clear()
        mPhraseList.addAll(strings)
        mPhaseListSize = strings.size
        // Must run after mPhraseList is filled, because the number of requests and the placeholder
        // managers depend on its size.
        addAdManagers()
        notifyDataSetChanged()
    }

    /**
     * Releases the old managers, then rebuilds the manager list so it lines up with the phrase
     * list. One banner is requested per interval of phrases, and those managers are held only by
     * their callbacks until onBannerAdLoadSuccess stores them.
     */
    private fun addAdManagers() {
        for (placementAdManager in mAdManagerList) {
            placementAdManager.clear()
        }
        mAdManagerList.clear()
        adsListCurrentPos =
            (BobbleApp.getInstance().settings.getAdValue(
                ShareTarget.KEYBOARD,
                "quick_reply"
            ).get()) - 1
        // Adds one placeholder manager per phrase so that mAdManagerList indexes match mPhraseList
        // indexes. Each inserted banner later shifts both lists together.
        for (o in mPhraseList) {
            mAdManagerList.add(PlacementAdManager())
        }
        // Request one banner ad per ad interval of the list
        for (i in 0 until mPhraseList.size step mAdsIndexInterval) {
            // With 7 phrases and an interval of 3, i takes the values 0, 3 and 6, so three banners
            // are requested. Each success or failure reports back to this adapter.
            PlacementAdManager().initAds(
                -1,
                "quick_reply",
                "QuickReplyTab",
                ShareTarget.KEYBOARD,
                this,
                false,
                true
            )
        }
    }

    /**
     * Mixed list of PhraseModel entries and "banner" markers. Adapter position p maps to index p -
     * 1.
     */
    private var mPhraseList = ArrayList<Any?>()

    /**
     * Ad view types are chosen in getItemViewType from each manager's banner distributor. Any
     * other type, meaning the header, gets the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEMS -> {
                val view: View = inflater.inflate(R.layout.phrase_single_item, parent, false)
                PhraseViewHolder(view, viewType, mPhrasesInterface, mIsLightMode, mContext)
            }
            ITEM_BOBBLE_BANNER_AD -> {
                val view: View = inflater.inflate(R.layout.layout_banner_ad, parent, false)
                GlideBannerViewHolder(
                    mContext,
                    view,
                    ShareTarget.KEYBOARD,
                    "quick_reply",
                    this
                )
            }
            ITEM_APPNEXT_BANNER_AD -> {
                val view: View = inflater.inflate(R.layout.layout_banner_ad, parent, false)
                BannerAdViewHolder(mContext, view, ShareTarget.KEYBOARD, "quick_reply")
            }
            ITEM_ADX_BANNER_AD -> {
                val view: View = inflater.inflate(R.layout.layout_banner_ad, parent, false)
                BannerAdHolder(mContext, view, ShareTarget.KEYBOARD, "quick_reply")
            }
            else -> {
                val view: View = inflater.inflate(R.layout.my_phrase_header, parent, false)
                PhraseViewHolder(view, viewType, mPhrasesInterface, mIsLightMode, mContext)
            }
        }
    }

    /**
     * Phrase rows at position 0 are skipped, because position 0 is the header.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            ITEMS -> {
                val phraseViewHolder = holder as PhraseViewHolder
                // Guards the position - headerSize index against the header slot.
                if (position > 0) {
                    val phrase: PhraseModel =
                        mPhraseList[position - headerSize] as PhraseModel
                    phraseViewHolder.getMPhraseTextView().text = phrase.phrase
                    phraseViewHolder.getMPhraseTextView_demo().text = phrase.phrase
                    // The section title shows on the first row and on the first default phrase,
                    // marking where the created and recommended groups begin.
                    phraseViewHolder.getTvTitle().visibility =
                        if (position == 1 || !mDefaultPhraseModelsList.isEmpty() && phrase == mDefaultPhraseModelsList[0]) VISIBLE else GONE
                    // Position 1 is titled "created" only when created phrases exist. Otherwise
                    // the first default phrase gets "recommended", and every other row gets an
                    // empty title.
                    phraseViewHolder.getTvTitle().setText(if (mPhaseListSize - mDefaultPhaseListSize > 0 && position == 1) mContext.resources?.getString(
                        R.string.created
                    ) else if (mDefaultPhraseModelsList.isEmpty() || phrase != mDefaultPhraseModelsList[0]) "" else mContext.resources.getString(
                        R.string.recommended
                    ))
                    // The open row swaps its normal foreground and background for the panel view
                    // that holds the edit and delete icons.
                    if (swipedPosition == position) {
                        phraseViewHolder.getForegroundView().visibility = GONE
                        phraseViewHolder.getBackgroundView().visibility = GONE
                        phraseViewHolder.getDemoBg().visibility = VISIBLE
                    } else {
                        phraseViewHolder.getForegroundView().visibility = VISIBLE
                        phraseViewHolder.getBackgroundView().visibility = VISIBLE
                        phraseViewHolder.getDemoBg().visibility = GONE
                    }
                    // Marks the phrase as selected before the interface is told about it. The
                    // tutorial check below depends on this flag.
                    phrase.temp = SELECTED
                    // Called on every bind of a phrase row, with the whole mixed list and the
                    // holder's adapter position.
                    mPhrasesInterface.longPressClick(
                        mPhraseList,
                        phraseViewHolder.getAdapterPosition()
                    )
                    // Treats a release less than 200 ms after the press as a tap: it logs the
                    // share event and hands the phrase to the interface. Returning false leaves
                    // the event unconsumed, so the long-click listener still fires.
                    phraseViewHolder.getForegroundView().setOnTouchListener { v: View?, event: MotionEvent ->
                        if (event.action == MotionEvent.ACTION_UP) {
                            if (event.eventTime - event.downTime < 200) {
                                QuickReplyEventUtil.onQuickItemClickForShare(
                                    position,
                                    phrase.phrase
                                )
                                mPhrasesInterface.itemClick(phrase)
                            }
                        }
                        false
                    }
                    // A long press opens the panel on this row and rebinds everything, which
                    // closes the panel on any other row.
                    phraseViewHolder.getForegroundView()
                        .setOnLongClickListener { v: View? ->
                            swipedPosition = position
                            notifyDataSetChanged()
                            return@setOnLongClickListener true
                        }
                    // Tapping the panel text closes it. Resetting swipedPosition keeps the next
                    // rebind from reopening it.
                    phraseViewHolder.getDemoBg()
                        .findViewById<TextView>(R.id.tv_phrases_textView_view)
                        .setOnClickListener { v: View? ->
                            phraseViewHolder.getForegroundView().visibility =
                                VISIBLE
                            phraseViewHolder.getBackgroundView().visibility = VISIBLE
                            phraseViewHolder.getDemoBg().visibility = GONE
                            swipedPosition = -1
                            notifyDataSetChanged()
                        }
                    // Deletes the phrase in the background. The list is then rebuilt through
                    // updateList, which also restarts ad requests.
                    phraseViewHolder.getDemoBg().findViewById<ImageView>(R.id.delete_icon)
                        .setOnClickListener { v: View? ->
                            deleteIds(phrase)
                            QuickReplyEventUtil.onQuickReplyDeleteClick(
                                phrase.phrase,
                                position
                            )
                        }
                    // Editing is refused in landscape with a toast. In portrait, only a created,
                    // non-default phrase passes its id; otherwise -1 is passed, together with the
                    // text and position.
                    phraseViewHolder.getDemoBg().findViewById<ImageView>(R.id.edit_icon)
                        .setOnClickListener { v: View? ->
                            QuickReplyEventUtil.onQuickReplyEdit(phrase.phrase, position)
                            if (mContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ToastManager.getInstance().showToast(
                                    mContext.resources.getString(R.string.switch_portait_edit_reply)
                                )
                            } else {
                                if (mPhaseListSize - mDefaultPhaseListSize > 0 && !phrase.isDefault) mPhrasesInterface.onEditShortcut(
                                    phrase.id,
                                    phrase.phrase,
                                    position
                                ) else mPhrasesInterface.onEditShortcut(
                                    -1,
                                    phrase.phrase,
                                    position
                                )
                            }
                        }
                    // The swipe hint plays only on position 1, and only while one of the two
                    // once-only hint flags is still unset. phrase.temp was set to SELECTED just
                    // above.
                    if (position == 1 && (!getInstance().isSwipedOnceDefaultPhrase || !getInstance().isSwipedOnceCreatePhrase) && phrase.temp == SELECTED) {
                        // A created phrase at position 1 uses the created-phrase hint flag.
                        // Otherwise the default-phrase hint is shown, if it has not been shown
                        // yet. Each flag is written before the animation, so each hint plays at
                        // most once.
                        if (isCreatedQR(phraseViewHolder) && !getInstance().isSwipedOnceCreatePhrase) {
                            getInstance().putSwipedCreatedPhrase(true)
                            showSwipeTuts(phraseViewHolder.getForegroundView())
                        } else if (!getInstance().isSwipedOnceDefaultPhrase) {
                            getInstance().putSwipedDefaultPhrase(true)
                            showSwipeTuts(phraseViewHolder.getForegroundView())
                        }
                        // Commits the flag changes made above to the clipboard preferences.
                        getInstance().apply()
                    }
                    // Default phrases hide the delete icon and its separator in both the panel and
                    // the background view, so they can be edited but not deleted.
                    if (mPhraseList[position - 1] is PhraseModel) {
                        val `object`: PhraseModel =
                            mPhraseList[position - 1] as PhraseModel
                        if (`object`.isDefault) {
                            phraseViewHolder.getDemoBg().findViewById<ImageView>(R.id.delete_icon)
                                .setVisibility(GONE)
                            phraseViewHolder.getDemoBg()
                                .findViewById<View>(R.id.view_separator_demo)
                                .setVisibility(GONE)
                            phraseViewHolder.getBackgroundView()
                                .findViewById<ImageView>(R.id.delete_icon_view)
                                .setVisibility(GONE)
                            phraseViewHolder.getBackgroundView()
                                .findViewById<View>(R.id.view_separator).setVisibility(GONE)
                        } else {
                            phraseViewHolder.getDemoBg().findViewById<ImageView>(R.id.delete_icon)
                                .setVisibility(VISIBLE)
                            phraseViewHolder.getDemoBg()
                                .findViewById<View>(R.id.view_separator_demo)
                                .setVisibility(VISIBLE)
                            phraseViewHolder.getBackgroundView()
                                .findViewById<ImageView>(R.id.delete_icon_view)
                                .setVisibility(VISIBLE)
                            phraseViewHolder.getBackgroundView()
                                .findViewById<View>(R.id.view_separator).setVisibility(VISIBLE)
                        }
                    }
                }
            }
            // Ad rows are bound only when the slot really holds a "banner" marker, so the list
            // index is safe to read.
            ITEM_BOBBLE_BANNER_AD -> if (holder is GlideBannerViewHolder) {
                if (isBannerAdPosition(position)) setUpBannerBobbleAdViewHolder(
                    holder,
                    position
                )
            }
            ITEM_APPNEXT_BANNER_AD -> if (holder is BannerAdViewHolder) {
                if (isBannerAdPosition(position)) setUpBannerAppNextViewHolder(holder, position)
            }
            ITEM_ADX_BANNER_AD -> if (holder is BannerAdHolder) {
                if (isBannerAdPosition(position)) setUpBannerAdXViewHolder(holder, position)
            }
        }
    }

    /**
     * Assumes a LinearLayoutManager. Completely visible items are checked on each scroll, so the
     * displayed event fires only when the whole banner is on screen.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                //Get first & last item
                val first = layoutManager.findFirstCompletelyVisibleItemPosition()
                val last = layoutManager.findLastCompletelyVisibleItemPosition()
                //if current ad(banner) is in the layout then send the displayed event
                if (first <= BANNER_AD_POSITION && BANNER_AD_POSITION <= last) {
                    sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
                }
            }
        })
    }

    /**
     * Only Bobble banner holders update the tracked position. If several are attached, the last
     * one attached wins.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is GlideBannerViewHolder) {
            //Get the current position
            BANNER_AD_POSITION = holder.getAdapterPosition()
        }
    }

    /**
     * True only when the list index is in range and holds the "banner" marker. For an empty list,
     * or for position 0 (index -1), it returns false.
     */
    private fun isBannerAdPosition(position: Int): Boolean {
        if (mPhraseList.size == 0) return false
        return if ((position - headerSize) < 0 || (position - headerSize) >= mPhraseList.size) false else mPhraseList[position - headerSize] is String && mPhraseList[position - headerSize] == "banner"
    }

    private var mAdManagerList: ArrayList<PlacementAdManager> = ArrayList()
    /**
     * Binds the manager at the matching list index, but only if this provider's ad object has
     * loaded. Otherwise the holder keeps whatever it already shows.
     */
    private fun setUpBannerBobbleAdViewHolder(holder: GlideBannerViewHolder, position: Int) {
        val placementAdManager: PlacementAdManager = mAdManagerList[position - headerSize]
        if (placementAdManager.bobbleBannerAd != null) {
            holder.bindAd(placementAdManager, didBannerLoadFail)
        }
    }

    private fun setUpBannerAppNextViewHolder(holder: BannerAdViewHolder, position: Int) {
        val placementAdManager: PlacementAdManager = mAdManagerList[position - headerSize]
        if (placementAdManager.appNextBannerView != null) {
            holder.bindAd(placementAdManager, didBannerLoadFail)
        }
    }

    private fun setUpBannerAdXViewHolder(holder: BannerAdHolder, position: Int) {
        val placementAdManager: PlacementAdManager = mAdManagerList[position - headerSize]
        if (placementAdManager.publisherAdView != null) {
            holder.bindAd(placementAdManager, didBannerLoadFail)
        }
    }

    /**
     * After a 1000 ms delay, slides the row right by a third of its width over 600 ms and then
     * back to 0. Clearing the listener on the return stops the slide from repeating.
     */
    private fun showSwipeTuts(view: View) {
        // The no-argument Handler posts to the looper of the calling thread, here the UI thread
        // that binds rows.
        Handler().postDelayed({
            view.animate().translationX((view.width / 3).toFloat()).setDuration(600)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        view.animate().translationX(0.0f).setListener(null)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
        }, 1000)
    }


    /**
     * Position 0 is the header. A banner slot whose distributor is not one of the three known
     * providers falls back to ITEMS.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return HEADER
        return if (isBannerAdPosition(position)) {
            val placementAdManager: PlacementAdManager = mAdManagerList[position - headerSize]
            when (placementAdManager.bannerDistributor) {
                AdProvider.BOBBLE_API -> ITEM_BOBBLE_BANNER_AD
                AdProvider.APPNEXT -> ITEM_APPNEXT_BANNER_AD
                AdProvider.ADX -> ITEM_ADX_BANNER_AD
                else -> ITEMS
            }
        } else ITEMS
    }

    /**
     * Counts phrases and inserted banner markers, plus the header.
     */
    override fun getItemCount(): Int {
        return mPhraseList.size + headerSize
    }

    /**
     * Deletes the row and reads all remaining rows on an IO thread, then rebuilds the list on the
     * main thread. Errors are only logged, so the list stays unchanged.
     */
    private fun deleteIds(model: PhraseModel) {
        Observable.fromCallable(Callable<List<PhraseModel>> {
            BobbleRoomDB.getInstance().getPhraseDao().delete(model)
            BobbleRoomDB.getInstance().getPhraseDao().getAll()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<PhraseModel>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(longs: List<PhraseModel>) {
                    // The defaults are appended after the database rows, which keeps them last, as
                    // isCreatedQR and the title logic expect.
                    val list: ArrayList<PhraseModel?> = longs as ArrayList<PhraseModel?>
                    list.addAll(mDefaultPhraseModelsList)
                    updateList(list)
                }

                override fun onError(e: Throwable) {
                    Log.d("error", e.message.toString())
                }

                override fun onComplete() {}
            })
    }

    override fun onNativeAdLoadStart(placementAdManager: PlacementAdManager) {
        //Callback when a native ad starts loading
    }

    override fun onNativeAdLoadSuccess(placementAdManager: PlacementAdManager) {
        //Callback when a native ad loading succeeds
    }

    override fun onNativeAdLoadFailure(placementAdManager: PlacementAdManager) {
        //Callback when a native ad loading fails
    }

    override fun onBannerAdLoadStart(placementAdManager: PlacementAdManager) {
        //Callback when a banner ad starts loading
    }

    /**
     * Inserts one banner row per successful load, but only while the target index is inside the
     * current list. The index then advances by one interval either way.
     */
    override fun onBannerAdLoadSuccess(placementAdManager: PlacementAdManager?) {
        //Callback when a banner ad loading succeeds

        if (adsListCurrentPos < mPhraseList.size) {

            if (placementAdManager != null) {
                // Inserting the manager at the same index as the marker keeps the two lists
                // aligned.
                mAdManagerList.add(adsListCurrentPos, placementAdManager)
            }
            mPhraseList.add(adsListCurrentPos, "banner")
            didBannerLoadFail = false
            // The adapter position is the list index plus one, because of the header.
            notifyItemInserted(adsListCurrentPos + headerSize)
        }
        // With an interval of 3, successes go to indexes 2, 5 and 8, counting earlier inserts.
        // Each banner therefore follows interval - 1 phrases.
        adsListCurrentPos += mAdsIndexInterval
    }

    /**
     * Only records the failure. No row is inserted and adsListCurrentPos does not move.
     */
    override fun onBannerAdLoadFailure(placementAdManager: PlacementAdManager) {
        //Callback when a banner ad loading fails
        didBannerLoadFail = true
    }

    /**
     * Called by the banner holder. It both stores the readiness and immediately tries to send the
     * displayed event for the tracked banner.
     */
    override fun onResourceReady(isResourceReady: Boolean) {
        this.isResourceReady = isResourceReady
        sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
    }

    /**
     * Sends a Bobble API "native" DISPLAYED event for the banner at adPosition. It fires only if
     * resources are ready, the slot is a banner, and adPosition is past the last checked position.
     */
    fun sendAdsEvents(isResourceReady: Boolean, adPosition: Int) {
        if (mPhraseList == null) return
        if (adPosition > 0) {
            if (StringUtils2.isNotEmpty(mAdManagerList)) {
                // Adapter position minus one is the list index, matching the manager list
                // alignment.
                val placementAdManager: PlacementAdManager? = mAdManagerList[adPosition - 1]

                //if the current position(adapterPosition) is a native ad
                if (StringUtils2.isNotEmpty(mPhraseList) && isBannerAdPosition(adPosition)) {
                    Log.e("PhraseAdapter", "isNativeAd :-true")

                    //fire only once when the adPosition > previousAdPosition
                    if (adPosition > previousAdPosition && isResourceReady && placementAdManager != null) {
                        //if current is bobble native ad then fire displayed event
                        if ((placementAdManager.bobbleBannerAd != null) && (placementAdManager.bannerDistributor == AdProvider.BOBBLE_API)) {
                            Log.e("PhraseAdapter", "NativeAd Displayed: true")
                            val eventID: String = placementAdManager.bannerEventId
                            val nativeAd: NativeRecommendationAd = placementAdManager.bobbleBannerAd
                            placementAdManager.trackAdEvent(
                                "BobbleAPI",
                                "native",
                                eventID,
                                nativeAd.getTitle(),
                                RequestStatus.DISPLAYED,
                                placementAdManager.bobbleBannerAd.previewResourceType,
                                placementAdManager.bobbleBannerAd.getRecommendationIdentifier(),
                                "",
                                placementAdManager.bobbleBannerAd.source
                            )
                        }
                        previousAdPosition = adPosition
                    }
                }
            }
        }
    }

    /**
     * Opens the panel for a row from outside the adapter, for example after a swipe. It also marks
     * both swipe hints as done, so the tutorial animation will not play afterward.
     */
    fun pendingAction(position: Int) {
        if (mPhraseList[position - 1] is PhraseModel) {
            val phrase: String =
                (mPhraseList[position - 1] as PhraseModel).phrase
            QuickReplyEventUtil.onQuickReplySwiped(phrase, position)
            getInstance().putSwipedDefaultPhrase(true)
            getInstance().putSwipedCreatedPhrase(true)
            getInstance().apply()
            swipedPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * A row counts as created when created phrases exist and it sits before the trailing defaults.
     * With 3 created and 2 default phrases, rows 1 to 3 are created, because 3 < 5 + 1 - 2.
     */
    private fun isCreatedQR(holder: PhraseViewHolder): Boolean {
        return if (mPhraseList.size - mDefaultPhaseListSize > 0 &&
            holder.getAdapterPosition() < mPhraseList.size + headerSize - mDefaultPhaseListSize
        ) true else false
    }

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val HEADER = 0
        const val ITEMS = 1
        const val ITEM_BOBBLE_BANNER_AD = 2
        const val ITEM_APPNEXT_BANNER_AD = 3
        const val ITEM_ADX_BANNER_AD = 4

        /**
         * Values for PhraseModel.temp. Binding sets SELECTED on every phrase it shows.
         */
        var SELECTED = 1
        var UNSELECTED = 0
    }

    /**
     * Runs after all property initializers above it, so mPhraseList and mAdManagerList already
     * exist when addAdManagers is called. At this point the phrase list is empty, so no banner
     * requests are made.
     */
    init {
        this.mDefaultPhraseModelsList = mDefaultPhraseModelsList
        this.mDefaultPhaseListSize = mDefaultPhaseListSize
        addAdManagers()
    }
}
