/*
 * Splits a ranked list of content suggestions into pages and hands them to a view through
 * ContentSuggestionCallbacks. Items already held in local sticker or animation maps are used
 * directly. One of the four startPagination methods copies the incoming list and maps, then builds
 * page zero at once through showFirstPage. After that, each loadNextPage call builds the next page
 * through showNextPage until the list runs out. Entries placed on a page are removed from the
 * shared list, so later pages continue from what remains. Entries not found locally are reported
 * as comma-separated id strings so the callbacks can fetch them.
 */
package com.android.inputmethod.keyboard.contentSuggestion;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.api.ApiContentSuggestion;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentSuggestionPagination {
    private static final String TAG = "ContentSuggestionPagination";
    private static final int PAGE_ZERO = 0;
    /**
     * Static and overwritten from settings by every constructor, so all instances share the value
     * read last; 5 applies only before the first instance is built.
     */
    private static int PAGE_SIZE = 5;
    /**
     * Caps how many leading entries showFirstPage checks against the local maps. Every match goes
     * on page zero, so that page can hold up to this many local items, more than PAGE_SIZE (for
     * example 15 against 5).
     */
    private static int MAX_TOP_DB_SUGGESTIONS_LIMIT = 15;
    /**
     * Holds suggestions not yet shown; entries are removed as pages use them. Because it is
     * copy-on-write, entries can be removed inside a for-each loop, since the loop walks a
     * snapshot taken when it began.
     */
    private CopyOnWriteArrayList<ApiContentSuggestion> apiContentSuggestionArrayList = null;
    /**
     * Holds locally stored items keyed by suggestion id. An entry of matching type whose id is
     * here is shown from this map instead of being requested by id.
     */
    private ConcurrentHashMap<Long, StickerEntity> stickerListStoredInDb = null;
    private ConcurrentHashMap<Long, BobbleAnimation> bobbleAnimationListStoredInDb = null;
    /**
     * Page last built: 0 after showFirstPage, incremented before each showNextPage builds its
     * page.
     */
    private int pageNumber = PAGE_ZERO;
    private ContentSuggestionCallbacks mContentSuggestionCallbacks = null;
    /**
     * Set when showNextPage empties the list; loadNextPage does nothing while it is true, until
     * showFirstPage clears it again.
     */
    private boolean pageLimitReached = false;
    private boolean pageLoading = false;

    @SuppressWarnings("unchecked")
    public ContentSuggestionPagination(ContentSuggestionCallbacks contentSuggestionCallbacks) {
        // Locks on the class because the constructor writes the static page size and limit fields
        // that every instance shares.
        synchronized (ContentSuggestionPagination.class) {

            apiContentSuggestionArrayList = new CopyOnWriteArrayList();
            stickerListStoredInDb = new ConcurrentHashMap();
            bobbleAnimationListStoredInDb = new ConcurrentHashMap();
            this.mContentSuggestionCallbacks = contentSuggestionCallbacks;
            // Both settings are read once per construction, so a later settings change takes
            // effect only when another instance is built.
            PAGE_SIZE = BobbleApp.getInstance().getSettings().contentSuggestionPageSize().get();
            MAX_TOP_DB_SUGGESTIONS_LIMIT = BobbleApp.getInstance().getSettings().contentSuggestionMaxTopDbLimit().get();

        }
    }


    public synchronized void startPaginationForStickers(List<ApiContentSuggestion> list, HashMap<Long, StickerEntity> stickerList) {

        // Copies the caller's list and map so removals while paging act on these copies. The
        // animation map is emptied, so every animation entry counts as missing and is requested by
        // id on later pages.
        apiContentSuggestionArrayList = new CopyOnWriteArrayList(list);
        stickerListStoredInDb = new ConcurrentHashMap(stickerList);
        bobbleAnimationListStoredInDb = new ConcurrentHashMap();
        showFirstPage(false);
    }


    public synchronized void startPaginationForBobbleAnimations(List<ApiContentSuggestion> list, HashMap<Long, BobbleAnimation> bobbleAnimationList) {

        apiContentSuggestionArrayList = new CopyOnWriteArrayList(list);
        stickerListStoredInDb = new ConcurrentHashMap();
        bobbleAnimationListStoredInDb = new ConcurrentHashMap(bobbleAnimationList);
        showFirstPage(false);
    }

    /**
     * Passes true, which makes showFirstPage skip the local lookup and fill page zero with the
     * first PAGE_SIZE entries that carry data. Both maps are empty, so every later sticker or
     * animation entry is requested by id.
     */
    public synchronized void startPaginationForBuggyItems(List<ApiContentSuggestion> list) {

        apiContentSuggestionArrayList = new CopyOnWriteArrayList(list);
        stickerListStoredInDb = new ConcurrentHashMap();
        bobbleAnimationListStoredInDb = new ConcurrentHashMap();
        showFirstPage(true);
    }

    /**
     * Supplies both maps, so stickers and animations can each be matched locally.
     */
    public synchronized void startPaginationForSuggestionDrawer(List<ApiContentSuggestion> list, HashMap<Long, StickerEntity> stickerList, HashMap<Long, BobbleAnimation> bobbleAnimationList) {

        apiContentSuggestionArrayList = new CopyOnWriteArrayList(list);
        stickerListStoredInDb = new ConcurrentHashMap(stickerList);
        bobbleAnimationListStoredInDb = new ConcurrentHashMap(bobbleAnimationList);
        showFirstPage(false);
    }

    private void setPageLimitReached(boolean pageLimit) {
        if (pageLimitReached == pageLimit) {
            return;
        }
        pageLimitReached = pageLimit;
    }

    public boolean isPageLimitReached() {
        return pageLimitReached;
    }

    /**
     * Returns early when the value is unchanged, so the callbacks get one show or hide call per
     * transition and repeated calls have no effect.
     */
    public synchronized void setPageLoading(boolean pageLoading) {
        if (isPageLoading() == pageLoading) {
            return;
        }
        this.pageLoading = pageLoading;
        if (StringUtils2.isNotNull(mContentSuggestionCallbacks)) {
            if (pageLoading) {
                mContentSuggestionCallbacks.showLoadingView();
            } else {
                mContentSuggestionCallbacks.hideLoadingView();
            }
        }
    }

    public boolean isPageLoading() {
        return pageLoading;
    }

    /**
     * Resets only the counter; the list keeps its consumed state, and the next loadNextPage still
     * increments to page 1.
     */
    public void setPageZeroToLoad() {
        pageNumber = PAGE_ZERO;
    }

    public boolean isFirstPage() {
        return pageNumber == PAGE_ZERO;
    }

    /**
     * Requests one more page unless an earlier page emptied the list.
     */
    public synchronized void loadNextPage() {
        if (StringUtils2.isFalse(pageLimitReached)) {
            showNextPage();
        }
    }

    /**
     * every ConcurrentHashMap and CopyOnWriteArrayList assigned to null;
     */
    public void destroy() {
        // Leaves all three fields null; a start method rebuilds them, and paging can resume after
        // one is called.
        if (apiContentSuggestionArrayList != null) {
            apiContentSuggestionArrayList.clear();
            apiContentSuggestionArrayList = null;
        }
        if (stickerListStoredInDb != null) {
            stickerListStoredInDb.clear();
            stickerListStoredInDb = null;
        }
        if (bobbleAnimationListStoredInDb != null) {
            bobbleAnimationListStoredInDb.clear();
            bobbleAnimationListStoredInDb = null;
        }
        setPageNumber(PAGE_ZERO);
    }

    private synchronized void showFirstPage(boolean checkTopDbData) {
        Logger.log("CONTENT_SUGGESTION", "showFirstPage IS CALLED");
        try {
            int index, suggestionInDbCount;
            // Each start resets the counter and clears the limit flag, so a finished earlier run
            // does not block loadNextPage on the new list.
            setPageNumber(PAGE_ZERO);
            setPageLimitReached(false);
            // Shows the loading view. Nothing in this method clears it, so it stays on until the
            // caller calls setPageLoading(false) or showNextPage reaches the end.
            setPageLoading(true);
            List<StickerEntity> stickerList = new ArrayList<>();
            List<BobbleAnimation> bobbleAnimationList = new ArrayList<>();
            List<ApiContentSuggestion> otherList = new ArrayList<>();

            Logger.log("CONTENT_SUGGESTION", apiContentSuggestionArrayList.size() + "_TOTAL_RESPONSE_SIZE");

            // With an empty list nothing is collected, yet the callbacks still receive page 0 with
            // three empty lists, and the limit flag stays false.
            if (apiContentSuggestionArrayList.size() > 0) {
                index = 0;
                if (StringUtils2.isFalse(checkTopDbData)) {
                    suggestionInDbCount = 0;
                    // Phase one scans at most MAX_TOP_DB_SUGGESTIONS_LIMIT leading entries,
                    // counting null ones too. It moves any sticker or animation found in the local
                    // maps onto page zero, whatever PAGE_SIZE is.
                    for (ApiContentSuggestion sug : apiContentSuggestionArrayList) {
                        if (suggestionInDbCount >= MAX_TOP_DB_SUGGESTIONS_LIMIT) {
                            break;
                        }
                        suggestionInDbCount++;
                        if (StringUtils2.isNotNull(sug)) {
                            if (StringUtils2.isEqual(sug.type, "sticker")) {
                                if (stickerListStoredInDb.containsKey(sug.id)) {
                                    stickerList.add(stickerListStoredInDb.get(sug.id));
                                    // Removing during the loop works because of the copy-on-write
                                    // snapshot; remove drops the first entry equal to sug.
                                    apiContentSuggestionArrayList.remove(sug);
                                }
                            } else if (StringUtils2.isEqual(sug.type, "bobbleAnimation")) {
                                if (bobbleAnimationListStoredInDb.containsKey(sug.id)) {
                                    bobbleAnimationList.add(bobbleAnimationListStoredInDb.get(sug.id));
                                    apiContentSuggestionArrayList.remove(sug);
                                }
                            }
                        }
                    }
                    Logger.log("CONTENT_SUGGESTION", stickerList.size() + "_TOTAL_STICKER_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                    Logger.log("CONTENT_SUGGESTION", bobbleAnimationList.size() + "_TOTAL_ANIMATION_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                    Logger.log("CONTENT_SUGGESTION", otherList.size() + "_TOTAL_OTHER_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");

                    // Phase two runs only when phase one found fewer local items than PAGE_SIZE.
                    // Example: PAGE_SIZE 5 and two local stickers give remaining 3, so the next
                    // three remaining entries are scanned.
                    if ((stickerList.size() + bobbleAnimationList.size()) < PAGE_SIZE) {
                        // fill the rest of the first page with server items
                        int remaining = PAGE_SIZE - (stickerList.size() + bobbleAnimationList.size());
                        // Sees the list after phase one's removals. Every scanned entry counts
                        // toward remaining, but only those with non-null data join otherList and
                        // leave the list; the rest stay for later pages.
                        for (ApiContentSuggestion sug : apiContentSuggestionArrayList) {
                            if (index >= remaining) {
                                break;
                            }
                            index++;
                            if (StringUtils2.isNotNull(sug.data)) {
                                otherList.add(sug);
                                apiContentSuggestionArrayList.remove(sug);
                            }
                        }
                    }
                } else {
                    // In this branch items are copied into otherList first and removed from the
                    // list after the loop, so the index does not shift while scanning.
                    for (index = 0; index < PAGE_SIZE && index < apiContentSuggestionArrayList.size(); index++) {
                        ApiContentSuggestion sug = apiContentSuggestionArrayList.get(index);
                        if (StringUtils2.isNotNull(sug.data)) {
                            otherList.add(sug);
                        }
                    }
                    // Runs after the indexed loop finishes and drops every entry equal to one
                    // collected.
                    apiContentSuggestionArrayList.removeAll(otherList);
                }
            }

            if (StringUtils2.isNotNull(mContentSuggestionCallbacks)) {

                Logger.log("CONTENT_SUGGESTION", stickerList.size() + "_TOTAL_STICKER_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                Logger.log("CONTENT_SUGGESTION", bobbleAnimationList.size() + "_TOTAL_ANIMATION_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                Logger.log("CONTENT_SUGGESTION", otherList.size() + "_TOTAL_OTHER_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");

                // Page zero carries local stickers and animations plus raw suggestions with data;
                // unlike later pages, it requests no missing ids.
                mContentSuggestionCallbacks.showContentSuggestions(this.getPageNumber(), stickerList, bobbleAnimationList, otherList);
            }
        } catch (Exception e) {
            AppUtils.logException(TAG, e);
        }
    }

    private synchronized void showNextPage() {
        Logger.log("CONTENT_SUGGESTION", "showNextPage IS CALLED");
        try {
            setPageLoading(true);
            // Incremented before the page is built, so the first call after showFirstPage builds
            // page 1 and the callback receives that number.
            setNextPageToLoad();
            Logger.log("CONTENT_SUGGESTION", "loading next page " + getPageNumber());
            List<StickerEntity> stickerList = new ArrayList<>();
            List<BobbleAnimation> bobbleAnimationList = new ArrayList<>();
            List<ApiContentSuggestion> otherList = new ArrayList<>();
            int i;
            String stickerIds = "";
            String bobbleIds = "";
            String buggyItemIds = "";
            Logger.log("CONTENT_SUGGESTION", apiContentSuggestionArrayList.size() + "_TOTAL_RESPONSE_SIZE");
            i = 0;
            // Unlike page zero, a sticker or animation entry missing locally is not skipped; its
            // id is queued for a fetch. The page consumes at most PAGE_SIZE entries, local or not.
            for (ApiContentSuggestion sug : apiContentSuggestionArrayList) {
                // Every scanned entry counts toward PAGE_SIZE and is removed. Entries of any type
                // other than sticker, bobbleAnimation and buggyContent are dropped.
                if (i >= PAGE_SIZE) {
                    break;
                }
                i++;
                if (StringUtils2.isEqual(sug.type, "sticker")) {
                    if (stickerListStoredInDb.containsKey(sug.id)) {
                        stickerList.add(stickerListStoredInDb.get(sug.id));
                    } else {
                        // Builds a comma-separated id list with no leading comma; for example,
                        // missing ids 12 then 34 give "12,34".
                        stickerIds = StringUtils2.isEmpty(stickerIds) ? String.valueOf(sug.id) : stickerIds + "," + sug.id;
                    }
                    apiContentSuggestionArrayList.remove(sug);
                } else if (StringUtils2.isEqual(sug.type, "bobbleAnimation")) {
                    if (bobbleAnimationListStoredInDb.containsKey(sug.id)) {
                        bobbleAnimationList.add(bobbleAnimationListStoredInDb.get(sug.id));
                    } else {
                        bobbleIds = StringUtils2.isEmpty(bobbleIds) ? String.valueOf(sug.id) : bobbleIds + "," + sug.id;
                    }
                    apiContentSuggestionArrayList.remove(sug);
                } else if (StringUtils2.isEqual(sug.type, "buggyContent")) {
                    // buggyContent entries are never looked up locally; their ids are always
                    // forwarded.
                    buggyItemIds = StringUtils2.isEmpty(buggyItemIds) ? String.valueOf(sug.id) : buggyItemIds + "," + sug.id;
                    apiContentSuggestionArrayList.remove(sug);
                } else {
                    apiContentSuggestionArrayList.remove(sug);
                }
            }
            // The limit is set when this page empties the list, including when the list was
            // already empty before the call. Otherwise loading stays true for the callbacks to
            // clear.
            if (apiContentSuggestionArrayList.size() == 0) {
                Logger.log("CONTENT_SUGGESTION", "showNextPage LIMIT_REACHED");
                setPageLimitReached(true);
                // Hides the loading view before the final page reaches the callbacks.
                setPageLoading(false);
            }
            if (StringUtils2.isNotNull(mContentSuggestionCallbacks)) {

                Logger.log("CONTENT_SUGGESTION", stickerList.size() + "_TOTAL_STICKER_PAGE_0_FROM_DB_TO_BEADDED_IN_LIST");
                Logger.log("CONTENT_SUGGESTION", bobbleAnimationList.size() + "_TOTAL_ANIMATION_PAGE_0_FROM_DB_TO_BE_ADDED_IN_LIST");
                // otherList is always empty on these pages: only local items are passed here, and
                // everything missing goes to loadContentDataFromGivenIds next.
                mContentSuggestionCallbacks.showContentSuggestions(this.getPageNumber(), stickerList, bobbleAnimationList, otherList);
                Logger.log("CONTENT_SUGGESTION", stickerIds + "_stickerIds" + "_& " + bobbleIds + "_animationIds" + "_& " + buggyItemIds + "_buggyIds" + " from server");
                // Any of the three strings is empty when no id of that type was queued.
                mContentSuggestionCallbacks.loadContentDataFromGivenIds(stickerIds, bobbleIds, buggyItemIds);
            }
        } catch (Exception e) {
            AppUtils.logException(TAG, e);
        }
    }

    private void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    private void setNextPageToLoad() {
        ++pageNumber;
    }

    /**
     * Every call into these methods is made from a synchronized method of this object, holding its
     * lock. Java monitors are reentrant, so a callback may call setPageLoading or loadNextPage on
     * the same thread without blocking.
     */
    public interface ContentSuggestionCallbacks {

        void showLoadingView();

        void hideLoadingView();

        /**
         * pageChange receives the page number just built: 0 from showFirstPage, 1 and up from
         * showNextPage.
         */
        void showContentSuggestions(int pageChange, List<StickerEntity> stickerList, List<BobbleAnimation> bobbleAnimationList, List<ApiContentSuggestion> contentList);

        /**
         * Receives comma-separated id lists for entries the current page could not fill from the
         * local maps.
         */
        void loadContentDataFromGivenIds(String stickerIds, String bobbleAnimationIds, String buggyItemIds);
    }
}
