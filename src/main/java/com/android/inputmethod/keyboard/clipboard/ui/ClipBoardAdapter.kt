/*
 * Shows clipboard entries in a RecyclerView, followed by a block of default tips, and appends one
 * banner ad row once an ad loads. Adapter positions are split in two: indexes below
 * mClipboardTexts.size are clips, and the rest index into mDefaultTipsInClipboard after
 * subtracting that size. A banner is shown by adding the sentinel string "banner" to the tips
 * list. getItemViewType maps that sentinel to a provider-specific holder. Swipe deletion is
 * delayed: a swiped clip becomes pending and shows an undo row, and a Handler runnable later
 * removes it from the list and deletes it from the Room database on the IO scheduler.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.ClipboardEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ClipboardInterface
import com.android.inputmethod.keyboard.clipboard.model.ClipboardModel
import com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs
import com.android.inputmethod.keyboard.clipboard.utill.ClipboardUtils
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.ads.BannerAdHolder
import hindi.keyboard.hindi.stickers.app.ads.BannerAdViewHolder
import hindi.keyboard.hindi.stickers.app.ads.GlideBannerViewHolder
import hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager
import hindi.keyboard.hindi.stickers.app.ads.ResourceReadyListener
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB
import hindi.keyboard.hindi.stickers.app.util.Constants.AdProvider
import hindi.keyboard.hindi.stickers.app.util.Constants.ShareTarget
import hindi.keyboard.hindi.stickers.app.util.Constants.RequestStatus
import hindi.keyboard.hindi.stickers.app.util.StringUtils2
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Receives ad-load callbacks as AdLoadListener. It also receives image-ready callbacks as
 * ResourceReadyListener from the GlideBannerViewHolder it creates.
 */
class ClipBoardAdapter(
    private var mClipboardTexts: ArrayList<Any>,
    private val clipboardInterface: ClipboardInterface,
    internal var mContext: Context,
    private val mRemovalTime: Long
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PlacementAdManager.AdLoadListener,
    ResourceReadyListener {
    /**
     * Holds ClipboardModel tips plus, after a banner loads, the "banner" marker string. That is
     * why its element type is Any.
     */
    private var mDefaultTipsInClipboard: ArrayList<Any> = ArrayList()
    /**
     * Created without an explicit Looper, so the delayed removals run on the thread that built the
     * adapter.
     */
    private val handler: Handler = Handler()
    /**
     * Maps each pending clip to its scheduled removal runnable, so undo can cancel that exact
     * callback.
     */
    private var pendingRunnable = HashMap<ClipboardModel, Runnable>()
    /**
     * In practice holds at most one clip, because pendingRemoval commits any earlier pending clip
     * before adding a new one.
     */
    private var itemsPendingRemoval = ArrayList<ClipboardModel>()
    private var mAdManager: PlacementAdManager = PlacementAdManager()
    /**
     * Tip-relative index of the banner row. It is set when the banner holder attaches and stays -1
     * until then.
     */
    private var BANNER_AD_POSITION = -1
    /**
     * Passed to the banner holders on bind. It is true after a failed load and reset to false by a
     * later successful load.
     */
    private var didBannerLoadFail = false
    private var isResourceReady = false
    /**
     * Latches after the first displayed-event attempt, so sendAdsEvents tracks a display at most
     * once per adapter instance.
     */
    private var isBannerAdDisplayedEvent = false

    /**
     * Swaps in the new list reference and rebinds every row. The tips, the banner marker and any
     * pending removal are left as they are.
     */
    fun updateList(strings: java.util.ArrayList<Any>) {
        mClipboardTexts = strings
        notifyDataSetChanged()
    }

    /**
     * Tips are loaded before ads are requested, so a banner marker added on success always lands
     * after the tips.
     */
    init {
        mDefaultTipsInClipboard.addAll(ClipboardUtils.defaultClips(mContext))
        addAdManagers()
    }

    /**
     * Clears earlier state, then starts a banner request for the clipboard placement. Success or
     * failure comes back to this adapter through onBannerAdLoadSuccess or onBannerAdLoadFailure.
     */
    private fun addAdManagers() {
        mAdManager.clear()
        mAdManager.initAds(
            -1,
            "clipboard",
            "ClipboardTab",
            ShareTarget.KEYBOARD,
            this,
            false,
            true
        )
    }

    /**
     * The three banner types inflate the same layout but use different holder classes. Only the
     * GlideBannerViewHolder gets this adapter as its readiness listener.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        return when (viewType) {
            ITEM_BOBBLE_BANNER_AD -> {
                view = inflater.inflate(
                    R.layout.layout_banner_ad,
                    parent,
                    false
                )
                GlideBannerViewHolder(
                    mContext,
                    view,
                    ShareTarget.KEYBOARD,
                    "clipboard",
                    this
                )
            }
            ITEM_APPNEXT_BANNER_AD -> {
                view = inflater.inflate(
                    R.layout.layout_banner_ad,
                    parent,
                    false
                )
                BannerAdViewHolder(mContext, view, ShareTarget.KEYBOARD, "clipboard")
            }
            ITEM_ADX_BANNER_AD -> {
                view = inflater.inflate(
                    R.layout.layout_banner_ad,
                    parent,
                    false
                )
                BannerAdHolder(mContext, view, ShareTarget.KEYBOARD, "clipboard")
            }
            ITEM_CLIPBOARD_TYPE -> {
                view = inflater.inflate(R.layout.clipboard_single_item, parent, false)
                ClipboardViewholder(
                    view, viewType, mContext,
                    KeyboardThemeManager.getInstance().theme.isLightTheme
                )
            }
            else -> {
                view = inflater.inflate(R.layout.tip_single_item, parent, false)
                TipsViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder.itemViewType) {
            ITEM_CLIPBOARD_TYPE -> {
                // Reads the row through the holder's current adapter position. The header and
                // click handlers below use the bind-time position.
                val clipboardModel = mClipboardTexts[holder.getAdapterPosition()] as ClipboardModel
                val clipViewholder = holder as ClipboardViewholder
                // Only the first clip row shows the section title, so the list gets a single
                // header.
                if (position == 0) {
                    clipViewholder.tvTitle.setVisibility(View.VISIBLE)
                } else {
                    clipViewholder.tvTitle.setVisibility(View.GONE)
                }
                // The preference is written and applied before the tutorial starts, so the swipe
                // hint plays only once, on the first bind of row 0.
                if (position == 0 && !ClipboardPrefs.getInstance().isSwipedOnceClipboard) {
                    ClipboardPrefs.getInstance().putSwiped(true)
                    ClipboardPrefs.getInstance().apply()
                    showSwipTuts(clipViewholder.foregroundView)
                }
                // A pending clip shows only its undo view. Tapping it cancels the scheduled
                // removal through undoDeleteOperation.
                if (itemsPendingRemoval.contains(clipboardModel)) {
                    clipViewholder.undoView.setVisibility(View.VISIBLE)
                    clipViewholder.foregroundView.setVisibility(View.GONE)
                    clipViewholder.backgroundView.setVisibility(View.GONE)
                    clipViewholder.undoView
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                undoDeleteOperation(clipboardModel)
                            }
                        })
                } else {
                    clipViewholder.undoView.setVisibility(View.GONE)
                    clipViewholder.foregroundView.setVisibility(View.VISIBLE)
                    clipViewholder.backgroundView.setVisibility(View.VISIBLE)
                    clipViewholder.clipTextView
                        .setText(clipboardModel.clipboard)
                    clipViewholder.mClipboardToggleButton.setVisibility(
                        View.VISIBLE
                    )
                    // The mark stays INVISIBLE in every branch. The marked state is shown only by
                    // the toggle's checked state.
                    clipViewholder.clipboardMark.setVisibility(View.INVISIBLE)
                    if (clipboardModel.isMarked) {
                        clipViewholder.clipboardMark
                            .setVisibility(View.INVISIBLE)
                        clipViewholder.mClipboardToggleButton
                            .setChecked(true)
                    } else {
                        clipViewholder.clipboardMark
                            .setVisibility(View.INVISIBLE)
                        clipViewholder.mClipboardToggleButton
                            .setChecked(false)
                    }
                    clipViewholder.mClipboardToggleButton.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Flags the model as selected and passes the whole list and the
                                // live adapter position to the interface, which acts on the
                                // selection.
                                clipboardModel.temp = Clipboard.Companion.SELECTED
                                clipboardInterface.itemSelected(
                                    mClipboardTexts,
                                    holder.getAdapterPosition()
                                )
                            }
                        })
                    clipViewholder.clipTextView.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Events use 1-based positions. For example, the first clip is
                                // reported as 1.
                                ClipboardEventUtil.onClipShare(
                                    position + 1,
                                    clipboardModel.clipboard
                                )
                                clipboardInterface.itemClick(clipboardModel)
                            }
                        })
                }
            }
            ITEM_TIP_TYPE -> {
                // Converts an adapter position to a tip index. With 3 clips, adapter position 5
                // reads tip 2, and position 3 reads tip 0, which shows the "Tips" header.
                val newPosition = position - mClipboardTexts.size
                val tipsViewHolder = holder as TipsViewHolder
                if (newPosition == 0) {
                    tipsViewHolder.tvTitle.setVisibility(View.VISIBLE)
                } else {
                    tipsViewHolder.tvTitle.setVisibility(View.GONE)
                }
                tipsViewHolder.tvTitle.setText(mContext.resources.getString(R.string.Tips))
                // The header text colour follows the keyboard theme: black on light themes, white
                // otherwise.
                if (KeyboardThemeManager.getInstance().theme.isLightTheme) {
                    tipsViewHolder.tvTitle.setTextColor(
                        ContextCompat.getColor(
                            mContext, com.brinetia.R.color.black
                        )
                    )
                } else {
                    tipsViewHolder.tvTitle.setTextColor(
                        ContextCompat.getColor(
                            mContext, com.brinetia.R.color.white
                        )
                    )
                }
                // A "banner" marker bound as a tip row has no text set, because only
                // ClipboardModel entries carry text.
                if (mDefaultTipsInClipboard[newPosition] is ClipboardModel) {
                    val clipboardModel = mDefaultTipsInClipboard[newPosition] as ClipboardModel
                    tipsViewHolder.tipTextView.setText(clipboardModel.clipboard)
                }
            }
            // Each banner case binds only when the holder class matches and the tip index really
            // holds the marker. This guards against a recycled holder reaching a stale position.
            ITEM_BOBBLE_BANNER_AD -> if (holder is GlideBannerViewHolder) {
                if (isBannerAdPosition(position - mClipboardTexts.size)) {
                    setUpBannerBobbleAdViewHolder(holder)
                }
            }
            ITEM_APPNEXT_BANNER_AD -> if (holder is BannerAdViewHolder) {
                if (isBannerAdPosition(position - mClipboardTexts.size)) {
                    setUpBannerAppNextViewHolder(holder)
                }
            }
            ITEM_ADX_BANNER_AD -> if (holder is BannerAdHolder) {
                if (isBannerAdPosition(position - mClipboardTexts.size)) {
                    setUpBannerAdXViewHolder(holder)
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // This replaces any scroll listener already set on the RecyclerView. On each scroll it
        // checks whether BANNER_AD_POSITION lies between the first and last completely visible
        // positions, and if so tries to send the display event.
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // The cast allows null, but the following !! requires a LinearLayoutManager to be
                // set before scrolling happens.
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisiblePosition =
                    linearLayoutManager!!.findFirstCompletelyVisibleItemPosition()
                val lastVisiblePosition =
                    linearLayoutManager!!.findLastCompletelyVisibleItemPosition()
                if (firstVisiblePosition <= BANNER_AD_POSITION && BANNER_AD_POSITION <= lastVisiblePosition) {
                    sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
                }
            }
        })
    }

    /**
     * Only the image-based banner holder records BANNER_AD_POSITION, stored tip-relative. For
     * example, adapter position 7 with 3 clips stores 4.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is GlideBannerViewHolder) {
            BANNER_AD_POSITION = holder.adapterPosition - mClipboardTexts.size
        }
    }

    /**
     * Returns true only for an in-range tip index whose entry is the "banner" marker. Negative
     * indexes, which are clip rows, and indexes past the end return false.
     */
    private fun isBannerAdPosition(position: Int): Boolean {
        return if (mDefaultTipsInClipboard.size == 0) {
            false
        } else if (position < 0 || position >= mDefaultTipsInClipboard.size) {
            false
        } else {
            mDefaultTipsInClipboard[position] is String && mDefaultTipsInClipboard[position] == "banner"
        }
    }

    /**
     * The setup helpers bind only when the manager holds that provider's ad object. Otherwise the
     * row stays empty.
     */
    private fun setUpBannerAdXViewHolder(holder: BannerAdHolder) {
        if (mAdManager.publisherAdView != null) {
            holder.bindAd(mAdManager, didBannerLoadFail)
        }
    }

    private fun setUpBannerBobbleAdViewHolder(holder: GlideBannerViewHolder) {
        if (mAdManager.bobbleBannerAd != null) {
            holder.bindAd(mAdManager, didBannerLoadFail)
        }
    }

    private fun setUpBannerAppNextViewHolder(holder: BannerAdViewHolder) {
        if (mAdManager.appNextBannerView != null) {
            holder.bindAd(mAdManager, didBannerLoadFail)
        }
    }

    /**
     * After one second, slides the row a third of its width to the right over 600 ms, then
     * animates it back to 0. On a 900 px row it moves 300 px. Clearing the listener in
     * onAnimationEnd stops the return animation from starting another return.
     */
    private fun showSwipTuts(view: View) {
        Handler().postDelayed(Runnable {
            view.animate()
                .translationX((view.width / 3).toFloat())
                .setDuration(600)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        view.animate().translationX(0f).setListener(null)
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
        }, 1000)
    }

    /**
     * Includes the banner marker once it is added, so a loaded ad adds one row at the end.
     */
    override fun getItemCount(): Int {
        return mClipboardTexts.size + mDefaultTipsInClipboard.size
    }

    /**
     * For example, with 2 clips and tips [tip, tip, "banner"], positions 0 and 1 are clips, 2 and
     * 3 are tips, and 4 is the banner type chosen by the current distributor.
     */
    override fun getItemViewType(position: Int): Int {
        val clipCount = mClipboardTexts.size
        val tipCount = mDefaultTipsInClipboard.size
        if (0 <= position && position < clipCount) {
            return if (mClipboardTexts[position] is ClipboardModel) {
                ITEM_CLIPBOARD_TYPE
            } else {
                -1
            }
        } else if (isBannerAdPosition(position - clipCount)) {
            // If the distributor is null or not one of the three handled providers, the marker row
            // falls through and is typed as a tip.
            val adProvider: AdProvider? = mAdManager.getBannerDistributor()
            if (adProvider != null) {
                when (adProvider) {
                    AdProvider.BOBBLE_API -> {
                        return ITEM_BOBBLE_BANNER_AD
                    }
                    AdProvider.APPNEXT -> {
                        return ITEM_APPNEXT_BANNER_AD
                    }
                    AdProvider.ADX -> {
                        return ITEM_ADX_BANNER_AD
                    }
                    else -> {
                    }
                }
            }
            if (position >= clipCount && position < tipCount + clipCount) {
                return ITEM_TIP_TYPE
            }
        } else if (position >= clipCount && position < tipCount + clipCount) {
            return ITEM_TIP_TYPE
        }
        return -1
    }

    /**
     * Adds the marker at the end of the tips and announces an insertion at the last adapter index.
     * With 3 clips and 4 tips, the tips grow to 5 and index 3+5-1=7 is inserted.
     */
    override fun onBannerAdLoadSuccess(placementAdManager: PlacementAdManager) {
        mDefaultTipsInClipboard.add("banner")
        didBannerLoadFail = false
        notifyItemInserted(mDefaultTipsInClipboard.size + mClipboardTexts.size - 1)
    }

    /**
     * Only records the failure. No banner row is added.
     */
    override fun onBannerAdLoadFailure(placementAdManager: PlacementAdManager) {
        didBannerLoadFail = true
    }

    override fun onBannerAdLoadStart(placementAdManager: PlacementAdManager) {}
    override fun onNativeAdLoadStart(placementAdManager: PlacementAdManager) {}
    override fun onNativeAdLoadSuccess(placementAdManager: PlacementAdManager) {}
    override fun onNativeAdLoadFailure(placementAdManager: PlacementAdManager) {}
    /**
     * Called when a clip is swiped. It records the swipe preference, which is not applied here.
     */
    fun pendingRemoval(position: Int) {
        ClipboardPrefs.getInstance().putSwiped(true)
        val clipboardModel = mClipboardTexts[position] as ClipboardModel
        ClipboardEventUtil.onClipSwip(position + 1, clipboardModel.clipboard)
        // If another clip is already waiting, it is deleted from the database and the list at
        // once. This keeps a single pending item at a time.
        if (itemsPendingRemoval.size > 0) {
            val feedItem = itemsPendingRemoval[0]
            itemsPendingRemoval.clear()
            itemsPendingRemoval.remove(feedItem)
            if (mClipboardTexts.contains(feedItem)) {
                deleteData(mClipboardTexts.indexOf(feedItem), feedItem)
                notifyDataSetChanged()
                mClipboardTexts.remove(feedItem)
            }
        }
        // Schedules the real removal after mRemovalTime. The runnable is kept in pendingRunnable
        // so undo can cancel it.
        if (!itemsPendingRemoval.contains(clipboardModel)) {
            itemsPendingRemoval.add(clipboardModel)
            notifyDataSetChanged()
            val pendingRemovalRunnable = Runnable { remove(clipboardModel) }
            handler.postDelayed(pendingRemovalRunnable, mRemovalTime)
            pendingRunnable[clipboardModel] = pendingRemovalRunnable
        }
    }

    /**
     * Runs when the delay expires. It clears pending state, deletes the clip from the database and
     * drops it from the list. The contains checks make a second call on a gone item skip the list
     * work.
     */
    fun remove(data: ClipboardModel) {
        ClipboardPrefs.getInstance().deleteClipboard()
        ClipboardPrefs.getInstance().apply()
        if (itemsPendingRemoval.contains(data)) {
            itemsPendingRemoval.remove(data)
        }
        if (mClipboardTexts.contains(data)) {
            deleteData(mClipboardTexts.indexOf(data), data)
            mClipboardTexts.remove(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Wraps the database companion in a Single subscribed on the IO scheduler. The event and the
     * DAO delete therefore run off the calling thread, while the list changes in callers happen
     * right away. The returned Disposable is not kept by any caller.
     */
    private fun deleteData(
        position: Int,
        clipboardModel: ClipboardModel
    ): Disposable {
        return Single.just(BobbleRoomDB.Companion)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { bobbleRoomDB ->
                ClipboardEventUtil.onDeleteClip(position + 1, clipboardModel.clipboard)
                bobbleRoomDB.getDatabase().getClipboardDao().delete(clipboardModel)
            })
    }

    /**
     * Cancels the delayed removal, clears the pending mark and rebinds only that row, which shows
     * its text again.
     */
    private fun undoDeleteOperation(data: ClipboardModel) {
        val pendingRemovalRunnable = pendingRunnable[data]
        pendingRunnable.remove(data)
        if (pendingRemovalRunnable != null) {
            handler.removeCallbacks(pendingRemovalRunnable)
        }
        itemsPendingRemoval.remove(data)
        notifyItemChanged(mClipboardTexts.indexOf(data))
        ClipboardEventUtil.onUndoDeleteClick(
            mClipboardTexts.indexOf(data) + 1,
            data.clipboard
        )
    }

    /**
     * Commits any pending deletion immediately, using the same steps as the first block of
     * pendingRemoval.
     */
    fun removeWhilePressBack() {
        if (itemsPendingRemoval.size > 0) {
            val feedItem = itemsPendingRemoval[0]
            itemsPendingRemoval.clear()
            itemsPendingRemoval.remove(feedItem)
            if (mClipboardTexts.contains(feedItem)) {
                deleteData(mClipboardTexts.indexOf(feedItem), feedItem)
                notifyDataSetChanged()
                mClipboardTexts.remove(feedItem)
            }
        }
    }

    //Events
    fun sendAdsEvents(
        isReady: Boolean,
        position: Int
    ) {
        // Requires a non-empty tips list and a position holding the banner marker, then logs and
        // tracks a DISPLAYED event, but only for the image-based provider's ad.
        if (StringUtils2.isNotEmpty(mDefaultTipsInClipboard) && isBannerAdPosition(position)) {
            if (!isBannerAdDisplayedEvent && isReady) {
                if (mAdManager.bobbleBannerAd != null && mAdManager.getBannerDistributor() == AdProvider.BOBBLE_API) {
                    Log.e("ClipBoardAdapter", "NativeAd Banner Displayed: true")
                    mAdManager.trackAdEvent(
                        "BobbleAPI",
                        "banner",
                        mAdManager.bannerEventId,
                        mAdManager.bobbleBannerAd.title,
                        RequestStatus.DISPLAYED,
                        mAdManager.bobbleBannerAd.previewResourceType,
                        mAdManager.bobbleBannerAd.recommendationIdentifier,
                        "",
                        mAdManager.bobbleBannerAd.source
                    )
                }
                // Set even when no provider matched, so later calls never track an event for this
                // adapter.
                isBannerAdDisplayedEvent = true
            }
        }
    }

    /**
     * Called by the banner holder when its ad image is ready. It caches the flag for the scroll
     * check and tries the display event right away.
     */
    override fun onResourceReady(res: Boolean) {
        isResourceReady = res
        sendAdsEvents(res, BANNER_AD_POSITION)
    }

    /**
     * View type ids. 0 and 1 are content rows, 2 to 4 are banner providers, and -1 from
     * getItemViewType marks an unmatched position.
     */
    companion object {
        const val ITEM_CLIPBOARD_TYPE = 0
        const val ITEM_BOBBLE_BANNER_AD = 2
        const val ITEM_APPNEXT_BANNER_AD = 3
        const val ITEM_ADX_BANNER_AD = 4
        const val ITEM_TIP_TYPE = 1
    }
}
