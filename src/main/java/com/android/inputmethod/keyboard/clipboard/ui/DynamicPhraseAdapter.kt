/*
 * Fills a RecyclerView with phrase rows for one keyboard tab and mixes banner ads into the same
 * list. The items list holds DynamicTabData rows and "banner" string markers, and mAdManagerList
 * is kept index-aligned with it, so view type lookup and ad binding read the manager at the same
 * position as the marker. Construction requests ads with this adapter as listener, and each
 * successful banner inserts a marker at the next slot. Tapping a phrase logs an event and passes
 * its text to the shortcut interface. Display events for Bobble banners are sent from binding,
 * scrolling and resource-ready callbacks, and are deduplicated by position.
 */
package com.android.inputmethod.keyboard.clipboard.ui

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.clipboard.QuickReplyEventUtil
import com.android.inputmethod.keyboard.clipboard.interfaces.ListnerOnTap
import com.android.inputmethod.keyboard.clipboard.interfaces.ShortcutsInterface
import com.android.inputmethod.keyboard.clipboard.model.DynamicTabData
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.ads.BannerAdHolder
import hindi.keyboard.hindi.stickers.app.ads.BannerAdViewHolder
import hindi.keyboard.hindi.stickers.app.ads.GlideBannerViewHolder
import hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager
import hindi.keyboard.hindi.stickers.app.ads.ResourceReadyListener
import hindi.keyboard.hindi.stickers.app.databinding.DynamicTabContentBinding
import hindi.keyboard.hindi.stickers.app.util.Constants
import hindi.keyboard.hindi.stickers.app.util.Logger
import hindi.keyboard.hindi.stickers.app.util.StringUtils2

class DynamicPhraseAdapter(private val mContext: Context, private val items: MutableList<Any>, private val mShortcutInterface: ShortcutsInterface?, private val tabPosition: Int, private val tabId: Int, private val tabName: String, private val shouldEmbedUrl:Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PlacementAdManager.AdLoadListener,ResourceReadyListener {
    /**
     * Row holder for a DynamicTabData item; it is its own tap listener, so the data binding's
     * listener and the touch handler both lead to onContentTap.
     */
    inner class ViewHolder( private val binding: DynamicTabContentBinding) : RecyclerView.ViewHolder(binding.root),ListnerOnTap {
        fun bind(item: DynamicTabData, position: Int) {
            binding.apply {
                tabData=item
                val data = tabData
                // Applied before executePendingBindings so the bound views already reflect the
                // share URL setting.
                data!!.editEmbedShareUrl(shouldEmbedUrl)
                listener = this@ViewHolder
                executePendingBindings()
                // The touch listener returns true for every event, so the container consumes all
                // touches; only a down-to-up span under 200 ms counts as a tap. For example, an up
                // event 150 ms after the down triggers, but one at 250 ms does nothing.
                binding.container.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                        if(event!!.action == MotionEvent.ACTION_UP && event.eventTime - event.downTime < 200 ){
                            // positionT must be set before onContentTap, because that method reads
                            // it for the click event.
                            positionT = position
                            // The text sent is the final phrase text followed by the author name
                            // used for sharing.
                            onContentTap(item.finalText + item.getAuthorNameForShare, item.id)
                        }
                        return true
                    }
                })
            }
        }

        override fun onContentTap(content: String, dataId: Int) {

            // Logs the click with this tab's position, id and name, and with the row index stored
            // in positionT.
            QuickReplyEventUtil.onClickOtherTabContent(tabPosition, tabId.toString(),tabName,dataId.toString(),positionT)
            // The interface is nullable, so with no shortcut interface the tap is only logged.
            mShortcutInterface?.onClickOnShortcut(content, true)
        }
    }




    private var isResourceReady = false
    private var countBannerAds = 0
    /**
     * Starts with one placeholder manager per content item, so indices match items until banners
     * are inserted alongside their markers.
     */
    private var mAdManagerList = ArrayList<PlacementAdManager>()
    /**
     * Read from the "quick_reply" ad setting as any Number and truncated to Int; it is the spacing
     * between banner slots.
     */
    private var mAdsIndexInterval: Int
    /**
     * Index where the next successful banner is inserted; it starts at interval minus one, so with
     * an interval of 3 the first banner lands at index 2.
     */
    private var adsListCurrentPos: Int
    /**
     * Highest banner position already reported as displayed; sendAdsEvents only reports positions
     * above it.
     */
    private var previousAdPosition: Int = 0
    private var didBannerLoadFail = false
    var positionT = 0
    /**
     * Position of the most recently attached or bound Bobble banner; -1 until one exists, which
     * makes sendAdsEvents ignore it.
     */
    private var BANNER_AD_POSITION: Int = 0


    init {
        mAdsIndexInterval = (BobbleApp.getInstance().settings.getAdValue(Constants.ShareTarget.KEYBOARD, "quick_reply").get() as Number).toInt()
        adsListCurrentPos = (BobbleApp.getInstance().settings.getAdValue(Constants.ShareTarget.KEYBOARD, "quick_reply").get() as Number).toInt() - 1
        BANNER_AD_POSITION = -1
        addAdManagers()
    }


    /**
     *  It will add PlacementAdManager  instances in mAdManagerList depending upon count of ads
     */
    private fun addAdManagers() {
        // Existing managers are cleared before the list is rebuilt, so a repeated call does not
        // leave stale ads behind.
        for (adManager in mAdManagerList) {
            adManager.clear()
        }
        mAdManagerList.clear()
        for (item in items) {
            mAdManagerList.add(PlacementAdManager())
        }
        // Clamped to at least 1 so the division below cannot divide by zero.
        if (mAdsIndexInterval <= 0) {
            mAdsIndexInterval = 1
        }
        // Number of banners that could fit. For example, with 10 items and an interval of 3, count
        // is 4, and the loop below, which includes count, starts 5 ad requests.
        val count = items.size / mAdsIndexInterval + 1
        Logger.debug("AdDebugDynamic", "count:$count")
        for (i in 0..count) {
            val adManager = PlacementAdManager()
            // Each request is given this adapter as listener, so its load results arrive in the
            // callbacks below.
            adManager.initAds(-1, "quick_reply",
                    "QuickReplyTab", Constants.ShareTarget.KEYBOARD, this, false, true)
        }
    }

    override fun onNativeAdLoadStart(adManager: PlacementAdManager?) {

    }

    override fun onBannerAdLoadStart(adManager: PlacementAdManager?) {
        Logger.debug("AdDebugDynamic", "adsCurrent:$adsListCurrentPos:type:${adManager?.bannerDistributor ?: ""}")
    }


    override fun onNativeAdLoadSuccess(adManager: PlacementAdManager?) {


    }

    /**
     *  Upon banner loaded at specific index of the given ads list
     *  If with success the banner callback received then count will be incremented to track the
     *  banner correct location
     *
     */
    override fun onBannerAdLoadSuccess(adManager: PlacementAdManager?) {
        Logger.debug("AdDebugDynamic", "adsCurrent:$adsListCurrentPos:itemSize:${items.size}:adsSize:${mAdManagerList.size}")
        // A slot past the end of the list is skipped, but the position still advances so later
        // callbacks do not reuse it.
        if (adsListCurrentPos < items.size) {
            if (adManager != null) {
                // The manager is inserted at the same index as the marker, keeping both lists
                // aligned for getItemViewType and the setUp methods.
                mAdManagerList.add(adsListCurrentPos, adManager)
            }
            items.add(adsListCurrentPos, "banner")
            didBannerLoadFail = false
            countBannerAds++
            notifyItemInserted(adsListCurrentPos)
        }
        // Adding the interval after the insert leaves interval minus one content rows between
        // banners. With an interval of 3, banners go to 2, 5, 8 and so on.
        adsListCurrentPos += mAdsIndexInterval
    }

    /**
     *  If Banner failed to load with status received in callback
     */
    override fun onBannerAdLoadFailure(adManager: PlacementAdManager?){
    }

    /**
     *  If Native failed to load with status received
     */
    override fun onNativeAdLoadFailure(adManager: PlacementAdManager?) {

    }


    /**
     *  Return item_count
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     *  Return item type
     */
    override fun getItemViewType(position: Int): Int {
        // Defaults to ITEM, so a marker whose manager has no distributor, or an unknown one, is
        // treated as a plain row. onBindViewHolder's safe cast then leaves that row unbound.
        var viewType = ITEM
        if (isBannerAdPosition(position)) {
            val adManager = mAdManagerList[position]
            adManager.bannerDistributor?.let {
                viewType = when (it) {
                    Constants.AdProvider.BOBBLE_API -> ITEM_BOBBLE_BANNER_AD
                    Constants.AdProvider.APPNEXT -> ITEM_APPNEXT_BANNER_AD
                    Constants.AdProvider.ADX -> ITEM_ADX_BANNER_AD
                    else -> ITEM
                }
            }
        }
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val infalter = LayoutInflater.from(parent.context)
        return when (viewType) {
            // All three ad holders share one layout. Only the Bobble holder gets this adapter as
            // ResourceReadyListener, which is how onResourceReady is reached.
            ITEM_BOBBLE_BANNER_AD -> GlideBannerViewHolder(mContext, infalter.inflate(R.layout.layout_banner_ad, parent, false), Constants.ShareTarget.KEYBOARD,
                    "quick_reply", this)
            ITEM_APPNEXT_BANNER_AD -> BannerAdViewHolder(mContext, infalter.inflate(R.layout.layout_banner_ad, parent, false), Constants.ShareTarget.KEYBOARD,
                    "quick_reply")
            ITEM_ADX_BANNER_AD -> BannerAdHolder(mContext, infalter.inflate(R.layout.layout_banner_ad, parent, false), Constants.ShareTarget.KEYBOARD,
                    "quick_reply")
            else -> {
                val binding = DynamicTabContentBinding.inflate(infalter)
                ViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch uses adapterPosition, not the position argument, and checks the marker
        // again, so a position that no longer holds "banner" is skipped.
        when (holder.itemViewType) {
            ITEM_BOBBLE_BANNER_AD ->
                if (holder is GlideBannerViewHolder) {
                    if (isBannerAdPosition(holder.adapterPosition)) {
                        setUpBannerBobbleAdViewHolder(holder, holder.adapterPosition)
                        // Records this banner as the current one and tries to send its display
                        // event at once; the event only goes out if resources are ready.
                        BANNER_AD_POSITION = holder.adapterPosition
                        sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
                    }
                }

            ITEM_APPNEXT_BANNER_AD -> if (holder is BannerAdViewHolder) {
                if (isBannerAdPosition(holder.adapterPosition)) {
                    setUpBannerAppNextViewHolder(holder, holder.adapterPosition)
                }
            }
            ITEM_ADX_BANNER_AD ->
                if (holder is BannerAdHolder) {
                    if (isBannerAdPosition(holder.adapterPosition))
                        setUpBannerAdXViewHolder(holder, holder.adapterPosition)
                }

            ITEM -> {
                val itemViewhHolder = holder as ViewHolder
                val item = items[itemViewhHolder.adapterPosition]
                (item as? DynamicTabData)?.let { itemViewhHolder.bind(it, itemViewhHolder.adapterPosition) }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The cast needs a LinearLayoutManager; any other layout manager throws here. The event is
        // sent only while the tracked banner is fully visible.
        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
                if (firstVisiblePosition <= BANNER_AD_POSITION && BANNER_AD_POSITION <= lastVisiblePosition) {
                    sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
                }
            }
        })

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if(holder is GlideBannerViewHolder){
            // Keeps BANNER_AD_POSITION pointing at the Bobble banner that has just come on screen,
            // for the scroll and resource-ready checks.
            BANNER_AD_POSITION=holder.adapterPosition
        }
    }

    /**
     *  Method to check if the position is in range and holds a banner placeholder
     */
    private fun isBannerAdPosition(position: Int): Boolean {
        // Out-of-range positions return false, so callers can pass -1 or stale adapter positions
        // without indexing errors.
        return if (items.isNotEmpty() && position in 0 until items.size) (items[position] is String && items[position] == "banner") else false
    }


    private fun setUpBannerBobbleAdViewHolder(holder: GlideBannerViewHolder, position: Int) {
        // Binds only when the manager holds the matching provider's ad object; otherwise the
        // holder is left as it was. The same rule applies to the two methods below.
        val adManager = mAdManagerList[position]
        if (adManager.bobbleBannerAd != null) {
            holder.bindAd(adManager, didBannerLoadFail)
        }
    }

    private fun setUpBannerAppNextViewHolder(holder: BannerAdViewHolder, position: Int) {
        val adManager = mAdManagerList[position]
        if (adManager.appNextBannerView != null) {
            holder.bindAd(adManager, didBannerLoadFail)
        }
    }

    private fun setUpBannerAdXViewHolder(holder: BannerAdHolder, position: Int) {
        val adManager = mAdManagerList[position]
        if (adManager.publisherAdView != null) {
            holder.bindAd(adManager, didBannerLoadFail)
        }
    }

    companion object {
        const val ITEM = 0
        const val ITEM_BOBBLE_BANNER_AD = 2
        const val ITEM_APPNEXT_BANNER_AD = 3
        const val ITEM_ADX_BANNER_AD = 4
    }


     fun sendAdsEvents(resourceReady: Boolean, position: Int) {
        if (items!=null){
        var adManager: PlacementAdManager?
        if (position > 0) {
            adManager = mAdManagerList[position]
            Log.e("PhraseAdapter", "sendAdsEvents: position :-$position")
            if (StringUtils2.isNotEmpty(items) && isBannerAdPosition(position)) {
                // Sends an event only when resources are ready and the position is beyond the last
                // one reported. For example, after reporting a banner at 2, a second call with 2
                // is skipped, while a call with 5 reports and moves previousAdPosition to 5.
                if (position > previousAdPosition && resourceReady) {
                    if (adManager != null) {
                        if (adManager.bobbleBannerAd != null && adManager.bannerDistributor === Constants.AdProvider.BOBBLE_API) {
                            Log.e("PhraseAdapter", "NativeAd Displayed: true")
                            val eventId = adManager.bannerEventId
                            val bobbleBannerAd = adManager.bobbleBannerAd
                            // Reported as a native DISPLAYED event under the "BobbleAPI" provider,
                            // using the ad's title, preview type, recommendation id and source.
                            adManager.trackAdEvent("BobbleAPI", "native", eventId, bobbleBannerAd!!.title, Constants.RequestStatus.DISPLAYED, bobbleBannerAd.previewResourceType, bobbleBannerAd.recommendationIdentifier, "", bobbleBannerAd.source)
                        }
                    }
                    previousAdPosition = position
                }
            }
        }
    }}

    /**
     * Stores the flag and retries the event for the current banner, because display events wait
     * until the banner's resource is ready.
     */
    override fun onResourceReady(isResourceReady: Boolean) {
        this.isResourceReady =isResourceReady
        sendAdsEvents(isResourceReady, BANNER_AD_POSITION)
    }
}
