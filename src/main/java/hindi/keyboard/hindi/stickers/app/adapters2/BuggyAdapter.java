/*
 * Fills a staggered grid with animated stickers fetched for the typed keyword, and shares or saves
 * the one the user taps. onReset chooses between the API and a timed session cache. fetchBuggies
 * pages through results, and downloadBuggy stores each webm under the base directory and adds it
 * to items, skipping ids already recorded in shownIds. Cells bind when they attach to the window:
 * each one resolves a cached GIF path on an io thread or queues a GifConverter render, then loads
 * the result with Glide and checks an id tag so a recycled view does not show another item. A
 * single tap shares items[selectedPosition], a double tap saves it, and onRefresh releases the
 * adapter's state and unregisters it from the event bus.
 */
package hindi.keyboard.hindi.stickers.app.adapters2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.inputmethod.EventLogger.BuggyImpressionLogger;
import com.android.inputmethod.EventLogger.BuggyRenderingTimeLogger;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.greenrobot.event.EventBus;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.adapters.StickerBaseAdapter;
import hindi.keyboard.hindi.stickers.app.animation2.AnimationDownloader;
import hindi.keyboard.hindi.stickers.app.animation2.GifConverter;
import hindi.keyboard.hindi.stickers.app.animation2.GifResultListener;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.helpers.cache.BuggyCache;
import hindi.keyboard.hindi.stickers.app.helpers.share.GifShareHelper;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.listeners.BuggyLoadListener;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.listeners.PackActionListener;
import hindi.keyboard.hindi.stickers.app.model.ApiBuggy;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.speechToTextIme.VoiceLanguageRegistry;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.RecommendationUtils;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends StickerBaseAdapter, whose onReset, onSearch, onQueryChanged and onRefresh hooks drive
 * loading, the keyword, the share target and teardown. Item and footer views are bound in
 * onViewAttachedToWindow rather than onBindViewHolder. Every load-state change locks on
 * BuggyAdapter.class, so all instances share one lock.
 */
public class BuggyAdapter extends StickerBaseAdapter {

    private final static String TAG = "BuggyAdapter";
    private final int spanCount = 2;
    private final int pageSize;
    private final String tabName;
    /**
     * Package of the app to share into, set by onQueryChanged; while it is null no activity
     * matches in shareGif, so keyboard shares fall through to the chooser.
     */
    private String sharePackage = null;
    private Context context;
    /**
     * APP or KEYBOARD; selects the share path, the event labels, the tab name and the impression
     * label.
     */
    private Constants.ShareTarget source;
    /**
     * Holds only entries added by addItem; onRefresh sets it to null, which is why most readers
     * check it for null first.
     */
    private ArrayList<BobbleAnimation> items;
    private PackActionListener shareListener;
    /**
     * Written by each item's touch listener before the event reaches the gesture detector, so the
     * tap handlers read the position that was just touched.
     */
    private int selectedPosition = 0;
    private GestureDetector gestureDetector;
    private DirectSharingListener gifShareListener;
    private AppPreferences settings;
    private String typedKeyword;
    /**
     * While true, getItemCount adds one trailing loading row.
     */
    private boolean footerVisible;
    /**
     * Page index sent to the API: 0 for the first page, raised by one in loadMore for each further
     * page.
     */
    private int retryCount = 0;
    /**
     * True while a request is in flight; loadMore returns without a request while it is set.
     */
    private boolean loading = false;
    /**
     * Set after a failed or empty response, which stops loadMore until refreshFromApi or
     * handleBuggyList clears it.
     */
    private boolean exhausted = false;
    /**
     * GifConverter tasks are added from the lightweight pool (resolveGifPath schedules renderGif
     * there), hence the synchronized list; a task is removed by animation id once its GIF result
     * arrives.
     */
    private List<GifConverter> renderTasks;
    /**
     * Per-download times from the networking analytics listener, summarised by
     * reportDownloadStats.
     */
    private List<Long> downloadTimes = new ArrayList<>();
    private int failedCount = 0;
    /**
     * Animation ids already added; a repeated id is ignored by addItem, and LinkedHashSet keeps
     * insertion order.
     */
    private LinkedHashSet<Long> shownIds;
    /**
     * Stays null unless the buggySessionCacheDuration setting is positive; holds the last
     * first-page response fetched with an empty keyword.
     */
    private BuggyCache sessionCache = null;
    /**
     * Placeholder colours chosen by position modulo size; if the resource fails to load the list
     * stays empty and bind skips the placeholder colour.
     */
    private List<Integer> colors = new ArrayList<>();
    private int headerCount = 0;
    /**
     * Row whose progress bar shows while a keyboard share is being prepared; -1 means no row.
     */
    private int loadingPosition = -1;

    /**
     * Registered in the constructor and unregistered in onRefresh.
     */
    private EventBus eventBus = EventBus.getDefault();

    private boolean pendingReset = false;

    private boolean gifsTabSelected = false;


    /**
     * Reads preferences from the app singleton and registers with the default EventBus, so the
     * instance stays registered until onRefresh runs.
     */
    public BuggyAdapter(Context context, PackActionListener packshareListener, DirectSharingListener gifShareListener,
                          Constants.ShareTarget source, int pageSize) {

        this.context = context;
        this.items = new ArrayList<>();
        this.shownIds = new LinkedHashSet<>();
        this.source = source;
        this.pageSize = pageSize;
        settings = BobbleApp.getInstance().getPreferences();
        typedKeyword = "";
        renderTasks = Collections.synchronizedList(new ArrayList<>());
        try {
            colors = AppUtils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each adapter shuffles its own copy, so different instances get different colour orders;
        // an empty list shuffles without error.
        Collections.shuffle(colors);


        shareListener = packshareListener;


        // Single tap shares the gif, double tap saves it.
        GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                try {
                    // An exception while sharing is printed and not rethrown, so touch handling
                    // carries on.
                    handleSingleTap();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                try {
                    saveGifToGallery();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return super.onDoubleTap(e);
            }
        };
        // Every item image forwards its touch events to this detector from bind.
        gestureDetector = new GestureDetector(context, listener);
        this.gifShareListener = gifShareListener;

        footerVisible = false;
        // The duration is read as an int; zero or less leaves sessionCache null, so onReset always
        // calls the API and the failure handlers have no cached list to fall back on.
        if (settings != null && (int) settings.buggySessionCacheDuration().get() > 0) {
            sessionCache = BuggyCache.create((int) settings.buggySessionCacheDuration().get());
        }
        if (this.source == Constants.ShareTarget.APP) {
            tabName = "App-BuggyTab";
        } else {
            tabName = "Keyboard-BuggyTab";
        }
        // Registration lets EventBus deliver posted strings to onEventMainThread; onRefresh
        // reverses it.
        eventBus.register(this);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder myViewHolder = new ItemViewHolder(inflater.inflate(R.layout.item_empty_recylerview, parent, false));
        switch (viewType) {
            case 2:
                myViewHolder = new LoadingViewHolder(inflater.inflate(R.layout.item_infinite_loading_buggy, parent, false));
                break;
            case 1:
                myViewHolder = new BuggyItemViewHolder(inflater.inflate(R.layout.item_buggy, parent, false));
                break;
        }
        return myViewHolder;

    }

    @Override
    public int getItemCount() {
        // The footer adds one row: 8 items with the footer visible give a count of 9.
        return (items !=null? items.size() : 0) + (footerVisible ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer, and only while footerVisible; with 8 items and the
        // footer shown, position 8 gives 2 and positions 0 to 7 give 1.
        return (position == getItemCount() - 1 && footerVisible ? 2 : 1);
    }


    /**
     * Left empty because item cells bind in onViewAttachedToWindow, so a cell is bound again each
     * time it re-enters the window.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder v, int position) {

    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The layout position is used for both the bounds check and bind.
        int pos = holder.getLayoutPosition();
        if (holder instanceof BuggyItemViewHolder) {
            // The range check keeps bind from reading past the end of items after a reset has
            // shrunk the list.
            if (pos >= 0 && items != null && pos < items.size()) {
                ((BuggyItemViewHolder) holder).bind(holder.getLayoutPosition());
            }
        }
        if (pos < getItemCount()) {
            if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder vh = ((LoadingViewHolder) holder);
                // The timer restarts each time the footer attaches, giving a full timeout before
                // hideLoadingFooter runs.
                vh.startTimer();
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
                // Full span stretches the footer across every column of the staggered grid.
                layoutParams.setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int pos = holder.getLayoutPosition();
        // Only hidden items without a watermark have their download cancelled; addBuggyItem marks
        // every item it adds as hidden.
        if (items != null && pos < items.size() && pos >= 0) {
            BobbleAnimation item = items.get(pos);
            if (holder instanceof BuggyItemViewHolder

                    && item != null && !item.showWatermark && item.isHidden()) {
                // Cancels the pending animation download for the item that scrolled off screen.
                AnimationDownloader.getInstance().cancelDownload(item.getBobbleAnimationId(), false);
                Logger.log("BUGGY", "Cancelled done at position " + pos);
            }
        }
    }


    @Override
    public void onReset() {
        // Locks the same class-wide monitor as setLoading and loadMore; Java monitors are
        // re-entrant, so refreshFromApi can call setLoading while this lock is held.
        synchronized (BuggyAdapter.class) {
            // A typed keyword always goes to the API, because the session cache only ever stores
            // responses fetched with an empty keyword.
            if (StringUtils2.isNotEmpty(typedKeyword)) {
                Logger.log("BUGGY_CACHE", "MAKE api call with itf text");
                refreshFromApi();
            } else if (sessionCache != null && sessionCache.hasResponse()) {
                if (sessionCache.isExpired()) {
                    Logger.log("BUGGY_CACHE", "Session Expired");
                    refreshFromApi();
                } else {
                    // An unexpired cached response fills the list without a network call.
                    handleBuggyList(sessionCache.getBuggies());
                }
            } else {
                Logger.log("BUGGY_CACHE", "Session cached response Does not exist");
                refreshFromApi();
            }
        }
    }

    /**
     * Used for cached responses: resets paging to the first page, downloads each entry and asks
     * for one more page when the list is short. An empty or null list falls back to a fresh API
     * call.
     */
    private void handleBuggyList(List<ApiBuggy> apiBuggyList) {
        if (StringUtils2.hasItems(apiBuggyList)) {
            setRetryCount(0);
            setExhausted(false);
            for (ApiBuggy apiBuggy : apiBuggyList) {
                downloadBuggy(apiBuggy);
            }
            // Fewer than 10 entries on the first page trigger loadMore; for example, 6 cached
            // entries lead to a request with retryCount 1.
            if ((getRetryCount() == 0 && apiBuggyList.size() < 10))
                loadMore();
        } else {
            refreshFromApi();
        }
    }

    /**
     * Items are cleared and loading is set before fetchBuggies, so loadMore cannot start a second
     * request meanwhile; with retryCount at 0, setLoading shows no footer.
     */
    private void refreshFromApi() {
        Logger.log("BUGGY_CACHE", "Fresh API call");
        resetItems();
        setRetryCount(0);
        setLoading(true);
        setExhausted(false);
        fetchBuggies();
    }

    public void logTotalRenderingTime() {
        BuggyRenderingTimeLogger.getInstance().logTotalRenderingTime(source);
    }

    /**
     * Wraps an API entry in a hidden BobbleAnimation whose thumbnail is the full on-disk path and
     * whose local path is the bare file name; addItem then drops duplicate ids.
     */
    private void addBuggyItem(ApiBuggy apiBuggy, String fileName, String onDiskPath) {
        // The animation id and the long argument after the share URL both come from buggyId, and
        // the current keyword is recorded with the item.
        BobbleAnimation bobbleAnimation = new BobbleAnimation(apiBuggy.buggyId, 1, "all", apiBuggy.buggyInfo,
                apiBuggy.watermarkURL, apiBuggy.buggyShareURL, typedKeyword,
                false, Long.parseLong(String.valueOf(apiBuggy.buggyId)),
                "", apiBuggy.bobbleType, 0L, null, null);
        // Height goes to scaleX and width to scaleY; bind builds the ratio as scaleY:scaleX, so
        // each cell gets width:height.
        bobbleAnimation.scaleX = apiBuggy.buggyHeight;
        bobbleAnimation.scaleY = apiBuggy.buggyWidth;
        // Marking the item hidden makes onViewDetachedFromWindow cancel its download when the cell
        // scrolls off.
        bobbleAnimation.setHidden(true);
        bobbleAnimation.setThumbnailUrl(onDiskPath);
        bobbleAnimation.setLocalPath(fileName);
        addItem(bobbleAnimation);
    }

    /**
     * Appends the item and notifies only the new last row; its id is recorded before insertion, so
     * a later arrival of the same id is skipped.
     */
    private void addItem(BobbleAnimation personalizedCharacter) {
        try {
            if (isNewId(personalizedCharacter.getBobbleAnimationId())
                    && items!=null) {
                addShownId(personalizedCharacter.getBobbleAnimationId());
                items.add(personalizedCharacter);
                // If the grid is laying out, notifyItemInserted throws IllegalStateException,
                // which is swallowed; the item stays in items and its id stays recorded.
                notifyItemInserted(items.size()-1);
            }
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public void onItemsChanged(int newItemCount, int httpStatus, boolean triggerVisibleHeart) {

    }

    /**
     * Returns at once when settings or the entry is null, as settings is after onRefresh. The file
     * name joins the cleaned keyword and the id: keyword "good morning" and id 42 give
     * goodmorning_buggy_42_onTheFly.webm under resources/buggy_tab_resources.
     */
    private void downloadBuggy(final ApiBuggy apiBuggy) {
        if (StringUtils2.isNull(settings) || StringUtils2.isNull(apiBuggy))
            return;

        String path, fileName = null, url;
        try {
            // The parent folder is created first; mkdirs also creates missing parents and does
            // nothing when the folder exists.
            new File(AppPrefs.getInstance().getBaseDirectory() + File.separator + "resources").mkdirs();
            path = AppPrefs.getInstance().getBaseDirectory() + File.separator + "resources" + File.separator + "buggy_tab_resources";
            File dir = new File(path);
            dir.mkdirs();
            url = apiBuggy.buggyWebmFileURL;
            // Spaces, slashes and line breaks are removed so the keyword can sit inside a file
            // name.
            String typedKeyword = this.typedKeyword.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");
            fileName = typedKeyword + "_buggy_" + String.valueOf(apiBuggy.buggyId) + "_onTheFly.webm";
        } catch (Exception ex) {
            AppUtils.logException(TAG, ex);
            return;
        }
        try {
            // A malformed buggyInfo throws JSONException, which the outer catch swallows, so that
            // entry is skipped without an item or a download.
            JSONObject jsonObject = new JSONObject(apiBuggy.buggyInfo);
            // The foreground character's filename and path are pointed at the local webm, and the
            // rewritten JSON replaces buggyInfo before the item is built.
            if (jsonObject.has("animation_foreground_character")) {
                JSONObject jsonFG = jsonObject.getJSONObject("animation_foreground_character");
                jsonFG.put("filename", fileName);
                jsonFG.put("path", path);
            }
            apiBuggy.buggyInfo = jsonObject.toString();
            String onDiskPath = path + File.separator + fileName;
            // A file already on disk skips the network: the item is added through the main
            // executor and the method returns.
            if (FileUtils2.drawableExists(context, onDiskPath)) {
                final String finalFileName = fileName;
                ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        addBuggyItem(apiBuggy, finalFileName, onDiskPath);
                    }
                });
                return;
            }
            final String finalFileName = fileName;
            // Downloads under a shared tag; the analytics listener records each download's time
            // for reportDownloadStats.
            AndroidNetworking.download(url, path, fileName).setTag("buggy_download_tag").build().setAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onReceived(long timeTaken, long bytesDownloaded, long total, boolean isFromCache) {
                    if (downloadTimes != null)
                        downloadTimes.add(timeTaken);
                }
            }).startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // Rebuilds the same on-disk path as the cached branch before adding the item.
                    String onDiskPath = path + File.separator + finalFileName;
                    addBuggyItem(apiBuggy, finalFileName, onDiskPath);
                }

                @Override
                public void onError(ANError anError) {
                    // A failure is only counted and logged; nothing is added and no retry is made.
                    failedCount += 1;
                    AppUtils.logException(TAG, anError);
                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * APP shares the item's stored local file directly. KEYBOARD highlights the cell, asks
     * GifShareHelper for a GIF at the configured resolution and shares that path, or the item's
     * local path on error.
     */
    private void handleSingleTap() {
        if (settings == null || items == null || !items.get(selectedPosition).isLoaded() || StringUtils2.isFalse(isValidPosition(selectedPosition)) || !items.get(selectedPosition).isLoaded())
            return;

        if (source == Constants.ShareTarget.APP) {
            shareGif(items.get(selectedPosition).getLocalPath());
        } else if (source == Constants.ShareTarget.KEYBOARD) {

            // Highlight selected

            highlightSelected();


            int defResolution;
            // A resolution setting of 0 is replaced by 2 before the request.
            if (settings == null || ((int) settings.buggyShareResolution().get() == 0))
                defResolution = 2;
            else
                defResolution = (int) settings.buggyShareResolution().get();

            // The position passed in comes back in the result pair, so the callbacks can tell
            // whether it still matches the selection.
            GifShareHelper.share(items.get(selectedPosition), selectedPosition, typedKeyword, defResolution, new GifShareHelper.ShareCallback() {
                @Override
                public void onSuccess(Pair<String, Integer> result) {
                    Logger.log("HQPATH_BB",result.first);
                    // The Integer is unboxed for the comparison, so values are compared; a result
                    // for a position the user has since tapped away from is dropped.
                    if (result.second == selectedPosition) {
                        // The share runs through the main executor, and the position is checked
                        // again there because items may have changed in between.
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (isValidPosition(selectedPosition)) {
                                    Logger.log("HQPATH_BB",result.first);
                                    shareGif(result.first);
                                }
                            }
                        });
                    }

                }

                @Override
                public void onError(Pair<String, Integer> result) {
                    Logger.log("HQPATH_BB",result.first);
                    if (result.second == selectedPosition) {
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (isValidPosition(selectedPosition)) {
                                    Logger.log("HQPATH_BB",items.get(selectedPosition).getLocalPath());
                                    // On error the item's stored local file is shared instead of
                                    // the helper's output.
                                    shareGif(items.get(selectedPosition).getLocalPath());
                                }
                            }
                        });
                    }
                }

            }, source);
        }
    }

    /**
     * APP reports the share through shareListener and logs it without using the path. KEYBOARD
     * logs, clears the highlight, then takes one of three routes: the special package, a direct
     * send to sharePackage, or a chooser.
     */
    private void shareGif(String gifToSharePath) {
        if (source == Constants.ShareTarget.APP) {
            if (shareListener != null) {
                shareListener.onShare(items.get(selectedPosition), typedKeyword, selectedPosition);
                RecommendationUtils.logShareEvent("buggy", HeadManager.getInstance().getHeadId(), String.valueOf(items.get(selectedPosition).getBobbleAnimationId()), "", "",
                        "share", "", selectedPosition, "app");
                EventTracker.getInstance().logEventAt("Gif screen", "Share gif",
                        "buggy_pack_share_gif_" + HeadManager.getInstance().getHeadLabel(), "",
                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        } else if (source == Constants.ShareTarget.KEYBOARD) {


            if (context != null && settings != null && !StringUtils2.isFalse(isValidPosition(selectedPosition))) {

                RecommendationUtils.logShareEvent("buggy", HeadManager.getInstance().getHeadId(), String.valueOf(items.get(selectedPosition).getBobbleAnimationId()), "", "",
                        "share", KeyboardSwitcher.getInstance().isMicViewVisible() ? VoiceLanguageRegistry.getLanguageLabel(settings.voiceInputLanguage().get()) : "", selectedPosition, "keyboard");

                // Clears the progress bar set by highlightSelected before any branch below
                // returns.
                clearHighlight();

                // One hard-coded package gets a GIF saved to the GIF directory instead of an
                // intent; depending on a setting, the listener's share hook is then called or a
                // toast is shown.
                if (sharePackage != null && sharePackage.equals("com.facebook.katana")) {
                    // The name is built from the device's unique id, so this save and the
                    // double-tap save write to the same file name.
                    String fbGif = AppPrefs.getInstance().getGifDirectory() + File.separator + "bobble_gif_" + DeviceUtils.getUniqueId() + ".gif";
                    MediaSaver.saveAnimationForSticker(items.get(selectedPosition), typedKeyword, fbGif, context, true);

                    if (!settings.showFacebookGifToast().get())
                        shareListener.facebookShare();
                    else
                        ToastManager.getInstance().show(context.getString(R.string.facebook_share_toast_gif));

                    return;
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> resolveInfoList;
                share.setType("image/gif");

                // Lists the activities that accept an image/gif send, so the loop can look for one
                // in sharePackage.
                resolveInfoList = pm.queryIntentActivities(share, 0);
                int i = 0;
                for (i = 0; i < resolveInfoList.size(); i++) {
                    ResolveInfo resolveInfo = resolveInfoList.get(i);
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    // String.matches treats sharePackage as a regular expression over the whole
                    // package name, so a dot in it matches any character.
                    if (sharePackage != null && componentName.getPackageName().matches(sharePackage)) {

                        String caption = "";
                        // Caption precedence is custom text, then the item's own share text, then
                        // the default text; if captions are disabled or all three are empty, the
                        // caption stays empty.
                        if (settings.shareCaptionEnabled().get()) {
                            if (!TextUtils.isEmpty(settings.customShareText().get())) {
                                caption = settings.customShareText().get();
                            } else if (!TextUtils.isEmpty(items.get(selectedPosition).getShareText())) {
                                caption = items.get(selectedPosition).getShareText();
                            } else if (!TextUtils.isEmpty(settings.defaultShareText().get())) {
                                caption = settings.defaultShareText().get();
                            }
                        }

                        Log.d(TAG, "ComponentName : " + componentName);

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/gif");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The caption is attached as text for every package except one hard-coded
                        // one, which receives the GIF alone.
                        if (!caption.isEmpty() && !sharePackage.equalsIgnoreCase("com.whatsapp"))
                            intent.putExtra(Intent.EXTRA_TEXT, caption);
                        intent.setPackage(sharePackage);
                        if (shareListener != null)
                            shareListener.onShare(items.get(selectedPosition), typedKeyword, selectedPosition);
                        // Content Uri for the GIF; the direct-sharing check below only uses it
                        // when it is not null.
                        Uri ur = AppUtils.getShareUri(context, gifToSharePath);

                        // Another hard-coded package is handed to AppUtils.shareGifToPackage and
                        // returns here, skipping the event log, the toast and the share counters.
                        if (sharePackage.equalsIgnoreCase("com.Slack")) {
                            AppUtils.shareGifToPackage(context, ur, caption, sharePackage);
                            return;
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, ur);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // typedKeyword is never null once constructed or set by onSearch, so this
                        // branch with the OTF label is the one taken, even for an empty keyword.
                        if (typedKeyword != null) {
                            EventTracker.getInstance()
                                    .logEventAt("keyboard view", "Share gif",
                                            "buggy_pack_share_gif_OTF_" + HeadManager.getInstance().getHeadLabel() + "_"
                                                    + items.get(selectedPosition).getBobbleAnimationId() + "",
                                            sharePackage + "_" + AppUtils.getAnimationLabel(items.get(selectedPosition)) + "_" + typedKeyword,
                                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        } else {
                            EventTracker.getInstance()
                                    .logEventAt("keyboard view", "Share gif",
                                            "buggy_pack_share_gif_" + HeadManager.getInstance().getHeadLabel() + "_"
                                                    + items.get(selectedPosition).getBobbleAnimationId() + "",
                                            sharePackage + "_" + AppUtils.getAnimationLabel(items.get(selectedPosition)),
                                            System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }
                        ToastManager.getInstance().show(context.getString(R.string.kb_toast_sharing_gif_in_a_moment));

                        // When the direct-sharing listener accepts the Uri, no intent is started;
                        // only this path and the chooser path raise the OTF or normal share
                        // counters.
                        if (ur != null && gifShareListener != null && gifShareListener.shareGif(ur, "")) {
                            if (StringUtils2.isNotEmpty(typedKeyword)) {
                                AppSettings.getInstance().incrementGifSharesOtf();
                            } else {
                                AppSettings.getInstance().incrementGifSharesNormal();
                            }
                            return;
                        }

                        context.startActivity(intent);
                        return;
                    }
                }

                // The index reaches the list size only when no activity matched, because a match
                // returns.
                if (i == resolveInfoList.size()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The file is exposed through this app's FileProvider authority; a path
                    // outside the provider's configured roots makes getUriForFile throw
                    // IllegalArgumentException.
                    Uri ur = FileProvider.getUriForFile(context, "hindi.keyboard.hindi.stickers.app.fileprovider", new File(gifToSharePath));

                    if (StringUtils2.isNotEmpty(typedKeyword)) {
                        EventTracker.getInstance()
                                .logEventAt("keyboard view", "Share gif",
                                        "buggy_pack_share_gif_OTF_" + HeadManager.getInstance().getHeadLabel() + "_"
                                                + items.get(selectedPosition).getBobbleAnimationId() + "",
                                        sharePackage + "_" + AppUtils.getAnimationLabel(items.get(selectedPosition)) + "_" + typedKeyword,
                                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    } else {
                        EventTracker.getInstance()
                                .logEventAt("keyboard view", "Share gif",
                                        "buggy_pack_share_gif_" + HeadManager.getInstance().getHeadLabel() + "_"
                                                + items.get(selectedPosition).getBobbleAnimationId() + "",
                                        sharePackage + "_" + AppUtils.getAnimationLabel(items.get(selectedPosition)),
                                        System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }


                    intent.putExtra(Intent.EXTRA_STREAM, ur);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    if (settings.shareCaptionEnabled().get()) {
                        // Caption precedence: custom text, animation text, default text

                        if (!TextUtils.isEmpty(settings.customShareText().get())) {
                            intent.putExtra(Intent.EXTRA_TEXT, settings.customShareText().get());
                        } else if (!TextUtils.isEmpty(items.get(selectedPosition).getShareText())) {
                            intent.putExtra(Intent.EXTRA_TEXT, items.get(selectedPosition).getShareText());
                        } else if (!TextUtils.isEmpty(settings.defaultShareText().get())) {
                            intent.putExtra(Intent.EXTRA_TEXT, settings.defaultShareText().get());
                        }
                    }

                    if (shareListener != null)
                        shareListener.onShare(items.get(selectedPosition), typedKeyword, selectedPosition);
                    intent.setType("image/gif");
                    // The chooser also gets NEW_TASK, and the counters are raised straight after,
                    // whichever app the user then picks.
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_gif_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    if (StringUtils2.isNotEmpty(typedKeyword)) {
                        AppSettings.getInstance().incrementGifSharesOtf();
                    } else {
                        AppSettings.getInstance().incrementGifSharesNormal();
                    }
                } else {
                    if (shareListener != null)
                        shareListener.onShare(items.get(selectedPosition), typedKeyword, selectedPosition);
                }
            }
        }
    }

    /**
     * Double-tap handler: writes the selected item as a GIF into the gallery directory, shows a
     * toast, then logs a save event labelled by source.
     */
    private void saveGifToGallery() {
        if (settings == null || items == null || !items.get(selectedPosition).isLoaded())
            return;

        String savegifpath = AppPrefs.getInstance().getGifDirectory();
        savegifpath += File.separator + "bobble_gif_" + DeviceUtils.getUniqueId() + ".gif";

        MediaSaver.saveAnimationForSticker(items.get(selectedPosition), typedKeyword, savegifpath, context, true);

        ToastManager.getInstance().show(context.getResources().getString(R.string.gif_saved_in_gallery));

        if (source == Constants.ShareTarget.APP) {
            RecommendationUtils.logShareEvent("buggy", HeadManager.getInstance().getHeadId(), String.valueOf(items.get(selectedPosition).getBobbleAnimationId()), "", "",
                    "save", "", selectedPosition, "app");
            EventTracker.getInstance().logEventAt("Gif screen", "Double Tap Save Gif",
                    "double_tap_save_gif", HeadManager.getInstance().getHeadLabel() + "_" + String.valueOf(items.get(selectedPosition).getBobbleAnimationId())
                            + "_" + AppUtils.getAnimationLabel(items.get(selectedPosition)),
                    System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else if (source == Constants.ShareTarget.KEYBOARD) {
            RecommendationUtils.logShareEvent("buggy", HeadManager.getInstance().getHeadId(), String.valueOf(items.get(selectedPosition).getBobbleAnimationId()), "", "",
                    "save", KeyboardSwitcher.getInstance().isMicViewVisible() ? VoiceLanguageRegistry.getLanguageLabel(settings.voiceInputLanguage().get()) : "", selectedPosition, "keyboard");
            EventTracker.getInstance().logEventAt("keyboard view", "Double Tap Save Gif",
                    "double_tap_save_gif", HeadManager.getInstance().getHeadLabel() + "_" + String.valueOf(items.get(selectedPosition).getBobbleAnimationId())
                            + "_" + AppUtils.getAnimationLabel(items.get(selectedPosition)),
                    System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }

    }

    /**
     * Only records and logs the keyword; nothing is fetched here, so the next onReset uses it. A
     * null keyword becomes empty, which keeps typedKeyword non-null for every later read.
     */
    @Override
    public void onSearch(String keyword) {
        if (keyword == null)
            keyword = "";
        typedKeyword = keyword;
        String orientation = "";
        if (source == Constants.ShareTarget.KEYBOARD) {
            orientation = "keyboard view";
        } else {
            orientation = "Gif screen";
        }
        if (!keyword.isEmpty()) {
            EventTracker.getInstance().logEventAt(orientation, "Buggy pack typed keyword",
                    "buggy_pack_typed_keyword", keyword, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }
    }

    /**
     * The string received is stored as the target package for keyboard shares, not used as a
     * search query.
     */
    @Override
    public void onQueryChanged(String sharePackage) {
        this.sharePackage = sharePackage;
    }

    /**
     * Stats are reported before resetItems because resetItems clears failedCount and
     * downloadTimes. Nulling context, settings and items lets many later callbacks return at their
     * null checks.
     */
    @Override
    public void onRefresh() {
        eventBus.unregister(this);
        reportDownloadStats();
        context = null;
        settings = null;
        resetItems();
        items = null;
        shownIds = null;
        renderTasks = null;
        gestureDetector = null;
        shareListener = null;
        pendingReset = false;
        gifsTabSelected=false;
    }

    @Override
    public void onStickerSelected(Constants.PageState itemCount) {

    }

    /**
     * EventBus calls this on the main thread for posted strings; both known messages set
     * gifsTabSelected, which onRefresh clears, and other strings change nothing.
     */
    public void onEventMainThread(String msg) {
        if (msg.equalsIgnoreCase("gifs")) {
            gifsTabSelected = true;
            Log.e(TAG, "isGifsTabSelected :-true");

        }
        if (msg.equalsIgnoreCase("gifPositionChanged")) {
            gifsTabSelected = true;
            Log.e(TAG, "gifPositionChanged :-true");
        }
    }

    /**
     * Runs only if something was downloaded or failed. After sorting, the first entry is the
     * minimum and the last the maximum: times 120, 80 and 100 sort to 80, 100, 120, giving min 80,
     * max 120 and avg 300/3 = 100.
     */
    private void reportDownloadStats() {
        if (failedCount > 0 || downloadTimes.size() > 0) {
            Collections.sort(downloadTimes);
            long min = 0;
            long max = 0;
            long avg = 0;
            long sum = 0;
            int count = downloadTimes.size();
            for (int i = 0; i < count; i++) {
                sum += downloadTimes.get(i);
                if (i == 0)
                    min = downloadTimes.get(i);
                if (i == count - 1)
                    max = downloadTimes.get(i);
            }
            // Guards the division when every download failed; min, max and avg then stay 0.
            if (count > 0) {
                avg = sum / count;
            }

            String orientation = "";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("min", min);
                jsonObject.put("max", max);
                jsonObject.put("avg", avg);
                jsonObject.put("count", count);
                jsonObject.put("failed count", failedCount);

                // Both branches log the same event and payload; only the screen label differs.
                if (source == Constants.ShareTarget.KEYBOARD) {
                    orientation = "keyboard view";
                    EventTracker.getInstance().logEventAt(orientation, "Buggy pack preview download time",
                            "buggy_pack_preview_download_time", jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } else {
                    orientation = "Gif screen";
                    EventTracker.getInstance().logEventAt(orientation, "Buggy pack preview download time",
                            "buggy_pack_preview_download_time", jsonObject.toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }

            } catch (JSONException ez) {
                ez.printStackTrace();
            }
        }
    }

    /**
     * Clears the list, render queue, seen ids and stats in place, then redraws everything; each
     * collection is checked for null because onRefresh may have nulled it.
     */
    private void resetItems() {
        if (items != null)
            items.clear();
        if (renderTasks != null)
            renderTasks.clear();
        if (StringUtils2.isNotNull(shownIds))
            shownIds.clear();
        failedCount = 0;
        if (downloadTimes != null)
            downloadTimes.clear();
        notifyDataSetChanged();
    }

    /**
     * True only for an in-range, non-null entry, so -1 and every position after items is nulled
     * are rejected.
     */
    private boolean isValidPosition(int pos) {
        return (pos >= 0 && items != null && pos < items.size() && items.get(pos) != null);
    }
    /**
     * Moves the loading row: both the old and new rows are marked changed so the grid redraws
     * them; an invalid or unchanged position does nothing.
     */
    private void setLoadingPosition(int newLoadingPosition) {
        if (isValidPosition(newLoadingPosition)) {
            int previousLoadingPosition = loadingPosition;
            if (previousLoadingPosition != newLoadingPosition) {
                loadingPosition = newLoadingPosition;
                // refreshItem ignores -1, so the first highlight marks only the new row.
                refreshItem(previousLoadingPosition);
                refreshItem(loadingPosition);
            }
        }
    }

    private void refreshItem(int pos) {
        if(isValidPosition(pos)){
            notifyItemChanged(pos);
        }
    }

    /**
     * Resets the loading row to none and marks the selected row changed so the grid redraws it.
     */
    private void clearSelection(){
        loadingPosition = -1;
        refreshItem(selectedPosition);
    }

    private void highlightSelected(){
        if(isValidPosition(selectedPosition)) {
            setLoadingPosition(selectedPosition);
        }
    }

    private void clearHighlight(){
        if(isValidPosition(selectedPosition)) {
            clearSelection();
        }
    }

    /**
     * Both helpers treat a nulled shownIds as full: nothing is recorded and no id counts as new,
     * so addItem adds nothing after onRefresh.
     */
    private void addShownId(long id) {
        if (StringUtils2.isNotNull(shownIds))
            shownIds.add(id);
    }

    private boolean isNewId(long id) {
        return (StringUtils2.isNotNull(shownIds) && !shownIds.contains(id));
    }

    private void setRetryCount(int retries) {
        retryCount = retries;
    }

    private int getRetryCount() {
        return retryCount;
    }

    /**
     * The flag changes under the class-wide lock, and the method returns if the flag already had
     * that value, so the footer toggles once per change. The footer appears only for later pages
     * (retryCount not 0); the first page loads without it.
     */
    private void setLoading(boolean isLoading) {
        synchronized (BuggyAdapter.class) {
            boolean currentState = isLoading();
            if (currentState != isLoading) {
                loading = isLoading;
            } else {
                return;
            }
        }
        if (isLoading) {
            if (getRetryCount() != 0)
                showLoadingFooter();
        } else {
            hideLoadingFooter();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Sets the flag that makes loadMore return without a request.
     */
    private void setExhausted(boolean isExhausted) {

        boolean currentState = isExhausted();
        if (currentState != isExhausted) {
            exhausted = isExhausted;
        } else {
            return;
        }
    }

    public boolean isExhausted() {
        return exhausted;
    }

    /**
     * Public entry for the next page, ignored while a request is running or after a failed or
     * empty response. retryCount is raised before fetchBuggies, which sends it as the page index.
     */
    public void loadMore() {
        synchronized (BuggyAdapter.class) {
            if (isLoading() || isExhausted())
                return;
            setRetryCount(getRetryCount() + 1);
            setLoading(true);
            fetchBuggies();
        }
    }

    /**
     * On the first page, deletes downloaded files not named for the current keyword. It then
     * requests suggestions with the page index and source name; the listener downloads the
     * results, updates paging and, on the first page, falls back to the session cache.
     */
    private void fetchBuggies() {
        if (getRetryCount() == 0) {
            // With an empty keyword every file name starts with it, so nothing is deleted.
            deleteStaleFiles(typedKeyword, "buggy_tab_resources");
        }
        AnimationPackRequests.getBuggySuggestions(context, typedKeyword, new BuggyLoadListener() {
            @Override
            public void onLoaded(List<ApiBuggy> apiBuggyList) {
                // Files already on disk are added through the main executor, while the rest are
                // added as their downloads complete.
                for (ApiBuggy apiBuggy : apiBuggyList) {
                    downloadBuggy(apiBuggy);
                }
                // Loading is cleared before the loadMore below, so its isLoading check does not
                // block the follow-up page.
                setLoading(false);
                // Only a first page fetched with an empty keyword is cached, which matches what
                // onReset reads back.
                if (getRetryCount() == 0 && StringUtils2.isNotNull(sessionCache) && StringUtils2.isEmpty(typedKeyword))
                    sessionCache.save(apiBuggyList);
                if ((getRetryCount() == 0 && apiBuggyList.size() < 10))
                    loadMore();
            }

            @Override
            public void onLoadFailed() {
                setLoading(false);
                // Exhausted stops further page requests; a first-page failure with an unexpired
                // cache shows the cached list instead, and handleBuggyList clears exhausted again.
                setExhausted(true);
                if (getRetryCount() == 0 && StringUtils2.isNotNull(sessionCache)
                        && sessionCache.hasResponse() && StringUtils2.isFalse(sessionCache.isExpired()))
                    handleBuggyList(sessionCache.getBuggies());
            }

            @Override
            public void onLoadEmpty() {
                // An empty response is handled the same way as a failure.
                setLoading(false);
                setExhausted(true);
                if (getRetryCount() == 0 && StringUtils2.isNotNull(sessionCache)
                        && sessionCache.hasResponse() && StringUtils2.isFalse(sessionCache.isExpired()))
                    handleBuggyList(sessionCache.getBuggies());
            }
        }, getRetryCount(), source.name());
    }

    /**
     * The footer is counted in getItemCount once the flag is set, so it is inserted at the new
     * last index. A change the grid refuses during layout (IllegalStateException) is not made.
     */
    private void showLoadingFooter() {
        try {
            if (!footerVisible) {
                footerVisible = true;
                notifyItemInserted(getItemCount() - 1);
            }
        } catch (IllegalStateException ex) {
            // The grid is laying out and takes no change now: the footer stays as the grid has it.
            footerVisible = false;
        }
    }

    /**
     * Redraws the whole list rather than removing one row; called from setLoading and from the
     * footer's timeout.
     */
    private void hideLoadingFooter() {
        try {
            if (footerVisible) {
                footerVisible = false;
                notifyDataSetChanged();
            }
        } catch (IllegalStateException ex) {
            // The grid is laying out and takes no change now: the footer stays as the grid has it.
            footerVisible = true;
        }
    }

    /**
     * Runs on the lightweight pool and deletes every file in resources/folder whose name does not
     * start with query. A missing folder makes listFiles return null; the exception that follows
     * is caught and printed.
     */
    private void deleteStaleFiles(final String query, final String folder) {
        ExecutorSingleton.getInstance()
                .getSupplier()
                .getLightweightPool()
                .submit(new Callable() {
                    @Override
                    public Object call() {

                        try {
                            File dir = new File(AppPrefs.getInstance().getBaseDirectory()
                                    + File.separator + "resources" + File.separator + folder);
                            for (File file : dir.listFiles()) {
                                String fileName = file.getName();
                                if (!fileName.startsWith(query)) {
                                    FileUtils2.deleteFile(file.getAbsolutePath());
                                }
                            }
                        } catch (Exception ez) {
                            ez.printStackTrace();
                        }
                        return null;
                    }
                });


    }

    /**
     * Cell with a placeholder, the animated image and a progress bar; bind reads the adapter's
     * items and state directly.
     */
    public class BuggyItemViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;
        private ImageView itemImage;
        private ImageView placeholder;
        private ProgressBar progressBar;
        boolean rendered = false;

        BuggyItemViewHolder(View v) {
            super(v);
            // The cell's root must be a ConstraintLayout, because bind rewrites its constraints.
            container = (ConstraintLayout) v;
            placeholder = v.findViewById(R.id.placeholder);
            itemImage = v.findViewById(R.id.itemImageView);
            progressBar = v.findViewById(R.id.imageProgress);
        }

        /**
         * Resets the cell, tags it with the item id, wires touch, colour and aspect ratio, then
         * resolves the GIF off the main thread. Async callbacks compare that tag with the current
         * id, so a recycled cell does not show another item's GIF.
         */
        void bind(final int position) {
            if (items == null || position < 0 || position >= items.size()) {
                return;
            }
            // Start time for the rendering-time log written in renderGif.
            final long time = System.currentTimeMillis();

            BobbleAnimation item = items.get(position);
            if (StringUtils2.isNotNull(item) && StringUtils2.isNotNull(context)) {
                // Loaded stays false until a GIF path is confirmed, and the tap handlers return
                // while it is false.
                item.setLoaded(false);
                // Resetting the images
                itemImage.setImageDrawable(null);

                // This tag is what the Glide and first-frame callbacks check before they touch the
                // view.
                itemImage.setTag(R.id.glide_custom_tag_id, item.getBobbleAnimationId());

                itemImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The position is recorded before the detector decides between single and
                        // double tap; returning true consumes the event.
                        selectedPosition = position;
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });


                if (StringUtils2.hasItems(colors)) {
                    // With 5 colours, for example, position 7 uses the colour at index 2.
                    placeholder.setImageDrawable(new ColorDrawable(colors.get(position % colors.size())));
                }

                itemImage.setImageDrawable(null);


                // Only the row being shared shows the progress bar.
                progressBar.setVisibility(loadingPosition == position ? View.VISIBLE : View.GONE);

                // positioning

                String ratio = (int) items.get(position).scaleY + ":" + (int) items.get(position).scaleX;

                // The ratio built above is width:height; an item 300 wide by 200 high gives
                // "300:200", applied to both the image and the placeholder. The int casts drop any
                // fractions.
                ConstraintSet set = new ConstraintSet();
                set.clone(container);
                set.setDimensionRatio(R.id.itemImageView, ratio);
                set.setDimensionRatio(R.id.placeholder, ratio);
                set.applyTo(container);

                // Gif rendering done in a background thread.
                try {
                    // resolveGifPath runs on an io thread and the path comes back on the main
                    // thread; null is mapped to an empty string because RxJava 2 does not accept
                    // null values.
                    Observable.just(1).map(new Function<Integer,String>(){

                        @Override
                        public String apply(Integer val) {
                            String outPutGifPath = resolveGifPath(item,position,time);
                            return outPutGifPath == null ? "" : outPutGifPath;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<String>(){

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable err) {
                            Logger.log("error "+err.getMessage());
                            err.printStackTrace();
                        }

                        @Override
                        public void onNext(String val) {
                            loadGif(val);
                        }

                        private void loadGif(final String outPutGifPath){
                            // An empty path means rendering was queued instead; renderGif's own
                            // result then loads the image.
                            if(StringUtils2.isEmpty(outPutGifPath))
                                return;
                            // renderTasks is null after onRefresh, so nothing is loaded then.
                            if (renderTasks != null && itemImage != null && AppUtils.isContextValid(context)) {
                                Glide.with(context)
                                        .asGif()
                                        .load(outPutGifPath)
                                        .listener(new RequestListener() {
                                            @Override
                                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return onResourceReadyImpl((GifDrawable) resource, model, target, dataSource, isFirstResource);
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException LoadError, Object model, Target target, boolean isFirstResource) {
                                                // The item's version doubles as a retry counter:
                                                // while it is at most 2, the bad file is deleted and
                                                // the GIF rendered again, so a version of 2 allows
                                                // one more try and 3 stops.
                                                int retryCount = item.getVersion();
                                                if (retryCount <= 2) {
                                                    FileUtils2.deletePath(outPutGifPath);
                                                    item.setVersion(retryCount + 1);
                                                    Character character = HeadManager.getInstance().getCharacter();
                                                    Face face = HeadManager.getInstance().getFace();
                                                    // An item that is not unisex, and whose gender
                                                    // differs from the current character's, is rendered
                                                    // with the alternate character and face.
                                                    if (!item.getGender().equals("unisex"))
                                                        if (character != null && character.getGender() != null && !character.getGender().equals(item.getGender())) {
                                                            character = HeadManager.getInstance().getAlternateCharacter();
                                                            face = HeadManager.getInstance().getAlternateFace();
                                                        }
                                                    renderGif(item, outPutGifPath, character, face, position, time);
                                                }
                                                // Returning true tells Glide the failure is handled.
                                                return true;
                                            }

                                            public boolean onResourceReadyImpl(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                                               DataSource dataSource, boolean isFirstResource) {
                                                // Recycle check: the view's tag must still equal the
                                                // id at this position.
                                                if (items != null && position < items.size() && items.get(position) != null
                                                        && (long) itemImage.getTag(R.id.glide_custom_tag_id) == items.get(position).getBobbleAnimationId()) {
                                                    itemImage.setImageDrawable(resource);
                                                    resource.start();
                                                    placeholder.setImageDrawable(null);
                                                    // Log the impression
                                                    BuggyImpressionLogger.getInstance().logImpression(source == Constants.ShareTarget.APP ? "Impressions application" : "Impressions keyboard", String.valueOf(item.getBobbleAnimationId()));
                                                }
                                                // Returning true stops Glide from setting the
                                                // resource itself, since it was set above only when
                                                // the check passed.
                                                return true;
                                            }
                                        }).into(itemImage);
                            }
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Builds the output path in buggyCreatedOnTheFly from the prefixed, font-mapped and
         * sanitized keyword plus the pack, animation and face ids. An existing file marks the item
         * loaded and is returned; otherwise rendering is queued on the lightweight pool and null
         * is returned.
         */
        private String resolveGifPath(BobbleAnimation item,int position,long time) {
            String outPutGifPath = null;
            Character character = HeadManager.getInstance().getCharacter();
            Face face = HeadManager.getInstance().getFace();

            if (typedKeyword != null) {
                String typedKeywordMod = "Otf_" + typedKeyword;
                // FontsMapper converts the prefixed keyword using the selected font setting before
                // it becomes part of the file name.
                typedKeywordMod = FontsMapper.getInstance().getBasicFont(typedKeywordMod, settings.selectedFont().get());
                typedKeywordMod = AppUtils.sanitizeFileName(typedKeywordMod.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", ""));

                // Clears files left by earlier keywords; this is scheduled on every bind, each
                // time on the lightweight pool.
                deleteStaleFiles(typedKeywordMod, "buggyCreatedOnTheFly");

                String fileName = "";
                // Character type 1000L, with both character and face present, adds the character
                // name to the key; otherwise the face id is used, or the animation id when there
                // is no face id.
                if (character == null || face == null || character.getCharacterType() != 1000L) {
                    fileName = RecommendationUtils.buildCacheKey(typedKeywordMod, ".gif", item.getPackId(), item.getBobbleAnimationId(), face != null && face.getId() != null ? face.getId() : item.getBobbleAnimationId());
                } else {
                        fileName = RecommendationUtils.buildCacheKey(typedKeywordMod + "_" + character.getName().replace(" ", ""), ".gif", item.getPackId(), item.getBobbleAnimationId(), face.getId());
                }

                if (context == null )
                    return null;

                MediaSaver.createResourceSubdirectory(context, "resources", "buggyCreatedOnTheFly");
                outPutGifPath = MediaSaver.getResourcePath(context, fileName, "resources", "buggyCreatedOnTheFly");
            }

            // A file already on disk counts as loaded, so a tap can share it at once.
            if (FileUtils2.drawableExists(context, outPutGifPath)) {
                item.setLoaded(true);
                item.setLocalPath(outPutGifPath);
                return outPutGifPath;
            }

            final String finalGifPath = outPutGifPath;
            ExecutorSingleton.getInstance().getSupplier().getLightweightPool().execute(new Runnable() {
                @Override
                public void run() {
                    renderGif(item, finalGifPath, character, face, position, time);
                }
            });
            return null;
        }

        /**
         * Adds a GifConverter for the item to renderTasks, with a listener for the first frame and
         * for the final GIF. The guards return when the adapter has been torn down or the position
         * is out of range.
         */
        private void renderGif(BobbleAnimation item, String gifPath, Character character, Face face, int position, long startedRendering) {
            if (renderTasks == null || item == null || StringUtils2.isEmpty(gifPath) || items == null || position < 0 || position > items.size() || itemImage == null)
                return;
            // When this setting is positive, rendering needs both a character and a face.
            if ((int) settings.headRequiredForBuggy().get() > 0) {
                if (character == null || face == null)
                    return;
            }
            // The image view and the rendered flag are passed as weak references.
            renderTasks.add(
                    (new GifConverter(item.getBobbleAnimationId()
                            , item.getPackId(),
                            gifPath, item, typedKeyword, character, face
                            , source, context, new WeakReference<>(itemImage), false
                            , true, new WeakReference<>(rendered)))
                            .setListener(new GifResultListener() {
                                @Override
                                public void onFirstFrameResult(Bitmap firstFrame) {


                                    try {
                                        if (items != null && items.get(position) != null
                                                && (long) itemImage.getTag(R.id.glide_custom_tag_id) == items.get(position).getBobbleAnimationId()
                                                && firstFrame != null && itemImage != null && isValidPosition(position)) {

                                            // The first frame is shown in the placeholder, over
                                            // its colour, while the full GIF is built.
                                            int color = colors.get(position % colors.size());


                                            if (AppUtils.isContextValid(context)) {
                                                ((RequestBuilder) Glide.with(context)
                                                        .load(firstFrame)
                                                        .placeholder(new ColorDrawable(color)
                                                        )).into(placeholder);
                                            }
                                            itemImage.setImageDrawable(null);

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onResult(String gif, boolean onTheFly) {
                                    if (gif != null) {
                                        // The rendered file becomes the item's local path, which
                                        // the tap handlers share.
                                        item.setLoaded(true);
                                        item.setLocalPath(gif);
                                        if (itemImage != null) {
                                            if (AppUtils.isContextValid(context)) {
                                                Glide.with(context)
                                                        .asGif()
                                                        .load(gif)
                                                        .listener(new RequestListener() {
                                                            @Override
                                                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                                return onResourceReadyImpl((GifDrawable) resource, model, target, dataSource, isFirstResource);
                                                            }

                                                            @Override
                                                            public boolean onLoadFailed(GlideException LoadError, Object model, Target target, boolean isFirstResource) {
                                                                // Same version-based retry as in bind, rendering
                                                                // again to the same path.
                                                                int retryCount = item.getVersion();
                                                                if (retryCount <= 2) {
                                                                    FileUtils2.deletePath(gif);
                                                                    item.setVersion(retryCount + 1);
                                                                    renderGif(item, gif, character, face, position, startedRendering);
                                                                }
                                                                return true;
                                                            }


                                                            public boolean onResourceReadyImpl(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                                                               DataSource dataSource, boolean isFirstResource) {
                                                                if (items != null && position < items.size() && items.get(position) != null
                                                                        && (long) itemImage.getTag(R.id.glide_custom_tag_id) == items.get(position).getBobbleAnimationId()) {
                                                                    itemImage.setImageDrawable(resource);
                                                                    resource.start();
                                                                    placeholder.setImageDrawable(null);
                                                                    // Log the impression
                                                                    BuggyImpressionLogger.getInstance().logImpression(source == Constants.ShareTarget.APP ? "Impressions application" : "Impressions keyboard", String.valueOf(item.getBobbleAnimationId()));

                                                                    // Time from bind to display, added to the total
                                                                    // rendering log.
                                                                    long diff = System.currentTimeMillis() - startedRendering;
                                                                    BuggyRenderingTimeLogger.getInstance().addBuggyTotalRenderingLogTime(diff);
                                                                }
                                                                return true;
                                                            }
                                                        }).into(itemImage);
                                            }

                                        }

                                        // remove task from rendering queue.
                                        if (renderTasks != null) {
                                            // Removes the first queued task with this animation
                                            // id; tasks are matched by id, not by position.
                                            int popPosition = -1;
                                            for (int i = 0; i < renderTasks.size(); i++) {
                                                if (items != null && position < items.size() && renderTasks.get(i) != null && renderTasks.get(i).getAnimationId() == item.getBobbleAnimationId()) {
                                                    popPosition = i;
                                                    break;
                                                }
                                            }
                                            if (popPosition != -1 && popPosition < renderTasks.size()) {
                                                renderTasks.remove(popPosition);
                                            }
                                        }

                                    }
                                }

                                @Override
                                public void setLogData(String key, double potential, double threshold, double quota, double estimation, double gifInput, double personGenerationTime) {
                                    // Only the key is logged; the other figures are not used.
                                    BuggyRenderingTimeLogger.getInstance().addBuggyNativeRenderingLogTime(key);
                                }
                            }));


        }


    }

    /**
     * Footer row with a timeout: if no page arrives in time, the footer hides itself.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        private CountDownTimer timer;

        LoadingViewHolder(View view) {
            super(view);
        }

        void startTimer() {
            // Cancelling the previous timer keeps an old countdown from hiding a reattached footer
            // early.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // The timeout setting is in seconds, so 5 gives 5000 ms; the ticks every second do
            // nothing.
            timer = new CountDownTimer((int) settings.buggyLoaderTimeout().get() * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Hides only the footer; the loading and exhausted flags are left as they are.
                    hideLoadingFooter();
                }
            }.start();
        }

    }
}
