/*
 * Drives the keyboard's app recommendation screen as one vertical RecyclerView whose rows each
 * host a nested list that is rebuilt on every bind. Fixed row positions are recomputed from
 * mShouldShowSuggestionBar, adCount, mShouldShowProgressBar and the size of mCategoryAdsMap. Each
 * change to one of these is paired with a notify call, and with a shift of saved category
 * positions when a row above the categories goes away. Category ads arrive one at a time and are
 * staged until a category reaches the configured minimum. PlacementAdManager callbacks fill or
 * remove the banner slot, and a timer posted 3000 ms after construction removes the footer.
 */
package com.android.inputmethod.keyboard.appnext.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.appnext.AppNextCachedAds;
import com.android.inputmethod.keyboard.appnext.NativeAdsLoader;
import com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText;
import com.appnext.banners.BannerView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdView;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.analytics3.AdEvents;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager;
import hindi.keyboard.hindi.stickers.app.ads.BannerAdViewHolder;
import hindi.keyboard.hindi.stickers.app.ads.GlideBannerViewHolder;
import hindi.keyboard.hindi.stickers.app.ads.PlaceholderViewHolder;
import hindi.keyboard.hindi.stickers.app.ads.ResourceReadyListener;
import hindi.keyboard.hindi.stickers.app.custom.CommonEmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Listens to three sources: AppNext banner callbacks through AppNextBannerAdsInterface, the
 * placement ad lifecycle through AdLoadListener, and banner readiness through
 * ResourceReadyListener. Each callback recomputes the row it affects and turns into a notify call
 * for that position.
 */
public class AllRecommendedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        NativeAdsLoader.AppNextBannerAdsInterface, PlacementAdManager.AdLoadListener, ResourceReadyListener {

    /**
     * Created inside hideProgressBarTimeout, which the constructor calls, so it is bound to the
     * looper of the thread that builds the adapter.
     */
    Handler mHandler;
    /**
     * Null until onBannerAdsLoad stores it; binding a MintBannerAdViewHolder moves this one view
     * into that holder's container.
     */
    BannerView mAppNextBannerView;

    /**
     * These values are what getItemViewType returns; ITEM_TYPE_ALL_APP is its fall-through for
     * category rows, and onCreateViewHolder maps any unlisted type to a category holder.
     */
    private static final int ITEM_TYPE_ADD_VIEW_PAGER = 0;
    private static final int ITEM_TYPE_SUGGESTION_APP_VIEW = 1;
    private static final int ITEM_AD = 3;
    private static final int ITEM_TYPE_ALL_APP = 4;
    private static final int ITEM_MY_APP = 2;
    private static final int ITEM_TYPE_FOOTER = 5;
    /**
     * Added to getItemCount only while mShouldShowProgressBar is true.
     */
    private static final int ITEM_COUNT_PROGRESSBAR = 1;
    /**
     * In every position formula this 1 accounts for the pager row at position 0. For example, the
     * suggestion row is at 1, and the banner slot is at ITEM_COUNT_BANNERS_ADS +
     * getSuggestedItemCount() + mMyAppItemCount, which is 3 with suggestions shown and 2 without.
     */
    private static final int ITEM_COUNT_BANNERS_ADS = 1;

    private final Context mContext;
    /**
     * Published category rows keyed by category name; its size is the number of category rows, and
     * this class only ever adds entries.
     */
    private final HashMap<String, CategoryAdsAdapter> mCategoryAdsMap =
            new HashMap<>();
    /**
     * Page scrolled to and highlighted on each bind of the pager row; only values 0 to 3 select a
     * dot.
     */
    private final int mDefaultPosition;
    /**
     * Matches one hyphen, backslash, pipe or colon, and is handed unchanged to the suggested and
     * category adapters.
     */
    private final Pattern mPattern;
    /**
     * Category name to localized title, read once in the constructor; names missing from it are
     * shown as they come.
     */
    private final HashMap<String, String> mCategoryList;
    private final MyAppsAdapter.AppNextAdsInterface mAppNextAdsInterface;
    /**
     * The installed-apps row is always present, so this fixed 1 appears in every position formula
     * after the pager.
     */
    private final int mMyAppItemCount = 1;
    private final String mPackageName;
    /**
     * Read once at construction and never refreshed, so colors set on bind follow the theme active
     * when the adapter was built.
     */
    private final boolean misLight;
    private final RecommendedAppsInterface mRecommendedAppsInterface;
    private final String mAppTitle;
    /**
     * Placeholder colors shared by reference with every nested adapter; stays the empty list from
     * this initializer if the resource lookup throws.
     */
    public List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();
    /**
     * Reassigned by setInstallAppList, which refreshes only the installed-apps row.
     */
    private ArrayList<AppNextCachedAds.AppInfo> mAppInstallAppList;
    private List<NativeAd> mTrendingNativeAdList = new ArrayList<>();
    private List<NativeAd> mSuggestedAdsList = new ArrayList<>();
    /**
     * 1 while the banner slot occupies a row, 0 once a load failure removed it; every position
     * after the installed-apps row includes it.
     */
    private int adCount = 1;
    /**
     * Cleared by detachedView; the timeout runnable checks it before touching any row.
     */
    private boolean isAdapterAttached = true;
    /**
     * Last value passed to onResourceReady, reused by completelyVisibleItemPositionForExactIndex.
     */
    private boolean isResourceReady = false;
    /**
     * Passed to the banner holders on bind; set by onBannerAdLoadFailure and reset by the next
     * load success.
     */
    private boolean didBannerLoadFail = false;

    /**
     * Cleared by hideProgressbar and never set back to true, so the footer can be removed only
     * once.
     */
    private boolean mShouldShowProgressBar = true;
    /**
     * Cleared only when both the local and the cached suggestion lists are empty; nothing sets it
     * back to true.
     */
    private boolean mShouldShowSuggestionBar = true;

    private final PlacementAdManager mAdManager = new PlacementAdManager();
    /**
     * Latch so the native displayed event is tracked at most once per adapter.
     */
    private boolean isNativeAdDisplayedEvent = false;
    /**
     * Latch that closes the banner event block after its first pass.
     */
    private boolean isBannerAdDisplayedEvent = false;

    /**
     * Staging area where ads for each category collect until their count reaches mAddLimit; the
     * category is then published into mCategoryAdsMap.
     */
    private final HashMap<String, CategoryAdsAdapter> mTempHashMap = new HashMap<>();
    /**
     * Minimum ads before a category row appears; the constructor replaces the 2 with the
     * configured minimum apps per category.
     */
    int mAddLimit = 2;


    /**
     * The adapter starts with the suggestion row, banner slot and footer counted, and relies on
     * later callbacks and the timeout to remove them.
     */
    public AllRecommendedAppsAdapter(Context context, ArrayList<AppNextCachedAds.AppInfo> appInstallAppList,
                                     int defaultPosition, List<NativeAd> trendingNativeAdList,
                                     MyAppsAdapter.AppNextAdsInterface appNextAdsInterface, String packageName,
                                     RecommendedAppsInterface recommendedAppsInterface, String appTitle) {

        // Runs before any field is assigned in this body; this works because mAdManager comes from
        // its field initializer, which Java runs before the constructor body.
        setupAds();
        mContext = context;
        mAppInstallAppList = appInstallAppList;
        mDefaultPosition = defaultPosition;
        mTrendingNativeAdList = trendingNativeAdList;
        misLight = KeyboardThemeManager.getInstance().getTheme().isLightTheme();
        mPattern = Pattern.compile("[-\\\\|:]");
        try {
            mBackgroundPlaceholderColorList = AppUtils.toIntegerList(context.getResources().getIntArray(com.google.ads.conversiontracking.R.color.common_signin_btn_light_text_pressed));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Randomizes the order of the placeholder colors for this adapter instance; shuffling an
        // empty list does nothing.
        Collections.shuffle(mBackgroundPlaceholderColorList);
        mAppNextAdsInterface = appNextAdsInterface;
        mPackageName = packageName;
        mCategoryList = AppNextCachedAds.getInstance().getCategoryListInLocalLanguage();
        // Must run on a thread with a Looper, since the Handler is created inside; schedules the
        // single cleanup run.
        hideProgressBarTimeout();
        mRecommendedAppsInterface = recommendedAppsInterface;
        // With a configured value of 0 or less, the staged count never equals it, so
        // setCategoryAd's last branch inserts each category with just its first ad.
        mAddLimit = AdsPrefs.getInstance().getAdsConfig().getMinAppsPerCategory();
        mAppTitle = appTitle;
    }


    /**
     * Adds the ad to the category's staging adapter and stores the adapter back into mTempHashMap.
     * The adapter is created and named when the category is first seen.
     */
    private void storeAdsInTemp(String categoryName, NativeAd ads) {
        CategoryAdsAdapter adapter;

        if (mTempHashMap.containsKey(categoryName)) {
            adapter = mTempHashMap.get(categoryName);
            if (adapter == null) {
                adapter = new CategoryAdsAdapter();
            }
            adapter.setCategoryAds(ads);
        } else {
            adapter = new CategoryAdsAdapter();
            adapter.setCategoryAds(ads);
            adapter.setCategoryName(categoryName);
        }
        mTempHashMap.put(categoryName, adapter);
    }

    /**
     * Number of staged ads for the category: 0 when nothing has been staged, and an empty fresh
     * adapter's size when the entry is null.
     */
    private int getSizeOfCategoryAds(String categoryName) {
        if (mTempHashMap.containsKey(categoryName)) {
            CategoryAdsAdapter adapter = mTempHashMap.get(categoryName);
            if (adapter == null) {
                adapter = new CategoryAdsAdapter();
            }
            return adapter.getListSize();
        }
        return 0;
    }

    /**
     * Example with mAddLimit 2 and category Games. The first call stages one ad and shows nothing.
     * The second brings the count to 2 and inserts a row holding both staged ads. The third sees 3
     * and appends its ad to the published adapter. The staged count keeps growing because every ad
     * is staged first.
     */
    public void setCategoryAd(String categoryName, NativeAd ads) {

        //Till all AppNext Ads not loaded we will not add a category.
        storeAdsInTemp(categoryName, ads);

        if (getSizeOfCategoryAds(categoryName) == mAddLimit) {
            //now set category adapter ads list
            if (mTempHashMap.containsKey(categoryName)) {
                CategoryAdsAdapter adapter = mTempHashMap.get(categoryName);

                if (adapter != null)
                    setCategoryAdList(categoryName, adapter.getNativeAds());
            }
        } else if (getSizeOfCategoryAds(categoryName) >= mAddLimit) {
            // Runs for ads after the one that crossed the threshold. setCategoryAdList has already
            // created the map entry, so the code goes into the existing-key branch.
            if (mCategoryAdsMap.containsKey(categoryName)) {
                CategoryAdsAdapter adapter = mCategoryAdsMap.get(categoryName);
                if (adapter == null) {
                    adapter = new CategoryAdsAdapter();
                }
                adapter.setCategoryAds(ads);
                mCategoryAdsMap.put(categoryName, adapter);
                if (adapter.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    // Only an adapter not yet tied to a row triggers a refresh, aimed at the last
                    // category position. For example, with 3 categories and both the suggestion
                    // row and banner slot shown, that is 3 + 1 + 1 + 1 + 1 - 1 = 6. A bound
                    // adapter gets no notify call here.
                    notifyItemChanged(mCategoryAdsMap.size() + ITEM_COUNT_BANNERS_ADS + getSuggestedItemCount() + adCount + mMyAppItemCount - 1);
                }
            } else {
                // Reached when the staged count is already above the limit but the category was
                // never published, for instance with a limit of 0 or less; the row then starts
                // with this single ad.
                CategoryAdsAdapter adapter = new CategoryAdsAdapter();
                adapter.setCategoryAds(ads);
                adapter.setCategoryName(categoryName);
                mCategoryAdsMap.put(categoryName, adapter);
                notifyItemInserted(mCategoryAdsMap.size() + ITEM_COUNT_BANNERS_ADS + getSuggestedItemCount() + adCount + mMyAppItemCount - 1);
            }
        }
    }

    /**
     * Publishes a category as a new row at most once per name; a later call with a name already in
     * the map is ignored, even if the list differs.
     */
    public void setCategoryAdList(String categoryName, List<NativeAd> ads) {

        if (!mCategoryAdsMap.containsKey(categoryName)) {
            CategoryAdsAdapter adapter = new CategoryAdsAdapter();
            adapter.setCategoryAdsList(ads);
            adapter.setCategoryName(categoryName);
            // The put comes before the notify so getItemCount already includes the new row. For
            // the first category with suggestions and banner slot shown, the inserted position is
            // 1 + 1 + 1 + 1 + 1 - 1 = 4, right after the banner slot at 3.
            mCategoryAdsMap.put(categoryName, adapter);
            // The new row is announced at the end of the category block, matching the growth of
            // getItemCount.
            notifyItemInserted(mCategoryAdsMap.size() + ITEM_COUNT_BANNERS_ADS + getSuggestedItemCount() + adCount + mMyAppItemCount - 1);
        }
    }

    /**
     * Removes the footer, which sits right after the last category. With 2 categories and both the
     * suggestion row and banner slot shown, its position is 2 + 1 + 1 + 1 + 1 = 6, the last of 7
     * rows before removal. The flag is cleared first so getItemCount already excludes it.
     */
    public void hideProgressbar() {
        if (mShouldShowProgressBar) {
            mShouldShowProgressBar = false;
            notifyItemRemoved(mCategoryAdsMap.size() + ITEM_COUNT_BANNERS_ADS + getSuggestedItemCount() + adCount + mMyAppItemCount);
        }
    }

    /**
     * Acts only while the suggestion row is shown and the adapter's own list is non-null and
     * empty. If the cached list from AppNextCachedAds is also empty, the row is removed; otherwise
     * the row is filled through setSuggestedAppAdList.
     */
    public void hideMySuggestionAds() {
        if (mShouldShowSuggestionBar && mSuggestedAdsList != null && mSuggestedAdsList.size() <= 0) {
            List<NativeAd> nativeAds = AppNextCachedAds.getInstance().getSuggestedNativeAdList();
            if (nativeAds.size() <= 0) {
                mShouldShowSuggestionBar = false;
                // Position 1 is the suggestion row, and every later row moves up by one, so bound
                // category adapters must have their saved positions decremented for
                // getCategoryAdsAdapter to keep matching.
                notifyItemRemoved(ITEM_COUNT_BANNERS_ADS);
                shiftCategoryAdapterPositions();
            } else {
                setSuggestedAppAdList(nativeAds);
            }

        }
    }

    /**
     * Refreshes only the installed-apps row: position 2 with suggestions shown, 1 without.
     */
    public void setInstallAppList(ArrayList<AppNextCachedAds.AppInfo> fbInstalledAppList) {
        mAppInstallAppList = fbInstalledAppList;
        notifyItemChanged(getSuggestedItemCount() + ITEM_COUNT_BANNERS_ADS);
    }

    /**
     * 1 while the suggestion row is shown; every position formula past position 0 adds it.
     */
    private int getSuggestedItemCount() {
        return mShouldShowSuggestionBar ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_ADD_VIEW_PAGER) {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_all_category_view_pager, parent, false);
            return new RecommendedAppViewHolder(viewGroup);
        } else if (viewType == ITEM_TYPE_SUGGESTION_APP_VIEW) {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_all_category_suggested_app, parent, false);
            return new SuggestedAppsAdapterViewHolder(viewGroup);

        } else if (viewType == ITEM_MY_APP) {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_all_my_app_list, parent, false);
            return new MyAppViewHolder(viewGroup);
        } else if (viewType == ITEM_AD) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // The holder class follows the distributor reported when the holder is created, and
            // all three inflate the same layout. Of these holders, only the Bobble API one
            // receives this adapter as its ResourceReadyListener.
            if (mAdManager.getBannerDistributor() == Constants.AdProvider.BOBBLE_API) {
                View view = layoutInflater.inflate(R.layout.layout_banner_ad, parent, false);
                return new GlideBannerViewHolder(mContext, view, Constants.ShareTarget.KEYBOARD, "AppRecommendation", this);
            } else if (mAdManager.getBannerDistributor() == Constants.AdProvider.APPNEXT) {
                View view = layoutInflater.inflate(R.layout.layout_banner_ad, parent, false);
                return new BannerAdViewHolder(mContext, view, Constants.ShareTarget.KEYBOARD, "AppRecommendation");
            } else {
                View view = layoutInflater.inflate(R.layout.layout_banner_ad, parent, false);
                return new PlaceholderViewHolder(mContext, view, Constants.ShareTarget.KEYBOARD, "AppRecommendation");
            }
        } else if (viewType == ITEM_TYPE_FOOTER) {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sync_progress_bar, parent, false);
            return new progressBarViewHolder(viewGroup);

        } else {
            View viewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_category_last_item, parent, false);
            return new CategoriesAdsViewHolader(viewGroup);
        }
    }

    /**
     * Stores the list by reference and refreshes position 1 only when the list is non-empty; a
     * null or empty list is stored with no notify.
     */
    public void setSuggestedAppAdList(List<NativeAd> suggestedAdList) {
        mSuggestedAdsList = suggestedAdList;
        if (mSuggestedAdsList != null && mSuggestedAdsList.size() > 0) {
            notifyItemChanged(ITEM_COUNT_BANNERS_ADS);
        }
    }

    /**
     * Each bind builds fresh nested adapters and layout managers from the current lists, so a
     * notifyItemChanged on a row is enough to show new data. The branch is chosen by holder class,
     * not by position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendedAppViewHolder) {
            RecommendedAppViewHolder recommendedAppViewHolder = ((RecommendedAppViewHolder) holder);

            //Setting Up Banner Ads
            setBannerAdapterData(recommendedAppViewHolder.recyclerView, recommendedAppViewHolder.firstPage, recommendedAppViewHolder.secondPage, recommendedAppViewHolder.thirdPage, recommendedAppViewHolder.fourthPage
                    , recommendedAppViewHolder.tvTitle, recommendedAppViewHolder.appSearchEditText);

        } else if (holder instanceof SuggestedAppsAdapterViewHolder) {
            SuggestedAppsAdapterViewHolder suggestedAppsAdapterViewHolder = (SuggestedAppsAdapterViewHolder) holder;

            if (!misLight) {
                suggestedAppsAdapterViewHolder.title.setTextColor(mContext.getResources().getColor(com.brinetia.R.color.white));
                suggestedAppsAdapterViewHolder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.next_app_bottom_menu));
            }
            ArrayList<NativeAd> mEmptyAds = new ArrayList<>();
            CommonEmptyRecyclerView suggestedAppsAdapterViewHolderRecyclerView = suggestedAppsAdapterViewHolder.myappRecyclerView;
            // The suggested adapter starts from an empty list and then receives mSuggestedAdsList,
            // laid out four columns per grid line.
            SuggestedAppsAdapter mSuggestedAdsAdapter = new SuggestedAppsAdapter(mContext, mEmptyAds, misLight, mBackgroundPlaceholderColorList, mPattern);
            mSuggestedAdsAdapter.setSuggestedAppsList(mSuggestedAdsList);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
            suggestedAppsAdapterViewHolderRecyclerView.setLayoutManager(gridLayoutManager);
            suggestedAppsAdapterViewHolderRecyclerView.setAdapter(mSuggestedAdsAdapter);

        } else if (holder instanceof MintBannerAdViewHolder) {
            try {
                RelativeLayout relativeLayout = ((MintBannerAdViewHolder) holder).bannerView;
                // The container is cleared, and the BannerView's previous RelativeLayout parent is
                // emptied first, because Android refuses to add a view that still has a parent.
                relativeLayout.removeAllViews();

                if (mAppNextBannerView != null) {
                    ViewParent parentView = mAppNextBannerView.getParent();
                    if (parentView instanceof RelativeLayout) {
                        ((RelativeLayout) parentView).removeAllViews();
                    }

                    relativeLayout.addView(mAppNextBannerView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof MyAppViewHolder) {
            MyAppViewHolder myAppViewHolder = (MyAppViewHolder) holder;
            CommonEmptyRecyclerView recyclerView = myAppViewHolder.recyclerView;
            // A new MyAppsAdapter on each bind reads the current mAppInstallAppList, which is what
            // lets setInstallAppList work with a single row refresh.
            MyAppsAdapter adapter = new MyAppsAdapter(mContext, mAppInstallAppList, mBackgroundPlaceholderColorList, mAppNextAdsInterface, mPackageName);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            if (!misLight) {
                myAppViewHolder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.next_app_bottom_menu));
                myAppViewHolder.myAppTextView.setTextColor(mContext.getResources().getColor(com.brinetia.R.color.white));
                myAppViewHolder.tapToShareTextView.setTextColor(mContext.getResources().getColor(R.color.tap_to_app_text));
            }

        } else if (holder instanceof CategoriesAdsViewHolader) {

            //Setting Up the Recycler View
            CategoriesAdsViewHolader categoryViewHolder = (CategoriesAdsViewHolader) holder;
            CommonEmptyRecyclerView recyclerView = categoryViewHolder.recyclerView;

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            // Uses the holder's adapter position, and the adapter returned pairs this row with one
            // category through the position saved in that adapter.
            CategoryAdsAdapter adapter = getCategoryAdsAdapter(holder.getAdapterPosition());
            // Category adapters are built with no-argument constructors, so this is where each one
            // gets the context, theme flag, colors and pattern.
            adapter.setData(mContext, misLight, mBackgroundPlaceholderColorList, mPattern);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);


            //Setting the UI Category Names
            if (adapter.getCategoryName() != null) {
                if (mCategoryList.containsKey(adapter.getCategoryName())) {
                    String category = mCategoryList.get(adapter.getCategoryName());
                    categoryViewHolder.title.setText(category);
                } else {
                    categoryViewHolder.title.setText(adapter.getCategoryName());
                }
            }

            if (!misLight) {
                //Setting Up Color Theme
                categoryViewHolder.title.setTextColor(mContext.getResources().getColor(com.brinetia.R.color.white));
                categoryViewHolder.cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.next_app_bottom_menu));
            }

        } else if (holder instanceof progressBarViewHolder) {
            progressBarViewHolder progressBarViewHolder = (AllRecommendedAppsAdapter.progressBarViewHolder) holder;
            // The footer's visibility is always brought in line with mShouldShowProgressBar, so a
            // recycled footer holder cannot keep an old state.
            if (mShouldShowProgressBar) {
                if (progressBarViewHolder.progressBar.getVisibility() == View.GONE)
                    progressBarViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                if (progressBarViewHolder.progressBar.getVisibility() == View.VISIBLE)
                    progressBarViewHolder.progressBar.setVisibility(View.GONE);
            }

        } else if (holder instanceof GlideBannerViewHolder) {
            setUpBannerBobbleAdViewHolder((GlideBannerViewHolder) holder);
        } else if (holder instanceof BannerAdViewHolder) {
            setUpBannerAppNextAdViewHolder((BannerAdViewHolder) holder, position);
        }

        // Checked outside the chain above, so a PlaceholderViewHolder gets its placeholder
        // whichever earlier branch matched.
        if (holder instanceof PlaceholderViewHolder) {
            setUpBannerNoneAdViewHolder((PlaceholderViewHolder) holder, position);
        }
    }

    /**
     * Used for the banner slot when neither Bobble API nor AppNext is the banner distributor.
     */
    private void setUpBannerNoneAdViewHolder(PlaceholderViewHolder holder, int position) {
        holder.showPlaceholder();
    }

    /**
     * Hands the shared ad manager and the last failure flag to the AppNext banner holder.
     */
    private void setUpBannerAppNextAdViewHolder(BannerAdViewHolder holder, int position) {

        holder.bindAd(mAdManager, didBannerLoadFail);
    }

    /**
     * Returns the category adapter already tied to this position. Failing that, it claims an
     * adapter still at RecyclerView.NO_POSITION, namely the last one met while iterating the
     * HashMap, whose order is not insertion order. With none free, it returns a fresh empty
     * adapter that gets the position but is not stored in the map. For example, if A is at 4 and B
     * is unbound, binding 5 claims B and saves 5 in it.
     */
    private CategoryAdsAdapter getCategoryAdsAdapter(int adapterPosition) {
        Iterator<Map.Entry<String, CategoryAdsAdapter>> iterator = mCategoryAdsMap.entrySet().iterator();
        CategoryAdsAdapter categoryAdsAdapter = new CategoryAdsAdapter();
        while (iterator.hasNext()) {
            Map.Entry<String, CategoryAdsAdapter> entry = iterator.next();
            CategoryAdsAdapter adapter = entry.getValue();
            if (adapter.getAdapterPosition() == adapterPosition) {
                return adapter;
            } else {
                if (adapter.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    categoryAdsAdapter = adapter;
                }
            }
        }

        categoryAdsAdapter.setAdapterPosition(adapterPosition);
        return categoryAdsAdapter;
    }

    /**
     * Decrements the saved position of each bound category adapter by one after a row above the
     * categories is removed. For example, a category at 5 moves to 4 when the banner slot at 3
     * disappears. Unbound adapters keep NO_POSITION.
     */
    private void shiftCategoryAdapterPositions() {
        for (CategoryAdsAdapter adapter : mCategoryAdsMap.values()) {
            if (adapter.getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.setAdapterPosition(adapter.getAdapterPosition() - 1);
            }
        }
    }

    // Rows: banner pager, optional suggestions, my apps, banner ad, categories, optional progress footer.
    @Override
    public int getItemCount() {
        // Never below 2, for the pager and installed-apps rows. With 3 categories, suggestions,
        // banner slot and footer, the count is 3 + 1 + 1 + 1 + 1 + 1 = 8.
        return mCategoryAdsMap.size() + ITEM_COUNT_BANNERS_ADS + getSuggestedItemCount() + mMyAppItemCount + (mShouldShowProgressBar ? ITEM_COUNT_PROGRESSBAR : 0) + adCount;
    }

    /**
     * Example with suggestions, banner slot and footer shown and 2 categories: 0 is the pager, 1
     * suggestions, 2 installed apps, 3 banner, 4 and 5 categories, and 6 the footer. Without
     * suggestions, position 1 matches the installed-apps test, 0 + 1. With adCount 0, the old
     * banner index falls through to the footer or category type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return ITEM_TYPE_ADD_VIEW_PAGER;
        else if (position == 1 && getSuggestedItemCount() > 0)
            return ITEM_TYPE_SUGGESTION_APP_VIEW;
        else if (position == getSuggestedItemCount() + mMyAppItemCount)
            return ITEM_MY_APP;
        else if (position == getSuggestedItemCount() + mMyAppItemCount + ITEM_COUNT_BANNERS_ADS && adCount == 1)
            return ITEM_AD;
        else if (position == mCategoryAdsMap.size() + ITEM_COUNT_BANNERS_ADS + getSuggestedItemCount() + mMyAppItemCount + adCount && mShouldShowProgressBar)
            return ITEM_TYPE_FOOTER;
        else
            return ITEM_TYPE_ALL_APP;
    }

    /**
     * Rebuilds the pager on every bind. The search field opens the keyboard's ad search dialog; a
     * new BannerAdsAdapter shows mTrendingNativeAdList horizontally with page snapping; the dots
     * follow mDefaultPosition and then scrolling. Exceptions are printed and swallowed, so a
     * failure leaves the row partly set up.
     */
    private void setBannerAdapterData(RecyclerView bannerAdsRecyclerview,
                                      AppCompatImageView firstPage, AppCompatImageView secondPage,
                                      AppCompatImageView thirdPage, AppCompatImageView fourthPage,
                                      TextView tvTitle, BobbleEditText appSearchEditText) {
        try {
            appSearchEditText.setOnClickListener(v -> {
                KeyboardSwitcher.getInstance().showAdSearchDialog();
            });

            if (!misLight) {
                //Setting Up Color Theme
                Drawable bck = ContextCompat.getDrawable(mContext, R.drawable.app_search_background);
                // SRC_IN keeps the drawable's shape but paints it entirely in the dark search bar
                // color.
                bck.setColorFilter(ContextCompat.getColor(mContext, R.color.appnxt_searchbar_dark_mode), PorterDuff.Mode.SRC_IN);
                appSearchEditText.setHintTextColor(ContextCompat.getColor(mContext, R.color.appnxt_text_dark_mode));
                appSearchEditText.setTextColor(ContextCompat.getColor(mContext, com.brinetia.R.color.white));
                appSearchEditText.setBackground(bck);

            }

            BannerAdsAdapter bannerAdsAdapter = new BannerAdsAdapter(mContext, mTrendingNativeAdList, mBackgroundPlaceholderColorList);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);

            //Setting Up Layout Manager
            bannerAdsRecyclerview.setHasFixedSize(true);
            bannerAdsRecyclerview.setLayoutManager(linearLayoutManager);

            SnapHelper snapHelper = new PagerSnapHelper();

            // attachToRecyclerView throws IllegalStateException when a fling listener is already
            // set, and a recycled pager view keeps the one from an earlier bind, so snapping is
            // attached once per view.
            if (bannerAdsRecyclerview.getOnFlingListener() == null) {
                snapHelper.attachToRecyclerView(bannerAdsRecyclerview);
            }

            if (StringUtils2.isNotEmpty(mAppTitle)) {
                tvTitle.setText(mAppTitle);
            }

            if (!misLight) {
                tvTitle.setTextColor(ContextCompat.getColor(mContext, com.brinetia.R.color.white));
            }

            bannerAdsRecyclerview.scrollToPosition(mDefaultPosition);
            // Only pages 0 to 3 have a dot; any other default position is scrolled to but leaves
            // the dots as the layout drew them.
            if (mDefaultPosition == 0) {
                setDotInPages(true, false, false, false, firstPage, secondPage, thirdPage, fourthPage);
            } else if (mDefaultPosition == 1) {
                setDotInPages(false, true, false, false, firstPage, secondPage, thirdPage, fourthPage);
            } else if (mDefaultPosition == 2) {
                setDotInPages(false, false, true, false, firstPage, secondPage, thirdPage, fourthPage);
            } else if (mDefaultPosition == 3) {
                setDotInPages(false, false, false, true, firstPage, secondPage, thirdPage, fourthPage);
            }

            //Setting Up Adapter
            bannerAdsRecyclerview.setAdapter(bannerAdsAdapter);

            bannerAdsRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        //Setting up the item in view pager
                        final LinearLayoutManager layoutManager = (LinearLayoutManager) bannerAdsRecyclerview.getLayoutManager();
                        if (layoutManager == null)
                            return;

                        // Only a fully visible page moves the dot. Mid-swipe, when no page is
                        // fully shown, the call returns RecyclerView.NO_POSITION and the dots stay
                        // put, as they do for pages past the fourth.
                        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        if (firstVisibleItemPosition == 0) {
                            setDotInPages(true, false, false, false, firstPage, secondPage, thirdPage, fourthPage);
                        } else if (firstVisibleItemPosition == 1) {
                            setDotInPages(false, true, false, false, firstPage, secondPage, thirdPage, fourthPage);
                        } else if (firstVisibleItemPosition == 2) {
                            setDotInPages(false, false, true, false, firstPage, secondPage, thirdPage, fourthPage);
                        } else if (firstVisibleItemPosition == 3) {
                            setDotInPages(false, false, false, true, firstPage, secondPage, thirdPage, fourthPage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks exactly one of the four dots as selected, using light or dark drawables by theme.
     * Flags are tested in the order first, fourth, second, third, so the earliest true one in that
     * order wins; all false changes nothing.
     */
    private void setDotInPages(boolean first, boolean second, boolean third,
                               boolean fourth, AppCompatImageView firstPosition,
                               AppCompatImageView secondPosition,
                               AppCompatImageView thirdPosition,
                               AppCompatImageView fourthPosition) {
        try {
            if (first) {
                if (misLight) {
                    firstPosition.setImageResource(R.drawable.circle_appnext_sel_light);
                    secondPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                    thirdPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                    fourthPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                } else {
                    firstPosition.setImageResource(R.drawable.circle_appnext_sel_dark);
                    secondPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    thirdPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    fourthPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                }
            } else if (fourth) {
                if (misLight) {
                    firstPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                    secondPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                    thirdPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                    fourthPosition.setImageResource(R.drawable.circle_appnext_sel_light);
                } else {
                    firstPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    secondPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    thirdPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    fourthPosition.setImageResource(R.drawable.circle_appnext_sel_dark);
                }
            } else if (second) {
                if (misLight) {
                    firstPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                    secondPosition.setImageResource(R.drawable.circle_appnext_sel_light);
                    thirdPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                    fourthPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                } else {
                    firstPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    secondPosition.setImageResource(R.drawable.circle_appnext_sel_dark);
                    thirdPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    fourthPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                }
            } else if (third) {
                if (misLight) {
                    firstPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                    secondPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                    thirdPosition.setImageResource(R.drawable.circle_appnext_sel_light);
                    fourthPosition.setImageResource(R.drawable.circle_appnext_unsel_light);
                } else {
                    firstPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    secondPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                    thirdPosition.setImageResource(R.drawable.circle_appnext_sel_dark);
                    fourthPosition.setImageResource(R.drawable.circle_appnext_unsel_dark);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the AppNext BannerView and refreshes the banner slot position, for example 3 with
     * suggestions shown.
     */
    @Override
    public void onBannerAdsLoad(BannerView bannerView) {
        mAppNextBannerView = bannerView;
        notifyItemChanged(getSuggestedItemCount() + mMyAppItemCount + ITEM_COUNT_BANNERS_ADS);
    }

    /**
     * Category positions are shifted only while adCount is still 1, so a repeated failure does not
     * move them twice. adCount drops to 0 before the notify so getItemCount already excludes the
     * slot.
     */
    @Override
    public void onBannerAdsFail() {
        if (adCount == 1) {
            shiftCategoryAdapterPositions();
        }
        adCount = 0;
        notifyItemRemoved(getSuggestedItemCount() + mMyAppItemCount + ITEM_COUNT_BANNERS_ADS);
    }

    /**
     * Reports the installed apps as viewed and clears isAdapterAttached, so the pending timeout
     * run no longer changes rows. Exceptions are printed and swallowed.
     */
    public void detachedView() {
        try {
            AdEvents.reportMyAppsAdsViewed(mAppInstallAppList);
            isAdapterAttached = false;
            if (mHandler != null) {
                mHandler.removeCallbacks(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one run for 3000 ms later. If the adapter is still attached, it hands an empty
     * suggestion row to hideMySuggestionAds, which removes it or fills it from the cache, and then
     * removes the footer. Both callees repeat their own checks, so the run does nothing for rows
     * already handled.
     */
    private void hideProgressBarTimeout() {
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdapterAttached) {
                    if (mSuggestedAdsList != null && mSuggestedAdsList.size() <= 0) {
                        hideMySuggestionAds();
                    }

                    if (mShouldShowProgressBar) {
                        hideProgressbar();
                    }
                }
                mHandler.removeCallbacks(this);
            }
        }, 3000);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Only when the outer RecyclerView already has a LinearLayoutManager at attach time, this adds
     * a scroll listener. The listener enables installed-apps ad tracking in AdEvents once the
     * installed-apps row is the last fully visible row, for example position 2 with suggestions
     * shown. Nothing here sets the flag back to false.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && getItemCount() > 0) {
            final LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int mLastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
                    if (mLastVisibleItemPosition == getSuggestedItemCount() + mMyAppItemCount) {
                        AdEvents.setMyAppsAdsEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Clears the failure flag and refreshes the banner slot index; the check only keeps that index
     * within the current item count.
     */
    @Override
    public void onBannerAdLoadSuccess(PlacementAdManager adManager) {
        didBannerLoadFail = false;
        int bannerAdPos = getSuggestedItemCount() + mMyAppItemCount + ITEM_COUNT_BANNERS_ADS;
        if (bannerAdPos < getItemCount())
            notifyItemChanged(bannerAdPos);
    }

    @Override
    public void onBannerAdLoadStart(PlacementAdManager adManager) {

    }

    /**
     * Removes the slot only while getItemViewType still reports ITEM_AD there, so a second
     * failure, or an earlier removal by onBannerAdsFail, removes nothing more. adCount becomes 0
     * before the notify, and category positions then shift down by one.
     */
    @Override
    public void onBannerAdLoadFailure(PlacementAdManager adManager) {
        didBannerLoadFail = true;

        //Make sure that the banner position still holds the ad item.
        int position = getSuggestedItemCount() + mMyAppItemCount + ITEM_COUNT_BANNERS_ADS;

        if (getItemViewType(position) == ITEM_AD) {
            adCount = 0;
            notifyItemRemoved(position);
            shiftCategoryAdapterPositions();
        }
    }

    @Override
    public void onNativeAdLoadStart(PlacementAdManager adManager) {

    }

    @Override
    public void onNativeAdLoadSuccess(PlacementAdManager adManager) {

    }

    @Override
    public void onNativeAdLoadFailure(PlacementAdManager adManager) {

    }

    /**
     * Stores readiness from the Bobble API banner holder and tries to send displayed events right
     * away.
     */
    @Override
    public void onResourceReady(boolean isReady) {
        isResourceReady = isReady;
        sendAdsEvents(isReady);
    }

    /**
     * Repeats the visibility check with the stored readiness value, so a later call, after the
     * outer list has scrolled, can still send the events once the slot is fully visible.
     */
    public void completelyVisibleItemPositionForExactIndex() {
        sendAdsEvents(isResourceReady);
    }

    /**
     * Events go out only while the banner slot exists (adCount 1), the resource is ready, and the
     * slot lies within the fully visible range of the layout manager from
     * RecommendedAppsInterface. For example, slot 3 with rows 1 to 5 fully visible passes. A
     * missing interface or layout manager skips everything.
     */
    public void sendAdsEvents(boolean isReady) {
        try {
            if (mRecommendedAppsInterface == null || mRecommendedAppsInterface.getLayoutManager() == null)
                return;

            int mFirstCompletelyVisible = mRecommendedAppsInterface.getLayoutManager().findFirstCompletelyVisibleItemPosition();
            int mLastCompletelyVisibleItemPos = mRecommendedAppsInterface.getLayoutManager().findLastCompletelyVisibleItemPosition();

            if (mFirstCompletelyVisible <= getSuggestedItemCount() + mMyAppItemCount + ITEM_COUNT_BANNERS_ADS &&
                    getSuggestedItemCount() + mMyAppItemCount + ITEM_COUNT_BANNERS_ADS <= mLastCompletelyVisibleItemPos
                    && adCount == 1 && isReady && mAdManager != null && !isNativeAdDisplayedEvent) {
                // The native event goes to whichever of Bobble API or AppNext is the native
                // distributor and has an ad loaded. Its latch is set only when an event was
                // tracked, so a later call can still send it.
                if (mAdManager.getContentNativeAd() != null && mAdManager.getNativeDistributor() == Constants.AdProvider.BOBBLE_API) {
                    mAdManager.trackAdEvent("BobbleAPI", "native", mAdManager.getNativeEventId(), mAdManager.getContentNativeAd().getTitle(), Constants.RequestStatus.DISPLAYED
                            , mAdManager.getContentNativeAd().getPreviewResourceType(), mAdManager.getContentNativeAd().getRecommendationIdentifier(), "", mAdManager.getContentNativeAd().getSource());
                    isNativeAdDisplayedEvent = true;
                }

                if (mAdManager.getAppNextNativeAd() != null && mAdManager.getNativeDistributor() == Constants.AdProvider.APPNEXT) {
                    mAdManager.trackAdEvent("AppNextSDK", "native", mAdManager.getNativeEventId(), "", Constants.RequestStatus.DISPLAYED
                            , "", "", "", "");
                    isNativeAdDisplayedEvent = true;
                }
            }

            if (mFirstCompletelyVisible <= getSuggestedItemCount() + mMyAppItemCount + ITEM_COUNT_BANNERS_ADS &&
                    getSuggestedItemCount() + mMyAppItemCount + ITEM_COUNT_BANNERS_ADS <= mLastCompletelyVisibleItemPos
                    && adCount == 1 && isReady && mAdManager != null && !isBannerAdDisplayedEvent) {
                if (mAdManager.getBobbleBannerAd() != null && mAdManager.getBannerDistributor() == Constants.AdProvider.BOBBLE_API) {
                    mAdManager.trackAdEvent("BobbleAPI", "banner", mAdManager.getBannerEventId(), mAdManager.getBobbleBannerAd().getTitle(), Constants.RequestStatus.DISPLAYED
                            , mAdManager.getBobbleBannerAd().getPreviewResourceType(), mAdManager.getBobbleBannerAd().getRecommendationIdentifier(), "", mAdManager.getBobbleBannerAd().getSource());
                }
                // Unlike the native latch, this one is set whether or not a Bobble API banner was
                // tracked, so this block runs at most once per adapter.
                isBannerAdDisplayedEvent = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds only once a Bobble API banner ad is present in the manager; before that, the holder is
     * left as created.
     */
    private void setUpBannerBobbleAdViewHolder(GlideBannerViewHolder holder) {
        PlacementAdManager adManager = mAdManager;

        if (adManager.getBobbleBannerAd() != null) {
            holder.bindAd(adManager, didBannerLoadFail);
        }
    }

    /**
     * Clears the manager and starts a new placement load for AppRecommendation, with this adapter
     * as listener. Results arrive through the AdLoadListener callbacks in this class.
     */
    public void setupAds() {
        try {
            mAdManager.clear();
            mAdManager.initAds(-1L, "AppRecommendation", "AppRecommendationTab", Constants.ShareTarget.KEYBOARD, this, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the container that onBindViewHolder fills with mAppNextBannerView.
     */
    private static class MintBannerAdViewHolder extends RecyclerView.ViewHolder {

        public NativeAdView bannerAdView;
        public RelativeLayout bannerView;

        public MintBannerAdViewHolder(View itemView) {
            super(itemView);
            bannerView = itemView.findViewById(R.id.banner_ad_layout);
            bannerAdView = itemView.findViewById(R.id.banner_ad_view);
        }
    }

    /**
     * Views of one category row; onBindViewHolder uses recyclerView, title and cardView.
     */
    static class CategoriesAdsViewHolader extends RecyclerView.ViewHolder {

        public CommonEmptyRecyclerView recyclerView;
        public TextView title;
        public CardView cardView;
        public TextView tapToshareTextView;
        AppCompatImageView firstPage;
        AppCompatImageView secondPage;
        AppCompatImageView thirdPage;
        ConstraintLayout container;

        public CategoriesAdsViewHolader(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.app_next_viewPager);
            title = itemView.findViewById(R.id.myapp);
            cardView = itemView.findViewById(R.id.card_container);
            tapToshareTextView = itemView.findViewById(R.id.tap_to_share);
            firstPage = itemView.findViewById(R.id.firstPage);
            secondPage = itemView.findViewById(R.id.secondPage);
            thirdPage = itemView.findViewById(R.id.thirdPage);
            container = itemView.findViewById(R.id.apps_container);
        }
    }

    static class MyAppViewHolder extends RecyclerView.ViewHolder {

        public CommonEmptyRecyclerView recyclerView;
        public CardView cardView;
        public TextView tapToShareTextView;
        public TextView myAppTextView;


        public MyAppViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.app_next_viewPager);
            cardView = itemView.findViewById(R.id.card_container);
            tapToShareTextView = itemView.findViewById(R.id.tap_to_share);
            myAppTextView = itemView.findViewById(R.id.myapp);

        }
    }

    /**
     * Views of the pager row, including the four page dots that setDotInPages updates.
     */
    static class RecommendedAppViewHolder extends RecyclerView.ViewHolder {

        public CommonEmptyRecyclerView recyclerView;
        BobbleEditText appSearchEditText;
        AppCompatImageView firstPage;
        AppCompatImageView secondPage;
        AppCompatImageView thirdPage;
        AppCompatImageView fourthPage;
        TextView tvTitle;

        public RecommendedAppViewHolder(View itemView) {
            super(itemView);
            appSearchEditText = itemView.findViewById(R.id.app_search);
            recyclerView = itemView.findViewById(R.id.app_next_viewPager);
            firstPage = itemView.findViewById(R.id.firstPage);
            secondPage = itemView.findViewById(R.id.secondPage);
            thirdPage = itemView.findViewById(R.id.thirdPage);
            fourthPage = itemView.findViewById(R.id.fourthPage);
            tvTitle = itemView.findViewById(R.id.myapp_title);
        }
    }

    /**
     * Hides the title at creation when the layout has one, so the suggestion row shows only its
     * grid.
     */
    static class SuggestedAppsAdapterViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        CommonEmptyRecyclerView myappRecyclerView;
        CardView cardView;

        public SuggestedAppsAdapterViewHolder(View itemView) {

            super(itemView);
            title = itemView.findViewById(com.brinetia.R.id.title);
            if (title != null) {
                title.setVisibility(View.GONE);
            }
            myappRecyclerView = itemView.findViewById(R.id.myapp_recycler_view);
            cardView = itemView.findViewById(R.id.card_container);

        }
    }

    /**
     * Holds the footer's progress bar, whose visibility onBindViewHolder keeps in line with
     * mShouldShowProgressBar.
     */
    static class progressBarViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public progressBarViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_icon);
        }
    }


    /**
     * Gives the adapter the outer list's LinearLayoutManager for the visibility checks in
     * sendAdsEvents.
     */
    public interface RecommendedAppsInterface {
        LinearLayoutManager getLayoutManager();
    }
}
