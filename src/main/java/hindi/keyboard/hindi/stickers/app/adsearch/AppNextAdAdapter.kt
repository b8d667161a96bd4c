package hindi.keyboard.hindi.stickers.app.adsearch

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds.AppInfo
import com.android.inputmethod.keyboard.veve.DummyAdData
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.bumptech.glide.Glide
import hindi.keyboard.hindi.stickers.app.R
import hindi.keyboard.hindi.stickers.app.analytics3.AdEvents
import hindi.keyboard.hindi.stickers.app.custom.RoundCornerImageView
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref
import hindi.keyboard.hindi.stickers.app.util.AppUtils
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Backs a horizontal row of up to five app suggestions, each either an AppNext NativeAd or a local
 * DummyAdData, sized so that five tiles fit across the keyboard. The constructor loads the recent
 * app list off the main thread through AppNameFilter. A suggested package found in that list
 * counts as installed, so its tile shows a share icon and tapping it shares a Play Store link
 * instead of opening the ad. Callers set the query, source and placement before calling setAds,
 * because the view and click logs read them. setAds replaces the list and redraws the row.
 */
class AppNextAdAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view-type codes returned by getItemViewType, and an item that is neither type
     * gets -1.
     */
    private var nativeAdViewType = 0
    private val dummyAdViewType = 1
    private val maxAdCount = 5
    private var searchQuery = ""
    lateinit var context: Context
    private var searchSource = ""
    private var placement = ""
    private var recentAppList = ArrayList<AppInfo>()
    private val adsList = ArrayList<Any>()
    private var isDarkTheme = false
    private var currentMatcher: Matcher? = null
    /**
     * The character class matches a hyphen, backslash, pipe or colon, and titles are cut before
     * the first match.
     */
    private var separatorPattern = Pattern.compile("[-\\\\|:]")
    private var currentPackageName = ""
    constructor()
    /**
     * Only this constructor sets context, which bindAdView needs, along with the language code,
     * tile width and current package name.
     */
    constructor(context: Context, isDarkTheme: Boolean) : this() {
        this.context = context
        this.isDarkTheme = isDarkTheme
        languageCode = ActiveLanguages.getInstance().currentLayout.languageCode
        // The filtered list arrives later on the main thread, so until then isAppInstalled returns
        // false for every package. On error the stack trace is printed and the list stays empty.
        AppNextCachedAds.getInstance().getRecentAppList(context).map(AppNameFilter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : SingleObserver<ArrayList<AppInfo>> {

                override fun onSuccess(appInfos: ArrayList<AppInfo>) {
                    recentAppList.addAll(appInfos)
                    notifyDataSetChanged()
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            }
        )
        currentPackageName = KeyboardSwitcher.getInstance().currentPackageName
        val width = KeyboardPref.getInstance().getDeviceWidth()
        // Worked example: a 1080 px width gives 216 px, and subtracting 4 dp (11 px at density
        // 2.75) leaves 205 px per tile.
        itemWidth = (width / 5) - DisplayUtils2.dpToPx(4f,context).toInt()
    }
    fun getCurrentPackageName(): String{
        return currentPackageName
    }
    fun setSearchQuery(searchQuery: String) {
        this.searchQuery = searchQuery
    }

    fun getSearchQuery(): String {
        return searchQuery
    }
    fun setSearchSource(searchQuery: String) {
        this.searchSource = searchQuery
    }

    fun getSearchSource(): String {
        return searchSource
    }
    fun setPlacement(placement: String) {
        this.placement = placement
    }

    fun getPlacement(): String {
        return placement
    }

    fun getRecentAppList(): ArrayList<AppInfo> {
        return recentAppList
    }

    /**
     * These initializers run when the secondary constructor delegates to this(), before its body,
     * so the values assigned in that body replace these defaults.
     */
    private var languageCode = "en"
    private var fallbackLanguage = "en"
    private var itemWidth:Int = 300
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindAdView(holder as AdViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createAdViewHolder(parent, viewType)
    }

    fun createAdViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        // Both branches inflate the same layout, and the -1 type also lands in the else branch.
        return if (viewType == nativeAdViewType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_appnxt_adview, parent, false)
            AdViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_appnxt_adview, parent, false)
            AdViewHolder(view)
        }
    }
    fun isAppInstalled(pkgId:String?):Boolean{
        // A null or empty id counts as not installed. Otherwise the id is compared against package
        // names in the filtered recent app list only.
        if(pkgId == null || pkgId.isEmpty()){return false}
        for (entry in recentAppList){
            if(pkgId == entry?.pname){
                return true
            }
        }
        return false
    }
    fun shareApp(text:String){
        KeyboardSwitcher.getInstance().shareInstalledAppInfo(text)
    }
    fun bindAdView(holder:AdViewHolder,position: Int) {
        val ad = adsList[position]
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Each tile is forced to itemWidth and to the full row height, whatever the item layout
        // declares.
        params.width = itemWidth
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        holder.itemView.layoutParams = params
        if (ad is NativeAd) {
            val installed = isAppInstalled(ad.appPackageName)
            val link = "Check out this amazing app: https://play.google.com/store/apps/details?id=${ad.appPackageName}"
            // For an installed app, a tap shares the link. For any other app, the ad SDK registers
            // the item view as clickable, and the listener below reports its clicks.
            if (installed) {
                holder.getShareView().visibility = View.VISIBLE
                holder.itemView.setOnClickListener {
                    shareApp(link)
                }
            } else {
                holder.getShareView().visibility = View.GONE
                ad.registerClickableViews(holder.itemView)
            }
            ad.downloadAndDisplayImage(context, holder.getIconView(), ad.iconURL)
            val title: String
            currentMatcher = separatorPattern.matcher(ad.adTitle)
            // Worked example: "Foo Bar - Games" becomes "Foo Bar " with its trailing space kept,
            // and a title with no separator stays whole.
            title = if (currentMatcher!!.find()) {
                ad.adTitle.subSequence(0, currentMatcher!!.start()).toString()
            } else {
                ad.adTitle
            }
            holder.getTitleView().text = title
            if (isDarkTheme) holder.getTitleView().setTextColor(Color.BLACK) else holder.getTitleView().setTextColor(Color.WHITE)
            // A new listener is attached on every bind. It reads searchQuery, searchSource and
            // placement when the click happens, not when the tile was bound.
            ad.setAdListener(object : NativeAdListener() {
                override fun onAdClicked(clickedAd: NativeAd) {
                    super.onAdClicked(clickedAd)
                    AdEvents.logSuggestionClicked(
                        ad.appPackageName, searchQuery,
                        "Horizontal", ad.categories,
                        searchSource, "appNext",
                        searchQuery.isNotBlank(), placement, "A"
                    )
                }
            })
            // The viewed event is logged on every bind, so a tile that scrolls back into view is
            // logged again.
            AdEvents.logSuggestionViewed(
                ad.appPackageName, searchQuery,
                "Horizontal", ad.categories,
                searchSource, "appNext",
                searchQuery.isNotBlank(), placement, "A"
            )
        } else if (ad is DummyAdData) {
            val link = "Check out this amazing app: https://play.google.com/store/apps/details?id=${ad.appId}"
            // Installed status is computed once per bind and captured by the click listener below.
            val installed = isAppInstalled(ad.appId)
            if (installed) {
                holder.getShareView().visibility = View.VISIBLE
            } else {
                holder.getShareView().visibility = View.GONE
            }
            AdEvents.logSuggestionViewed(
                ad.appId, searchQuery,
                "Horizontal", "",
                searchSource, "local",
                searchQuery.isNotBlank(), placement, "A"
            )
            if (AppUtils.isActivityAlive(context)) {
                Glide.with(context).load(ad.iconURL).placeholder(ColorDrawable(AppUtils.getRandomPlaceholderColor(context)))
                    .into(holder.getIconView())
            }

            var title = ""
            // The title comes from the current layout language, falls back to "en", and otherwise
            // stays empty.
            if (!ad.name[languageCode].isNullOrEmpty()) {
                title = ad.name[languageCode]!!
            } else {
                if (!ad.name[fallbackLanguage].isNullOrEmpty()) {
                    title = ad.name[fallbackLanguage]!!
                }
            }
            currentMatcher = separatorPattern.matcher(title)
            if (currentMatcher!!.find()) {
                title = title.subSequence(0, currentMatcher!!.start()).toString()
            }
            holder.getTitleView().text = title
            if (isDarkTheme) holder.getTitleView().setTextColor(Color.BLACK) else holder.getTitleView().setTextColor(Color.WHITE)

            // An installed app is shared. Otherwise the Play Store listing opens when appId is
            // present, or else clickURL opens in-app using the current package name. The clicked
            // event is logged in every case.
            holder.itemView.setOnClickListener {
                if(installed){
                    shareApp(link)
                }else {
                    if (!ad.appId.isNullOrEmpty()) {
                        AppUtils.openPlayStoreListing(
                            ad.appId,
                            context
                        )
                    } else {
                        AppUtils.openUrlInApp(
                            getCurrentPackageName(),
                            context,
                            ad.clickURL
                        ) //opens the normal link
                    }
                }
                AdEvents.logSuggestionClicked(
                    ad.appId, searchQuery,
                    "Horizontal", "",
                    searchSource, "local",
                    searchQuery.isNotBlank(), placement, "A"
                )
            }
        }
    }

    /**
     * NativeAd is checked first. Any other item type returns -1 and binds nothing in bindAdView.
     */
    override fun getItemViewType(position: Int): Int {
        if (adsList[position] is NativeAd) return nativeAdViewType
        return if (adsList[position] is DummyAdData) {
            dummyAdViewType
        } else {
            -1
        }
    }

    fun setAds(ads: ArrayList<Any>) {
        // Worked cases: 8 ads keep the first 5, 3 ads are all kept, and an empty list clears the
        // row.
        if (ads.isNotEmpty() && ads.size > maxAdCount) {
            adsList.clear()
            val limitAds = ads.subList(0, maxAdCount)
            adsList.addAll(limitAds)
        } else {
            adsList.clear()
            adsList.addAll(ads)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return adsList.size
    }


    /**
     * The holder looks up the icon, title and share views once at creation, so rebinding does not
     * search the layout again.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: RoundCornerImageView
        private val titleView: TextView
        private val shareView: AppCompatImageView

        init {
            iconView = itemView.findViewById(R.id.iconImageView)
            titleView = itemView.findViewById(R.id.iconTextView)
            shareView = itemView.findViewById(R.id.shareLogo)
        }

        fun getIconView() = iconView
        fun getTitleView() = titleView
        fun getShareView() = shareView
    }
}
