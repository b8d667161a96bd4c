/*
 * Prefetches native ads for each of a list of categories into an in-memory cache, and searches
 * that cache for ads whose titles match typed text. fetchAppNextAds is throttled by a timestamp
 * kept in AdsPrefs. When it runs, it loads ads per category on the io scheduler and stores them in
 * adList, keyed by category. getMatchingAds combines caller-supplied ads with adList to fill the
 * shared searchResultList. containsAd and addUniqueData dedupe entries by package name, or by
 * toString for items that are not NativeAd.
 */
package com.android.inputmethod.keyboard.veve

import android.content.Context
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.google.ads.conversiontracking.R
import hindi.keyboard.hindi.stickers.app.BobbleApp
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs
import hindi.keyboard.hindi.stickers.app.util.AdUnitIds
import hindi.keyboard.hindi.stickers.app.util.Constants
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

object AppNextAdsData {
    private val TAG: String = AppNextAdsData::class.java.simpleName

    private lateinit var categoryList: List<String>
    /**
     * Reused across getMatchingAds calls; callers receive a copy made by take, not this list
     * itself.
     */
    val searchResultList = arrayListOf<Any>()
    /**
     * Written from ad-load callbacks and read by getMatchingAds; as a HashMap, its iteration order
     * across categories follows hashing, not categoryList order.
     */
    val adList = hashMapOf<String, ArrayList<Any>>()
    var noOfAdsPerCategory: Int = 0


    fun fetchAppNextAds(forceRefresh: Boolean, context: Context) {
        // Skip prefetching while the configured interval (in seconds) has not yet elapsed
        if (!forceRefresh && AdsPrefs.getInstance().lastPreFetchAdsCallTimestamp != 0L) {
            val elapsedTime = System.currentTimeMillis() - AdsPrefs.getInstance().lastPreFetchAdsCallTimestamp
            // The interval is in seconds: with a value of 300, a call made 200000 ms after the
            // last prefetch returns early.
            if (elapsedTime < AdsPrefs.getInstance().preFetchedTimeInterval * 1000) {
                return
            }
        }
        // The timestamp is set before loading starts, so a load that fails or times out still
        // delays the next prefetch.
        AdsPrefs.getInstance().lastPreFetchAdsCallTimestamp = System.currentTimeMillis()
        AdsPrefs.getInstance().apply()

        noOfAdsPerCategory = AdsPrefs.getInstance().noOfPreFetchedAd

        // A non-positive per-category count drops every cached ad.
        if (noOfAdsPerCategory <= 0) {
            adList.clear()
        }
        val categories = context.resources.getStringArray(R.color.common_signin_btn_dark_text_default)
        categoryList = categories.toList()

        val smartPlacementId = AdUnitIds.getAdUnitId("AppNextSDK", "smart_search", "smart_search_pre_fetch", "native", Constants.ShareTarget.KEYBOARD)

        // Each category loads independently. onError never signals the emitter, so a failed load
        // ends only at the 4-second timeout, whose error is turned into an empty stream so the
        // other categories continue.
        Observable.fromIterable(categoryList).subscribeOn(Schedulers.io()).flatMap { category ->
            Single.create<Any> { emitter ->
                AdLoader.load(
                    BobbleApp.getInstance().applicationContext,
                    smartPlacementId,
                    NativeAdRequest().setSpecificCategories(category),
                    object : NativeAdListener() {
                        override fun onAdLoaded(ad: NativeAd?, type: AppnextAdCreativeType?) {
                            super.onAdLoaded(ad, type)
                            ad?.let {
                                if (adList.containsKey(category)) {
                                    var currentArray = adList[category]
                                    if (currentArray == null || currentArray.isEmpty()) {
                                        currentArray = arrayListOf<Any>(it)
                                    } else {
                                        // An existing ad with the same package is removed, so the
                                        // new one is appended at the end instead of being
                                        // duplicated.
                                        val index = containsAd(currentArray, it.appPackageName)
                                        if (index != -1) {
                                            currentArray.removeAt(index)
                                        }
                                    }
                                    currentArray.add(it)
                                    adList[category] = currentArray
                                } else {
                                    adList[category] = arrayListOf(it)
                                }
                                // Only the first onSuccess completes this Single; later onAdLoaded
                                // calls for the category still update adList.
                                emitter.onSuccess(ad)
                            }
                        }

                        override fun onError(ad: NativeAd?, error: AppnextError?) {
                            super.onError(ad, error)
                        }
                    }
                    , noOfAdsPerCategory)
            }.toObservable().timeout(4, TimeUnit.SECONDS).onErrorResumeNext(Observable.empty<Any>())
        }.subscribe()
    }

    fun getMatchingAds(text: String, pageSize: Int = 3, horizontalAds: ArrayList<Any>, adCategory: ArrayList<String>): Pair<String, List<Any>> {
        val lowerCaseText = text.toLowerCase(Locale.getDefault())
        // Terms come from splitting on single spaces; a term matches when it appears anywhere in
        // an ad title, ignoring case.
        val searchTerms = lowerCaseText.trim().split(" ").toList()
        if (searchTerms.isEmpty()) {
            return Pair(text, searchResultList.take(pageSize))
        }
        searchResultList.clear()

        // First pass: the caller's horizontal ads, matched by title.
        for (ad in horizontalAds) {
            for (term in searchTerms) {
                if (ad is NativeAd && ad.adTitle.contains(term, ignoreCase = true)) {
                    searchResultList.add(ad)
                    if (searchResultList.size >= pageSize) {
                        return Pair(text, searchResultList.take(pageSize))
                    }
                }
            }
        }
        // Second pass: cached ads, skipping any whose package is already in the results, so an ad
        // matching both "cab" and "ride" is added once.
        for (category in adList) {
            for ((index, ad) in category.value.withIndex()) {
                for (term in searchTerms) {
                    if (ad is NativeAd && ad.adTitle.contains(term, ignoreCase = true)) {
                        val adContains = containsAd(searchResultList, ad.appPackageName)
                        if (adContains == -1)
                            searchResultList.add(category.value[index])
                        if (searchResultList.size >= pageSize) {
                            return Pair(text, searchResultList.take(pageSize))
                        }
                    }
                }
            }
        }
        // Last pass pads the results with whole categories from adCategory, in the caller's order,
        // until pageSize is reached; these ads need not match the text.
        for (category in adCategory) {
            if (adList.containsKey(category)) {
                val nativeAds = adList[category]
                if (!nativeAds.isNullOrEmpty()) {
                    addUniqueData(searchResultList, nativeAds)
                }
            }
            if (searchResultList.size >= pageSize) {
                break
            }
        }
        // Returns the original text paired with at most pageSize ads.
        return Pair(text, searchResultList.take(pageSize))
    }

    /**
     * Returns the index of the first entry with this package, or -1. NativeAd packages compare
     * ignoring case; other items compare their toString exactly, which for DummyAdData is appId or
     * clickURL.
     */
    fun containsAd(adList: ArrayList<Any>, packageName: String): Int {
        for (i in adList.indices) {
            val ad = adList[i]
            val matches = if (ad is NativeAd) packageName.equals(ad.appPackageName, ignoreCase = true) else packageName == ad.toString()
            if (matches)
                return i
        }
        return -1
    }

    /**
     * Adds each item whose package is not already present. With position 0 and newList [A, B], B
     * ends up before A, because every insert goes to the same index.
     */
    fun addUniqueData(resultData: ArrayList<Any>, newList: List<Any>, position: Int = -1) {
        for (ad in newList) {
            val appNextPkg = if (ad is NativeAd) ad.appPackageName else ad.toString()
            val adContains = containsAd(resultData, appNextPkg.trim())
            if (adContains == -1) {
                if (position > -1)
                    resultData.add(position, ad)
                else
                    resultData.add(ad)
            }
        }
    }
}
