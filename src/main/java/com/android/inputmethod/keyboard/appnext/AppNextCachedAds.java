/*
 * Keeps one shared, in-memory cache of native ads, grouped by category, plus suggested and
 * trending ad lists, and a list of user-installed apps. Category names, their translations,
 * identifiers and Appnext category strings all come from the server response read through
 * AdsPrefs; the current keyboard layout's locale picks which translation is used.
 * getAppNextAdCategoryList rebuilds the visible category list and the category-to-Appnext map,
 * which getStringOfList, getCategoryItemList and the map translation depend on, so it has to run
 * before those. All collections are static and are created on the first getInstance call; until
 * then the static helpers find a null ad map.
 */
package com.android.inputmethod.keyboard.appnext;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.appnext.nativeads.NativeAd;

import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.stats.ModelClasses.AppNextAdsModel;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppNextCachedAds {

    public static String TAG = "AppNextCachedAds";

    /* mediaNativeAd is mapped on the basis of category*/
    public static HashMap<String, List<NativeAd>> mCategoryNativeAdsMap;
    /**
     * Shared suggestion list; setters change it in place and the getter hands out a copy.
     */
    private static List<NativeAd> mSuggestedNativeAdList;
    /**
     * Trending ads; replaced as a whole by setTrendingAds, never changed in place.
     */
    private static List<NativeAd> mTrendingAdsList;
    /**
     * Maps a joined Appnext category string to its name in the current locale; filled as a side
     * effect of getStringOfList.
     */
    static HashMap<String, String> mCategoryLocalLanguage = new HashMap<>();

    /**
     * Last result of the installed-apps scan; getRecentAppList treats an empty list as "not
     * scanned yet".
     */
    private static ArrayList<AppInfo> mInstallApps;
    /**
     * volatile so a thread reading the reference sees it fully built; creation itself happens
     * under the class lock in getInstance.
     */
    private static volatile AppNextCachedAds mAppNextCachedAds = null;
    /**
     * Category names to show, in the current locale or English, rebuilt by
     * getAppNextAdCategoryList.
     */
    private final List<String> mAppList = new ArrayList<>();
    /**
     * Maps a shown category name to the server's list of Appnext category values, which
     * getStringOfList joins.
     */
    private final HashMap<String, List<String>> mAppnextCategories = new HashMap<>();
    /**
     * English category names in server order; getCategoryItemList indexes into it in step with
     * getAllCategoryListInEnglish.
     */
    List<String> mAppListForEnglish = new ArrayList<>();
    /**
     * Maps a joined category string to the server's category identifier, refreshed by each
     * getNativeAdsList call.
     */
    private final HashMap<String, String> mIdentifier = new HashMap<>();

    public static AppNextCachedAds getInstance() {
        // The null check and all static collections are set inside one lock, so two callers racing
        // on first use cannot each create their own instance or lists.
        synchronized (AppNextCachedAds.class) {
            if (mAppNextCachedAds == null) {
                mAppNextCachedAds = new AppNextCachedAds();
                mCategoryNativeAdsMap = new HashMap<>();
                mSuggestedNativeAdList = new ArrayList<>();
                mTrendingAdsList = new ArrayList<>();
                mInstallApps = new ArrayList<>();
            }
        }
        return mAppNextCachedAds;
    }


    /**
     * Removes every ad in the category whose title equals the given value, by iterating the stored
     * list and removing from a copy, which avoids a ConcurrentModificationException. The copy is
     * then written back under the same key. An unknown category leaves the map unchanged.
     */
    private static void deleteAdsByPackageName(String packagename, String category) {
        if (mCategoryNativeAdsMap.containsKey(category)) {
            List<NativeAd> nativeAds = mCategoryNativeAdsMap.get(category);
            if (nativeAds == null)
                nativeAds = new ArrayList<>();
            List<NativeAd> list = new ArrayList<>(nativeAds);
            for (NativeAd data : nativeAds) {
                if (packagename.equals(data.getAdTitle())) {
                    Log.d(TAG, "delete app" + packagename + " cate" + category + "no of ads" + list.size());
                    list.remove(data);
                }
            }
            Log.d(TAG, "delete app no of ads after delete" + list.size());
            mCategoryNativeAdsMap.put(category, list);
        }
    }

    /**
     * Collects the "en" name of each server category in server order, skipping null categories and
     * categories without a name map. Returns an empty list when no server response or category
     * list is stored.
     */
    public static List<String> getAllCategoryListInEnglish() {
        List<String> allCategoryList = new ArrayList<>();
        AppNextAdsModel model = AdsPrefs.getInstance().getAdsServerResponse();

        if (model != null && model.getCategories() != null) {
            ArrayList<AppNextAdsModel.Categories> list = model.getCategories();

            for (AppNextAdsModel.Categories categories : list) {
                if (categories != null) {
                    HashMap<String, String> hashMap = categories.getName();
                    if (hashMap != null)
                        if (hashMap.containsKey("en"))
                            allCategoryList.add(hashMap.get("en"));
                }

            }
        }
        return allCategoryList;
    }

    public void deleteUnusedCategory() {
        List<String> allCategoryList = getAllCategoryListInEnglish();
        // An empty server category list skips the purge, so a missing response does not wipe every
        // cached category.
        if (mCategoryNativeAdsMap != null && allCategoryList != null && allCategoryList.size() > 0 && mCategoryNativeAdsMap.size() > 0) {
            // Iterates over a snapshot of the map so that removing keys from the live map does not
            // break the loop.
            for (Map.Entry<String, List<NativeAd>> entry : new HashMap<>(mCategoryNativeAdsMap).entrySet()) {
                String key = entry.getKey();
                if (!allCategoryList.contains(key)) {
                    mCategoryNativeAdsMap.remove(key);
                }
            }
        }
    }

    /**
     * Returns the titles of the ads cached under the category, or an empty list when the category
     * is absent or mapped to null.
     */
    private ArrayList<String> getAdsByCategory(String category) {
        ArrayList<String> list = new ArrayList<>();
        if (mCategoryNativeAdsMap.containsKey(category)) {
            List<NativeAd> nativeAds = mCategoryNativeAdsMap.get(category);

            if (nativeAds == null)
                nativeAds = new ArrayList<>();
            for (NativeAd data : nativeAds) {
                list.add(data.getAdTitle());
            }
        }
        return list;
    }

    /**
     * Returns the live shared map, not a copy, so callers' changes affect the cache.
     */
    public HashMap<String, List<NativeAd>> getCategoryNativeAdsMap() {
        return mCategoryNativeAdsMap;
    }

    /**
     * Adds an ad to a category, keeping one ad per title: an ad whose title is already present
     * replaces the older one, and the new ad goes to the end of the list. For example, a category
     * holding ads A and B that gets a new B ends up as A, then the new B. Any exception thrown
     * along the way leaves the map as it stood when the exception was thrown.
     */
    public void storeCategoryAds(String category, NativeAd nativeAd) {
        try {
            List<String> apps = getAdsByCategory(category);
            if (apps.contains(nativeAd.getAdTitle()))
                deleteAdsByPackageName(nativeAd.getAdTitle(), category);

            if (mCategoryNativeAdsMap.containsKey(category)) {
                List<NativeAd> nativeAds = mCategoryNativeAdsMap.get(category);
                if (nativeAds == null)
                    nativeAds = new ArrayList<>();
                nativeAds.add(nativeAd);
                // Stores a new list object, so lists handed out earlier from the map are not
                // changed afterwards.
                mCategoryNativeAdsMap.put(category, new ArrayList<>(nativeAds));
            } else {
                ArrayList<NativeAd> mediaNativeAds = new ArrayList<>();
                mediaNativeAds.add(nativeAd);
                mCategoryNativeAdsMap.put(category, mediaNativeAds);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    public List<NativeAd> getSuggestedNativeAdList() {
        return new ArrayList<>(mSuggestedNativeAdList);
    }

    public void clearSuggestedAds() {
        mSuggestedNativeAdList.clear();
    }

    /**
     * Replaces the suggestions only when AppUtils accepts every ad; otherwise the previous list is
     * kept. The parameter shadows the static field, so the field is reached through this.
     */
    public void setSuggestionAppList(List<NativeAd> mSuggestedNativeAdList) {

        if (AppUtils.areAllNativeAdsValid(mSuggestedNativeAdList)) {
            this.mSuggestedNativeAdList.clear();
            this.mSuggestedNativeAdList.addAll(new ArrayList<>(mSuggestedNativeAdList));
        }
    }

    public void setSuggestionApp(NativeAd mMediaNativeAd) {
        this.mSuggestedNativeAdList.add(mMediaNativeAd);
    }


    /**
     * Returns, for each English server category in order, its joined Appnext category string from
     * getStringOfList. Element i of the server list is paired with element i of
     * mAppListForEnglish, so both lists must have the same length and order. The English list is
     * rebuilt first if it is empty.
     */
    public ArrayList<String> getCategoryItemList() {
        List<String> strings = getAllCategoryListInEnglish();
        ArrayList<String> tempList = new ArrayList<>();
        int i = 0;
        for (String category : strings) {
            i = i + 1;
            if (mAppListForEnglish.size() == 0)
                getAppNextAdCategoryList();
            tempList.add(getStringOfList(mAppListForEnglish.get(i - 1)));
        }

        return tempList;
    }

    /**
     * Records the current-locale name of the server category whose English name matches, ignoring
     * case, under the joined Appnext string. The locale code is the part before the first "_", so
     * "hi_IN" gives "hi". A category without that locale records nothing.
     */
    private void translateCategoryString(String englishString, String appnextCategories) {
        try {
            String[] localeArray = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale().split("_");
            String locale = "en";
            if (localeArray.length > 0)
                locale = localeArray[0];
            ArrayList<AppNextAdsModel.Categories> list = AdsPrefs.getInstance().getAdsServerResponse().getCategories();
            for (AppNextAdsModel.Categories categories : list) {
                HashMap<String, String> hashMap = categories.getName();
                if (hashMap.containsKey("en")) {
                    String name = hashMap.get("en");
                    if (name != null && name.equalsIgnoreCase(englishString) && hashMap.containsKey(locale)) {
                        mCategoryLocalLanguage.put(appnextCategories, hashMap.get(locale));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getCategoryListInLocalLanguage() {
        return mCategoryLocalLanguage;
    }

    /**
     * Fills mIdentifier for each server category whose joined Appnext string is a key of the ad
     * map. For an English layout it returns the same map object it was given. Otherwise it returns
     * a new map keyed by each category's current-locale name. Any failure, such as a missing
     * server response, returns an empty map.
     */
    private HashMap<String, List<NativeAd>> translateCategoryString(HashMap<String, List<NativeAd>> mCategoryNativeAdsMap) {
        try {
            ArrayList<AppNextAdsModel.Categories> list = AdsPrefs.getInstance().getAdsServerResponse().getCategories();
            String[] localeArray = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale().split("_");
            String locale = "en";
            if (localeArray.length > 0)
                locale = localeArray[0];
            for (AppNextAdsModel.Categories categories : list) {


                HashMap<String, String> hashMap = categories.getName();
                if (hashMap.containsKey("en")) {
                    if (mCategoryNativeAdsMap.containsKey(getStringOfList(hashMap.get("en")))) {
                        mIdentifier.put(getStringOfList(hashMap.get("en")), categories.getIdentifier());
                    }
                }
            }
            if (locale.equalsIgnoreCase("en")) {
                return mCategoryNativeAdsMap;
            } else {


                HashMap<String, List<NativeAd>> mLocalCategoryNativeAdsMap = new HashMap<>();
                for (AppNextAdsModel.Categories categories : list) {
                    HashMap<String, String> hashMap = categories.getName();
                    if (hashMap.containsKey(locale)) {
                        if (mCategoryNativeAdsMap.containsKey(getStringOfList(hashMap.get("en")))) {
                            mLocalCategoryNativeAdsMap.put(hashMap.get(locale), mCategoryNativeAdsMap.get(hashMap.get("en")));
                        }
                    }
                }

                return mLocalCategoryNativeAdsMap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }


    }

    public HashMap<String, String> getIdentifier() {
        return mIdentifier;
    }

    /**
     * Each call re-reads the server response and the current layout, so the keys follow the
     * layout's language at call time.
     */
    public HashMap<String, List<NativeAd>> getNativeAdsList() {
        return translateCategoryString(mCategoryNativeAdsMap);
    }

    /**
     * Scans installed packages on the io scheduler and delivers the result on the main thread.
     * System packages are dropped, the rest are sorted by most recent update, and each is turned
     * into a label and package name. The result also replaces the cached mInstallApps. If the scan
     * throws, the callable returns null, which RxJava 2 delivers to subscribers as an error.
     */
    public Single<ArrayList<AppInfo>> getAllInstalledApps(final Context context) {
        return Single.fromCallable(() -> {
            try {
                final PackageManager pm = context.getPackageManager();

                //get a list of installed apps.
                List<PackageInfo> packages = pm.getInstalledPackages(
                        0);

                ArrayList<PackageInfo> userPackages = new ArrayList<PackageInfo>();
                for (int i = 0; i < packages.size(); i++) {
                    PackageInfo p = packages.get(i);
                    if (isSystemPackage(p)) {

                        continue;

                    }
                    userPackages.add(p);
                }
                // Sorts in descending order of lastUpdateTime: with o1 at 200 and o2 at 100, t2 <
                // t1 returns -1, so the app updated more recently comes first.
                Collections.sort(userPackages, (o1, o2) -> {
                    long t1 = o1.lastUpdateTime;
                    long t2 = o2.lastUpdateTime;

                    if (t2 < t1) {

                        // o1 should come before o2 in sorted order

                        return -1;

                    } else if (t2 == t1) {

                        // o1 and o2 are the same

                        return 0;

                    } else {

                        // o1 should come after o2 in sorted order

                        return 1;

                    }
                });

                ArrayList<AppInfo> installedApps = new ArrayList<>();
                for (int i = 0; i < userPackages.size(); i++) {
                    PackageInfo p = userPackages.get(i);
                    // Always false here, because userPackages already excludes system packages.
                    if (isSystemPackage(p)) {

                        continue;

                    }
                    AppInfo newInfo = new AppInfo();
                    // loadLabel gives the user-visible app name; the package name is kept as the
                    // identifier.
                    newInfo.appname = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    newInfo.pname = p.packageName;
                    installedApps.add(newInfo);
                }
                mInstallApps = installedApps;
                return mInstallApps;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Once a scan has filled the cache, this starts a background rescan and returns a Single that
     * reads mInstallApps when it is subscribed to. It can therefore return either the older or the
     * refreshed list, depending on which finishes first. With an empty cache it waits for a full
     * scan.
     */
    public Single<ArrayList<AppInfo>> getRecentAppList(Context context) {
        if (mInstallApps.size() > 0) {
            // Refresh the cached list while returning the current one
            getAllInstalledApps(context).subscribe();
            return Single.fromCallable(() -> mInstallApps).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        } else
            return getAllInstalledApps(context);
    }

    /**
     * Counts a package as a system package when the FLAG_SYSTEM bit is set or when its name starts
     * with one of the listed platform or sample prefixes.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
                (pkgInfo.packageName.startsWith("com.android") || pkgInfo.packageName.startsWith("com.example") || pkgInfo.packageName.startsWith("com.google.android"));
    }

    /**
     * Stores a copy only when AppUtils accepts every ad; otherwise the previous trending list
     * remains.
     */
    public void setTrendingAds(List<NativeAd> nativeAds) {
        if (AppUtils.areAllNativeAdsValid(nativeAds))
            mTrendingAdsList = new ArrayList<>(nativeAds);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<NativeAd> getTrendingNativeAdList() {
        return mTrendingAdsList;
    }

    /**
     * Clears and rebuilds both category lists from the stored server response and returns the live
     * mAppList. If there is no response, the exception is caught and both lists stay empty.
     */
    public List<String> getAppNextAdCategoryList() {
        try {
            mAppList.clear();
            mAppListForEnglish.clear();
            if (AdsPrefs.getInstance().getAdsServerResponse().getCategories() != null) {
                ArrayList<AppNextAdsModel.Categories> categoriesArrayList = AdsPrefs.getInstance().getAdsServerResponse().getCategories();

                if (categoriesArrayList != null) {
                    getCategories(categoriesArrayList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAppList;
    }

    /**
     * For each category that has a name map, records its English name, then hands it with the
     * layout's locale code to storeCategoryInList. The locale is re-read on every pass.
     */
    private void getCategories(ArrayList<AppNextAdsModel.Categories> categoriesArrayList) {
        try {
            for (AppNextAdsModel.Categories categories : categoriesArrayList) {

                if (categories != null) {
                    HashMap<String, String> name = categories.getName();
                    if (name != null) {
                        if (name.containsKey("en")) {
                            if (name.get("en") != null)
                                mAppListForEnglish.add(name.get("en"));
                        }
                        String[] localeArray = ActiveLanguages.getInstance().getCurrentLayout().getLanguageLocale().split("_");
                        String locale = "en";
                        if (localeArray.length > 0)
                            locale = localeArray[0];
                        storeCategoryInList(categories, name, locale);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In this method "locale" is a category's name map and languageLocal is the locale code. A
     * category joins the shown list under its current-locale name, or under its English name when
     * that translation is missing, only when its English name has a non-empty ad list cached. Its
     * Appnext values are mapped under the same name.
     */
    private void storeCategoryInList(AppNextAdsModel.Categories category, HashMap<String, String> locale, String languageLocal) {
        if (locale == null) return;
        if (locale.containsKey(languageLocal)) {
            if (!mAppList.contains(languageLocal) && locale.get("en") != null && mCategoryNativeAdsMap.containsKey(locale.get("en"))) {
                List<NativeAd> mediaNativeAdList = mCategoryNativeAdsMap.get(locale.get("en"));
                if (mediaNativeAdList != null && mediaNativeAdList.size() > 0 && languageLocal != null) {
                    mAppList.add(locale.get(languageLocal));
                }
            }
            if (category.getAppnextCategories() != null && locale.get(languageLocal) != null) {
                mAppnextCategories.put(locale.get(languageLocal), category.getAppnextCategories());
            }
        } else {
            if (!mAppList.contains("en") && !mAppList.contains(languageLocal) && locale.get("en") != null && mCategoryNativeAdsMap.containsKey(locale.get("en"))) {
                List<NativeAd> mediaNativeAdList = mCategoryNativeAdsMap.get(locale.get("en"));
                if (mediaNativeAdList != null && mediaNativeAdList.size() > 0) {
                    mAppList.add(locale.get("en"));
                }
            }
            if (category.getAppnextCategories() != null && locale.get("en") != null) {
                mAppnextCategories.put(locale.get("en"), category.getAppnextCategories());
            }
        }
        // Ensures the shown list is never empty after the first category with an English name:
        // with no cached ads at all, that first English name is added anyway.
        if (mAppList.size() == 0 && locale.get("en") != null) {
            mAppList.add(locale.get("en"));
        }
    }

    // Joins the Appnext categories with commas, escaping '&' and spaces
    public String getStringOfList(String category) {
        // Returns "" for a category that has no Appnext values mapped, which happens before
        // getAppNextAdCategoryList has run. For example, ["Food & Drink", " Games "] becomes
        // "Food%20%26%20Drink,Games", since each value is trimmed and only '&' and spaces are
        // encoded.
        try {
            if (mAppnextCategories.containsKey(category)) {
                List<String> list = mAppnextCategories.get(category);
                StringBuilder stringBuilder = new StringBuilder();

                if (list != null) {
                    int i = 0;
                    for (String str : list) {
                        str = str.trim();
                        for (int j = 0; j < str.length(); j++) {
                            if (str.charAt(j) == '&') {
                                stringBuilder.append("%26");
                            } else if (str.charAt(j) == ' ') {
                                stringBuilder.append("%20");
                            } else {
                                stringBuilder.append(str.charAt(j));
                            }

                        }
                        // The pre-increment counts the values already written, so the comma goes
                        // between values and never after the last one.
                        if (++i != list.size()) {
                            stringBuilder.append(",");
                        }
                    }
                }
                // Also records the localized name for the joined string, which is why
                // getCategoryListInLocalLanguage fills up only as this method is called.
                translateCategoryString(category, stringBuilder.toString());
                return stringBuilder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Holds an installed app's display label and package name; both default to "" instead of null.
     */
    public static class AppInfo {
        public String appname = "";
        public String pname = "";
    }
}
