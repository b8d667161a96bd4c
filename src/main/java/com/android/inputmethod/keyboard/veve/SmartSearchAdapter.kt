/*
 * RecyclerView adapter for a short list of search suggestions that mixes plain text entries,
 * AppNext native ads and locally supplied DummyAdData entries in one ArrayList<Any>.
 * getItemViewType picks each row's kind from the runtime class of its item. onBindViewHolder then
 * themes the row, fills it, wires its click and logs a view through AdEvents. Text clicks commit
 * the string through CommitText, while ad clicks either launch an app found in installedApps or
 * hand off to the ad SDK, the Play Store or a URL. updateList sets the language, typed text and
 * dictionary name that later binds read for lookups and logging, so it should run before the rows
 * for a new query are bound.
 */
package com.android.inputmethod.keyboard.veve

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.android.inputmethod.keyboard.appnext.AppNextCachedAds
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.bumptech.glide.Glide

import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics3.AdEvents
import hindi.keyboard.hindi.stickers.app.databinding.ItemSmartSearchBinding
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.Logger

import java.util.regex.Pattern

class SmartSearchAdapter(
    private val mContext: Context,
    private val lightTheme: Boolean,
    private var itemList: ArrayList<Any>,
    private val mCommitTextListener: CommitText,
    private val mPackage: String,
    private val smartPlacementId: String,
    var installedApps: ArrayList<AppNextCachedAds.AppInfo>,
) : RecyclerView.Adapter<SmartSearchAdapter.SearchViewHolder>() {

    /**
     * The character class matches a hyphen, backslash, pipe or colon. It is used to cut a local
     * ad's display name at its first separator.
     */
    val pattern = Pattern.compile("[-\\\\|:]")
    /**
     * Set by updateList and read when binding, both as the key into a DummyAdData name map and as
     * a logging field.
     */
    var langCode = "en"
    var mTypeText = ""
    var mDictName = ""


    class SearchViewHolder(val binding: ItemSmartSearchBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(ItemSmartSearchBinding.inflate(LayoutInflater.from(parent.context)))
    }

    /**
     * The whole bind is wrapped in one try, so a failed cast or a bad index only prints a stack
     * trace and can leave the row partly bound.
     */
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        try {
            val nativeAd = itemList[position]
            holder.binding.apply {
                // Theming is reapplied on every bind because recycled holders may have been bound
                // to another kind of row.
                arrowIcon.setImageResource(if (lightTheme) R.drawable.arrow_top_left_dark else R.drawable.arrow_top_left_light)
                tvName.setTextColor(if (lightTheme) ContextCompat.getColor(mContext, com.brinetia.R.color.black) else ContextCompat.getColor(
                    mContext, com.brinetia.R.color.white
                ))
                icon.setImageResource(if (lightTheme) R.drawable.ic_search_black_24dp else R.drawable.ic_search_white)
                tvName.alpha = 0.8f
                when (getItemViewType(position)) {
                    SmartSearchAdapterKt.TYPE_APP_NEXT -> {
                        val ad = nativeAd as NativeAd
                        // Whether the advertised app is already installed decides who handles the
                        // click: this adapter or the SDK.
                        var appInstalled = isInstalledApplication(ad.appPackageName)
                        ad.downloadAndDisplayImage(mContext, icon, ad.iconURL)
                        ad.setPrivacyPolicyVisibility(1)
                        tvName.text = ad.adTitle
                        // The overlay is only used by DummyAdData rows, so it is hidden here in
                        // case this holder was recycled from one of them.
                        viewDummyClick.isVisible = false

                        // For installed apps a plain listener opens the app and logs the click
                        // itself. Otherwise the SDK is given the view to handle the click.
                        if (appInstalled) {
                            nativeAdView.setOnClickListener {
                                openTargetApplication(nativeAd)
                                AdEvents.logSuggestionClicked(
                                    ad.appPackageName,
                                    mTypeText,
                                    "Vertical",
                                    ad.categories,
                                    smartPlacementId, "appNext",
                                    true, mDictName, "B"
                                )
                            }
                        } else {
                            ad.registerClickableViews(nativeAdView)
                        }
                        ad.nativeAdView = nativeAdView
                        // Logs clicks that the SDK reports for this ad.
                        ad.adListener = object : NativeAdListener() {
                            override fun onAdClicked(nativeAdView: NativeAd?) {
                                super.onAdClicked(nativeAdView)
                                AdEvents.logSuggestionClicked(
                                    ad.appPackageName,
                                    mTypeText,
                                    "Vertical",
                                    ad.categories,
                                    smartPlacementId, "appNext",
                                    true, mDictName, "B"
                                )
                            }
                        }
                        // A view event is logged on every bind, so scrolling a recycled row back
                        // into view logs it again.
                        AdEvents.logSuggestionViewed(
                            ad.appPackageName,
                            mTypeText,
                            "Vertical",
                            ad.categories,
                            smartPlacementId, "appNext",
                            true, mDictName, "B"
                        )
                    }
                    SmartSearchAdapterKt.TYPE_STRING -> {
                        tvName.text = nativeAd as String
                        // Tapping the row commits the suggestion text into the input, then logs
                        // the click with its row position.
                        root.setOnClickListener {
                            mCommitTextListener.onTextCommit(nativeAd)
                            AdEvents.logSearchSuggestionClicked(
                                langCode,
                                mTypeText,
                                nativeAd as String,
                                position
                            )
                        }
                        // Do impression
                        AdEvents.logSearchSuggestionViewed(
                            langCode,
                            mTypeText,
                            nativeAd as String,
                            position
                        )
                    }
                    SmartSearchAdapterKt.TYPE_DUMMY_ADS -> {
                        val data = nativeAd as DummyAdData
                        var appInstalled = isInstalledApplication(data.appId)
                        // Glide is only started while the hosting activity is alive, because
                        // Glide.with on a destroyed activity throws. A random colour is shown as a
                        // placeholder until the icon loads.
                        if(AppUtils.isActivityAlive(mContext)) {
                            Glide.with(mContext).load(data.iconURL)
                                .placeholder(
                                    ColorDrawable(
                                        AppUtils.getRandomPlaceholderColor(
                                            mContext
                                        )
                                    )
                                )
                                .into(icon)
                        }
                        // The name map is keyed by language code, and an empty or missing entry
                        // falls back to the "en" entry.
                        var name = data.name[langCode]
                        if (name.isNullOrEmpty()) {
                            name = data.name["en"].toString()
                        }
                        // Text before the first separator is kept. For example, "Maps: Navigation"
                        // shows as "Maps", and a name without a separator is shown whole.
                        val matcher = pattern.matcher(name)
                        if (matcher.find()) {
                            tvName.text = name?.subSequence(0, matcher.start())
                        } else {
                            tvName.text = name
                        }
                        // The overlay view takes the click for this row type, so the root and ad
                        // view listeners are not involved.
                        viewDummyClick.requestFocus()
                        viewDummyClick.isVisible = true
                        // The click path is tried in order: launch the installed app, else open
                        // the Play Store listing when appId is set, else open clickURL in the app.
                        viewDummyClick.setOnClickListener {
                            if (appInstalled) {
                                openTargetApplication(nativeAd)
                            } else {
                                if (!data.appId.isNullOrEmpty())
                                    AppUtils.openPlayStoreListing(data.appId, mContext)
                                else AppUtils.openUrlInApp(mPackage, mContext, data.clickURL)
                            }
                            AdEvents.logSuggestionClicked(
                                data.appId,
                                mTypeText,
                                "Vertical",
                                "",
                                smartPlacementId, "local",
                                true, mDictName, "B"
                            )
                        }
                        // The view event here passes an empty placement id, while the click event
                        // above passes smartPlacementId.
                        AdEvents.logSuggestionViewed(
                            data.appId,
                            mTypeText,
                            "Vertical",
                            "",
                            "", "local",
                            true, mDictName, "B"
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The view type is chosen by class: String gives a text row and NativeAd gives an AppNext row.
     * Anything else falls through to the local type and is cast to DummyAdData in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        if (itemList[position] is String)
            SmartSearchAdapterKt.TYPE_STRING
        else if (itemList[position] is NativeAd)
            SmartSearchAdapterKt.TYPE_APP_NEXT
        else SmartSearchAdapterKt.TYPE_DUMMY_ADS

    /**
     * Launches the app through its launch intent. It returns quietly when the id is null or empty
     * or when the package has no launch intent, and logs any exception without rethrowing.
     */
    fun openTargetApplication(ad: Any) {
        if (ad is NativeAd) {

            if (ad.appPackageName.isNullOrEmpty()) {
                return
            }
            try {
                val manager = mContext.packageManager
                val intent = manager.getLaunchIntentForPackage(ad.appPackageName)
                if (intent != null) {
                    mContext.startActivity(intent)
                }

            } catch (e: Exception) {
                Logger.error("Error in opening app ${ad.appPackageName}")
            }
        }
        if (ad is DummyAdData) {

            if (ad.appId.isNullOrEmpty()) {
                return
            }
            try {
                val manager = mContext.packageManager
                val intent = manager.getLaunchIntentForPackage(ad.appId)
                if (intent != null) {
                    mContext.startActivity(intent)
                }

            } catch (e: Exception) {
                Logger.error("Error in opening app ${ad.appId}")
            }
        }
    }

    /**
     * Does a linear scan comparing appId with each entry's pname. A null or empty id is treated as
     * not installed.
     */
    fun isInstalledApplication(appId: String?): Boolean {
        return if(appId.isNullOrEmpty()) false else {
            for (app in installedApps) {
                if(appId==app?.pname) return true
            }
            false
        }
    }

    /**
     * At most three rows are shown. Items past index 2 stay in itemList but are never bound.
     */
    override fun getItemCount(): Int {
        if (itemList.size <= 3)
            return itemList.size
        else return 3
    }

    /**
     * With fewer than three new items, each item not already in itemList replaces the item at the
     * same index, and matching items stay put. For example, [a,b,c] with [x,b] becomes [x,b,c],
     * and rows 0 to 1 are notified. This needs itemList to hold at least adList.size items, or
     * removeAt throws.
     */
    fun updateList(
        adList: ArrayList<Any>,
        langCode: String,
        typedText: String,
        dictName: String
    ) {
        this.langCode = langCode
        mTypeText = typedText
        mDictName = dictName
        if (adList.size < 3) {
            adList.forEachIndexed { index, any ->
                if (!itemList.contains(any)) {
                    itemList.removeAt(index)
                    itemList.add(index, any)
                }
            }
            notifyItemRangeChanged(0, adList.size)
        } else {
            // Three or more items replace the whole list, followed by a full refresh.
            itemList.clear()
            itemList.addAll(adList)
            notifyDataSetChanged()
        }
    }

    /**
     * Places item at position and removes any earlier entry for the same app. The key is the
     * package name for a NativeAd and toString() for other items.
     */
    fun addData(item: Any, position: Int) {
        val itemListAppId =
            if (item is NativeAd) item.appPackageName
            else item.toString()
        val duplicateIndex = AppNextAdsData.containsAd(itemList, itemListAppId)
        // A duplicate is removed in place of the item at position. With no duplicate, the item at
        // position is replaced.
        if (duplicateIndex!=-1) itemList.removeAt(duplicateIndex) else itemList.removeAt(position)
        itemList.add(position, item)
        // The notified range spans both touched indexes. For example, a duplicate at 2 with
        // position 0 turns [a,b,X'] into [X,a,b] and notifies rows 0 to 2 (count 3). A plain
        // replacement notifies one row.
        val start = if (duplicateIndex!=-1) minOf(duplicateIndex, position) else position
        val end = if (duplicateIndex!=-1) maxOf(duplicateIndex, position) else position
        notifyItemRangeChanged(start, end - start + 1)
    }
}
