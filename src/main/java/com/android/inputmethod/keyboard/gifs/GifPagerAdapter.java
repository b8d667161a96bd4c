/*
 * Supplies the keyboard's GIF pager: one tab and page per animation pack, plus a leading recent
 * tab and an optional buggy tab. The constructor reads pack records from the local pack database
 * and orders them. It drops packs whose thumbnail drawable is missing, then sets up gifAdapterList
 * and recyclerViewList with one null slot per tab. instantiateItem inflates a page, picks its
 * layout manager and an overlay (empty, loader, no-internet or buggy loader) placed beside the
 * recycler view, and stores the page's adapter and recycler view at the tab's index. destroyItem
 * puts null back in those slots. updateAdapter, markPackActive and the other position-based calls
 * all index these lists, so the three lists must keep the same length and order until selfDestroy
 * nulls them.
 */
package com.android.inputmethod.keyboard.gifs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.adapters.StickerBaseAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.BuggyAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.GifAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.GridSpacingDecoration;
import hindi.keyboard.hindi.stickers.app.util.StickerFilter;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.AnimationPackCleaner;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;
import hindi.keyboard.hindi.stickers.app.custom.AutoResizeTextView;
import hindi.keyboard.hindi.stickers.app.custom.BuggyEmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.custom.CommonEmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.custom.CustomGridLayoutManager;
import hindi.keyboard.hindi.stickers.app.custom.CustomStaggeredLayoutManager;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimationPackDao;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.animation2.AnimationDownloader;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.ui.splash.SplashActivity;
import hindi.keyboard.hindi.stickers.app.listeners.PackActionListener;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class GifPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.PagerTabCustomViewProvider,
        PackActionListener{

    /**
     * Filled lazily by getTheme(); once set, the same Theme object is returned for the rest of
     * this pager's life.
     */
    private Theme mTheme;
    /**
     * One record per tab, where the index is the pager position. Index 0 holds the recent record
     * (pack id 1L). The record built with pack id 9223372036854775797L is the buggy tab.
     */
    private List<AnimationPackRecord> gifCategoryList;
    private Context context;
    /**
     * Parallel to gifCategoryList. A slot holds the adapter of an instantiated page, or null when
     * that page is not built; slots are replaced in place and never inserted or dropped.
     */
    private List<StickerBaseAdapter> gifAdapterList;
    /**
     * Parallel to gifAdapterList. It holds the recycler view of each instantiated page so
     * updateAdapter and the overlay helpers can reach it by position.
     */
    private List<EmptyRecyclerView> recyclerViewList;
    /**
     * Grid column count from count(), computed once in the constructor. It is passed to every
     * adapter and layout manager and used as the full-row span.
     */
    private int count;
    /**
     * Tab width in pixels from check() (45dp). getPageTabCustomView uses it for both pack tabs and
     * the recent tab.
     */
    private int width;
    private String packageName;
    private static final String TAG = "GifPagerAdapter";
    private GifPagerInterface mGifPagerInterface;
    private DirectSharingListener mDirectSharingListener;
    /**
     * First pack tab after index 0 whose description matches the current character name or is
     * "unisex". It stays 0 when no tab matches.
     */
    private int startAtPosition;
    /**
     * Text handed to each new adapter through onSearch when its page is instantiated.
     */
    private String otfText;
    private AppPreferences bobblePrefs;
    /**
     * A single decoration instance, created with a spacing of 10 and added to each buggy page's
     * recycler view.
     */
    private GridSpacingDecoration spaceItemDecoration;;
    /**
     * Integer tags set on the overlay views added next to a recycler view. removeUnusedViews,
     * isNoInternetViewAdded and isBuggyLoaderViewAdded find overlays by these values.
     */
    private static final int EMPTY_RECYCLE_VIEW = 0;
    private static final int EMPTY_LOADER_VIEW = 1;
    private static final int NO_INTERNET_VIEW = 2;
    private static final int BUGGY_LOADER_VIEW = 3;

    private final int INVALID_POSITION = -1;
    /**
     * Preferred index for the buggy tab, read from preferences. It is used only when it falls
     * strictly between 0 and the current list size; otherwise the tab is appended.
     */
    private int buggyGifPosition = INVALID_POSITION;
    /**
     * Number of records in the final list whose isMascotHeadEnabled() is false. The synthetic
     * recent and buggy records count too when their flag is false. Used for the locked-pack label.
     */
    private int mLockedPackCount = 0;


    /**
     * keyboardSwitchher is not stored; the keyboard height logged later is read from
     * KeyboardSwitcher.getInstance(). All list building happens here, so the tab set is fixed for
     * the life of this adapter.
     */
    public GifPagerAdapter(Context context, String packageName, GifPagerInterface pagerInterface, String otfText, DirectSharingListener sharingListener, KeyboardSwitcher keyboardSwitchher) {
        this.context = context;
        this.packageName = packageName;
        this.mGifPagerInterface = pagerInterface;
        this.otfText = otfText;
        bobblePrefs = BobbleApp.getInstance().getSettings();
        // Read once here. A later change to the preference affects only pagers built afterwards.
        buggyGifPosition = bobblePrefs.buggyGifPositionPref().get();
        startAtPosition = 0;
        spaceItemDecoration = new GridSpacingDecoration(10);
        // Captured before the list is built, and used only to choose startAtPosition.
        // instantiateItem and updateAdapter read the name again each time.
        String characterName = HeadManager.getInstance().getCharacterName();

        // Pack tabs are built only when at least one head is stored and sticker backgrounds are
        // seeded. Otherwise the else branch leaves just the recent tab and, if enabled, the buggy
        // tab.
        if (bobblePrefs.headCount().get() != 0
                && DataSeeder.hasStickerBackgrounds(context)) {


            // get the onboarding auto download packs
            List<AnimationPackRecord> animationPackRecordList = BobbleAnimationPackRepository.getDao().queryBuilder().where(
                    BobbleAnimationPackDao.Properties.bobbleAnimationPackDownloadType.eq("onboarding_auto_download")).orderDesc(BobbleAnimationPackDao.Properties.priority).list();

            // get the packs that are neither onboarding nor retention auto downloads
            List<AnimationPackRecord> onboardingAndRetentionPackRecordList = BobbleAnimationPackRepository.getDao().queryBuilder().where(
                    BobbleAnimationPackDao.Properties.bobbleAnimationPackDownloadType.notEq("onboarding_auto_download"),
                    BobbleAnimationPackDao.Properties.bobbleAnimationPackDownloadType.notEq("retention_auto_download")).orderDesc(BobbleAnimationPackDao.Properties.displayAt).list();

            // get the retention auto download packs
            List<AnimationPackRecord> newAnimationPackRecordList = BobbleAnimationPackRepository.getDao().queryBuilder().where(
                    BobbleAnimationPackDao.Properties.bobbleAnimationPackDownloadType.eq("retention_auto_download")).orderDesc(BobbleAnimationPackDao.Properties.priority).list();


            // The retention list and the onboarding list go to StickerFilter together with the
            // preferences. The onboarding list it receives is the same list that then gets the
            // other packs appended and becomes the input to sortAndFilter.
            if (newAnimationPackRecordList != null) {
                StickerFilter.filterStickers(newAnimationPackRecordList, animationPackRecordList,
                        bobblePrefs);
            }

            // append the remaining packs
            for (AnimationPackRecord animationPackRecord : onboardingAndRetentionPackRecordList) {
                // Appending after the onboarding packs keeps them, ordered by priority, ahead of
                // the other packs, which are ordered by displayAt.
                animationPackRecordList.add(animationPackRecord);
            }

            // The result replaces the list being built. MainActivity.bobbleAnimationId is passed
            // through unchanged; what sortAndFilter does with it is decided there.
            gifCategoryList = AutoDownloadManager.sortAndFilter(context, animationPackRecordList,
                    MainActivity.bobbleAnimationId);

            // without a stored head, list the packs usable with the mascot head first
            if (!UserStatus.hasStoredCharacters() && gifCategoryList != null) {
                // A stable partition: packs usable with the mascot head come first, then the rest,
                // each group in its earlier order. For example, [A mascot, B locked, C mascot]
                // becomes [A, C, B].
                List<AnimationPackRecord> animationPackRecords = new ArrayList<>();

                for (AnimationPackRecord animationPackRecord : gifCategoryList) {
                    if (animationPackRecord.isMascotHeadEnabled()) {
                        animationPackRecords.add(animationPackRecord);
                    }
                }

                for (AnimationPackRecord animationPackRecord : gifCategoryList) {
                    if (!animationPackRecord.isMascotHeadEnabled()) {
                        animationPackRecords.add(animationPackRecord);
                    }
                }

                gifCategoryList = animationPackRecords;
            }



            // This runs before the recent and buggy records are inserted. The helper also skips
            // those two pack ids by value, so neither can be removed.
            deletePacksWithNoResource();
            // Inserted at index 0 so the recent tab is always first. Later code recognises it by
            // pack id 1L rather than by position.
            gifCategoryList.add(0, new AnimationPackRecord(1L, "", "category_recent", "", "", 0, 0, new Date(), false, "recent_pack_type", false, "", "priority", false));
            if (KillSwitchPrefs.getInstance().isBuggyPackEnabled()) {
                // The lower bound keeps the recent tab first, and the upper bound keeps the index
                // valid for add(). With recent plus five packs (size 6), a preference of 3 puts
                // the buggy tab at index 3 and shifts the old third pack to 4. A preference of 0,
                // -1 or 6 appends it at the end.
                if (buggyGifPosition > 0 && buggyGifPosition < getGifPackListSize()) {
                    gifCategoryList.add(buggyGifPosition, new AnimationPackRecord(9223372036854775797L, "","ic_buggy_tab_48px"
                            , "", "unisex", 0, 0, new Date(), false,
                            "buggy_pack_type", false, "", "priority", false));
                } else
                    gifCategoryList.add(new AnimationPackRecord(9223372036854775797L, "","ic_buggy_tab_48px", "", "unisex", 0, 0, new Date(), false,
                            "buggy_pack_type", false, "", "priority", false));

            }
        } else { // only the recent tab and, if enabled, the buggy tab
            // The fallback list always starts with the recent record, so getGifPackListSize() is
            // at least 1 after either branch.
            gifCategoryList = new ArrayList<>();
            gifCategoryList.add(0, new AnimationPackRecord(1L, "", "category_recent", "", "", 0, 0, new Date(), false, "recent_pack_type", false, "", "priority", false));
            if (KillSwitchPrefs.getInstance().isBuggyPackEnabled())
                gifCategoryList.add(new AnimationPackRecord(9223372036854775797L, "", "ic_buggy_tab_48px", "", "unisex", 0, 0, new Date(), false,
                        "buggy_pack_type", false, "", "priority", false));
        }

        gifAdapterList = new ArrayList<>();
        recyclerViewList = new ArrayList<>();
        boolean isStartPositionSet = false;
        // One null slot per tab is created up front. instantiateItem and destroyItem replace slots
        // by index with remove/add, which only works while each list is already as long as
        // gifCategoryList.
        for (int i = 0; i < gifCategoryList.size(); i++) {
            gifAdapterList.add(null);
            recyclerViewList.add(null);
            // the first pack matching the current head, or the first unisex pack, becomes the start position
            if (i != 0 && !isStartPositionSet && gifCategoryList.get(i) != null) {
                if (gifCategoryList.get(i).getDescription().equalsIgnoreCase(characterName)) {
                    startAtPosition = i;
                    isStartPositionSet = true;
                } else if ("unisex".equals(gifCategoryList.get(i).getDescription())) {
                    startAtPosition = i;
                    isStartPositionSet = true;
                }
            }

        }

        // Computed after the list is final because it depends only on the screen. width is set
        // only when the list is non-empty, and both branches above guarantee that it is.
        count = count();
        if (getGifPackListSize() > 0) {
            width = check();
        }

        // The count covers every record, the synthetic recent and buggy records included.
        // instantiateItem subtracts 2 from it when building the locked-pack label.
        for (int i = 0; i < gifCategoryList.size(); i++) {
            if (!gifCategoryList.get(i).isMascotHeadEnabled()) {
                mLockedPackCount = mLockedPackCount + 1;
            }
        }

        mDirectSharingListener = sharingListener;
    }

    /**
     * Column count is screen width in pixels divided by 120dp in pixels, using integer division,
     * with a floor of 3. If 120dp is 330 px, a 1080 px screen gives 1080 / 330 = 3 columns and a
     * 1440 px screen gives 4. A 720 px screen gives 2, which is raised to 3. A null context
     * returns 0.
     */
    public int count() {
        if (context == null)
            return 0;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        int noOfColumns = displaymetrics.widthPixels / DisplayUtils2.dpToPx(120, context);
        if (noOfColumns < 3) {
            noOfColumns = 3;
        }
        return noOfColumns;
    }

    /**
     * Each pack whose thumbnail drawable no longer exists is logged, deleted from the database and
     * files, queued for redownload, and removed from the tab list. The recent and buggy ids are
     * never removed. iter.remove() is used because removing through the list while iterating would
     * throw ConcurrentModificationException.
     */
    private void deletePacksWithNoResource() {
        if (gifCategoryList != null) {
            Iterator<AnimationPackRecord> iter = gifCategoryList.iterator();
            while (iter.hasNext()) {
                AnimationPackRecord animationPackRecord = iter.next();
                if ((animationPackRecord != null
                        && !FileUtils2.drawableExists(context,
                        animationPackRecord.getThumbnail()))
                        && (animationPackRecord.getPackId() != 9223372036854775797L && animationPackRecord.getPackId() != 1L)) {
                    EventTracker.getInstance().logEventAt("Bug Tracking", "Pack Icon Disappeared",
                            "pack_icon_disappeared", String.valueOf(animationPackRecord.getPackId()),
                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    deleteEmptyGifPacks(animationPackRecord.getPackId(), animationPackRecord);
                    iter.remove();
                }
            }
        }
    }

    /**
     * The download type is read from getOrdering() before the record is deleted, so the redownload
     * can reuse it. The database delete runs on the calling thread. File removal and the network
     * check run later on the lightweight pool.
     */
    private void deleteEmptyGifPacks(Long animationPackId, AnimationPackRecord animationPackRecord) {
        String downloadType = animationPackRecord.getOrdering();

        BobbleAnimationPackRepository.delete(animationPackId);
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Files are removed before redownloading so the new download does not meet stale
                // files. Without a network, the pack stays deleted and no retry is scheduled here.
                AnimationPackCleaner.removeAnimationPack(context, animationPackId);
                if (NetworkInfoHelper.isNetworkAvailable(context))
                    redownloadPack(animationPackId, downloadType);

                return null;
            }
        });

    }


    /**
     * An empty or null download type falls back to "user_download". The listener only logs success
     * and failure; this pager's tabs are not rebuilt when the download completes.
     */
    private void redownloadPack(Long animationPackId, String downloadType) {
        //Redownload the pack
        AnimationPackRequests.downloadAnimationPack(context, animationPackId, 0, null, -1,
                TextUtils.isEmpty(downloadType) ? "user_download" : downloadType, null, false, Priority.HIGH, new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Logger.logInfo("redownloaded pack");
                        EventTracker.getInstance().logEventAt("Bug Tracking", "Pack Icon Redownloaded",
                                "pack_icon_redownloaded", String.valueOf(animationPackId), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }

                    @Override
                    public void onError(ANError networkError) {
                        Logger.logInfo("error occured " + networkError);
                    }


                });
    }

    /**
     * A null list (after selfDestroy) reports 0 pages, so the ViewPager creates nothing.
     */
    @Override
    public int getCount() {
        if (gifCategoryList == null)
            return 0;
        else
            return getGifPackListSize();
    }

    /**
     * Tab width in pixels for 45dp. The constructor stores it in width.
     */
    public int check() {
        return DisplayUtils2.dpToPx(45, context);
    }

    /**
     * Custom view for tabs will be returned
     *
     * @return the pack icon for pack tabs, the recent icon otherwise
     */
    @Override
    public View getPageTabCustomView(int position) {
        // Position 0 always gets the recent icon. When the list holds only one tab, every position
        // gets it as well. Pack tabs are a centred 30dp icon inside a LinearLayout that is width
        // pixels wide.
        if (getGifPackListSize() > 1 && position > 0) {
            LinearLayout parent = new LinearLayout(context);
            LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            parentLayoutParams.gravity = Gravity.CENTER;
            parent.setLayoutParams(parentLayoutParams);

            ImageView imageView = new ImageView(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils2.dpToPx(30, context),
                    DisplayUtils2.dpToPx(30, context));
            // When the position has no record, the image view stays empty, but the tab view is
            // still returned.
            if (isBobbleAnimationPack(position))
                imageView.setImageBitmap(BitmapUtils.loadBitmap(context,
                        gifCategoryList.get(position).getThumbnail()));
            // Saturation 0 renders the icon in greyscale. The same filter is applied to pack and
            // recent icons.
            final ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);

            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            parent.setGravity(Gravity.CENTER);

            // The view is tagged "new" when the record's isVisible() is true. This tag is the only
            // marker set here.
            if (getAnimationCategoryList() != null && getAnimationCategoryList().size() > 0
                    && isBobbleAnimationPack(position)
                    && getAnimationCategoryList().get(position).isVisible()) {
                parent.setTag("new");
            }

            parent.addView(imageView);
            return parent;
        } else {
            ImageView imageView = new ImageView(context);
            Theme keyboardTheme = KeyboardThemeManager.getInstance().getTheme();
            // A dark keyboard theme gets the light recent icon. A null theme or a light theme gets
            // the dark icon.
            if (keyboardTheme != null && !keyboardTheme.isLightTheme())
                imageView.setImageResource(R.drawable.ic_recent_light);
            else
                imageView.setImageResource(R.drawable.ic_recent_dark);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                    DisplayUtils2.dpToPx(24, context));
            imageView.setLayoutParams(layoutParams);
            final ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
            return imageView;
        }
    }

    /**
     * For a valid position this inflates the page, attaches an overlay and an adapter, stores both
     * in the parallel lists, and adds the page to the container. For an invalid position nothing
     * is added and null is returned. The returned layout is the key that isViewFromObject and
     * destroyItem later receive.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = null;
        EmptyRecyclerView recyclerView;
        // Unlike getPageTabCustomView, this dereferences the theme without a null check, so a
        // theme must be set before pages are built.
        boolean isLightTheme = KeyboardThemeManager.getInstance().getTheme().isLightTheme();

        if (isBobbleAnimationPack(position)) {
            // The buggy tab gets its own layout with a staggered grid and load-more paging. Every
            // other tab uses the sticker layout with the head-locked overlay.
            if (gifCategoryList.get(position) != null && gifCategoryList.get(position).getPackId() == 9223372036854775797L) {
                layout = inflater.inflate(R.layout.buggy_gif_fragment_child, null, false);
                recyclerView = (BuggyEmptyRecyclerView) layout.findViewById(R.id.gifRecyclerView);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter()
                                instanceof BuggyAdapter) {
                            BuggyAdapter buggyAdapter = (BuggyAdapter) recyclerView.getAdapter();
                            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                            // Load-more fires only on downward scrolls once the last item is
                            // reached. With 6 children, the first visible at 24 and 30 items in
                            // total, 6 + 24 >= 30 triggers loadMore(). The isLoading() check stops
                            // repeated calls while a page is in flight.
                            if (dy > 0) { //check for scroll down {
                                if (buggyAdapter != null) {
                                    if (buggyAdapter.isLoading()) {
                                        return;
                                    }
                                    int visibleItemCount = gridLayoutManager.getChildCount();
                                    int totalItemCount = gridLayoutManager.getItemCount();
                                    // Only the first span's first visible position is used. A
                                    // negative value (no visible item) skips the load.
                                    int pastVisibleItems = gridLayoutManager.findFirstVisibleItemPositions(null)[0];
                                    if (visibleItemCount + pastVisibleItems >= totalItemCount)
                                        if (pastVisibleItems >= 0) //validate not negative
                                        {
                                            if (NetworkInfoHelper.isNetworkAvailable(context)) {
                                                if (!buggyAdapter.isExhausted()) {
                                                    buggyAdapter.loadMore();
                                                }
                                            } else {
                                                ToastManager.getInstance().showToast(context
                                                        .getResources().getString(R.string.check_your_internet_connection));
                                            }
                                        }
                                }
                            }
                        }
                    }
                });

            } else {
                layout = inflater.inflate(R.layout.sticker_recycler_layout, null, false);
                recyclerView = (CommonEmptyRecyclerView) layout.findViewById(R.id.recyclerView);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // On standard pages, each scroll reports the completely visible range to
                        // the GifAdapter. Partly visible edge items are not included in that
                        // range.
                        if (recyclerView != null && recyclerView.getAdapter() != null
                                && recyclerView.getAdapter() instanceof GifAdapter) {
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                            if (gridLayoutManager != null) {
                                int firstVisisbleItemPosition =
                                        gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                                int lastVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                                ((GifAdapter) recyclerView.getAdapter()).onRangeChanged(firstVisisbleItemPosition, lastVisibleItemPosition);
                            }
                        }
                    }
                });
                // The overlay shown over locked packs when no character is stored. Its visibility
                // is set at the end of this branch.
                ViewGroup headLockedLayout = (ViewGroup) layout.findViewById(R.id.createHeadLockedLayout);
                final AppCompatTextView descriptionText1 = (AppCompatTextView) headLockedLayout.findViewById(R.id.descriptionText1);
                final AppCompatTextView descriptionText2 = (AppCompatTextView) headLockedLayout.findViewById(R.id.descriptionText2);
                final AutoResizeTextView createHeadButton = (AutoResizeTextView) headLockedLayout.findViewById(R.id.createHeadButton);
                AppCompatImageView lockImage = (AppCompatImageView) headLockedLayout.findViewById(R.id.lock_icon);

                final TextView loginTextView = (TextView) headLockedLayout.findViewById(R.id.loginTextView);
                descriptionText1.setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part1);
                descriptionText2.setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part2);
                createHeadButton.setText(R.string.create_your_gifs);

                // In a dark theme, the lock icon, the texts and the semi-transparent background
                // are switched for contrast. In a light theme the layout's own colours are kept.
                if (!isLightTheme) {

                    if (lockImage != null) {
                        lockImage.setImageResource(R.drawable.ic_lock_white);
                    }
                    descriptionText1.setTextColor(context.getResources().getColor(com.brinetia.R.color.white));
                    descriptionText2.setTextColor(context.getResources().getColor(com.brinetia.R.color.white));
                    if (loginTextView != null) {
                        loginTextView.setTextColor(Color.WHITE);
                    }
                    headLockedLayout.setBackgroundColor(context.getResources().getColor(R.color.black_transparent_60));
                }

                final AppCompatImageView galleryPic = (AppCompatImageView) headLockedLayout.findViewById(R.id.gallery_pic);
                final FrameLayout galleryPicBack = (FrameLayout) headLockedLayout.findViewById(R.id.gallery_pic_back);
                Log.d("content_keyboard_height", "" + KeyboardSwitcher.getInstance().getKeyBoardHeight());

                // Tapping create-head asks the host to start head creation with source "gifs", an
                // empty photo path and 1L.
                View.OnClickListener lockedRecyclerViewClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mGifPagerInterface != null) {
                            mGifPagerInterface.createHead("gifs", "", 1L);
                        }
                    }
                };
                // The latest camera photo is fetched only for locked packs when no character is
                // stored. The path is cached through AppUtils, and the photo is shown as a rounded
                // preview in the overlay.
                if (!UserStatus.hasStoredCharacters() && !gifCategoryList.get(position).isMascotHeadEnabled()) {
                    AppUtils.getLatestCameraPhotoPath().subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String photoPath) {
                            AppUtils.setCachedCameraPath(photoPath);

                            // An empty path keeps the placeholder. Glide loads only while the
                            // context's activity is alive, which avoids loading into a destroyed
                            // host. Errors from the photo lookup are ignored.
                            if (!photoPath.isEmpty() && galleryPic != null && AppUtils.isActivityAlive(context)) {
                                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(photoPath)
                                        .transform(new MultiTransformation(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(20))))
                                        .placeholder(R.drawable.ic_image_headless))
                                        .error(R.drawable.ic_image_headless)).into(galleryPic);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });

                }
                // The label is the locked count minus two followed by "+ pack". For example, a
                // count of 7 shows "5+ pack".
                if (((AppCompatTextView) headLockedLayout.findViewById(R.id.locked_pack)) != null && mLockedPackCount > 0)
                    ((AppCompatTextView) headLockedLayout.findViewById(R.id.locked_pack)).setText(mLockedPackCount - 2 + "+ pack");
                headLockedLayout.findViewById(R.id.createHeadButton).setOnClickListener(lockedRecyclerViewClickListener);
                if (loginTextView != null) {
                    // The login prompt is hidden (INVISIBLE, so its space is kept) when the
                    // login-prompt preference is true or the app language is Hindi.
                    loginTextView.setVisibility((bobblePrefs.loginPromptPref().get() == true || AppUtils
                            .isHindiLanguage()) ? View.INVISIBLE : View.VISIBLE);
                    loginTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mGifPagerInterface != null) {
                                mGifPagerInterface.loginUser("gifs");
                            }
                        }
                    });

                }
                // With no stored character, the overlay is hidden for mascot-enabled packs and
                // shown for the others, except the recent tab, which keeps its inflated
                // visibility. With a stored character it is always hidden.
                if (!UserStatus.hasStoredCharacters()) {
                    if (gifCategoryList.get(position).isMascotHeadEnabled())
                        headLockedLayout.setVisibility(View.GONE);
                    else if (gifCategoryList.get(position).getPackId() != 1L)
                        headLockedLayout.setVisibility(View.VISIBLE);
                } else
                    headLockedLayout.setVisibility(View.GONE);
            }

            // customGridLayoutManager stays null for the buggy page. The span lookup further down
            // is installed only when a grid manager exists.
            recyclerView.setHasFixedSize(true);
            CustomGridLayoutManager customGridLayoutManager = null;

            if (isBobbleAnimationPack(position)) {
                if (gifCategoryList.get(position).getPackId() == 9223372036854775797L) {
                    // A staggered grid with count columns. Gap strategy 0 is
                    // StaggeredGridLayoutManager.GAP_HANDLING_NONE, so items are not moved to
                    // close gaps. The shared spacing decoration is added only to this page.
                    CustomStaggeredLayoutManager staggeredGridLayoutManager = new CustomStaggeredLayoutManager(count, StaggeredGridLayoutManager.VERTICAL);
                    staggeredGridLayoutManager.setGapStrategy(0);
                    recyclerView.addItemDecoration(spaceItemDecoration);

                    recyclerView.setLayoutManager(staggeredGridLayoutManager);

                } else if (gifCategoryList.get(position) != null) {
                    customGridLayoutManager = new CustomGridLayoutManager(context, count);

                    recyclerView.setLayoutManager(customGridLayoutManager);

                }
            }

            // Read again for each page, so a head change after construction affects pages built
            // later.
            String characterName = HeadManager.getInstance().getCharacterName();

            if (isBobbleAnimationPack(position)) {
                // This branch covers the recent tab and packs whose description is neither
                // "unisex" nor exactly the current character name. Such pages get the empty view
                // as their fallback, but still get a GifAdapter.
                if (gifCategoryList.get(position) != null && (gifCategoryList.get(position).getPackId() == 1L
                        || !gifCategoryList.get(position).getDescription().equals("unisex") &&
                        !gifCategoryList.get(position).getDescription().equals(characterName))) {

                    addEmptyView(position, inflater, recyclerView);
                    final EmptyRecyclerView finalRecyclerView = recyclerView;
                    StickerBaseAdapter gifAdapter = new GifAdapter(this.context, gifCategoryList.get(position).getPackId(),
                            this, Constants.ShareTarget.KEYBOARD, gifCategoryList.get(position).getOrderingType(), mDirectSharingListener, count, new GifAdapter.GifHost() {
                        @Override
                        public GridLayoutManager getLayoutManager() {
                            return (GridLayoutManager) finalRecyclerView.getLayoutManager();
                        }

                        @Override
                        public void loginUser(String fragmentName) {
                            if (mGifPagerInterface != null)
                                mGifPagerInterface.loginUser(fragmentName);
                        }

                        public void onDownloadStarted(int position) {

                        }

                        public void onDownloadComplete(int position) {

                        }

                        public void onDownloadFailed(int position) {

                        }

                        public boolean getGifTabSelectedStatus() {
                            return true;
                        }

                        @Override
                        public void createHead(String galleryFragment, String photoPath, long createHeadFromHeadlessGif) {
                            if (mGifPagerInterface != null)
                                mGifPagerInterface.createHead("gifs", photoPath, createHeadFromHeadlessGif);
                        }

                        public void inviteFriend() {
                            if (mGifPagerInterface != null) {
                                mGifPagerInterface.inviteFriend();
                            }
                        }
                    });

                    // The package name and the on-the-fly text are set on the adapter before it is
                    // attached, so its first load can use them.
                    gifAdapter.onQueryChanged(packageName);
                    gifAdapter.onSearch(otfText);
                    // The slot is replaced in place: any earlier adapter at this index is taken
                    // out and refreshed, then the new one is inserted at the same index. This
                    // keeps gifAdapterList the same length as the tab list. recyclerViewList is
                    // updated the same way just below.
                    StickerBaseAdapter stickerBaseAdapter = gifAdapterList.remove(position);
                    if (stickerBaseAdapter != null)
                        stickerBaseAdapter.onRefresh();
                    gifAdapterList.add(position, gifAdapter);

                    recyclerView.setAdapter(gifAdapterList.get(position));
                    recyclerViewList.remove(position);
                    recyclerViewList.add(position, recyclerView);

                }
                else if (!gifCategoryList.get(position).getDescription().equalsIgnoreCase(characterName)
                        && !gifCategoryList.get(position).getDescription().equalsIgnoreCase("unisex")) {
                    addEmptyView(position, inflater, recyclerView);
                    StickerBaseAdapter gifAdapter;
                    if (gifCategoryList.get(position).getPackId() == 9223372036854775797L) {
                        gifAdapter = new BuggyAdapter(this.context, this, mDirectSharingListener, Constants.ShareTarget.KEYBOARD, count);
                    } else {
                        final EmptyRecyclerView finalRecyclerView = recyclerView;
                        gifAdapter = new GifAdapter(this.context, gifCategoryList.get(position).getPackId(),
                                this, Constants.ShareTarget.KEYBOARD, gifCategoryList.get(position).getOrderingType(), mDirectSharingListener,
                                count, new GifAdapter.GifHost() {
                            @Override
                            public GridLayoutManager getLayoutManager() {
                                return (GridLayoutManager) finalRecyclerView.getLayoutManager();
                            }

                            public void onDownloadStarted(int position) {

                            }

                            public void onDownloadComplete(int position) {

                            }

                            public void onDownloadFailed(int position) {

                            }

                            public boolean getGifTabSelectedStatus() {
                                return true;
                            }

                            @Override
                            public void createHead(String galleryFragment, String photoPath, long createHeadFromHeadlessGif) {
                                if (mGifPagerInterface != null)
                                    mGifPagerInterface.createHead("gifs", photoPath, createHeadFromHeadlessGif);
                            }

                            @Override
                            public void loginUser(String fragmentName) {
                                if (mGifPagerInterface != null)
                                    mGifPagerInterface.loginUser(fragmentName);
                            }

                            public void inviteFriend() {
                                if (mGifPagerInterface != null) {
                                    mGifPagerInterface.inviteFriend();
                                }
                            }
                        });
                    }

                    gifAdapter.onQueryChanged(packageName);
                    gifAdapter.onSearch(otfText);
                    StickerBaseAdapter stickerBaseAdapter = gifAdapterList.remove(position);
                    if (stickerBaseAdapter != null)
                        stickerBaseAdapter.onRefresh();
                    gifAdapterList.add(position, gifAdapter);
                    Log.e(TAG, "adapter created for : " + position);
                    recyclerView.setAdapter(gifAdapterList.get(position));
                    recyclerViewList.remove(position);
                    recyclerViewList.add(position, recyclerView);

                } else {
                    if (gifCategoryList.get(position).getPackId() == 9223372036854775797L) {
                        // Without a network, the buggy page gets a no-internet overlay, added at
                        // most once. The toast appears only when this page is the tab currently
                        // selected in GifsViewLoader.
                        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
                            if (!isNoInternetViewAdded(recyclerView))
                                addNoInternetView(inflater, recyclerView, position);
                            if (GifsViewLoader.tabSelectedPosition == position)
                                ToastManager.getInstance().showToast(context.getResources().getString(R.string.check_your_internet_connection));
                        } else if (!isBuggyLoaderViewAdded(recyclerView)
                                && NetworkInfoHelper.isNetworkAvailable(context)) {
                            addBuggyLoaderView(inflater, recyclerView);
                        }
                    } else {
                        // Standard packs always get the generic loader overlay here. The recycler
                        // view is expected to show it while the adapter has no items.
                        addLoaderView(inflater, recyclerView);

                    }

                    StickerBaseAdapter gifAdapter;
                    if (gifCategoryList.get(position).getPackId() == 9223372036854775797L) {
                        gifAdapter = new BuggyAdapter(this.context, this, mDirectSharingListener, Constants.ShareTarget.KEYBOARD, count);
                    } else {
                        final EmptyRecyclerView pageRecyclerView = recyclerView;
                        gifAdapter = new GifAdapter(this.context, gifCategoryList.get(position).getPackId(),
                                this, Constants.ShareTarget.KEYBOARD, gifCategoryList.get(position).getOrderingType(), mDirectSharingListener,
                                count, new GifAdapter.GifHost() {
                            @Override
                            public GridLayoutManager getLayoutManager() {
                                return (GridLayoutManager) pageRecyclerView.getLayoutManager();
                            }

                            @Override
                            public void loginUser(String fragmentName) {
                                if (mGifPagerInterface != null)
                                    mGifPagerInterface.loginUser(fragmentName);
                            }

                            public void onDownloadStarted(int position) {

                            }

                            public void onDownloadComplete(int position) {

                            }

                            public void onDownloadFailed(int position) {

                            }

                            public boolean getGifTabSelectedStatus() {
                                return true;
                            }

                            @Override
                            public void createHead(String galleryFragment, String photoPath, long createHeadFromHeadlessGif) {
                                if (mGifPagerInterface != null)
                                    mGifPagerInterface.createHead("gifs", photoPath, createHeadFromHeadlessGif);
                            }

                            public void inviteFriend() {
                                if (mGifPagerInterface != null) {
                                    mGifPagerInterface.inviteFriend();
                                }
                            }
                        });
                    }

                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                        }
                    });

                    gifAdapter.onQueryChanged(packageName);
                    gifAdapter.onSearch(otfText);
                    StickerBaseAdapter stickerBaseAdapter = gifAdapterList.remove(position);
                    if (stickerBaseAdapter != null)
                        stickerBaseAdapter.onRefresh();
                    gifAdapterList.add(position, gifAdapter);
                    recyclerView.setAdapter(gifAdapterList.get(position));
                    recyclerViewList.remove(position);
                    recyclerViewList.add(position, recyclerView);
                    // Item view types 6, 8 and 9 take the whole row. Every other type takes one
                    // column.
                    if (customGridLayoutManager != null) {
                        StickerBaseAdapter animationPackadapter = gifAdapter;
                        customGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return returnSpansForItems(animationPackadapter, position);
                            }
                        });
                    }
                }
            }
            // The page view is added at index 0 of the container, and only when a record exists at
            // this position.
            collection.addView(layout, 0);
        }
        return layout;
    }

    /**
     * Returns the span count for one item. With count 4, an item of view type 6, 8 or 9 spans 4
     * columns, and any other type spans 1.
     */
    private int returnSpansForItems(StickerBaseAdapter stickerBaseAdapter, int position) {
        int viewType = stickerBaseAdapter.getItemViewType(position);
        switch (viewType) {
            case 6:
            case 8:
                return count;
            case 9:
                return count;
            default:
                return 1;
        }
    }

    /**
     * @return size of animation pack list
     */
    public int getGifPackListSize() {
        // Throws if called after selfDestroy, because the list is then null.
        return gifCategoryList.size();
    }

    /**
     * @param position position of the adapter being validated
     * @return true if a pack exists at the position
     */
    public boolean isBobbleAnimationPack(int position) {
        // True for any non-null record within range, so the recent and buggy tabs count as packs
        // too. Out-of-range positions, including negative ones, return false.
        boolean isBobbleGifPack = false;
        if (position >= 0 && position < getGifPackListSize()) {
            Logger.logDebug(TAG, "isBobbleAnimationPack invoked xxmm");
            if (gifCategoryList != null && gifCategoryList.get(position) != null) {
                isBobbleGifPack = true;
            }
        }
        return isBobbleGifPack;
    }


    /**
     * Callbacks to the hosting keyboard view. The pager forwards login, head creation, invites,
     * sharing and OTF clearing to it, each guarded by a null check because selfDestroy clears the
     * reference.
     */
    interface GifPagerInterface {
        int getCurrentTabPosition();

        void clearOtfText();

        void facebookShare();

        void loginUser(String fragmentName);

        void createHead(String galleryFragment, String photoPath, long createHeadFromHeadlessGif);

        void inviteFriend();
    }

    /**
     * Does nothing; the pager takes no action on this PackActionListener callback.
     */
    @Override
    public void nextPack() {

    }

    /**
     * Does nothing; no pack is deleted through this callback.
     */
    @Override
    public void deletePack() {

    }

    /**
     * Builds the overlay shown when a page has no items, and registers it as the recycler view's
     * empty view. The recent tab and pack tabs get different messages. The overlay is added as a
     * sibling of the recycler view, so its parent must be a container that accepts it.
     */
    private void addEmptyView(int position, LayoutInflater inflater, EmptyRecyclerView recyclerView) {
        if (recyclerView == null || gifCategoryList == null)
            return;
        LayoutInflater layoutInflater;
        if (inflater == null)
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        else
            layoutInflater = inflater;
        View emptyGifView = layoutInflater.inflate(R.layout.empty_recent_gridview_keyboard, null, false);
        ImageView placeHolderImage = (ImageView) emptyGifView.findViewById(R.id.placeholder);
        TextView emptyViewMessage1 = (TextView) emptyGifView.findViewById(R.id.emptyViewMessage1);
        TextView emptyViewMessage2 = (TextView) emptyGifView.findViewById(R.id.emptyViewMessage2);
        RelativeLayout noHeadLayout = (RelativeLayout) emptyGifView.findViewById(R.id.noHeadLayout);
        LinearLayout llGallery = (LinearLayout) emptyGifView.findViewById(R.id.llGallery);
        LinearLayout llCamera = (LinearLayout) emptyGifView.findViewById(R.id.llCamera);
        TextView textAddMyFace = (TextView) emptyGifView.findViewById(R.id.text_add_my_face);
        textAddMyFace.setText(R.string.add_my_face_to_gifs);
        // Background and message colours follow the keyboard theme when one is set.
        // Color.parseColor throws IllegalArgumentException on a malformed colour string.
        if (getTheme() != null) {
            if (getTheme().isLightTheme()) {
                emptyGifView.setBackgroundColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
            } else {
                emptyGifView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
            }
            emptyViewMessage1.setTextColor(Color.parseColor(getTheme().getKeyTextColor()));
            emptyViewMessage2.setTextColor(Color.parseColor(getTheme().getKeyTextColor()));
        }
        // On the recent tab, the three cases are checked in order. No head stored: show the
        // no-head layout and log it. No sticker backgrounds: show a generic empty message and log
        // when offline. Otherwise: show the no-recent-GIF text and record the no-head-GIF-viewed
        // preference.
        if (gifCategoryList.get(position).getPackId() == 1L) {
            if (bobblePrefs.headCount().get() == 0) {
                noHeadLayout.setVisibility(View.VISIBLE);
                emptyViewMessage1.setVisibility(View.GONE);
                emptyViewMessage2.setVisibility(View.GONE);
                placeHolderImage.setVisibility(View.GONE);

                EventTracker.getInstance().logEventAt("Keyboard overlay screen", "No head gif viewed",
                        "no_head_gif_viewed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else if (!DataSeeder.hasStickerBackgrounds(context)) {
                noHeadLayout.setVisibility(View.GONE);
                emptyViewMessage1.setVisibility(View.GONE);
                emptyViewMessage2.setText(context.getResources().getString(R.string.empty_recent_sticker1));
                if (!NetworkInfoHelper.isNetworkAvailable(context))
                    EventTracker.getInstance().logEventAt("keyboard view", "No internet gifs viewed",
                            "no_internet_gifs_viewed", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            } else {
                bobblePrefs.noHeadGifViewedPref().put(true);
                noHeadLayout.setVisibility(View.GONE);
                emptyViewMessage1.setVisibility(View.GONE);
                emptyViewMessage2.setText(context.getResources().getString(R.string.no_recent_gif));
            }
        } else {
            emptyViewMessage1.setTypeface(null, Typeface.BOLD);
            emptyViewMessage1.setText(context.getResources().getString(R.string.uh_oh));
            emptyViewMessage1.setTextColor(context.getResources().getColor(R.color.green_color_placeholder));
            emptyViewMessage1.setVisibility(View.VISIBLE);
            // An empty default-gender preference selects the wording about the pack having only
            // male or female GIFs. A set preference selects the "select a head to view" wording. A
            // description of "male" picks the male text and image; any other description picks
            // female.
            if (bobblePrefs != null && bobblePrefs.defaultGenderPref().get().isEmpty()) {
                emptyViewMessage2.setText(context.getResources().getString(R.string.the_gif_pack_has_only) + " " +
                        (gifCategoryList.get(position).getDescription().equals("male") ? context.getResources().getString(R.string.male) :
                                context.getResources().getString(R.string.female)).toUpperCase() + " " + context.getResources().getString(R.string.bobble_gifs));
            } else {
                emptyViewMessage2.setText(context.getResources().getString(R.string.select_head) + " " +
                        (gifCategoryList.get(position).getDescription().equals("male") ? context.getResources().getString(R.string.male) :
                                context.getResources().getString(R.string.female)).toUpperCase() + " " + context.getResources().getString(R.string.view_these_Gifs));
            }
            if (gifCategoryList.get(position).getDescription().equals("male"))
                placeHolderImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_placeholder_male));
            else
                placeHolderImage.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_placeholder_female));
        }


        //on Click Camera
        llCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().logEventAt("keyboard view", "Gif tab take selfie", "gif_tab_take_selfie", "",
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                // The keyboard context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required
                // to start one. CLEAR_TASK, which only works together with NEW_TASK, replaces any
                // existing task. The selfieMode extra tells SplashActivity which source was
                // tapped.
                Intent i = new Intent(context, SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("selfieMode", "camera");
                context.startActivity(i);
            }
        });
        //on Click Gallery
        llGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().logEventAt("keyboard view", "Gif tab take selfie", "gif_tab_take_selfie", "",
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                Intent i = new Intent(context, SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("selfieMode", "gallery");
                context.startActivity(i);
            }
        });

        // The overlay is added to the recycler view's parent with match-parent RelativeLayout
        // params, so it covers the list area. The tag lets removeUnusedViews find it later.
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        emptyGifView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyGifView.setTag(EMPTY_RECYCLE_VIEW);
        parent.addView(emptyGifView);
        recyclerView.setEmptyView(emptyGifView);
    }

    /**
     * Adds the generic loading overlay and registers it as the recycler view's empty view, so it
     * shows until items arrive. Each call adds a new view; callers clear the old overlay first
     * with removeUnusedViews.
     */
    private void addLoaderView(LayoutInflater inflater, EmptyRecyclerView recyclerView) {
        if (recyclerView == null)
            return;
        LayoutInflater layoutInflater;
        if (inflater == null)
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        else
            layoutInflater = inflater;

        View emptyGifView = layoutInflater.inflate(R.layout.empty_sticker_pack_loading, null, false);
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        emptyGifView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyGifView.setTag(EMPTY_LOADER_VIEW);
        parent.addView(emptyGifView);
        recyclerView.setEmptyView(emptyGifView);
    }

    /**
     * Unlike the other overlays, this one is registered with setLoaderView rather than
     * setEmptyView. Callers check isBuggyLoaderViewAdded first, so it is added at most once.
     */
    private void addBuggyLoaderView(LayoutInflater inflater, EmptyRecyclerView recyclerView) {
        if (recyclerView == null)
            return;
        LayoutInflater layoutInflater;
        if (inflater == null)
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        else
            layoutInflater = inflater;

        View emptyGifView = layoutInflater.inflate(R.layout.buggy_loader_view_layout, null, false);
        emptyGifView.setTag(BUGGY_LOADER_VIEW);
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        emptyGifView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(emptyGifView);
        recyclerView.setLoaderView(emptyGifView);
    }

    /**
     * Adds a no-internet overlay with a retry button. Retry does nothing but toast while offline.
     * Once online, it removes one overlay, hides the page's adapter, and rebuilds the page through
     * updateAdapter. The position is captured at creation and checked against the list size when
     * tapped.
     */
    private void addNoInternetView(LayoutInflater inflater, EmptyRecyclerView recyclerView, final int position) {
        if (recyclerView == null || gifAdapterList == null)
            return;
        LayoutInflater layoutInflater;
        if (inflater == null)
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        else
            layoutInflater = inflater;

        View noInternetView = layoutInflater.inflate(R.layout.no_internet_layout, null, false);
        noInternetView.setTag(NO_INTERNET_VIEW);
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        noInternetView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(noInternetView);
        TextView retryBtn = (TextView) noInternetView.findViewById(R.id.retry_tv);
        TextView noInternet = (TextView) noInternetView.findViewById(R.id.no_internet_tv);
        noInternet.setText(context.getResources().getString(R.string.no_internet_connection));
        TextView errorTxt = (TextView) noInternetView.findViewById(R.id.error_text);
        errorTxt.setText(context.getResources().getString(R.string.check_your_internet_connection));
        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        if (theme != null && !theme.isLightTheme()) {
            noInternet.setTextColor(context.getResources().getColor(com.brinetia.R.color.white));
            errorTxt.setTextColor(context.getResources().getColor(R.color.key_text_inactive_color_lxx_dark));
        } else {
            noInternet.setTextColor(context.getResources().getColor(R.color.green_color_placeholder));
            errorTxt.setTextColor(context.getResources().getColor(R.color.content_strip_color));
        }
        retryBtn.setText(context.getResources().getString(R.string.retry));
        retryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (NetworkInfoHelper.isNetworkAvailable(context)) {
                    if (position < gifAdapterList.size() && gifAdapterList.get(position) != null) {
                        removeUnusedViews(recyclerView);
                        gifAdapterList.get(position).onHide();
                        updateAdapter(position);
                    }
                } else
                    ToastManager.getInstance().showToast(context.getResources().getString(R.string.check_your_internet_connection));
            }
        });
        recyclerView.setEmptyView(noInternetView);
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so no stale page outlives a data change.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Besides removing the view, the slot is released. The adapter is refreshed, and both list
        // entries are replaced with null at the same index so list sizes stay equal to the tab
        // count.
        collection.removeView((View) view);

        if (gifAdapterList != null) {
            if (gifAdapterList.get(position) != null)
                gifAdapterList.get(position).onRefresh();
            gifAdapterList.remove(position);
            gifAdapterList.add(position, null);
        }
        if (recyclerViewList != null) {
            recyclerViewList.remove(position);
            recyclerViewList.add(position, null);
        }

        Log.e(TAG, "adapter destroyed : " + position);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the layout view itself, which is exactly what instantiateItem
        // returns.
        return view == object;

    }

    /**
     * Reloads the adapter at the given position and its empty or loader view.
     *
     * @param position position of the pack to update
     */
    public void updateAdapter(final int position) {
        if (gifAdapterList != null && gifAdapterList.size() > 0 && gifAdapterList.get(0) != null) {
            gifAdapterList.get(0).onLoadStart();
        }
        if (gifAdapterList == null || gifAdapterList.size() <= position)
            return;
        if (gifCategoryList == null || gifCategoryList.size() <= position)
            return;
        if (recyclerViewList == null || recyclerViewList.size() <= position)
            return;
        if (gifAdapterList != null && !gifAdapterList.isEmpty() && isBobbleAnimationPack(position)
                && gifAdapterList.get(position) != null) {

            String characterName = HeadManager.getInstance().getCharacterName();
            if (gifCategoryList.get(position).getPackId() == 1L) {
                gifAdapterList.get(position).onReset();
            }
            else if (gifCategoryList.get(position).getDescription().equalsIgnoreCase(characterName)
                    || gifCategoryList.get(position).getDescription().equalsIgnoreCase("unisex")) {
                removeUnusedViews(recyclerViewList.get(position));
                if (gifCategoryList.get(position).getPackId() == 9223372036854775797L) {
                    if (!NetworkInfoHelper.isNetworkAvailable(context)) {
                        if (!isNoInternetViewAdded(recyclerViewList.get(position)))
                            addNoInternetView(null, recyclerViewList.get(position), position);
                    } else if (!isBuggyLoaderViewAdded(recyclerViewList.get(position))
                            && NetworkInfoHelper.isNetworkAvailable(context)) {
                        addBuggyLoaderView(null, recyclerViewList.get(position));
                    }
                } else {
                    addLoaderView(null, recyclerViewList.get(position));
                }
                gifAdapterList.get(position).onReset();
                // After reset, the range visible right now is pushed to the adapter, because no
                // scroll event will report it until the user scrolls.
                notifyAdapterItemsCurrentlyInView(position);
            } else {
                removeUnusedViews(recyclerViewList.get(position));
                addEmptyView(position, null, recyclerViewList.get(position));
                gifAdapterList.get(position).onEmpty();
            }
            Log.e(TAG, "updating list for : " + position);
        }
    }

    /**
     * Returns early when StringUtils2.shouldSkip says so for the validity result. This method only
     * acts on GifAdapter pages whose isLoaded() is true. It uses the partly visible range, whereas
     * the scroll listener uses the completely visible range.
     */
    private void notifyAdapterItemsCurrentlyInView(int position) {
        if (StringUtils2.shouldSkip(isBobbleAnimationPack(position)))
            return;
        if (position < gifAdapterList.size() && gifAdapterList.get(position) != null && gifAdapterList.get(position) instanceof GifAdapter) {
            GifAdapter gifAdapter = (GifAdapter) gifAdapterList.get(position);
            if (position < recyclerViewList.size() && gifAdapter.isLoaded()) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerViewList.get(position).getLayoutManager();
                if (gridLayoutManager != null) {
                    int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    gifAdapter.onRangeChanged(firstVisiblePosition, lastVisiblePosition);
                }
            }
        }
    }

    /**
     * First turns visibility off for every built adapter, then turns it on for the given one. With
     * five adapters and position 2, adapter 2 receives false and then true. Out-of-range positions
     * change nothing.
     */
    public void markPackActive(int position) {
        // Pack becomes visible
        if(gifAdapterList != null && (position >=0 && position < gifAdapterList.size())) {
            for (int i = 0; i < gifAdapterList.size(); i++) {
                StickerBaseAdapter stickerBaseAdapter = gifAdapterList.get(i);
                if(stickerBaseAdapter != null)
                    stickerBaseAdapter.onVisibilityChanged(false);
            }
            StickerBaseAdapter stickerBaseAdapter = gifAdapterList.get(position);
            if(stickerBaseAdapter != null)
                stickerBaseAdapter.onVisibilityChanged(true);
        }
    }

    /**
     * Only the adapter at the position is told it is hidden. Null slots and out-of-range positions
     * are ignored.
     */
    public void markPackInactive(int position) {
        // Pack becomes invisible
        if(gifAdapterList != null && (position >=0 && position < gifAdapterList.size())) {
            StickerBaseAdapter stickerBaseAdapter = gifAdapterList.get(position);
            if(stickerBaseAdapter != null)
                stickerBaseAdapter.onVisibilityChanged(false);
        }
    }

    /**
     * Hides every built adapter and unpauses the shared AnimationDownloader. With no adapters, the
     * downloader's paused state is left as it is.
     */
    public void resetStatusOfAdapters() {
        if (gifAdapterList != null && !gifAdapterList.isEmpty()) {
            for (StickerBaseAdapter gifAdapter : gifAdapterList) {
                if (gifAdapter != null) {
                    gifAdapter.onHide();
                }
            }
            AnimationDownloader.getInstance().setPaused(false);

        }
    }

    /**
     * Cancels the download of the pack at this tab, looked up by pack id. It goes through the
     * shared AnimationDownloader, so any other work on the same pack id is affected as well.
     */
    public void cancelPackTasks(int position) {
        if (StringUtils2.shouldSkip(isBobbleAnimationPack(position)))
            return;
        if (position < gifCategoryList.size() && position > -1) {
            long packId = gifCategoryList.get(position).getPackId();
            AnimationDownloader.getInstance().cancelPackDownload(packId, false);
        }
    }

    public List<AnimationPackRecord> getAnimationCategoryList() {
        // Returns the field itself, so callers see and can change the live tab list that positions
        // index into.
        return gifCategoryList;
    }

    /**
     * Removing all listeners, clearing list and so on
     */
    public void selfDestroy() {
        if (gifAdapterList != null && !gifAdapterList.isEmpty()) {
            for (StickerBaseAdapter gifAdapter : gifAdapterList) {
                if (gifAdapter != null) {
                    gifAdapter.onRefresh();
                }
            }

            gifAdapterList.clear();
            gifAdapterList = null;
        }

        if (gifCategoryList != null) {
            gifCategoryList = null;
        }

        recyclerViewList = null;
        mGifPagerInterface = null;
    }

    /**
     * Scans the recycler view's siblings and removes the first view tagged as one of the four
     * overlays, then stops, so at most one overlay is removed per call. Tags are compared as boxed
     * Integers, so the string tag "new" never matches.
     */
    private void removeUnusedViews(RecyclerView recyclerView) {
        if (recyclerView != null) {
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                if (view.getTag() != null
                        && (view.getTag().equals(EMPTY_RECYCLE_VIEW)
                        || view.getTag().equals(EMPTY_LOADER_VIEW)
                        || view.getTag().equals(NO_INTERNET_VIEW)
                        || view.getTag().equals(BUGGY_LOADER_VIEW))) {
                    parent.removeView(view);
                    break;
                }
            }
        }
    }

    /**
     * Sharing clears the on-the-fly text in the host. The animation, format and position are not
     * used here.
     */
    public void onShare(BobbleAnimation animation, String gifFormat, String shareType, int position) {
        if (mGifPagerInterface != null)
            mGifPagerInterface.clearOtfText();
    }

    @Override
    public void onShare(BobbleAnimation animation, String shareType, int position) {
        if (mGifPagerInterface != null)
            mGifPagerInterface.clearOtfText();
    }

    /**
     * Forwards the share request to the host when it is still attached.
     */
    @Override
    public void facebookShare() {
        if (mGifPagerInterface != null)
            mGifPagerInterface.facebookShare();
    }

    /**
     * True when any sibling of the recycler view carries the no-internet tag. A null recycler view
     * returns false.
     */
    public boolean isNoInternetViewAdded(EmptyRecyclerView recyclerView) {
        if (recyclerView != null) {
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                if (view.getTag() != null && view.getTag().equals(NO_INTERNET_VIEW))
                    return true;
            }
        }
        return false;
    }

    /**
     * Asks the page's adapter to log its rendering time, using the method that matches its type,
     * BuggyAdapter or GifAdapter. Empty slots and out-of-range positions are ignored.
     */
    public void logRenderingTime(int currentPosition) {

        if (gifAdapterList != null && !gifAdapterList.isEmpty()) {
            if (currentPosition < gifAdapterList.size() && gifAdapterList.get(currentPosition) != null) {
                if (gifAdapterList.get(currentPosition) instanceof BuggyAdapter) {
                    BuggyAdapter buggyAdapter = (BuggyAdapter) gifAdapterList.get(currentPosition);
                    buggyAdapter.logTotalRenderingTime();
                } else if (gifAdapterList.get(currentPosition) instanceof GifAdapter) {
                    GifAdapter gifAdapter = (GifAdapter) gifAdapterList.get(currentPosition);
                    gifAdapter.logRenderingTime();
                }
            }

        }
    }

    /**
     * Passes the page state to the selected page's adapter. Unbuilt pages and out-of-range
     * positions are ignored.
     */
    public void sendPageSelectEvent(int selectedPosition, Constants.PageState pageState) {
        if (gifAdapterList != null) {
            if (selectedPosition >= 0 && selectedPosition < gifAdapterList.size()) {
                StickerBaseAdapter stickerBaseAdapter = gifAdapterList.get(selectedPosition);
                if (stickerBaseAdapter != null) {
                    stickerBaseAdapter.onStickerSelected(pageState);
                }
            }
        }
    }

    /**
     * True when any sibling carries the buggy loader tag. updateAdapter and instantiateItem use it
     * to avoid adding that loader twice.
     */
    public boolean isBuggyLoaderViewAdded(EmptyRecyclerView recyclerView) {
        if (recyclerView != null) {
            ViewGroup parent = (ViewGroup) recyclerView.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                if (view.getTag() != null && view.getTag().equals(BUGGY_LOADER_VIEW))
                    return true;
            }
        }
        return false;
    }

    /**
     * Stores the first non-null theme from KeyboardThemeManager and then keeps returning it. It
     * returns null until a theme exists.
     */
    private Theme getTheme() {
        if (mTheme == null && KeyboardThemeManager.getInstance().getTheme() != null) {
            mTheme = KeyboardThemeManager.getInstance().getTheme();
        }
        return mTheme;
    }

    /**
     * Does nothing; GIF requests are not made through this pager.
     */
    @Override
    public void requestGifs() {

    }
}
