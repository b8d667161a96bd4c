/*
 * Builds a keyboard-height panel of recommended apps. It inflates a layout, themes it light or
 * dark, and picks localized titles. It then gives a RecyclerView adapter the trending ads held by
 * AppNextCachedAds. Construction starts one NativeAdsLoader for suggested ads and one for each
 * non-empty cached category. Their results come back through onAdsLoaded and onError, which feed
 * the adapter, cache category ads and track pending categories in mCategoryList so the adapter's
 * progress bar can be hidden. A background Rx query of recent apps filters them and later passes
 * the result to the adapter on the main thread. Detaching disposes that query, and onAdsLoaded
 * ignores any results that arrive after detach.
 */
package com.android.inputmethod.keyboard.appnext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.appnext.adapter.AllRecommendedAppsAdapter;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.analytics3.AdEvents;
import hindi.keyboard.hindi.stickers.app.custom.CommonEmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.AppNextAdsModel;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback target for every NativeAdsLoader it starts, and as the adapter's source for
 * the layout manager.
 */
public class RecommendedAppView extends RelativeLayout implements NativeAdsLoader.AppNextLoaderAdsInterface, AllRecommendedAppsAdapter.RecommendedAppsInterface {
    /**
     * Holds the suggested-ads loader; getSuggestedAds replaces it on each call.
     */
    NativeAdsLoader nativeAdsLoader;
    private LinearLayoutManager mLayoutManager;
    /**
     * Collects suggested ads one by one until eight are gathered, and only then hands them to the
     * adapter.
     */
    private final List<NativeAd> mSuggestedAdList = new ArrayList<>();
    /**
     * Categories whose requests are still outstanding; an entry is removed when its category
     * succeeds or fails.
     */
    private final ArrayList<String> mCategoryList = new ArrayList<>();
    /**
     * Keeps a reference to every category loader started by getCategoryAd for the life of this
     * view.
     */
    ArrayList<NativeAdsLoader> mNativeAdsLoaderList = new ArrayList<>();
    private AllRecommendedAppsAdapter mAllRecommendedAppsAdapter;
    private List<String> mAppList = new ArrayList<>();
    private CommonEmptyRecyclerView mAdAppRecyclerView;
    private int mKeyboardHeight;
    private int mDefaultPosition = 0;
    private int mAddLimit = 2;
    private String mPackageName = "";
    /**
     * Cleared in onDetachedFromWindow; onAdsLoaded drops results once it is false.
     */
    private boolean isViewAttached = true;
    private BrireRa mBrireRa ;

    /**
     * Holds the recent-apps subscription so that detaching can cancel it.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Fields are assigned before init because init reads them: it uses mKeyboardHeight for the
     * layout height and mPackageName for the suggested-ads request, and setAdapter uses
     * mDefaultPosition, mBrireRa and mPackageName.
     */
    public RecommendedAppView(Context context, int pKeyboardHeight, int pDefaultPosition, BrireRa brireRa, String pPackageName) {
        super(context);
        mDefaultPosition = pDefaultPosition;
        mBrireRa = brireRa;
        mKeyboardHeight = pKeyboardHeight;
        mPackageName = pPackageName;
        init(context);
    }

    public RecommendedAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendedAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The whole setup sits in one try block, so a failure at any step only logs the exception and
     * leaves the view built up to that point.
     */
    private void init(Context context) {
        try {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                inflater.inflate(R.layout.layout_app_list_in_keyboard, this);

                AppNextAdsModel appNextAdsServerResponse = AdsPrefs.getInstance().getAdsServerResponse();
                // mAddLimit is overwritten with the server-provided minimum apps per category,
                // replacing the default of 2.
                mAddLimit = appNextAdsServerResponse.getMinAppsPerCategory();

                AdEvents.logAppRecommendationLanded();
                AdEvents.setEnabled(true);

                mAdAppRecyclerView = findViewById(R.id.ad_app_recyclerview);
                ImageView micIcon = findViewById(R.id.mic_keyboard);
                TextView titleText = findViewById(R.id.bottom_menu_bar_text);
                FrameLayout bottomMenu = findViewById(R.id.bottom_menu_bar);
                View separatorLine = findViewById(R.id.separatorLine);
                ConstraintLayout viewPagerLayout = findViewById(R.id.viewPagerLayout);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) viewPagerLayout.getLayoutParams();
                // Sizing the pager layout to the keyboard height lets the panel take the
                // keyboard's place without changing its height.
                layoutParams.height = mKeyboardHeight;
                final ProgressBar progressBar = findViewById(R.id.syncSpinner);
                progressBar.setVisibility(View.VISIBLE);
                mAppList = AppNextCachedAds.getInstance().getAppNextAdCategoryList();

                HashMap<String, String> title = appNextAdsServerResponse.getTitle();
                HashMap<String, String> suggestedTitle = appNextAdsServerResponse.getAppDiscoveryTitle();
                String currentLan = "en";
                // The language key is the part of the locale before the first underscore, e.g.
                // "hi_IN" gives "hi"; a locale with no underscore is used whole.
                String str[] = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale().split("_");
                if (str != null && str.length > 0) {
                    currentLan = str[0];
                }
                // Title lookup order is the current language, then "en"; if neither key exists,
                // the text from the layout is kept.
                if (title.containsKey(currentLan)) {
                    titleText.setText(title.get(currentLan));
                } else {
                    if (title.containsKey("en")) {
                        titleText.setText(title.get("en"));
                    }
                }
                String mTitle = "";
                // Same fallback as the title; mTitle stays empty if neither language is present.
                if (suggestedTitle.containsKey(currentLan)) {
                    mTitle = suggestedTitle.get(currentLan);
                } else {
                    if (suggestedTitle.containsKey("en")) {
                        mTitle = suggestedTitle.get("en");
                    }
                }
                boolean isLight = KeyboardThemeManager.getInstance().getTheme().isLightTheme();

                // The loaders start before the adapter exists. A callback that arrives before
                // setAdapter runs finds a null adapter: suggested ads are then not collected,
                // while category ads are still cached and removed from the pending list.
                getSuggestedAds();
                getCategoryAd();

                // The light branch also recolors the list, bottom menu and title; the dark branch
                // changes only the pager background, mic icon and separator.
                if (isLight) {
                    viewPagerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.app_ads_light_mode));
                    micIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_keyboard_dark));
                    separatorLine.setBackgroundColor(ContextCompat.getColor(context, R.color.app_ads_separator_light_color));

                    mAdAppRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.app_ads_light_mode));
                    bottomMenu.setBackgroundColor(context.getResources().getColor(R.color.app_ads_tab_light));
                    titleText.setTextColor(context.getResources().getColor(R.color.app_ads_bottom_menu_color));
                } else {
                    viewPagerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
                    micIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mic_keyboard_white));
                    separatorLine.setBackgroundColor(ContextCompat.getColor(context, R.color.app_ads_separator_dark_color));
                }
                micIcon.setOnClickListener(v -> {
                    AdEvents.logAppRecommendationIconClicked();
                    // Tapping the mic icon logs the click and switches back to the keyboard view.
                    KeyboardSwitcher.getInstance().showKeyboardView(false);
                });
                HashMap<String, List<NativeAd>> hashListNative = AppNextCachedAds.getInstance().getNativeAdsList();
                try {
                    // The spinner is hidden whether or not the adapter gets created.
                    progressBar.setVisibility(View.GONE);

                    // The adapter is created only when the cached native-ads map is non-null. It
                    // starts with an empty installed-apps list, which the recent-apps subscription
                    // fills in later.
                    if (hashListNative != null) {
                        ArrayList<AppNextCachedAds.AppInfo> list = new ArrayList<>();
                        setAdapter(context, list, mTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The filter runs on the io scheduler. It drops apps whose name starts with "com."
                // or whose package starts with "com.android", e.g. package "com.android.chrome" is
                // excluded. A null input or an exception during filtering yields an empty list.
                AppNextCachedAds.getInstance().getRecentAppList(context).map(appInfos -> {
                    if (appInfos != null) {
                        try {
                            ArrayList<AppNextCachedAds.AppInfo> installApps = new ArrayList<>();
                            for (AppNextCachedAds.AppInfo appInfo : appInfos) {
                                if (!appInfo.appname.startsWith("com.")
                                        && !appInfo.pname.startsWith("com.android")) {
                                    installApps.add(appInfo);
                                }
                            }
                            return installApps;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return new ArrayList<AppNextCachedAds.AppInfo>();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<ArrayList<AppNextCachedAds.AppInfo>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registering the disposable lets onDetachedFromWindow cancel the
                                // query before it delivers.
                                if (mCompositeDisposable != null) mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onSuccess(ArrayList<AppNextCachedAds.AppInfo> appInfos) {
                                // The adapter is null when the cached ads map was null, and the
                                // result is then discarded.
                                if (mAllRecommendedAppsAdapter != null)
                                    mAllRecommendedAppsAdapter.setInstallAppList(appInfos);
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first ad for each package name in input order, e.g. packages A, B, A give A, B. A
     * null list or any exception gives an empty list.
     */
    private List<NativeAd> getNonRepeatedAds(List<NativeAd> nativeAds) {
        try {
            List<NativeAd> tempAds = new ArrayList<>();
            ArrayList<String> pNames = new ArrayList<>();
            for (NativeAd ad : nativeAds) {
                if (!pNames.contains(ad.getAppPackageName())) {
                    tempAds.add(ad);
                    pNames.add(ad.getAppPackageName());
                }
            }
            return tempAds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    private void setAdapter(Context ctx, ArrayList<AppNextCachedAds.AppInfo> installApps, String mTitle) {
        // A fresh layout manager is created for each adapter; the adapter reads it back through
        // getLayoutManager.
        mLayoutManager = new LinearLayoutManager(ctx);
        mAdAppRecyclerView.setHasFixedSize(true);
        mAdAppRecyclerView.setLayoutManager(mLayoutManager);
        mAllRecommendedAppsAdapter = new AllRecommendedAppsAdapter(
                ctx, installApps, mDefaultPosition,
                AppNextCachedAds.getInstance().getTrendingNativeAdList(), mBrireRa,
                mPackageName, RecommendedAppView.this, mTitle);
        mAdAppRecyclerView.setAdapter(mAllRecommendedAppsAdapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAllRecommendedAppsAdapter != null) {
            mAllRecommendedAppsAdapter.detachedView();
            // Ad events are disabled only when an adapter was created; otherwise they stay enabled
            // from init.
            AdEvents.setEnabled(false);
        }
        isViewAttached = false;
        try {
            // A disposed CompositeDisposable also disposes any disposable added to it later, so a
            // late onSubscribe cannot start a live query.
            mCompositeDisposable.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.bumptech.glide.Glide.get(getContext()).clearMemory();
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @Override
    public void onAdsLoaded(String category, NativeAd nativeAd) {
        if (isViewAttached) {
            if (category.isEmpty()) {
                // Only the eighth ad triggers delivery; if fewer than eight arrive, this path
                // never reaches the adapter.
                if (mAllRecommendedAppsAdapter != null && mSuggestedAdList.size() < 8) {
                    mSuggestedAdList.add(nativeAd);
                    if (mSuggestedAdList.size() == 8) {
                        mAllRecommendedAppsAdapter.setSuggestedAppAdList(mSuggestedAdList);
                    }
                }
            } else {
                if (mAllRecommendedAppsAdapter != null)
                    mAllRecommendedAppsAdapter.setCategoryAd(category, nativeAd);
                // ArrayList.remove deletes a single occurrence, so a category listed twice in the
                // cache stays pending until both of its callbacks have arrived.
                mCategoryList.remove(category);
                AppNextCachedAds.getInstance().storeCategoryAds(category, nativeAd);
                if (mCategoryList.size() == 0 && mAllRecommendedAppsAdapter != null) {
                    mAllRecommendedAppsAdapter.hideProgressbar();
                }
            }
        }
    }

    @Override
    public void adImpression(String category, NativeAd nativeAd) {

    }

    @Override
    public void onError(String category, NativeAd nativeAd, AppnextError appnextError) {
        if (category.isEmpty()) {
            loadSuggestedAdsCachesData();
        } else {
            if (mCategoryList.contains(category)) {
                mCategoryList.remove(category);
                HashMap<String, List<NativeAd>> listHashMap = AppNextCachedAds.getInstance().getCategoryNativeAdsMap();
                if (listHashMap.containsKey(category) && mAllRecommendedAppsAdapter != null && isViewAttached)
                    mAllRecommendedAppsAdapter.setCategoryAdList(category, listHashMap.get(category));
            }
            // The progress bar hides once at most one category is still pending; with three
            // pending, the second failure leaves one and hides it.
            if (mCategoryList.size() <= 1 && mAllRecommendedAppsAdapter != null && isViewAttached) {
                mAllRecommendedAppsAdapter.hideProgressbar();
            }
        }
    }

    /**
     * A non-empty cached suggested list goes to the adapter; a null or empty list hides the
     * suggestions section. Nothing happens while the adapter is null.
     */
    public void loadSuggestedAdsCachesData() {
        if (mAllRecommendedAppsAdapter != null) {
            List<NativeAd> nativeAdList = AppNextCachedAds.getInstance().getSuggestedNativeAdList();
            if (nativeAdList != null && nativeAdList.size() > 0) {
                mAllRecommendedAppsAdapter.setSuggestedAppAdList(nativeAdList);
            } else {
                mAllRecommendedAppsAdapter.hideMySuggestionAds();
            }
        }
    }

    public void getCategoryAd() {
        try {
            ArrayList<String> cateList = AppNextCachedAds.getInstance().getCategoryItemList();
            for (final String category : cateList) {
                if (!category.isEmpty()) {
                    NativeAdsLoader nativeAdsLoader = new NativeAdsLoader();
                    // The category is recorded as pending before the request starts, so a callback
                    // that arrives during getCategoryAdList can still find and remove it.
                    mCategoryList.add(category);
                    nativeAdsLoader.getCategoryAdList(RecommendedAppView.this, category);
                    mNativeAdsLoaderList.add(nativeAdsLoader);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSuggestedAds() {
        try {
            // A new loader is created on each call; the previous one, if any, is no longer
            // referenced here.
            nativeAdsLoader = new NativeAdsLoader();
            nativeAdsLoader.getSuggestedList(mPackageName, RecommendedAppView.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
