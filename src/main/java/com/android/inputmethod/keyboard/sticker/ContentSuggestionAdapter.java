/*
 * Shows keyboard content suggestions in a RecyclerView. Everything comes from one mixed list,
 * mFeedItems, which holds stickers, animations and at most one head-creation banner; an optional
 * trailing downloading row is known only to getItemCount and getItemViewType. Data enters through
 * setFirstPageListData, which rebuilds the list unless the trimmed text is unchanged, and then
 * through updateWithNextPageListData, insertContentFromServer and insertBuggySuggestionAt. Each
 * holder renders when it is attached: it builds a file name from the item, the current character
 * and face and otfText, shows a cached file if one exists, otherwise starts InviteTask or
 * GifConverter, and drops the item when generation yields nothing. Touches record sharingPosition,
 * which the tap, save and GIF-share paths read to pick their item, and every completed share ends
 * with listener.clearText and listener.closeDialog.
 */
package com.android.inputmethod.keyboard.sticker;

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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppSettings;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.ShareHelper;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.RecommendationUtils;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationRepository;
import hindi.keyboard.hindi.stickers.app.model.ApiBuggy;
import hindi.keyboard.hindi.stickers.app.model.Content;
import hindi.keyboard.hindi.stickers.app.model.HeadCreationContent;
import hindi.keyboard.hindi.stickers.app.model.RecentGif;
import hindi.keyboard.hindi.stickers.app.analytics2.GifEventBatcher;
import hindi.keyboard.hindi.stickers.app.analytics2.StickerEventLogger;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.timing.TimingManager;
import hindi.keyboard.hindi.stickers.app.render3.RenderEvent;
import hindi.keyboard.hindi.stickers.app.render3.RenderEventType;
import hindi.keyboard.hindi.stickers.app.render3.StickerType;
import hindi.keyboard.hindi.stickers.app.helpers.share.GifShareHelper;
import hindi.keyboard.hindi.stickers.app.creators.AnimatedStickerCreator;
import hindi.keyboard.hindi.stickers.app.creators.StickerInviteCreator;
import hindi.keyboard.hindi.stickers.app.animation2.GifConverter;
import hindi.keyboard.hindi.stickers.app.animation2.AnimationDownloader;
import hindi.keyboard.hindi.stickers.app.animation2.GifResultListener;
import hindi.keyboard.hindi.stickers.app.animation2.InviteTask;
import hindi.keyboard.hindi.stickers.app.animation2.StickerDownloader;
import hindi.keyboard.hindi.stickers.app.animation2.ResultCallback2;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.speechToTextIme.VoiceLanguageRegistry;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.ui.splash.SplashActivity;
import hindi.keyboard.hindi.stickers.app.views.holders.ItemViewHolder;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * setFirstPageListData and updateWithNextPageListData lock the adapter instance,
 * removeItemFromList and insertBuggySuggestionAt lock the class object, and
 * insertContentFromServer takes both, instance first. A caller that already holds either lock can
 * therefore call insertContentFromServer, as insertBuggySuggestionAt does, because Java monitors
 * are reentrant.
 */
public class ContentSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. A type that
     * matches no case keeps the empty-item holder created before the switch.
     */
    private static final int ITEM_STICKER = 0;
    private static final int ITEM_ANIMATION = 1;
    private static final int ITEM_DOWNLOAD = 2;
    private static final int ITEM_HEAD_CREATION = 3;
    private final static String TAG = ContentSuggestionAdapter.class.getSimpleName();
    /**
     * Used by the Glide failure listener in sendGifRequest: a reload is retried while the item's
     * version is at most 2, and each retry bumps the version, so once version reaches 3 a load
     * failure is final.
     */
    private final int RETRY_LIMIT = 2;
    /**
     * Read once from prefs in the constructor. It is the list index where
     * addHeadCreationBannerToFeed places the banner, and it stays fixed for the adapter's life.
     */
    private int headCreationBannerPosition;

    /**
     * Index into mFeedItems of the item last touched or clicked. The sticker touch listener and
     * the animation click listener set it, and handleSingleTap, handleDoubleTap, addRecents and
     * the GIF share paths read it. setFirstPageListData resets it to 0.
     */
    private int sharingPosition = 0;
    private AppPreferences prefs;
    private Context context;
    private String packageName;
    /**
     * When true, getItemCount reports one extra trailing row and getItemViewType returns
     * ITEM_DOWNLOAD for that last row.
     */
    private boolean showDownloadingPlaceHolder = false;
    /**
     * Mixed list of StickerEntity, BobbleAnimation and HeadCreationContent items. Its indices are
     * the adapter positions, except for the trailing placeholder row. It becomes null after
     * selfDestroy.
     */
    private ArrayList<Object> mFeedItems;
    /**
     * Ids of hidden animations already inserted by insertContentFromServer. A duplicate id
     * arriving later is skipped. setFirstPageListData and selfDestroy clear it.
     */
    private LinkedHashSet<Long> mBuggyIdList;
    /**
     * Incremented each time a holder actually puts a sticker or GIF on screen;
     * getSuccessItemRendredCount returns it as a string.
     */
    private int successFeedItemRenderedCount;
    private long mStickerPackId;
    /**
     * Null until the first setFirstPageListData, which only compares texts when this is non-null,
     * so the first call always loads. Holders overwrite it with the trimmed value from getOtfText,
     * and its text is part of every cache key.
     */
    private String otfText = null;
    /**
     * Palette for item placeholders, shuffled once in the constructor and indexed by position
     * modulo its size. For example, with 5 colours, position 7 gets the colour at index 2, so the
     * same position keeps the same colour while this adapter lives.
     */
    private List<Integer> backgroundPlaceholderColorList = new ArrayList<>();
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private GestureDetector gestureDetector;
    private BrireRa mBrireRa;
    /**
     * GifConverter requests started by sendGifRequest. setFirstPageListData replaces the list, and
     * removeGifRequest drops an entry when its result arrives.
     */
    private List<GifConverter> gifRequests;
    /**
     * Row whose progress bar is visible while a GIF share is being prepared; -1 means no row.
     * setUpBobbleAnimationViewHolder compares each position against it.
     */
    private int currentSharePosition = -1;
    private ContentSuggestionListener listener;

    /**
     * Package-private. The listener must be non-null before any share, because every share path
     * calls clearText and closeDialog on it. Prefs come from the application singleton, not from
     * the given context.
     */
    ContentSuggestionAdapter(Context context, ContentSuggestionListener listener, String packageName, BrireRa brireRa) {
        mFeedItems = new ArrayList<>();
        mBuggyIdList = new LinkedHashSet<>();

        this.context = context;
        this.packageName = packageName;
        this.listener = listener;
        this.prefs = BobbleApp.getInstance().getSettings();

        // If reading the palette throws, the list stays empty. Every place that picks a colour
        // first checks StringUtils2.isNotEmpty, so placeholders then simply get no colour.
        try {
            backgroundPlaceholderColorList = AppUtils.toIntegerList(context.getResources().getIntArray(com.google.ads.conversiontracking.R.color.common_signin_btn_light_text_pressed));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(backgroundPlaceholderColorList);
        //making gesture detector
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // GestureDetector calls onSingleTapConfirmed only after it has ruled out a double
                // tap, so a double tap saves the sticker without also sharing it. Exceptions from
                // either handler are printed, and the default result is still returned.
                try {
                    handleSingleTap();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                try {
                    handleDoubleTap();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return super.onDoubleTap(e);
            }
        };
        // One detector is shared by all sticker holders. Each holder's touch listener sets
        // sharingPosition before passing the event on, so the tap handlers act on whichever
        // sticker was touched last.
        gestureDetector = new GestureDetector(context, gestureListener);

        mBrireRa = brireRa;
        successFeedItemRenderedCount = 0;
        headCreationBannerPosition = prefs.headBannerPosition().get();
        Logger.log(TAG, "ContentSuggestionAdapter init");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Sends any GIF and sticker analytics events still queued for packageName when the list
        // leaves the RecyclerView, so they are not left waiting in the batchers.
        GifEventBatcher.instance.flushAll(packageName);
        StickerEventLogger.INSTANCE.flushAllBatches(packageName);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Logger.log(TAG, "onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Fallback holder with an empty layout. It is replaced below for each known view type.
        RecyclerView.ViewHolder viewHolder = new ItemViewHolder(inflater.inflate(R.layout.item_empty_recylerview, viewGroup, false));
        switch (viewType) {
            case ITEM_STICKER:
                viewHolder = new StickerViewHolder(inflater.inflate(R.layout.item_sticker_suggestion, viewGroup, false));
                break;
            case ITEM_ANIMATION:
                viewHolder = new BobbleAnimationViewHolder(inflater.inflate(R.layout.item_gifs, viewGroup, false));
                break;

            case ITEM_DOWNLOAD:
                viewHolder = new DownloadViewHolder(inflater.inflate(R.layout.item_download_placeholder, viewGroup, false));
                break;
            case ITEM_HEAD_CREATION:
                viewHolder = new HeadCreateBannerViewHolder(inflater.inflate(R.layout.item_head_creation_placeholder, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Nothing is bound here. Content is set up in onViewAttachedToWindow from the holder's
        // layout position.
        Logger.log(TAG, "onBindViewHolder");
    }

    @Override
    public int getItemCount() {
        // For example, 5 feed items with the placeholder shown give 6 rows; after selfDestroy the
        // count is 0, or 1 if the placeholder is still shown.
        int n = (mFeedItems != null) ? mFeedItems.size() : 0;
        if (showDownloadingPlaceHolder) {
            n = n + 1;
        }
        return n;
    }

    @Override
    public int getItemViewType(int position) {
        Logger.log(TAG, "getItemViewType");
        // With 5 items and the placeholder shown, the count is 6, so position 5 is the placeholder
        // and positions 0 to 4 map straight to mFeedItems.
        if (position == getItemCount() - 1 && showDownloadingPlaceHolder) {
            return ITEM_DOWNLOAD;
        }
        int actualPosition;
        // A position equal to the list size is read as the last item rather than indexing past the
        // end.
        actualPosition = position == mFeedItems.size() ? mFeedItems.size() - 1 : position;
        Object item = mFeedItems.get(actualPosition);
        if (item instanceof StickerEntity) {
            return ITEM_STICKER;
        } else if (item instanceof BobbleAnimation) {
            return ITEM_ANIMATION;
        } else if (item instanceof HeadCreationContent) {
            return ITEM_HEAD_CREATION;
        }
        // Any other item class is drawn with the downloading-placeholder layout.
        return ITEM_DOWNLOAD;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The layout position indexes mFeedItems directly. Each branch checks the bounds and that
        // the item still has the class the holder was built for, so a holder whose row now holds
        // another kind of item is left untouched.
        int currentPosition = holder.getLayoutPosition();
        if (holder instanceof StickerViewHolder) {
            if (mFeedItems != null) {
                if (currentPosition >= 0 && currentPosition < mFeedItems.size()) {
                    if (mFeedItems.get(currentPosition) instanceof StickerEntity) {
                        ((StickerViewHolder) holder).setUpStickerViewHolder(currentPosition);
                    }
                }
            }
        }
        if (holder instanceof BobbleAnimationViewHolder) {
            if (mFeedItems != null) {
                if (currentPosition >= 0 && currentPosition < mFeedItems.size()) {
                    if (mFeedItems.get(currentPosition) instanceof BobbleAnimation) {
                        ((BobbleAnimationViewHolder) holder).setUpBobbleAnimationViewHolder(currentPosition);
                    }
                }
            }
        }
        // The placeholder restarts its countdown on every attach; setUpDownloadViewHolder cancels
        // the previous timer first.
        if (holder instanceof DownloadViewHolder) {
            ((DownloadViewHolder) holder).setUpDownloadViewHolder();
        }

        if (holder instanceof HeadCreateBannerViewHolder) {
            ((HeadCreateBannerViewHolder) holder).setupHeadCreateBannerViewHolder();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // When a row scrolls off, a download is cancelled only if its item is not yet loaded, so
        // finished stickers and GIFs stay available. The nested checks below re-test the same
        // index and class before casting.
        int currentPosition = holder.getLayoutPosition();
        if (mFeedItems != null && !mFeedItems.isEmpty()) {
            if (currentPosition < mFeedItems.size() && currentPosition >= 0) {
                Object feedItem = mFeedItems.get(currentPosition);
                if (holder instanceof StickerViewHolder) {
                    if (feedItem instanceof StickerEntity) {
                        if (currentPosition < mFeedItems.size()) {
                            if (mFeedItems.get(currentPosition) != null) {
                                if (mFeedItems.get(currentPosition) instanceof StickerEntity) {
                                    if (!((StickerEntity) mFeedItems.get(currentPosition)).loaded) {
                                        StickerDownloader.getInstance().cancelDownload(((StickerEntity) feedItem).getStickerRowId(), false);
                                    }
                                }
                            }
                        }
                    }
                }

                if (holder instanceof BobbleAnimationViewHolder) {
                    if (feedItem instanceof BobbleAnimation) {
                        if (currentPosition < mFeedItems.size()) {
                            if (mFeedItems.get(currentPosition) != null) {
                                if (mFeedItems.get(currentPosition) instanceof BobbleAnimation) {
                                    if (!((BobbleAnimation) mFeedItems.get(currentPosition)).loaded) {
                                        AnimationDownloader.getInstance().cancelDownload(((BobbleAnimation) feedItem).getBobbleAnimationId(), false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the selfie banner only while the user has no heads (headCount not above 0), only if the
     * slot does not already hold a banner, and only once the list is longer than the banner index.
     * For example, with index 3 and 3 items nothing happens; when a fourth item arrives, the
     * banner goes in at index 3 and that item moves to 4.
     */
    private synchronized void addHeadCreationBannerToFeed() {
        if (mFeedItems == null) {
            return;
        }
        int totalCount = prefs.headCount().get();
        if (totalCount > 0) {
            return;
        }
        if (headCreationBannerPosition >= 0 && headCreationBannerPosition < mFeedItems.size()) {
            // the banner is already in place
            if (mFeedItems.get(headCreationBannerPosition) instanceof HeadCreationContent) {
                return;
            }
        }
        // The insert shifts later items by one without notifying the adapter; each caller notifies
        // after the add helpers return.
        if (mFeedItems.size() > headCreationBannerPosition) {
            mFeedItems.add(headCreationBannerPosition, new HeadCreationContent());
        }
    }

    /**
     * This and the next two helpers create the list if needed, append, and then try to place the
     * banner, so the banner appears as soon as the list grows past its index.
     */
    private void addStickerListToFeed(List<StickerEntity> stickerList) {
        if (mFeedItems == null) {
            mFeedItems = new ArrayList<>();
        }
        mFeedItems.addAll(stickerList);
        addHeadCreationBannerToFeed();
    }

    private void addAnimationListToFeed(List<BobbleAnimation> animationList) {
        if (mFeedItems == null) {
            mFeedItems = new ArrayList<>();
        }
        mFeedItems.addAll(animationList);
        addHeadCreationBannerToFeed();
    }

    private void addContentToFeed(Content item) {
        if (mFeedItems == null) {
            mFeedItems = new ArrayList<>();
        }
        mFeedItems.add(item);
        addHeadCreationBannerToFeed();
    }

    /**
     * Starts a new query. Share state is reset, and the call returns early when the trimmed text
     * equals the previous one, which keeps the list and any in-flight GIF requests. Otherwise the
     * list is rebuilt with database stickers first and animations after them, the hidden-animation
     * ids are cleared, and the whole set is refreshed.
     */
    public synchronized void setFirstPageListData(List<StickerEntity> stickerFromDbList, List<BobbleAnimation> animationFromDbList, String otfText) {
        currentSharePosition = -1;
        sharingPosition = 0;
        // A text that StringUtils2.isNotNull rejects becomes empty, so the trim and comparison
        // below never work on null.
        if (!StringUtils2.isNotNull(otfText)) {
            otfText = "";
        }
        // The field is null only before the first load or after selfDestroy; in those cases the
        // comparison is skipped and the list is always rebuilt.
        if (this.otfText != null) {
            this.otfText = this.otfText.trim();
            otfText = otfText.trim();
            if (this.otfText.equals(otfText)) {
                return;
            }
        }
        // A new list instance is created instead of clearing the old one, and the banner is placed
        // again as items are added.
        mFeedItems = new ArrayList<>();
        clearBuggyIdList();

        this.otfText = otfText;
        if (stickerFromDbList != null && !stickerFromDbList.isEmpty()) {
            addStickerListToFeed(stickerFromDbList);
            Logger.log("CONTENT_SUGGESTION", stickerFromDbList.size() + "_STICKER_FROM_DB_ADDED_IN_LIST");
            for (StickerEntity entity : stickerFromDbList) {
                Logger.log("CONTENT_SUGGESTION", entity.getStickerRowId() + "_ID_STICKER_FROM_DB_ADDED_IN_LIST");
            }
        }

        // Pending GIF requests are forgotten even when this page has no animations.
        gifRequests = new ArrayList<>();
        if (animationFromDbList != null && !animationFromDbList.isEmpty()) {
            addAnimationListToFeed(animationFromDbList);
            Logger.log("CONTENT_SUGGESTION", animationFromDbList.size() + "_ANIMATION_FROM_DB_ADDED_IN_LIST");
            for (BobbleAnimation animation : animationFromDbList) {
                Logger.log("CONTENT_SUGGESTION", animation.getBobbleAnimationId() + "_ID_ANIMATION_FROM_DB_ADDED_IN_LIST");
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Appends a page without removing duplicates: stickers first, then animations, each followed
     * by a banner check, and then a full refresh.
     */
    public synchronized void updateWithNextPageListData(List<StickerEntity> stickerFromDbList, List<BobbleAnimation> animationFromDbList) {
        if (mFeedItems == null) {
            mFeedItems = new ArrayList<>();
        }
        if (stickerFromDbList != null && !stickerFromDbList.isEmpty()) {
            addStickerListToFeed(stickerFromDbList);
        }
        if (animationFromDbList != null && !animationFromDbList.isEmpty()) {
            addAnimationListToFeed(animationFromDbList);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts a sticker only if no StickerEntity in the list already has the same getStickerId.
     * Nothing happens while the list is null, for example after selfDestroy.
     */
    void addElementToPresentListAndUpdate(final StickerEntity item) {
        synchronized (this) {
            synchronized (this) {
                if (mFeedItems != null) {
                    LinkedHashSet<Long> compareList = new LinkedHashSet<>();
                    if (mFeedItems == null) {
                        mFeedItems = new ArrayList<>();
                    }
                    // Collects the sticker id of every StickerEntity currently in the feed; other
                    // item kinds and null slots are skipped.
                    for (int i = 0; i < mFeedItems.size(); i++) {
                        Object obj = mFeedItems.get(i);
                        if (obj != null) {
                            if (obj instanceof StickerEntity) {
                                StickerEntity sticker = (StickerEntity) obj;
                                if (!compareList.contains(sticker.getStickerId())) {
                                    compareList.add(sticker.getStickerId());
                                }
                            }
                        }
                    }
                    if (!compareList.contains(item.getStickerId())) {
                        insertContentFromServer(item);
                    }
                }
            }
        }
    }

    /**
     * Appends one item that arrived from the server and notifies its slot as the new last index.
     * Stickers are always appended. Hidden animations are appended only when their id is not in
     * mBuggyIdList, and other animations are always appended. Null and other item kinds are
     * ignored.
     */
    public synchronized void insertContentFromServer(Content item) {
        synchronized (ContentSuggestionAdapter.class) {
            if (item != null) {
                if (item instanceof StickerEntity) {
                    Logger.log("CONTENT_SUGGESTION", "STICKER_FROM_SERVER_ADDED_IN_LIST");
                    Logger.log("CONTENT_SUGGESTION", ((StickerEntity) item).getStickerId() + "_ID_STICKER_FROM_SERVER_ADDED_IN_LIST");
                    Logger.log("CONTENT_SUGGESTION", "INSERTED sticker: " + ((StickerEntity) item).getStickerRowId());
                    addContentToFeed(item);
                    notifyItemInserted(mFeedItems.size() - 1);
                } else if (item instanceof BobbleAnimation) {
                    BobbleAnimation animation = (BobbleAnimation) item;
                    // A hidden animation is the kind whose id is recorded in mBuggyIdList, so the
                    // same one arriving twice in one query is shown once.
                    if (animation.isHidden()) {
                        if (notAlreadyInList(animation.getBobbleAnimationId())) {
                            Logger.log("CONTENT_SUGGESTION", "BUGGY_FROM_SERVER_ADDED_IN_LIST");
                            addBuggyId(animation.getBobbleAnimationId());
                            Logger.log("CONTENT_SUGGESTION", "INSERTED Buggy: " + animation.getBobbleAnimationId());
                            addContentToFeed(item);
                            notifyItemInserted(mFeedItems.size() - 1);
                        }
                    } else {
                        Logger.log("CONTENT_SUGGESTION", "ANIMATION_FROM_SERVER_ADDED_IN_LIST");
                        Logger.log("CONTENT_SUGGESTION", animation.getBobbleAnimationId() + "_ID_ANIMATION_FROM_SERVER_ADDED_IN_LIST");
                        Logger.log("CONTENT_SUGGESTION", "INSERTED animation: " + animation.getBobbleAnimationId());
                        addContentToFeed(item);
                        notifyItemInserted(mFeedItems.size() - 1);
                    }
                }
            }
        }
    }

    /**
     * Returns up to fontGifSuggestionCount random, undeleted font animations, each marked
     * autoPlay. Animations already in the feed are not excluded. The result is empty when the
     * query finds nothing, when the list is null, or when any step throws, for example with prefs
     * nulled by selfDestroy.
     */
    public List<BobbleAnimation> getFontGifSuggestions() {
        List<BobbleAnimation> fontAnimations = new ArrayList<>();
        try {
            int n = prefs.fontGifSuggestionCount().get();
            List<BobbleAnimation> fromDbList = getBobbleFontAnimations(n, false);
            if (fromDbList != null && fromDbList.size() > 0) {
                if (mFeedItems != null) {
                    // Caps the loop at the smaller of the query size and n; for example, 3 rows
                    // with n = 2 copies only the first 2.
                    for (int i = 0; i < ((fromDbList.size() > n) ? n : fromDbList.size()); i++) {
                        if (fromDbList.get(i) != null) {
                            fromDbList.get(i).autoPlay = true;
                            fontAnimations.add(fromDbList.get(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(TAG, e);
        }
        return fontAnimations;
    }

    /**
     * Shares the sticker at sharingPosition and does nothing while it is still unloaded. Stickers
     * with a row id, or pending stickers with an id, go through a plain share intent when the
     * target app is unavailable for sharing or is this app. The WhatsApp target then gets a
     * regenerated sticker, and every other target uses the AppUtils share helpers with the
     * direct-sharing listener. The dialog is closed on each of these paths.
     */
    private void handleSingleTap() {
        StickerEntity currentItem = (StickerEntity) mFeedItems.get(sharingPosition);
        if (currentItem == null || !currentItem.loaded) {
            return;
        }

        Uri imageUri;
        String text;
        Uri uri = AppUtils.getStickerShareUriDirect(currentItem, context, currentItem.getTextContent());
        if (currentItem.getStickerRowId() != null || (currentItem.isPending() && currentItem.getStickerId() != null)) {
            ToastManager.getInstance().showToast(context.getResources().getString(R.string.kb_toast_sharing_in_a_moment));
            // share through the intent builder unless the target app is installed and is not this app
            if (!AppUtils.isAppInstalledForSharing(packageName, context) || (packageName != null && packageName.equals(context.getPackageName()))) {
                if (prefs.shareLinkEnabled().get()) {
                    // If the configured share text equals the placeholder link and the sticker has
                    // a short URL, the short URL is sent; otherwise the configured text is sent.
                    // With link sharing disabled, no text is attached.
                    text = (prefs.stickerShareText().get().equals("app.example/stickers") && currentItem.getShortUrl() != null) ? currentItem.getShortUrl() : prefs.stickerShareText().get();
                } else {
                    text = null;
                }
                listener.clearText();
                ShareHelper.newBuilder(context)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setStream(uri)
                        .setText(text)
                        .share();
                listener.closeDialog();
                return;
            }
        }
        listener.clearText();
        // The sticker is rebuilt by createWhatsappSticker and shared later from its callback,
        // while the dialog is closed right away.
        if (packageName != null && AppUtils.isWhatsAppPackage(packageName)) {//WhatsApp
            createWhatsappSticker(currentItem, otfText);
            StickerEventLogger.INSTANCE.logScreenSticker(AnalyticsKeys.kbSuggestionDrawer, currentItem, null, otfText, AnalyticsKeys.sticker, packageName);
            String filterText = "";
            RecommendationUtils.logShareEvent("sticker", HeadManager.getInstance().getCharacterName(), String.valueOf(currentItem.getStickerId()),
                    "", filterText, "share", KeyboardSwitcher.getInstance().isMicViewVisible() ? VoiceLanguageRegistry.getServiceDisplayName(prefs.voiceInputLanguage().get()) : "",
                    sharingPosition, "suggestion_drawer");
            listener.closeDialog();
            return;
        }
        // Direct sharing uses a URI from the content provider; otherwise the bitmap is saved and
        // the URI of the saved file is used.
        if (mBrireRa.isStickerDirectShareSupported()) {
            imageUri = AppUtils.getStickerShareUriViaProvider(currentItem, context, currentItem.getTextContent());
        } else {
            imageUri = AppUtils.saveBitmapAndGetUri(currentItem, context, currentItem.getTextContent());
        }

        // Pending stickers that have an id use shareStickerWithFlag; all others use
        // shareStickerToApp. Both paths bump the on-the-fly counter when otfText is valid text,
        // and the normal counter otherwise.
        if (!currentItem.isPending() || currentItem.getStickerId() == null) {
            if (StringUtils2.isValidText(otfText)) {
                AppSettings.getInstance().incrementStickerSharesOtf();
            } else {
                AppSettings.getInstance().incrementStickerShares();
            }
            AppUtils.shareStickerToApp(packageName, context, currentItem.getTextContent(), getDirectSharingListener(), imageUri, currentItem);
            StickerEventLogger.INSTANCE.logScreenSticker(AnalyticsKeys.kbSuggestionDrawer, currentItem, null, otfText, AnalyticsKeys.sticker, packageName);
        } else {
            if (StringUtils2.isValidText(otfText)) {
                AppSettings.getInstance().incrementStickerSharesOtf();
            } else {
                AppSettings.getInstance().incrementStickerShares();
            }
            AppUtils.shareStickerWithFlag(packageName, context, currentItem, currentItem.getTextContent(), getDirectSharingListener(), imageUri, true);
            StickerEventLogger.INSTANCE.logScreenSticker(AnalyticsKeys.kbSuggestionDrawer, currentItem, null, otfText, AnalyticsKeys.sticker, packageName);
        }

        // The voice language display name is logged only while the mic view is visible; otherwise
        // the field is empty.
        String sharingText = KeyboardSwitcher.getInstance().isMicViewVisible() ? VoiceLanguageRegistry.getServiceDisplayName(prefs.voiceInputLanguage().get()) : "";
        RecommendationUtils.logShareEvent("sticker", HeadManager.getInstance().getCharacterName(), String.valueOf(currentItem.getStickerId()),
                "", "", "share", sharingText, sharingPosition, "suggestion_drawer");
        listener.closeDialog();
        return;

    }

    /**
     * Needs the current character and face and does nothing without them. When the sticker's
     * gender is not "all" and differs from the character's, the alternate character and face are
     * used. The invite is built asynchronously; if the callback gets a file that converts to a
     * content URI, the share counter is bumped and the sticker is sent.
     */
    private void createWhatsappSticker(StickerEntity sticker, String otfText) {
        Character character = HeadManager.getInstance().getCharacter();
        Face face = HeadManager.getInstance().getFace();
        if (character == null || face == null) {
            return;
        }
        if (!sticker.getGender().equals("all")) {
            if (!character.getGender().equals(sticker.getGender())) {
                character = HeadManager.getInstance().getAlternateCharacter();
                face = HeadManager.getInstance().getAlternateFace();
            }
        }

        StickerInviteCreator.createInvite(face, character, sticker,
                otfText, true, false, face.getDefaultVariantId(), new ResultCallback2() {
                    @Override
                    public void onResult(Uri uri) {
                        if (uri != null) {
                            Uri createdStickerWhatsappUri = ResourceUris.toContentUri(context, uri.getPath());
                            if (createdStickerWhatsappUri != null) {
                                if (StringUtils2.isValidText(otfText)) {
                                    AppSettings.getInstance().incrementStickerSharesOtf();
                                } else {
                                    AppSettings.getInstance().incrementStickerShares();
                                }
                                AppUtils.shareStickerToApp(packageName, context, sticker.getTextContent(), getDirectSharingListener(), createdStickerWhatsappUri, sticker);
                            }
                        }
                    }
                });
    }

    /**
     * Saves the sticker at sharingPosition to the public directory as a timestamped PNG and asks
     * the media scanner to index it. Unloaded stickers are ignored, and the toast appears before
     * the file is written.
     */
    private void handleDoubleTap() {
        Bitmap bitmap;
        StickerEntity currentItem = (StickerEntity) mFeedItems.get(sharingPosition);
        if (!currentItem.loaded) {
            return;
        }
        bitmap = BitmapUtils.createStickerBitmap(context, currentItem, currentItem.getTextContent());
        AppUtils.saveOnTheFlySticker(context, currentItem, BobbleApp.label);
        String imagePath = AppPrefs.getInstance().getPublicDirectory() + File.separator + "bobble_" + DeviceUtils.getTimestamp() + ".png";
        ToastManager.getInstance().showToast(context.getResources().getString(R.string.image_saved_in_gallery));
        MediaSaver.saveBitmapWithScan(bitmap, imagePath, context, true);
        StickerEventLogger.INSTANCE.logScreenSticker(AnalyticsKeys.kbSuggestionDrawer, currentItem, mStickerPackId, otfText, AnalyticsKeys.photo, packageName);
    }

    /**
     * Picks n random undeleted animations whose ids are in the font-animation id set from prefs.
     * With hasToRemoveInFeedIds, ids already shown in the feed are removed first. The ids are
     * written into the clause text, and only the deleted flag is passed as a bound argument.
     * Returns null when prefs is null.
     */
    private List<BobbleAnimation> getBobbleFontAnimations(int n, boolean hasToRemoveInFeedIds) {
        if (prefs != null) {
            // The set is copied into a new HashSet, so the removals below touch only this local
            // set and not the prefs value.
            Set<String> iDList = new HashSet<>(prefs.fontAnimationIds());
            if (hasToRemoveInFeedIds) {
                if (mFeedItems != null && !mFeedItems.isEmpty() && !iDList.isEmpty()) {
                    for (int i = 0; i < mFeedItems.size(); i++) {
                        if (mFeedItems.get(i) instanceof BobbleAnimation) {
                            BobbleAnimation animation = (BobbleAnimation) mFeedItems.get(i);
                            // skip font ids that are already present in the feed
                            if (iDList.contains(String.valueOf(animation.getBobbleAnimationId()))) {
                                iDList.remove(String.valueOf(animation.getBobbleAnimationId()));
                            }
                        }
                    }
                }
            }
            // For ids 12 and 40 the clause becomes "where ID IN (12, 40) AND IS_DELETED = ? ".
            // HashSet gives no fixed order, and the random query makes order irrelevant.
            String whereclause = "where ID IN (" + getFontIdsCommaSeparated(new ArrayList<>(iDList)).toString() + ") AND IS_DELETED = ? ";
            String isDeleted = "0";
            return BobbleAnimationRepository.getDao().queryRandom(whereclause, n, new String[]{isDeleted});
        }
        return null;
    }

    /**
     * Joins the ids with comma and space, for example 5 and 9 become "5, 9". A null or empty list
     * yields 11, so the IN clause is never empty.
     */
    private StringBuilder getFontIdsCommaSeparated(List<String> fontIds) {
        if (fontIds == null || fontIds.size() < 1) {
            return new StringBuilder().append(11L);
        }
        StringBuilder asString = new StringBuilder();
        for (int i = 0; i < fontIds.size(); i++) {
            asString.append(fontIds.get(i));
            if (i != fontIds.size() - 1) {
                asString.append(", ");
            }
        }
        return asString;
    }

    /**
     * Builds a new listener on every call that forwards to mBrireRa with the source tag "Drawer".
     * The share methods return false when mBrireRa is null and ignore their packageName argument;
     * the support checks call mBrireRa without a null check, and direct text sharing does nothing.
     */
    private DirectSharingListener getDirectSharingListener() {
        return new DirectSharingListener() {
            @Override
            public boolean shareGif(Uri uri, String packageName) {
                return mBrireRa != null && mBrireRa.shareGifDirect(uri, "Drawer");
            }

            @Override
            public boolean shareSticker(Uri uri, String packageName) {
                return mBrireRa != null && mBrireRa.shareStickerDirect(uri, "Drawer");
            }

            public boolean shareFormat(Uri uri, String description) {
                return mBrireRa != null && mBrireRa.shareFormatDirect(uri, description);
            }

            @Override
            public boolean isGifSupported() {
                return mBrireRa.isGifDirectShareSupported();
            }

            @Override
            public boolean isStickerSupported() {
                return mBrireRa.isStickerDirectShareSupported();
            }

            public boolean isFormatDirectShareSupported(String description) {
                return mBrireRa.isFormatDirectShareSupported(description);
            }

            @Override
            public void shareDirectText(String text) {

            }
        };
    }

    /**
     * Removes every entry in the on-the-fly GIF folder whose name does not start with
     * currentOtfText, so only files for the current text remain. For example, prefix "hello" keeps
     * "hello_a" and deletes "hi_b", while an empty prefix keeps everything. Errors are printed and
     * otherwise ignored.
     */
    private void deleteUnwantedFiles(String currentOtfText) {
        try {
            File bobbelGifOtf = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "bobbleAnimationsOnTheFly");
            File[] previousFiles = bobbelGifOtf.listFiles();
            // The folder is made with the first GIF made on the fly: until then there is nothing to delete.
            if (null == previousFiles) {
                return;
            }
            // Directories are removed with everything inside them, because
            // FileUtils2.deleteRecursive is used for every entry.
            for (File file : previousFiles) {
                if (!file.getName().startsWith(currentOtfText)) {
                    FileUtils2.deleteRecursive(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each holder keeps isStickerCreated and isStickerRemoved across rebinds, so once it has shown
     * or removed a sticker, its watchdog and change notification do not fire again for it.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImageView;
        ImageView stickerLayout;
        private boolean isStickerCreated = false;
        private boolean isStickerRemoved = false;
        /**
         * Ten-second watchdog, started only while the holder has not yet shown a sticker. It
         * removes the row if rendering has not finished in that time.
         */
        private CountDownTimer mCountDownTimer;

        StickerViewHolder(View itemView) {
            super(itemView);
            itemImageView = itemView.findViewById(R.id.itemImageView);
            stickerLayout = itemView.findViewById(R.id.sticker_layout);
        }

        /**
         * Renders the sticker at position. The image is cleared, the placeholder colour is set,
         * the sticker is marked unloaded and a cache key is built; then the cached PNG is shown,
         * or InviteTask renders it and the callback shows or removes it. The touch listener is
         * attached last.
         */
        void setUpStickerViewHolder(int position) {
            Object obj = mFeedItems.get(position);
            if (obj == null) {
                return;
            }
            // The adapter-wide otfText is overwritten with its trimmed, non-null form, which keeps
            // the replace calls below safe from null.
            otfText = getOtfText();
            StickerEntity sticker = (StickerEntity) obj;

            itemImageView.setImageURI(null);
            if (StringUtils2.isNotEmpty(backgroundPlaceholderColorList)) {
                stickerLayout.setBackgroundColor(backgroundPlaceholderColorList.get(position % backgroundPlaceholderColorList.size()));
            }
            // While loaded is false, handleSingleTap and handleDoubleTap ignore this sticker.
            sticker.loaded = false;
            Character character = HeadManager.getInstance().getCharacter();
            Face face = HeadManager.getInstance().getFace();

            // Cancelling first means a rebound holder never runs two watchdogs.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            // After 10 s the item at the bound position is removed, but only if nothing has been
            // shown, the slot is still in range and non-null, and this holder has not already
            // removed a row.
            if (!isStickerCreated) {
                mCountDownTimer = new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        if (!isStickerCreated && mFeedItems != null && position < mFeedItems.size()
                                && mFeedItems.get(position) != null && !isStickerRemoved) {
                            mFeedItems.remove(position);
                            notifyItemRemoved(position);
                            isStickerRemoved = true;
                        }
                    }
                }.start();
            }
            // Pending stickers are keyed by getStickerId, all others by getStickerRowId. The tag
            // stores the same id, so later results can check that the view still belongs to this
            // sticker.
            if (sticker.isPending()) {
                itemImageView.setTag(R.id.glide_custom_tag_id, sticker.getStickerId());
                // For sticker id 42, character 7 and text "Hi there", the key becomes
                // "sticker42_7_onTheFlyHithere". A "_HEAD" suffix with the bobble type, or a
                // "_mascot" suffix, may follow.
                String stickerBitmapKey = "sticker" + sticker.getStickerId() + "_" + sticker.getCharacterId();
                stickerBitmapKey = stickerBitmapKey + "_onTheFly" + otfText.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");
                // isV2Head starts true when the bobble type is null or at least LONG_999. It is
                // cleared for mascot face ids, and for faces with no v2 head path, no variant URL
                // for this type and no alternate head path.
                boolean isV2Head = sticker.getBobbleType() == null || sticker.getBobbleType() >= Constants.LONG_999 ? true : false;
                if (face != null && face.getId() != null && DataSeeder.isMascotId(face.getId())) isV2Head = false;//remove head id for mascot
                if (face != null && face.getV2HeadPath() == null
                        && (face.getVariantImageUrls() == null || (face.getVariantImageUrls() != null && face.getVariantImageUrls().get(sticker.getBobbleType()) == null))
                        && face.getAlternateHeadPath() == null) {
                    isV2Head = false;
                }
                Log.d("S2 Head", "S2 head adapter bobble type is " + sticker.getBobbleType() );
                // Because the inner test needs isV2Head, the suffix is added only when isV2Head
                // survived the checks above and either the type is null or at most LONG_999, or
                // the face has a variant URL for this type; a null type is appended as the text
                // "null".
                if ((sticker.getBobbleType() == null || sticker.getBobbleType() <= Constants.LONG_999) || (face.getVariantImageUrls() != null && (face.getVariantImageUrls() == null || face.getVariantImageUrls().get(sticker.getBobbleType()) != null)) || !isV2Head) {
                    if (isV2Head) {
                        Log.d("S2 Head", "S2 head created with type " + sticker.getBobbleType());
                        stickerBitmapKey = stickerBitmapKey + "_HEAD" + sticker.getBobbleType();
                    }
                }
                // A character in category 1000 gets "_mascot_" plus its name without spaces, or
                // just "_mascot" when it has no name.
                if (character != null && character.getCategoryId() != null && character.getCategoryId().longValue() == 1000L) {
                    if (character.getName() != null) {
                        stickerBitmapKey = stickerBitmapKey + "_mascot_" + character.getName().replace(" ", "");
                    } else {
                        stickerBitmapKey = stickerBitmapKey + "_mascot";
                    }
                }
                // The key is stored on the entity, and the entity is written back into the list at
                // the end of setup.
                sticker.setCacheKey(stickerBitmapKey);
                String stickerImageFilePath = BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + stickerBitmapKey + ".png";
                // Cache hit: the placeholder is hidden and the sticker is marked loaded. The file
                // is shown, counted and flagged as created only when the tag still holds this
                // sticker's id.
                if (FileUtils2.drawableExists(context, stickerImageFilePath)) {
                    stickerLayout.setVisibility(View.GONE);
                    itemImageView.setVisibility(View.VISIBLE);
                    sticker.loaded = true;
                    StickerEventLogger.INSTANCE.logMascotSticker(sticker, null, otfText, packageName, null);
                    if (itemImageView != null && itemImageView.getTag(R.id.glide_custom_tag_id) == sticker.getStickerId()) {
                        successFeedItemRenderedCount++;
                        itemImageView.setVisibility(View.VISIBLE);
                        itemImageView.setImageURI(ResourceUris.toUri(context, stickerImageFilePath));
                        isStickerCreated = true;
                    }
                } else {
                    // Cache miss: the invite type is "onTheFly" when the trimmed text is
                    // non-empty, otherwise "normal", and the rendered file is written under
                    // stickerBitmapKey.
                    if (StringUtils2.isNull(otfText)) {
                        otfText = "";
                    }
                    String inviteType = "normal";
                    // In this branch a whitespace-only text also resets the adapter-wide otfText
                    // to empty.
                    if (!StringUtils2.isEmpty(otfText.trim())) {
                        inviteType = "onTheFly";
                    } else {
                        otfText = "";
                    }
                    StickerEntity currentSticker = sticker;
                    new InviteTask(sticker.getStickerId(), sticker, inviteType, otfText, character, face,
                            stickerBitmapKey, false, false, face.getDefaultVariantId(), context).setCallback(new ResultCallback2() {
                        @Override
                        public void onResult(Uri uri) {
                            // The result is posted to the main executor, so the view updates and
                            // list removals below run there.
                            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Success marks the sticker loaded even if the holder was
                                    // rebound. The image is set only when the tag still matches,
                                    // and the first time this holder shows a sticker it notifies
                                    // its current adapter position once.
                                    if (uri != null) {
                                        stickerLayout.setVisibility(View.GONE);
                                        itemImageView.setVisibility(View.VISIBLE);
                                        currentSticker.loaded = true;
                                        try {
                                            TimingManager.getInstance().recordEvent(new RenderEvent(RenderEventType.RENDER_END, StickerType.STATIC_STICKER, -1, currentSticker.getStickerId(), System.currentTimeMillis()));
                                        } catch (Exception e) {
                                            // render timing is best effort
                                        }
                                        StickerEventLogger.INSTANCE.logMascotSticker(currentSticker, null, otfText, packageName, null);
                                        if (itemImageView != null && itemImageView.getTag(R.id.glide_custom_tag_id) == currentSticker.getStickerId()) {
                                            successFeedItemRenderedCount++;
                                            itemImageView.setVisibility(View.VISIBLE);
                                            itemImageView.setImageURI(uri);
                                            int adapterFeedPosition = getAdapterPosition();
                                            if (!isStickerCreated && mFeedItems != null && adapterFeedPosition >= 0 && adapterFeedPosition < mFeedItems.size()) {
                                                isStickerCreated = true;
                                                notifyItemChanged(adapterFeedPosition);
                                            }
                                        }
                                    } else {
                                        // A null result removes the item at the holder's current
                                        // adapter position, not the position captured at bind
                                        // time.
                                        int adapterFeedPosition = getAdapterPosition();
                                        if (mFeedItems != null && adapterFeedPosition >= 0 && adapterFeedPosition < mFeedItems.size()) {
                                            mFeedItems.remove(adapterFeedPosition);
                                            notifyItemRemoved(adapterFeedPosition);
                                            isStickerRemoved = true;
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                // Same flow as the pending branch, keyed by row id. The character id may be null
                // here and then appears as "null" in the key. This branch records no render-timing
                // event and never resets otfText.
                itemImageView.setTag(R.id.glide_custom_tag_id, sticker.getStickerRowId());
                // As in the server branch, character may be null here.
                String stickerBitmapKey = "sticker" + sticker.getStickerRowId() + "_" + (character != null ? character.getId() : null);
                stickerBitmapKey = stickerBitmapKey + "_onTheFly" + otfText.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", "");

                boolean isV2Head = sticker.getBobbleType() == null || sticker.getBobbleType() >= Constants.LONG_999 ? true : false;
                if (face != null && face.getId() != null && DataSeeder.isMascotId(face.getId())) isV2Head = false;//remove head id for mascot
                if (face != null && face.getV2HeadPath() == null
                        && (face.getVariantImageUrls() == null || (face.getVariantImageUrls() != null && face.getVariantImageUrls().get(sticker.getBobbleType()) == null))
                        && face.getAlternateHeadPath() == null) {
                    isV2Head = false;
                }
                Log.d("S2 Head", "S2 head adapter bobble type is " + sticker.getBobbleType() );
                if ((sticker.getBobbleType() == null || sticker.getBobbleType() <= Constants.LONG_999) || (face.getVariantImageUrls() != null && (face.getVariantImageUrls() == null || face.getVariantImageUrls().get(sticker.getBobbleType()) != null)) || !isV2Head) {
                    if (isV2Head) {
                        Log.d("S2 Head", "S2 head created with type " + sticker.getBobbleType());
                        stickerBitmapKey = stickerBitmapKey + "_HEAD" + sticker.getBobbleType();
                    }
                }
                if (character != null && character.getCategoryId() != null && character.getCategoryId().longValue() == 1000L) {
                    if (character.getName() != null) {
                        stickerBitmapKey = stickerBitmapKey + "_mascot_" + character.getName().replace(" ", "");
                    } else {
                        stickerBitmapKey = stickerBitmapKey + "_mascot";
                    }
                }
                sticker.setCacheKey(stickerBitmapKey);
                String stickerImageFilePath = BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + stickerBitmapKey + ".png";
                if (FileUtils2.drawableExists(context, stickerImageFilePath)) {
                    stickerLayout.setVisibility(View.GONE);
                    itemImageView.setVisibility(View.VISIBLE);
                    sticker.loaded = true;
                    StickerEventLogger.INSTANCE.logMascotSticker(sticker, null, otfText, packageName, null);
                    if (itemImageView != null && itemImageView.getTag(R.id.glide_custom_tag_id) == sticker.getStickerRowId()) {
                        successFeedItemRenderedCount++;
                        itemImageView.setVisibility(View.VISIBLE);
                        itemImageView.setImageURI(ResourceUris.toUri(context, stickerImageFilePath));
                        isStickerCreated = true;
                    }
                } else {
                    if (StringUtils2.isNull(otfText)) {
                        otfText = "";
                    }
                    String inviteType = "normal";
                    if (!StringUtils2.isEmpty(otfText.trim())) {
                        inviteType = "onTheFly";
                    }
                    StickerEntity currentSticker = sticker;
                    new InviteTask(sticker.getStickerRowId(), sticker, inviteType, otfText, character, face,
                            stickerBitmapKey, false, false, face.getDefaultVariantId(), context).setCallback(new ResultCallback2() {
                        @Override
                        public void onResult(Uri uri) {
                            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (uri != null) {
                                        stickerLayout.setVisibility(View.GONE);
                                        itemImageView.setVisibility(View.VISIBLE);
                                        currentSticker.loaded = true;
                                        StickerEventLogger.INSTANCE.logMascotSticker(currentSticker,null, otfText, packageName, null);
                                        if (itemImageView != null && itemImageView.getTag(R.id.glide_custom_tag_id) == currentSticker.getStickerRowId()) {
                                            successFeedItemRenderedCount++;
                                            itemImageView.setVisibility(View.VISIBLE);
                                            itemImageView.setImageURI(uri);
                                            int adapterFeedPosition = getAdapterPosition();
                                            if (!isStickerCreated && mFeedItems != null && adapterFeedPosition >= 0 && adapterFeedPosition < mFeedItems.size()) {
                                                isStickerCreated = true;
                                                notifyItemChanged(adapterFeedPosition);
                                            }
                                        }
                                    } else {
                                        int adapterFeedPosition = getAdapterPosition();
                                        if (mFeedItems != null && adapterFeedPosition >= 0 && adapterFeedPosition < mFeedItems.size()) {
                                            mFeedItems.remove(adapterFeedPosition);
                                            notifyItemRemoved(adapterFeedPosition);
                                            isStickerRemoved = true;
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
            // Writes the same entity, now carrying its loaded flag and cache key, back into its
            // slot.
            if ((mFeedItems != null) && (position < mFeedItems.size())) {
                mFeedItems.set(position, sticker);
            }
            // The position is captured at setup. Returning true consumes every event, so the
            // shared detector sees the whole gesture and can tell a single tap from a double tap.
            itemImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    sharingPosition = position;
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    /**
     * The "shown" event is logged only once per install: the pref flag is set before the event is
     * sent, and holders created later skip it.
     */
    public class HeadCreateBannerViewHolder extends RecyclerView.ViewHolder {
        HeadCreateBannerViewHolder(View itemView) {
            super(itemView);
            if (!prefs.headBannerShownLogged().get()) {
                prefs.headBannerShownLogged().put(true);
                EventTracker.getInstance().logEventAt("keyboard view", "Suggestion drawer take selfie shown", "suggestion_drawer_take_selfie_shown", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        }

        /**
         * The click opens SplashActivity in camera selfie mode. FLAG_ACTIVITY_NEW_TASK is required
         * when the context is not an Activity, and CLEAR_TASK starts that task fresh.
         */
        void setupHeadCreateBannerViewHolder() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.getInstance().logEventAt("keyboard view", "Suggestion drawer take selfie tapped", "suggestion_drawer_take_selfie_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("selfieMode", "camera");
                    context.startActivity(intent);
                }
            });

        }
    }

    public class BobbleAnimationViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImageView;

        ImageView placeholder;
        View viewSwitcher;
        ProgressBar progressBar;
        boolean viewEventShown = false;

        BobbleAnimationViewHolder(View itemView) {
            super(itemView);
            viewSwitcher = itemView.findViewById(R.id.viewSwitcher);
            placeholder = itemView.findViewById(R.id.placeholder);
            itemImageView = itemView.findViewById(R.id.itemImageView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }

        /**
         * Returns when the adapter has been destroyed. Otherwise it sizes the tile, marks the
         * animation unloaded, tags the image with the animation id, starts or reuses the GIF file,
         * and installs the share click handler.
         */
        void setUpBobbleAnimationViewHolder(int position) {
            if (context == null || mFeedItems == null) {
                return;
            }
            // When the list has more than one item, its last item gets 2 dp of right padding.
            if (mFeedItems.size() > 1 && position == mFeedItems.size() - 1) {
                viewSwitcher.setPadding(0, 0, DisplayUtils2.dpToPx(2f, context), 0);
            }
            otfText = getOtfText();
            // Only the row equal to currentSharePosition shows its progress bar; the others hide
            // theirs.
            progressBar.setVisibility(currentSharePosition == position ? View.VISIBLE : View.GONE);
            BobbleAnimation currentItem = (BobbleAnimation) mFeedItems.get(position);
            if (StringUtils2.isNotEmpty(backgroundPlaceholderColorList)) {
                placeholder.setImageDrawable(new ColorDrawable(backgroundPlaceholderColorList.get(position % backgroundPlaceholderColorList.size())));
            }
            // Until a GIF is ready, the share paths reject this item because isLoaded is false.
            currentItem.setLoaded(false);
            mFeedItems.set(position, currentItem);
            // size the item from the gif's scale, falling back to a square
            ConstraintLayout.LayoutParams relativeParams = (ConstraintLayout.LayoutParams) viewSwitcher.getLayoutParams();
            if (currentItem.scaleX == 0 || currentItem.scaleY == 0) {
                relativeParams.height = DisplayUtils2.dpToPx(96f, context);
                relativeParams.width = DisplayUtils2.dpToPx(96f, context);
            } else {
                // insertBuggySuggestionAt stores height in scaleX and width in scaleY, so width =
                // width / height × 96 dp; for example, height 200 and width 300 give a tile 144 dp
                // wide and 96 dp tall.
                relativeParams.height = DisplayUtils2.dpToPx(96f, context);
                relativeParams.width = DisplayUtils2.dpToPx(currentItem.scaleY / currentItem.scaleX * 96f, context);
            }
            relativeParams.topMargin = DisplayUtils2.dpToPx(2, context);
            relativeParams.leftMargin = DisplayUtils2.dpToPx(5, context);
            viewSwitcher.setLayoutParams(relativeParams);
            itemImageView.setImageDrawable(null);
            // The id tag lets asynchronous frame and GIF results check that this view still shows
            // the same animation before drawing.
            itemImageView.setTag(R.id.glide_custom_tag_id, currentItem.getBobbleAnimationId());
            createBobbleGifOnTheFly(position);
            // The click records the position, logs analytics and shares, but only when a preview
            // URL exists, which is set once a GIF file is found or generated. The animated-sticker
            // path is used when the kill switch allows it, the device supports WhatsApp and the
            // target is WhatsApp; every other case uses the high-quality GIF share.
            itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharingPosition = position;
                    if (currentItem.getPreviewUrl() != null) {
                        // With no heads, every share is logged as a gif. With heads, autoPlay font
                        // animations and normal ones are logged as gifs, while hidden ones are
                        // logged as buggy shares with an extra EventTracker event.
                        if (prefs.headCount().get() == 0) {
                            String filterText = "";
                            RecommendationUtils.logShareEvent("gif", HeadManager.getInstance().getCharacterName(), String.valueOf(currentItem.getBobbleAnimationId()),
                                    "", filterText, "share", KeyboardSwitcher.getInstance().isMicViewVisible() ? VoiceLanguageRegistry.getServiceDisplayName(prefs.voiceInputLanguage().get()) : "",
                                    sharingPosition, "suggestion_drawer");
                            GifEventBatcher.instance.recordScreenEvent(AnalyticsKeys.kbSuggestionDrawer, currentItem, null, otfText, AnalyticsKeys.gif, packageName);
                        } else {
                            if (currentItem.autoPlay) {
                                String filterText = "";
                                RecommendationUtils.logShareEvent("gif", HeadManager.getInstance().getCharacterName(), String.valueOf(currentItem.getBobbleAnimationId()),
                                        "", filterText, "share", KeyboardSwitcher.getInstance().isMicViewVisible() ? VoiceLanguageRegistry.getServiceDisplayName(prefs.voiceInputLanguage().get()) : "",
                                        sharingPosition, "suggestion_drawer");
                                GifEventBatcher.instance.recordScreenEvent(AnalyticsKeys.kbSuggestionDrawer, currentItem, null, otfText, AnalyticsKeys.gif, packageName);
                            } else if (currentItem.isHidden()) {
                                String screenType = "keyboard view";

                                String filterText = "";
                                RecommendationUtils.logShareEvent("buggy", HeadManager.getInstance().getCharacterName(), String.valueOf(currentItem.getBobbleAnimationId()),
                                        "", filterText, "share", KeyboardSwitcher.getInstance().isMicViewVisible() ? VoiceLanguageRegistry.getServiceDisplayName(prefs.voiceInputLanguage().get()) : "",
                                        sharingPosition, "suggestion_drawer");
                                EventTracker.getInstance().logEventAt(screenType, "Share gif", "sticker_suggestion_share_buggy_gif_SERVER_OTF_" + HeadManager.getInstance().getHeadTag() + "_" + currentItem.getBobbleAnimationId(), packageName + "_" + AppUtils.getAnimationLabel(currentItem) + "_" + otfText, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            } else {
                                String filterText = "";
                                RecommendationUtils.logShareEvent("gif", HeadManager.getInstance().getCharacterName(), String.valueOf(currentItem.getBobbleAnimationId()),
                                        "", filterText, "share", KeyboardSwitcher.getInstance().isMicViewVisible() ? VoiceLanguageRegistry.getServiceDisplayName(prefs.voiceInputLanguage().get()) : "",
                                        sharingPosition, "suggestion_drawer");
                                GifEventBatcher.instance.recordScreenEvent(AnalyticsKeys.kbSuggestionDrawer, currentItem, null, otfText, AnalyticsKeys.gif, packageName);
                            }
                        }
                        if (KillSwitchPrefs.getInstance().isDirectAnimationSharingEnabled() && DeviceUtils.isWhatsappSupported()
                                && packageName != null && AppUtils.isWhatsAppPackage(packageName)) {
                            shareWhatsappGif(getAdapter().sharingPosition);
                        } else {
                            shareHighQualityGif(getAdapter().sharingPosition);
                        }
                    }
                }
            });
        }

        /**
         * Shares the animation as an animated sticker. It requires a valid and loaded animation;
         * hidden animations go straight to the high-quality GIF share. Every failure, whether no
         * path, no URI or a refused direct share, also falls back to the high-quality share.
         */
        private void shareWhatsappGif(int adapterItemPosition) {
            ContentSuggestionAdapter adapter = getAdapter();
            adapter.sharingPosition = adapterItemPosition;
            if (!isValidGifPosition(adapterItemPosition)) return;
            BobbleAnimation animation = (BobbleAnimation) mFeedItems.get(adapterItemPosition);
            if (animation == null) return;
            // Only an animation whose GIF is rendered is shared.
            if (!animation.isLoaded()) return;

            if (context != null && adapter.sharingPosition >= 0 && adapter.sharingPosition < mFeedItems.size()) {
                if (animation.isHidden()) {
                    shareHighQualityGif(adapter.sharingPosition);
                    return;
                }
                showSharingProgress();
                // The progress bar is shown before creation starts and hidden only after a
                // successful direct share; the fallback hides it in handleSingleTapOnGif.
                AnimatedStickerCreator.create(animation, -1, adapter.otfText, adapter.packageName, new GifResultListener() {
                    @Override
                    public void onFirstFrameResult(Bitmap bitmap) {
                    }

                    @Override
                    public void onResult(String path, boolean isInvited) {
                        if (path == null) {
                            shareHighQualityGif(adapter.sharingPosition);
                            return;
                        }
                        Uri uri = AppUtils.getGifShareUri(context, path);
                        if (uri != null && adapter.getDirectSharingListener().shareGif(uri, "")) {
                            if (StringUtils2.isValidText(adapter.otfText)) {
                                AppSettings.getInstance().incrementGifSharesOtf();
                            } else {
                                AppSettings.getInstance().incrementGifSharesNormal();
                            }
                            hideSharingProgress();
                        } else {
                            shareHighQualityGif(adapter.sharingPosition);
                        }
                    }

                    @Override
                    public void setLogData(String otfText, double otfCreationTimeInMillis, double baseCreationTimeInMillis, double firstFrameCreationTimeInMillis, double cacheUpdateTimeInMillis, double totalTimeInMillis, double fetchingInMillis) {
                    }
                });
            }
        }

        /**
         * Builds the file name for the animation's GIF from the font-mapped text, the pack and
         * animation ids, and the face. If the file exists, it is loaded through Glide and
         * regenerated on a load failure; otherwise a GifConverter request renders it.
         */
        private void createBobbleGifOnTheFly(int position) {
            if (mFeedItems == null || mFeedItems.get(position) == null || context == null) {
                return;
            }
            BobbleAnimation animation = (BobbleAnimation) mFeedItems.get(position);
            Logger.log("BUGGY", "Refresh setup for GIF  create at position " + position);

            Logger.log("BUGGY", "Real loading of buggy at position " + position);
            Character character = HeadManager.getInstance().getCharacter();
            Face face = HeadManager.getInstance().getFace();
            otfText = getOtfText();
            // The selected font from prefs is passed to FontsMapper.getBasicFont with the text,
            // and its result becomes the file-name prefix.
            String otfTextFileName = prefs.selectedFont().get();
            otfTextFileName = FontsMapper.getInstance().getBasicFont(otfText, otfTextFileName);
            //sanitize so the file name prefix matches the OTF text
            otfTextFileName = AppUtils.sanitizeFileName(otfTextFileName.replace(" ", "").replace("/", "").replace("\n", "").replace("\r", ""));
            // Files in the on-the-fly folder whose names do not start with this prefix are deleted
            // before the cache lookup.
            deleteUnwantedFiles(otfTextFileName);

            String gifFileName;
            String baseCacheFileName;
            // For a category-1000 character with a face, the character name joins the prefix and
            // the face id is used. Otherwise the face id is used when present, and the animation
            // id when not.
            if (character != null && face != null && character.getCategoryId().longValue() == 1000L) {
                baseCacheFileName = otfTextFileName + "_" + character.getName().replace(" ", "");
                gifFileName = RecommendationUtils.buildCacheKey(baseCacheFileName, ".gif", ((BobbleAnimation) mFeedItems.get(position)).getPackId(), ((BobbleAnimation) mFeedItems.get(position)).getBobbleAnimationId(), face.getId());

            } else {
                gifFileName = RecommendationUtils.buildCacheKey(otfTextFileName, ".gif", ((BobbleAnimation) mFeedItems.get(position)).getPackId(), ((BobbleAnimation) mFeedItems.get(position)).getBobbleAnimationId(),
                        face != null && face.getId() != null ? face.getId() : animation.getBobbleAnimationId());
            }
            if (context == null) {
                return;
            }
            // The folder is created before the path is resolved, so a first-time lookup has a
            // directory to point into.
            MediaSaver.createResourceSubdirectory(context, "resources", "bobbleAnimationsOnTheFly");
            String gifFilePath = MediaSaver.getResourcePath(context, gifFileName, "resources", "bobbleAnimationsOnTheFly");
            // Cache hit: the item is marked loaded and given the file as its preview URL before
            // Glide finishes, so a share can start from the file immediately.
            if (FileUtils2.drawableExists(context, gifFilePath)) {
                if (mFeedItems != null && position < mFeedItems.size() && mFeedItems.get(position) != null) {
                    ((BobbleAnimation) mFeedItems.get(position)).setLoaded(true);
                    ((BobbleAnimation) mFeedItems.get(position)).setPreviewUrl(gifFilePath);
                }
                if (AppUtils.isActivityAlive(context)) {
                    // Both listener methods return true, which tells Glide not to update the
                    // target itself; the drawable is set and started by hand in onResourceReady.
                    Glide.with(context).asGif().load(gifFilePath).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            Logger.log("BUGGY", "Buggy Error loading at " + position);
                            if (mFeedItems != null && mFeedItems.size() > position) {
                                if (mFeedItems.get(position) instanceof BobbleAnimation) {
                                    BobbleAnimation currentItem = (BobbleAnimation) mFeedItems.get(position);
                                    if (currentItem != null) {
                                        int version = currentItem.getVersion();
                                        // Each failure deletes the file, bumps the version and
                                        // sends a new request, so at most three retries happen
                                        // before the version passes 2.
                                        if (version <= 2) {
                                            FileUtils2.deleteFile(gifFilePath);
                                            version++;
                                            currentItem.setVersion(version);
                                            Logger.log("BUGGY", "Buggy retry loading at " + position);
                                            sendGifRequest(position, gifFilePath, otfText, character, face);
                                        }
                                    }
                                }
                            }
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            Logger.log("BUGGY", "Buggy Completely loaded at " + position);
                            itemImageView.setImageDrawable(resource);
                            resource.start();
                            placeholder.setImageDrawable(null);
                            successFeedItemRenderedCount++;
                            // Hidden animations log an impression through EventTracker; all others
                            // are recorded through GifEventBatcher.
                            if (animation.isHidden())
                                EventTracker.getInstance().logImpression(animation.getBobbleAnimationId(), animation.getTranslatedOtfText(), context, animation.isHidden());
                            else
                                GifEventBatcher.instance.recordShare(animation, null, animation.getTranslatedOtfText(), packageName, null);
                            return true;
                        }
                    }).into(itemImageView);
                }
            } else {
                Logger.log("BUGGY", "Buggy request for position " + position);
                sendGifRequest(position, gifFilePath, otfText, character, face);
            }
        }

        /**
         * Starts a GifConverter for the animation at position, holding the image view and the
         * view-event flag in weak references. The first frame is shown in the placeholder while
         * the full GIF renders; the final path marks the item loaded and shows it. A null path
         * removes the request and may drop the item.
         */
        private void sendGifRequest(int position, String gifFilePath, String otfText, Character character, Face face) {
            if (mFeedItems == null || position < 0 || position >= mFeedItems.size() || mFeedItems.get(position) == null
                    || !(mFeedItems.get(position) instanceof BobbleAnimation)) {
                return;
            }
            BobbleAnimation currentItem = (BobbleAnimation) mFeedItems.get(position);
            String safeOtfText = otfText != null ? otfText : "";
            // The list is recreated here, since selfDestroy nulls it.
            if (gifRequests == null) {
                gifRequests = new ArrayList<>();
            }
            GifConverter request = new GifConverter(currentItem.getBobbleAnimationId(), 0, gifFilePath, currentItem, safeOtfText,
                    character, face, Constants.ShareTarget.KEYBOARD, context, new WeakReference<>(itemImageView), false, true, new WeakReference<>(viewEventShown)).setListener(new GifResultListener() {
                @Override
                public void onFirstFrameResult(Bitmap bitmap) {
                    // A recycled holder whose tag now holds another animation id ignores this
                    // frame, so it does not show the wrong picture.
                    if (bitmap != null && (mFeedItems != null && position < mFeedItems.size() && mFeedItems.get(position) != null) && itemImageView != null && (long) itemImageView.getTag(R.id.glide_custom_tag_id) == currentItem.getBobbleAnimationId()) {
                        if (AppUtils.isActivityAlive(context)) {
                            if (StringUtils2.isNotEmpty(backgroundPlaceholderColorList)) {
                                Glide.with(context).load(bitmap).placeholder(new ColorDrawable(backgroundPlaceholderColorList.get(position % backgroundPlaceholderColorList.size()))).into(placeholder);
                            } else {
                                Glide.with(context).load(bitmap).into(placeholder);
                            }
                        }
                    }
                }

                @Override
                public void onResult(String path, boolean isInvited) {
                    // Success updates the item even if the holder moved on. The GIF is drawn only
                    // while the tag still matches and the context's activity is alive.
                    if (path != null) {
                        if (mFeedItems != null && position < mFeedItems.size() && mFeedItems.get(position) != null) {
                            currentItem.setLoaded(true);
                            currentItem.setPreviewUrl(path);
                            StickerType type = (currentItem.isHidden()) ? StickerType.ANIMATION_BUGGY : StickerType.ANIMATION_BOBBLE;
                            try {
                                TimingManager.getInstance().recordEvent(new RenderEvent(RenderEventType.RENDER_END, type, -1, currentItem.getBobbleAnimationId(), System.currentTimeMillis(), isInvited));
                            } catch (Exception e) {
                                // render timing is best effort
                            }
                            if (currentItem.isHidden())
                                EventTracker.getInstance().logImpression(currentItem.getBobbleAnimationId(), currentItem.getTranslatedOtfText(), context, currentItem.isHidden());
                            else
                                GifEventBatcher.instance.recordShare(currentItem, null, currentItem.getTranslatedOtfText(), packageName, null);
                            if (itemImageView != null && (long) itemImageView.getTag(R.id.glide_custom_tag_id) == currentItem.getBobbleAnimationId()) {
                                if (AppUtils.isActivityAlive(context)) {
                                    // for showing Gif we are using Glide
                                    Glide.with(context).asGif().load(path).listener(new RequestListener<GifDrawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                            if (e != null) {
                                                AppUtils.logException(TAG, e);
                                            }
                                            if (mFeedItems != null && mFeedItems.size() > position) {
                                                int version = currentItem.getVersion();
                                                // Shares the retry rule of the cache-hit path: the
                                                // file is deleted, the version is bumped and the
                                                // request is sent again, until the version passes
                                                // RETRY_LIMIT.
                                                if (version <= RETRY_LIMIT) {
                                                    FileUtils2.deleteFile(path);
                                                    version++;
                                                    currentItem.setVersion(version);
                                                    sendGifRequest(position, path, safeOtfText, character, face);
                                                }
                                            }
                                            return true;
                                        }

                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                            successFeedItemRenderedCount++;
                                            itemImageView.setImageDrawable(resource);
                                            resource.start();
                                            placeholder.setImageDrawable(null);
                                            return true;
                                        }

                                    }).into(itemImageView);
                                }
                            }
                        }
                        // The request entry is dropped whether or not the GIF could be displayed.
                        removeGifRequest(position);
                    } else {
                        // A failed render removes the item by its id, which finds its current
                        // index even if earlier rows were inserted or removed. This happens only
                        // while this holder still shows it.
                        removeGifRequest(position);
                        if ((long) itemImageView.getTag(R.id.glide_custom_tag_id) == currentItem.getBobbleAnimationId()) {
                            removeItemFromList(String.valueOf(currentItem.getBobbleAnimationId()).trim());
                        }
                    }
                }

                @Override
                public void setLogData(String otfText, double otfCreationTimeInMillis, double baseCreationTimeInMillis, double firstFrameCreationTimeInMillis, double cacheUpdateTimeInMillis, double totalTimeInMillis, double fetchingInMillis) {

                }
            });
            gifRequests.add(request);
        }

        /**
         * Takes the same class lock as insertContentFromServer and insertBuggySuggestionAt, so a
         * removal cannot interleave with those inserts.
         */
        private void removeItemFromList(String id) {
            synchronized (ContentSuggestionAdapter.class) {
                if (mFeedItems != null) {
                    int removedPosition = getItemPositionById(id.trim());
                    if (removedPosition >= 0 && removedPosition < mFeedItems.size()) {
                        mFeedItems.remove(removedPosition);
                        Logger.logMessage("BUGGY, removed at position " + removedPosition);
                    }
                    try {
                        notifyItemRemoved(removedPosition);
                    } catch (Exception e) {
                        AppUtils.logException(TAG, e);
                    }
                }
            }
        }

        /**
         * Returns the index of the first BobbleAnimation whose id, as a string, equals id ignoring
         * case, and -1 when the list is empty or nothing matches.
         */
        private int getItemPositionById(String id) {
            if (mFeedItems != null) {
                if (mFeedItems.isEmpty()) {
                    return -1;
                }
                for (int i = 0; i < mFeedItems.size(); i++) {
                    Object obj = mFeedItems.get(i);
                    if (obj instanceof BobbleAnimation) {
                        BobbleAnimation animation = (BobbleAnimation) obj;
                        if (animation != null && String.valueOf(animation.getBobbleAnimationId()).trim().equalsIgnoreCase(id)) {
                            return i;
                        }
                    }
                }
            }
            return -1;
        }

        /**
         * Removes the first pending request whose animation id equals that of the animation now at
         * position; nothing is removed when that slot is out of range or is not an animation.
         */
        private void removeGifRequest(int position) {
            if (gifRequests != null) {
                int index = -1;
                for (int i = 0; i < gifRequests.size(); i++) {
                    if ((mFeedItems != null && position >= 0 && position < mFeedItems.size()) && mFeedItems.get(position) instanceof BobbleAnimation && (gifRequests.get(i).getAnimationId() == ((BobbleAnimation) mFeedItems.get(position)).getBobbleAnimationId())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    gifRequests.remove(index);
                }
            }
        }

        /**
         * Requires a valid and loaded animation, then shows the progress bar and starts the
         * high-quality render; the share continues in the callbacks of createHQGIFAndShare.
         */
        private void shareHighQualityGif(int adapterItemPosition) {
            ContentSuggestionAdapter adapter = getAdapter();
            adapter.sharingPosition = adapterItemPosition;
            if (!isValidGifPosition(adapterItemPosition)) return;
            final BobbleAnimation animation = (BobbleAnimation) mFeedItems.get(adapter.sharingPosition);
            if (!animation.isLoaded()) return;

            if (context != null && adapter.sharingPosition >= 0 && adapter.sharingPosition < mFeedItems.size()) {
                showSharingProgress();
                createHQGIFAndShare(animation);
            }
        }

        private void createHQGIFAndShare(BobbleAnimation animation) {
            int quality;
            // A missing prefs object or a stored quality of 0 falls back to quality 2.
            if (prefs == null || prefs.hqGifQuality().get() == 0) {
                quality = 2;
            } else {
                quality = prefs.hqGifQuality().get();
            }
            // The helper reports the path together with the position it was started for. A result
            // is used only while that position still equals sharingPosition, so an earlier share
            // is dropped when another item has been tapped since. On error the existing preview
            // file is shared instead.
            GifShareHelper.share(animation, sharingPosition, otfText, quality, new GifShareHelper.ShareCallback() {
                @Override
                public void onSuccess(Pair<String, Integer> HQpathPositionPair) {
                    Logger.log("HQPATH_BB", HQpathPositionPair.first);
                    if (HQpathPositionPair.second == sharingPosition) {
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (isValidGifPosition(sharingPosition)) {
                                    Logger.log("HQPATH_BB", HQpathPositionPair.first);
                                    handleSingleTapOnGif(HQpathPositionPair.first, StringUtils2.isFalse(animation.isHidden()), sharingPosition);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(Pair<String, Integer> HQpathPositionPair) {
                    Logger.log("HQPATH_BB", HQpathPositionPair.first);
                    if (HQpathPositionPair.second == sharingPosition) {
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (isValidGifPosition(sharingPosition)) {
                                    Logger.log("HQPATH_BB", animation.getPreviewUrl());
                                    handleSingleTapOnGif(animation.getPreviewUrl(), StringUtils2.isFalse(animation.isHidden()), sharingPosition);
                                }
                            }
                        });
                    }
                }
            }, Constants.ShareTarget.KEYBOARD);
        }

        /**
         * Sends the GIF file at gifFilePath for the item at shareFromPosition. Non-hidden items
         * are added to recents. The first activity for image/gif that belongs to packageName gets
         * a direct share through mBrireRa, or else an explicit intent; if none matches, a chooser
         * opens.
         */
        private void handleSingleTapOnGif(String gifFilePath, boolean addToRecents, int shareFromPosition) {
            ContentSuggestionAdapter adapter = getAdapter();
            adapter.sharingPosition = shareFromPosition;
            if (adapter.context == null)
                return;

            if (TextUtils.isEmpty(gifFilePath)) {
                return;
            }
            if (adapter.sharingPosition >= 0 && adapter.sharingPosition < mFeedItems.size()) {

                // Only a BobbleAnimation can be shared here; any other item kind at this index
                // ends the method.
                if (StringUtils2.isFalse(mFeedItems.get(adapter.sharingPosition) instanceof BobbleAnimation)) {
                    return;
                }
                final BobbleAnimation animation = (BobbleAnimation) mFeedItems.get(adapter.sharingPosition);
                if (!animation.isLoaded()) return;
                hideSharingProgress();
                // addToRecents is true only for non-hidden animations, as passed by
                // createHQGIFAndShare.
                if (addToRecents) {
                    addRecents();
                }

                // The intent is used only to ask the package manager which activities accept
                // image/gif.
                final Intent share = new Intent(Intent.ACTION_SEND);
                PackageManager pm = context.getPackageManager();
                share.setType("image/gif");
                boolean isPosted = false;
                List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
                for (int i = 0; i < resInfo.size(); i++) {

                    ActivityInfo info = resInfo.get(i).activityInfo;
                    ComponentName name = new ComponentName(info.applicationInfo.packageName, info.name);
                    // String.matches treats packageName as a regular expression that must match
                    // the whole name; a plain package name matches itself.
                    if (!name.getPackageName().matches(packageName)) continue;
                    isPosted = true;
                    Log.d(TAG, "ComponentName : " + name);

                    adapter.listener.clearText();

                    String shareLink = "";
                    // Precedence: the link override from prefs, then the animation's own share
                    // URL, then the default link from prefs. With link sharing disabled, the link
                    // stays empty.
                    if (prefs.shareLinkEnabled().get()) {
                        if (!TextUtils.isEmpty(prefs.gifShareLinkOverride().get())) {
                            shareLink = prefs.gifShareLinkOverride().get();
                        } else if (!TextUtils.isEmpty(animation.getShareUrl())) {
                            shareLink = animation.getShareUrl();
                        } else if (!TextUtils.isEmpty(prefs.defaultGifShareLink().get())) {
                            shareLink = prefs.defaultGifShareLink().get();
                        }
                    }

                    ToastManager.getInstance().showToast(context.getResources().getString(R.string.kb_toast_sharing_gif_in_a_moment));
                    Uri uri = AppUtils.getGifShareUri(context, gifFilePath);
                    // A successful direct share bumps the on-the-fly or normal GIF counter, closes
                    // the dialog and returns without starting an intent.
                    if (uri != null && mBrireRa != null && mBrireRa.shareGifDirect(uri, "Drawer")) {
                        if (StringUtils2.isValidText(otfText)) {
                            AppSettings.getInstance().incrementGifSharesOtf();
                        } else {
                            AppSettings.getInstance().incrementGifSharesNormal();
                        }
                        adapter.listener.closeDialog();
                        return;
                    }
                    // The file URI comes from the app's FileProvider authority, and the read grant
                    // added below lets the target app open it.
                    Uri fileUri = FileProvider.getUriForFile(adapter.context, "hindi.keyboard.hindi.stickers.app.fileprovider", new File(gifFilePath));
                    Intent finalIntent = ShareHelper.newBuilder(context)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setPackage(packageName)
                            .setStream(fileUri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .getIntent();
                    // The link text goes only with non-hidden items, and never to the WhatsApp
                    // package.
                    if (addToRecents && !shareLink.isEmpty() && !adapter.packageName.equalsIgnoreCase("com.whatsapp")) {
                        finalIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                    }
                    context.startActivity(finalIntent);
                    break;
                }
                // When no installed activity matched packageName, a chooser opens. Its link text
                // can only come from the animation's share URL.
                if (!isPosted) {
                    adapter.listener.clearText();
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(adapter.context, "hindi.keyboard.hindi.stickers.app.fileprovider", new File(gifFilePath)));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (addToRecents && prefs.shareLinkEnabled().get() && !TextUtils.isEmpty(animation.getShareUrl())) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, animation.getShareUrl());
                    }
                    shareIntent.setType("image/gif");
                    adapter.context.startActivity(Intent.createChooser(shareIntent, adapter.context.getString(R.string.share_gif_using)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                adapter.listener.closeDialog();
            }
        }

        /**
         * Keeps a JSON list of recent GIFs in prefs, newest first, with at most 10 entries. An
         * entry equal to one already stored is not added again. For example, with 10 entries, a
         * new GIF drops the entry at index 9 and is inserted at index 0.
         */
        private void addRecents() {
            if (prefs.recentGifsJson().get().isEmpty()) {
                Gson gson = BobbleApp.getInstance().getGson();
                List<RecentGif> unstickers = new ArrayList<>();
                unstickers.add(new RecentGif(((BobbleAnimation) mFeedItems.get(sharingPosition)).getBobbleAnimationId(), otfText));
                String json = gson.toJson(unstickers);
                prefs.recentGifsJson().put(json);
            } else {
                Gson gson = BobbleApp.getInstance().getGson();
                String json = prefs.recentGifsJson().get();
                Type type = new TypeToken<List<RecentGif>>() {
                }.getType();
                List<RecentGif> unstickers = gson.fromJson(json, type);
                RecentGif sticker = new RecentGif(((BobbleAnimation) mFeedItems.get(sharingPosition)).getBobbleAnimationId(), otfText);
                if (!unstickers.contains(sticker)) {
                    // Only one entry is removed, so the list stays at 10 when it was exactly full.
                    if (unstickers.size() == 10) {
                        unstickers.remove(9);
                    }
                    unstickers.add(0, sticker);
                    json = gson.toJson(unstickers);
                    prefs.recentGifsJson().put(json);
                }
            }
        }

        /**
         * True only for an in-range, non-null BobbleAnimation; isValidPosition below also returns
         * false once the list is null.
         */
        private boolean isValidGifPosition(int position) {
            return isValidPosition(position) && mFeedItems.get(position) instanceof BobbleAnimation;
        }

        private boolean isValidPosition(int position) {
            return position >= 0 && mFeedItems != null && position < mFeedItems.size() && mFeedItems.get(position) != null;
        }

        /**
         * Moves the progress marker to adapterPosition and notifies both the old and the new row;
         * nothing happens if that row is already marked or is not a valid animation.
         */
        private void updateProgressBar(int adapterPosition) {
            if (isValidGifPosition(adapterPosition) && currentSharePosition != adapterPosition) {
                int previousSelected = currentSharePosition;
                currentSharePosition = adapterPosition;
                notifyItemAtPosition(previousSelected);
                notifyItemAtPosition(currentSharePosition);
            }
        }

        /**
         * Negative positions, such as -1 when no row was marked, are skipped, and only valid
         * animation rows are notified.
         */
        private void notifyItemAtPosition(int adapterPosition) {
            if (adapterPosition < 0) return;
            if (isValidGifPosition(adapterPosition)) {
                notifyItemChanged(adapterPosition);
            }
        }

        /**
         * Clears the marker and notifies the row at sharingPosition, which the share paths set to
         * the row whose bar was shown.
         */
        private void resetSelectionPosition() {
            currentSharePosition = -1;
            notifyItemAtPosition(sharingPosition);
        }

        private void showSharingProgress() {
            if (isValidGifPosition(sharingPosition))
                updateProgressBar(sharingPosition);
        }

        private void hideSharingProgress() {
            if (isValidGifPosition(sharingPosition))
                resetSelectionPosition();
        }

        /**
         * Returns the enclosing adapter, so writing adapter.sharingPosition changes the same field
         * that sharingPosition names elsewhere in this holder.
         */
        final ContentSuggestionAdapter getAdapter() {
            return ContentSuggestionAdapter.this;
        }
    }

    /**
     * Placeholder row with a looping loading GIF from assets; it hides itself when its countdown
     * ends.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        private CountDownTimer mTimer;

        DownloadViewHolder(View v) {
            super(v);

            GifImageView downloadingGif = v.findViewById(R.id.simpleDraweeView);
            TextView textView = v.findViewById(R.id.downloadtext);
            String downloading = context.getResources().getString(R.string.downloading);
            textView.setText(downloading);

            try {
                // A missing or unreadable asset only prints the exception and leaves the image
                // empty.
                pl.droidsonroids.gif.GifDrawable animationGif = new pl.droidsonroids.gif.GifDrawable(context.getAssets(), "sticker_from_server_loading.gif");
                downloadingGif.setImageDrawable(animationGif);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Restarts the countdown on each attach. The previous timer is cancelled first, so an old
         * timer cannot hide the placeholder early.
         */
        void setUpDownloadViewHolder() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // The duration is the prefs value in seconds times 1000, for example 5 gives 5000 ms,
            // with a one-second tick that does nothing.
            mTimer = new CountDownTimer(prefs.downloadPlaceholderSeconds().get() * 1000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    hideDownloadingPlaceHolder();
                }
            }.start();
        }
    }

    /**
     * Only the first call while the placeholder is hidden sets the flag and notifies; repeated
     * calls do nothing.
     */
    public void showDownloadingPlaceHolder() {
        if (!showDownloadingPlaceHolder) {
            showDownloadingPlaceHolder = true;
            notifyItemInserted(getItemCount());
        }
    }

    /**
     * A full refresh follows because the row count drops by one.
     */
    public void hideDownloadingPlaceHolder() {
        if (showDownloadingPlaceHolder) {
            showDownloadingPlaceHolder = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Returned as a string of the running render count, which selfDestroy resets to 0.
     */
    public String getSuccessItemRendredCount() {
        return String.valueOf(successFeedItemRenderedCount);
    }

    /**
     * Empties the existing list instance and refreshes; nothing happens when the list is null.
     */
    public void clearList() {
        if (mFeedItems != null) {
            mFeedItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the references held by the adapter. mFeedItems, prefs, context and listener become
     * null, while mBuggyIdList is only cleared. With otfText null, a following
     * setFirstPageListData skips its same-text check.
     */
    public void selfDestroy() {
        context = null;
        prefs = null;
        listener = null;
        gestureListener = null;
        gestureDetector = null;
        mFeedItems = null;
        clearBuggyIdList();
        successFeedItemRenderedCount = 0;
        gestureListener = null;
        gestureDetector = null;
        gifRequests = null;
        otfText = null;
    }

    /**
     * Inserts a hidden animation built from an API result, or a random font animation. The
     * foreground file name and path are read from buggyInfo; if parsing fails, both stay empty.
     * Refreshable results go through insertContentFromServer, which skips ids already seen;
     * otherwise one font animation not yet in the feed is appended with autoPlay set.
     */
    public void insertBuggySuggestionAt(ApiBuggy buggy, boolean isRefreshable) {
        if (buggy == null) {
            return;
        }
        String id, path;
        id = path = "";
        synchronized (ContentSuggestionAdapter.class) {
            try {
                // The JSON is parsed inside the class lock, and the chosen branch below also runs
                // under that lock.
                JSONObject buggyInfoJsonObject = new JSONObject(buggy.buggyInfo);
                if (buggyInfoJsonObject.has("animation_foreground_character")) {
                    JSONObject animationForegroundCharacter = buggyInfoJsonObject.getJSONObject("animation_foreground_character");
                    id = animationForegroundCharacter.getString("filename");
                    path = animationForegroundCharacter.getString("path");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The refreshable path builds the animation from the API fields and the current
            // otfText, and appends it only when the list exists.
            if (isRefreshable) {
                if (mFeedItems != null) {
                    BobbleAnimation animation = new BobbleAnimation(
                            buggy.buggyId,
                            1,
                            "all",
                            buggy.buggyInfo,
                            buggy.watermarkURL,
                            buggy.buggyShareURL,
                            otfText,
                            false,
                            Long.parseLong(String.valueOf(buggy.buggyId)),
                            "",
                            buggy.bobbleType, 0L, null, null);
                    Logger.log("BUGGY", "refresh at position " + (mFeedItems.size() - 1));
                    // Height goes into scaleX and width into scaleY, and
                    // setUpBobbleAnimationViewHolder computes the tile width as scaleY / scaleX ×
                    // 96 dp from these.
                    animation.scaleX = buggy.buggyHeight;
                    animation.scaleY = buggy.buggyWidth;
                    animation.setHidden(true);
                    animation.setLocalPath(id);
                    // The thumbnail is the parsed path joined with the file name; after a parse
                    // failure it is just the separator.
                    animation.setThumbnailUrl(path + File.separator + id);
                    insertContentFromServer(animation);
                    Logger.log("BUGGY", "Refresh done at position " + (mFeedItems.size() - 1));
                }
            } else {
                // The font-animation path passes true so that font animations already in the feed
                // are excluded, and it appends at most one result.
                if (mFeedItems != null) {
                    List<BobbleAnimation> animation = getBobbleFontAnimations(1, true);
                    if (animation != null && animation.size() > 0 && animation.get(0) != null) {
                        animation.get(0).autoPlay = true;
                        addContentToFeed(animation.get(0));
                        notifyItemInserted(mFeedItems.size() - 1);
                    }
                    Logger.logMessage("BUGGY, replaced at position " + (mFeedItems.size() - 1));
                }
            }
        }
    }

    /**
     * Records a hidden animation's id; insertContentFromServer calls it right before appending the
     * item.
     */
    private void addBuggyId(long id) {
        mBuggyIdList.add(id);
    }

    /**
     * True when the id has not yet been inserted since the last clear.
     */
    private boolean notAlreadyInList(long id) {
        return !mBuggyIdList.contains(id);
    }

    /**
     * Called when a new first page is loaded and from selfDestroy.
     */
    private void clearBuggyIdList() {
        mBuggyIdList.clear();
    }

    /**
     * clearText is called just before each share, and closeDialog after the share has been handed
     * off.
     */
    interface ContentSuggestionListener {
        void clearText();
        void closeDialog();
    }

    /**
     * Never returns null, and always trims; for example, "  hi " gives "hi", and a null field
     * gives an empty string.
     */
    public String getOtfText() {
        return otfText == null ? "" : otfText.trim();
    }
}
