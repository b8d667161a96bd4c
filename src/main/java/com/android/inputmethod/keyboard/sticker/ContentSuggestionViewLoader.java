/*
 * Builds a pull-out drawer of sticker, animation and buggy suggestions over the keyboard frame,
 * searched by the typed text. loadView attaches the inflated layout once; opening the drawer sends
 * a request, and replies reach the main thread through the event bus. First pages are split into
 * ids looked up in local repositories and passed to the pagination object, and later pages go
 * straight to showContentSuggestions. Each item's media downloads on a worker thread and is then
 * inserted into the adapter on the UI thread. selfDestroy must come last, because every posted
 * callback checks the view fields it nulls.
 */
package com.android.inputmethod.keyboard.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import com.android.inputmethod.keyboard.contentSuggestion.ContentSuggestionPagination;
import com.android.inputmethod.keyboard.fonts.FontsMapper;
import com.android.inputmethod.latin.utils.StringUtils;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.DataCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics2.GifEventBatcher;
import hindi.keyboard.hindi.stickers.app.analytics2.StickerEventLogger;
import hindi.keyboard.hindi.stickers.app.render3.RenderEvent;
import hindi.keyboard.hindi.stickers.app.render3.RenderEventType;
import hindi.keyboard.hindi.stickers.app.render3.StickerType;
import hindi.keyboard.hindi.stickers.app.api.ApiAccessory;
import hindi.keyboard.hindi.stickers.app.api.ApiBobbleAnimation;
import hindi.keyboard.hindi.stickers.app.api.ApiContentSuggestion;
import hindi.keyboard.hindi.stickers.app.api.ApiExpressionV2;
import hindi.keyboard.hindi.stickers.app.api.ApiFont;
import hindi.keyboard.hindi.stickers.app.api.ApiSticker;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCharacter;
import hindi.keyboard.hindi.stickers.app.api.ApiTextStyle;
import hindi.keyboard.hindi.stickers.app.api.ApiWigV2;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.ExpressionV2;
import hindi.keyboard.hindi.stickers.app.database.AccessoryEntity;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.FaceTone;
import hindi.keyboard.hindi.stickers.app.database.FaceToneDao;
import hindi.keyboard.hindi.stickers.app.database.Font;
import hindi.keyboard.hindi.stickers.app.database.StickerCharacter;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.TextStyle;
import hindi.keyboard.hindi.stickers.app.database.WigV2Entity;
import hindi.keyboard.hindi.stickers.app.database.repository.AccessoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceToneRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FontRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.interfaces.SuggestionCallbacks;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.messaging.ContentSuggestionHandler;
import hindi.keyboard.hindi.stickers.app.model.ApiBuggy;
import hindi.keyboard.hindi.stickers.app.model.ContentSuggestionResponse;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.ErrorResponseHandler;
import hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader;
import hindi.keyboard.hindi.stickers.app.timing.TimingManager;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.MediaSaver;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as the pagination callback target, the adapter's listener and a suggestion
 * callback, so the pagination object, the adapter and the event bus all call back into it. All
 * view fields stay null until showStickers runs and become null again in selfDestroy, so nearly
 * every method checks them before it touches the UI.
 */
public class ContentSuggestionViewLoader implements ContentSuggestionPagination.ContentSuggestionCallbacks, ContentSuggestionAdapter.ContentSuggestionListener, SuggestionCallbacks {
    private static final String TAG = ContentSuggestionViewLoader.class.getSimpleName();
    private final String SUGGESTION_LAYOUT_TAG = "SuggestionLayoutTag";
    /**
     * Limit passed to StringUtils.truncate, with "..." as the suffix, whenever the typed text is
     * turned into the search text basicOtfText.
     */
    private int OTF_MAX_LENGTH = 40;
    /**
     * canAnimateContentSuggestionDrawer allows a bounce only while mCurrentAnimationCount is below
     * this value, so with 1 the hint bounce is tried at most once per loader instance.
     */
    private int BOUNCE_ANIMATION_THRESHOLD = 1;
    /**
     * Bounce depth in dp, read from settings once in the constructor; drawerBounceAnimation
     * converts it to pixels and moves layoutCopy left by that amount and back.
     */
    private int mBounceTravelDistance;
    private Context mContext;
    private String packageName;
    private FrameLayout suggestionLayout;
    private ContentSuggestionInterface mListener;
    /**
     * True between the drawer's open and close callbacks. hasSuggestions and isShowingSuggestions
     * differ only in this flag, and the scroll listener loads further pages only while it is true.
     */
    private boolean areSuggestionsVisible = false;
    /**
     * Set when a gesture is judged horizontal, and on open; while set, the drawer's touch listener
     * returns false so the events go on to the view's own handling and the list.
     */
    private boolean canDragHorizontally = false;
    /**
     * False until the current gesture has been classified as horizontal or vertical;
     * resetDirection clears it again at the end of a gesture.
     */
    private boolean isDirectionDecided = false;
    /**
     * Guards resetDirection. It is false while the drawer is open, so the open state's horizontal
     * mode survives the end of each gesture, and true again once the drawer closes.
     */
    private boolean canReset = true;
    private TextView mErrorInfoText;
    /**
     * Wall-clock time of the last ACTION_DOWN on the drawer; a release within 200 ms of it counts
     * as a tap.
     */
    private long startTime = 0;
    /**
     * Starts true so no scroll event is logged before the first open; onDrawerOpened clears it,
     * and the first scroll callback after that logs once and sets it again.
     */
    private boolean stickerSuggestionScrollEventSent = true;
    /**
     * Touch-down coordinates recorded on ACTION_DOWN; later events of the gesture are measured
     * against them to classify the drag.
     */
    private float X1, Y1;
    /**
     * Look-alike of the drawer used only for the bounce hint: it is shown and slid while the real
     * slidingDrawer is hidden, then hidden again when the animation ends.
     */
    private LinearLayout layoutCopy;

    private SlidingDrawer slidingDrawer;
    private RecyclerView stickerSuggestionRecyclerView;
    private ContentSuggestionAdapter contentSuggestionAdapter;
    private FrameLayout dragHandle;
    /**
     * Offset between the finger's raw Y and the layout's top margin at ACTION_DOWN. The drag
     * handle keeps this offset constant, so the layout follows the finger without jumping.
     */
    private int yDelta;

    private AppPreferences bobblePrefs;
    /**
     * Search text built from the typed text: mapped from the selected font back to a basic font,
     * then truncated. Besides feeding requests, its emptiness chooses which image variant stickers
     * download and whether animations also fetch a text file.
     */
    private String basicOtfText = "";
    /**
     * The untruncated text of the current open, used only in the open analytics label.
     */
    private String mOTFTextForEvent = "";
    /**
     * One-shot text from setInitialText. onDrawerOpened uses it instead of the live text and then
     * clears it, so it applies to a single open.
     */
    private String mInitialText = "";
    private Gson gson;
    private ContentSuggestionHandler mStickerSuggestionUiHandler;

    private SimpleDraweeView mainLoaderNormal;
    private SimpleDraweeView mainLoaderAnimated;

    private BrireRa brireRa = null;
    private ContentSuggestionPagination mContentSuggestionPagination;
    /**
     * Counts bounce hints started; it is compared with BOUNCE_ANIMATION_THRESHOLD and is not reset
     * anywhere in this class.
     */
    private int mCurrentAnimationCount = 0;

    /**
     * Re-read from settings on every loadView; while true, canAnimateContentSuggestionDrawer
     * always refuses.
     */
    private boolean disableBouncingAnimation = false;

    /**
     * Subscription of the latest deleteUnwantedFiles run, kept so that onSuccess can dispose it.
     */
    private Disposable mDisposableFileCleaner;
    private View mMainKeyboardFrame;
    private int topMargin;
    private int screenWidth;

    /**
     * Registers with the default EventBus straight away, so ContentSuggestionResponse events reach
     * onEventMainThread even before any view exists; selfDestroy holds the matching unregister.
     * The handler and pagination objects are created here, both bound to this instance. The bounce
     * distance is read only once, so a later settings change needs a new loader.
     */
    public ContentSuggestionViewLoader(Context mContext, String packageName, ContentSuggestionInterface ContentSuggestionInterface, BrireRa brireRa) {
        this.mContext = mContext;
        this.packageName = packageName;
        this.mListener = ContentSuggestionInterface;
        bobblePrefs = BobbleApp.getInstance().getSettings();
        this.brireRa = brireRa;
        mStickerSuggestionUiHandler = new ContentSuggestionHandler(this);
        mContentSuggestionPagination = new ContentSuggestionPagination(this);
        mBounceTravelDistance = bobblePrefs.bounceTravelDistance().get();
        EventBus.getDefault().register(this);
        gson = BobbleApp.getInstance().getGson();
    }

    /**
     * Stores the frame, margin and width that showStickers needs, so they must be passed here
     * before the drawer is built. The drawer is created only when settings do not mark it
     * disabled. Because showStickers returns early once suggestionLayout exists, repeated calls
     * only refresh these fields and the bounce setting.
     */
    public void loadView(Context context, View mainKeyboardFrame, int topMargin, int screenWidth) {
        mMainKeyboardFrame = mainKeyboardFrame;
        this.topMargin = topMargin;
        this.screenWidth = screenWidth;
        this.mContext = context;
        disableBouncingAnimation = bobblePrefs.disableBouncingAnimation().get();
        if (StringUtils2.isFalse(bobblePrefs.contentSuggestionDrawerDisabled().get())) {
            showStickers(mContext);
        }
    }


    /**
     * Text set here wins over the live text for the next open only.
     */
    public void setInitialText(String text) {
        mInitialText = text;
    }

    /**
     * Builds the drawer once. It returns at once when the layout already exists or when there is
     * no listener to report to. Otherwise it inflates the layout and tags it so stale copies can
     * be found, attaches it to the keyboard frame at topMargin with a height of 100 dp, and wires
     * the horizontal list, the adapter, scroll paging, the handle image and all touch and
     * open/close listeners. The listener is told the strip is visible before those listeners are
     * attached.
     */
    private void showStickers(final Context context) {
        if (null == suggestionLayout) {
            if (null == mListener) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the layout receives its params from addView below and
            // they are adjusted only after it is attached.
            suggestionLayout = (FrameLayout) inflater.inflate(R.layout.keyboard_sticker_suggestions, null);
            suggestionLayout.setTag(SUGGESTION_LAYOUT_TAG);
            slidingDrawer = suggestionLayout.findViewById(R.id.slidingDrawer);
            layoutCopy = suggestionLayout.findViewById(R.id.layoutCopy);
            stickerSuggestionRecyclerView = suggestionLayout.findViewById(R.id.stickerSuggestionRecyclerView);
            dragHandle = suggestionLayout.findViewById(R.id.dragHandle);
            mainLoaderNormal = suggestionLayout.findViewById(R.id.mainLoaderNormal);
            mainLoaderAnimated = suggestionLayout.findViewById(R.id.mainLoaderAnimated);
            mErrorInfoText = suggestionLayout.findViewById(R.id.contentsuggestionviewloader_errorinfotext);
            // The error text stays hidden until a connection error or an empty result shows it
            // through updateContentSuggestionListOnError.
            mErrorInfoText.setVisibility(View.GONE);

            // setElevation exists only from API 21, so older devices skip the shadow ordering
            // between the drawer, the handle and the main frame.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                slidingDrawer.setElevation(20);
                dragHandle.setElevation(5);
                suggestionLayout.findViewById(R.id.mainFrame).setElevation(5);
            }
            // Any layout that carries the same tag, such as one left by an earlier loader on the
            // same frame, is removed first, so only one drawer is attached at a time.
            removeOldSuggestionLayoutIfPresent(mMainKeyboardFrame);
            ((FrameLayout) mMainKeyboardFrame).addView(suggestionLayout);

            // The params are read after addView, so they belong to the frame; topMargin places the
            // drawer vertically and is later rewritten by the drag handle.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) suggestionLayout.getLayoutParams();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.topMargin = this.topMargin;
            layoutParams.height = DisplayUtils2.dpToPx(100, context);

            suggestionLayout.setLayoutParams(layoutParams);

            // Horizontal layout manager that the scroll listener below also queries for positions;
            // item animations are turned off before the adapter is set.
            final LinearLayoutManager recyclerViewLayoutManager = new SuggestionLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            stickerSuggestionRecyclerView.setLayoutManager(recyclerViewLayoutManager);

            contentSuggestionAdapter = new ContentSuggestionAdapter(context, this, packageName , this.brireRa);
            stickerSuggestionRecyclerView.setItemAnimator(null);
            stickerSuggestionRecyclerView.setAdapter(contentSuggestionAdapter);

            stickerSuggestionRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // When scrolling settles and the list cannot move further right, the end has
                    // been reached. Calling onScrolled with dx 1 reruns the paging check below,
                    // which only acts on positive dx, so a fling that ends at the last item still
                    // asks for the next page.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!recyclerView.canScrollHorizontally(1)) {
                            onScrolled(recyclerView, 1, 0);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Logs the first scroll after each open exactly once; the event name depends
                    // on whether the user has any heads.
                    if (!stickerSuggestionScrollEventSent) {
                        if (bobblePrefs.headCount().get() > 0)
                            EventTracker.getInstance().logEventAt("keyboard view", "Sticker suggestion scroll", "sticker_suggestion_scroll", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        else
                            EventTracker.getInstance().logEventAt("keyboard view", "Suggestion drawer no head scroll", "suggestion_drawer_no_head_scroll", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        stickerSuggestionScrollEventSent = true;
                    }
                    // The next page loads only while scrolling right with the drawer open, no page
                    // request in flight, network available and the page limit not reached.
                    // Example: 5 children visible starting at position 15 of 20 items gives 5 + 15
                    // = 20 >= 20, so loadNextPage runs. A first position of -1 never qualifies.
                    if (dx > 0 && isShowingSuggestions() && mContentSuggestionPagination != null) {
                        if (mContentSuggestionPagination.isPageLoading()) {
                            return;
                        }
                        int visibleItemCount = recyclerViewLayoutManager.getChildCount();
                        int totalItemCount = recyclerViewLayoutManager.getItemCount();
                        int firstVisibleItemPosition = recyclerViewLayoutManager.findFirstVisibleItemPosition();

                        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && NetworkInfoHelper.isNetworkAvailable(context)) {
                            if (StringUtils2.isFalse(mContentSuggestionPagination.isPageLimitReached())) {
                                mContentSuggestionPagination.loadNextPage();
                            }
                        }
                    }
                }
            });
            mListener.setStickerSuggestionVisible(true);

            Face face = HeadManager.getInstance().getFace();

            // Chooses the handle image: a fixed icon when the user has no heads, the current
            // face's head image when characters are stored, and the suggestion_handle resource
            // otherwise. Both loader views always get the same image.
            if (bobblePrefs.headCount().get() == 0) {
                Uri headSimpleUri = ResourceUris.toUri(context, "bobble_icon");
                mainLoaderNormal.setImageURI(headSimpleUri);
                mainLoaderAnimated.setImageURI(headSimpleUri);
            } else if (UserStatus.hasStoredCharacters()) {
                Uri headSimpleUri = ResourceUris.toUri(context, S2HeadCreator.Companion.getHeadPath(face));
                mainLoaderNormal.setImageURI(headSimpleUri);
                mainLoaderAnimated.setImageURI(headSimpleUri);
            } else {
                Uri headSimpleUri = ResourceUris.toUri(context, "suggestion_handle");
                mainLoaderNormal.setImageURI(headSimpleUri);
                mainLoaderAnimated.setImageURI(headSimpleUri);
            }

            setOnTouchListener();
            EventTracker.getInstance().logSuggestionDrawerShown(bobblePrefs.headCount().get() == 0);

            slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    // Opening forces horizontal mode and clears canReset so that resetDirection
                    // leaves this mode alone while open. The scroll-event flag is cleared so that
                    // one scroll is logged per open.
                    canDragHorizontally = true;
                    isDirectionDecided = true;
                    slidingDrawer.unlock();
                    areSuggestionsVisible = true;
                    canReset = false;
                    stickerSuggestionScrollEventSent = false;
                    mErrorInfoText.setVisibility(View.GONE);
                    String textText = "";
                    if (null == contentSuggestionAdapter) {
                        return;
                    }

                    // The text for this search comes from setInitialText once, otherwise from the
                    // live on-the-fly text. When it differs from basicOtfText the old results are
                    // cleared first; otherwise they stay in place while the new request runs.
                    if (StringUtils2.isNotEmpty(mInitialText)) {
                        textText = mInitialText;
                        mInitialText = "";
                    } else {
                        textText = brireRa.getOtfText();
                    }

                    if (!textText.equals(basicOtfText)) {
                        contentSuggestionAdapter.clearList();
                    }
                    mOTFTextForEvent = textText;
                    // basicOtfText is recomputed before the posted runnable reads it, so the
                    // request below uses this open's text.
                    basicOtfText = StringUtils.truncate(FontsMapper.getInstance().getBasicFont(textText, bobblePrefs.selectedFont().get()), OTF_MAX_LENGTH, "...");

                    try {
                        if (null != stickerSuggestionRecyclerView) {
                            // Posted to the list view, so the page reset, the placeholder and the
                            // request run later on the UI thread. With heads and non-empty search
                            // text all three content types are requested. With heads and empty
                            // text, or with no heads at all, only buggy contents are requested.
                            stickerSuggestionRecyclerView.post(new Runnable() {
                                public void run() {
                                    mContentSuggestionPagination.setPageZeroToLoad();
                                    showLoadingView();
                                    String searchText = basicOtfText.trim();

                                    if (bobblePrefs.headCount().get() > 0) {
                                        String skuContents = "buggyContents";
                                        if (!searchText.isEmpty()) {
                                            skuContents = "stickers" + "," + "bobbleAnimations" + "," + skuContents;
                                        }
                                        EventTracker.getInstance().logEventAt("keyboard view", "Sticker suggestion drawer", "sticker_suggestion_drawer", "open_" + mOTFTextForEvent, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                        AnimationPackRequests.getContentSuggestions(context, getCurrentHeadGender(), searchText, skuContents, ContentSuggestionViewLoader.this);
                                    } else {
                                        EventTracker.getInstance().logEventAt("keyboard view", "Suggestion drawer no head tapped", "suggestion_drawer_no_head_tapped", "open_" + mOTFTextForEvent, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                        AnimationPackRequests.getContentSuggestions(context, getCurrentHeadGender(), searchText, "buggyContents", ContentSuggestionViewLoader.this);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        {
                            // A failure while scheduling the request closes the drawer again, if a
                            // listener is still attached, instead of leaving it open with nothing
                            // requested.
                            if (mListener != null) {
                                closeDrawer();
                            }
                            AppUtils.logException(TAG, e);
                        }
                    }
                }
            });

            slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                @Override
                public void onDrawerClosed() {
                    // Closing makes resetDirection work again and resets the gesture state. It
                    // then flushes the batched GIF and sticker events for this package and logs
                    // how many items rendered successfully during the open.
                    canReset = true;
                    resetDirection();
                    areSuggestionsVisible = false;
                    GifEventBatcher.instance.flushAll(packageName);
                    StickerEventLogger.INSTANCE.flushAllBatches(packageName);
                    if (contentSuggestionAdapter != null) {
                        if (bobblePrefs.headCount().get() > 0) {
                            EventTracker.getInstance().logEventAt("keyboard view", "Sticker suggestion drawer", "sticker_suggestion_drawer", "close_" + contentSuggestionAdapter.getSuccessItemRendredCount(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        } else {
                            EventTracker.getInstance().logEventAt("keyboard view", "Suggestion drawer no head tapped", "suggestion_drawer_no_head_tapped", "close_" + contentSuggestionAdapter.getSuccessItemRendredCount(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Repeats the tag lookup until none is found, so several stale layouts with the same tag are
     * all removed, not just the first.
     */
    private void removeOldSuggestionLayoutIfPresent(View mainKeyboardFrame) {
        View oldSuggestionLayout;

        do {
            oldSuggestionLayout =  ((FrameLayout) mainKeyboardFrame).findViewWithTag(SUGGESTION_LAYOUT_TAG);

            if(oldSuggestionLayout != null) {
                ((FrameLayout) mainKeyboardFrame).removeView(oldSuggestionLayout);
            }
        } while (oldSuggestionLayout != null);
    }

    /**
     * Reissues the search for new text. It recomputes basicOtfText, hides the error text and posts
     * the same page reset, placeholder and request as onDrawerOpened, but logs nothing and returns
     * early if pagination or the context is missing. Both branches send the same content types:
     * all three only with heads and non-empty text, otherwise buggy contents alone.
     */
    public void refreshSuggestions(Context context, String text) {
        basicOtfText = StringUtils.truncate(FontsMapper.getInstance().getBasicFont(text, bobblePrefs.selectedFont().get()), OTF_MAX_LENGTH, "...");
        mErrorInfoText.setVisibility(View.GONE);
        if (null != stickerSuggestionRecyclerView) {
            stickerSuggestionRecyclerView.post(new Runnable() {
                public void run() {
                    if (mContentSuggestionPagination == null || context == null) {
                        return;
                    }
                    mContentSuggestionPagination.setPageZeroToLoad();
                    showLoadingView();
                    String searchText = basicOtfText.trim();
                    String skuContents = "buggyContents";
                    if (bobblePrefs.headCount().get() > 0) {
                        if (!searchText.isEmpty()) {
                            skuContents = "stickers" + "," + "bobbleAnimations" + "," + skuContents;
                        }
                        AnimationPackRequests.getContentSuggestions(context, getCurrentHeadGender(), searchText, skuContents, ContentSuggestionViewLoader.this);
                    } else {
                        AnimationPackRequests.getContentSuggestions(context, getCurrentHeadGender(), searchText, skuContents, ContentSuggestionViewLoader.this);
                    }
                }
            });
        }
    }

    /**
     * True when the drawer is attached and visible but closed. isShowingSuggestions is the same
     * test for the open state, and isViewLoaded ignores whether the drawer is open or closed.
     */
    public boolean hasSuggestions() {
        return suggestionLayout != null && suggestionLayout.getVisibility() == View.VISIBLE && !areSuggestionsVisible;
    }

    public boolean isShowingSuggestions() {
        return suggestionLayout != null && suggestionLayout.getVisibility() == View.VISIBLE && areSuggestionsVisible;
    }

    public boolean isViewLoaded() {
        return null != suggestionLayout && suggestionLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Both are no-ops until showStickers has created the drawer. Opening then runs the request and
     * closing runs the cleanup, through the listeners set there.
     */
    public void closeDrawer() {
        if (slidingDrawer != null) {
            slidingDrawer.close();
        }
    }

    public void openDrawer() {
        if (slidingDrawer != null) {
            slidingDrawer.open();
        }
    }

    /**
     * Tears the loader down. It removes the tagged layout from the given frame, tells the listener
     * the strip is gone, and nulls the listener, layout, context and list view, so later callbacks
     * find them null and skip their UI work. It destroys the adapter and cancels requests tagged
     * with TAG; buggy downloads carry their own tag and are not cancelled. Finally it leaves the
     * event bus and destroys pagination.
     */
    public void selfDestroy(Context obj, View mainKeyboard) {
        View oldSuggestionLayout = ((FrameLayout) mainKeyboard).findViewWithTag(SUGGESTION_LAYOUT_TAG);
        if (oldSuggestionLayout != null) {
            ((FrameLayout) mainKeyboard).removeView(oldSuggestionLayout);
        }

        mListener.setStickerSuggestionVisible(false);
        mListener = null;
        suggestionLayout = null;
        mContext = null;
        stickerSuggestionRecyclerView = null;

        if (null != contentSuggestionAdapter) {
            this.contentSuggestionAdapter.selfDestroy();
            this.contentSuggestionAdapter = null;
        }

        stickerSuggestionScrollEventSent = false;
        AndroidNetworking.cancel(TAG);
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(this);
        mContentSuggestionPagination.destroy();
    }

    /**
     * Pops the drag handle in by scaling it from 0 to 1 with an overshoot. It does nothing unless
     * the drawer is visible and the handle is fully scaled down on both axes, so a call on a
     * handle already shown is ignored.
     */
    private void openDrawerAnimation() {
        try {
            if (null == dragHandle || null == suggestionLayout || suggestionLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            ViewPropertyAnimator viewPropertyAnimator = dragHandle.animate();

            if (dragHandle.getScaleX() == 0 && dragHandle.getScaleY() == 0) {
                viewPropertyAnimator.scaleX(1).scaleY(1);
                viewPropertyAnimator.setDuration(bobblePrefs.drawerAnimationDuration().get());
                viewPropertyAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                viewPropertyAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set while a bounce runs, so canAnimateContentSuggestionDrawer refuses overlapping bounces;
     * the animation's end listener clears it.
     */
    private boolean mIsAnimationRunning = false;

    /**
     * Swaps the real drawer for layoutCopy and animates its X translation from the current value
     * left by the bounce distance and back, with bounce easing. Example: at 930 px with a 20 dp
     * distance on a density-3 screen, the values run 930, 870, 930. It animates only when
     * layoutCopy sits to the right (translation above 0), which translateLayoutCopyToLast sets up,
     * and the end listener shows the real drawer again.
     */
    private void drawerBounceAnimation() {
        try {
            if (null == layoutCopy || null == suggestionLayout || suggestionLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            layoutCopy.setVisibility(View.VISIBLE);
            slidingDrawer.setVisibility(View.GONE);

            if (layoutCopy.getTranslationX() > 0) {
                float currentTranslationX = this.layoutCopy.getTranslationX();
                ValueAnimator animator = ValueAnimator.ofFloat(currentTranslationX, currentTranslationX - DisplayUtils2.dpToPx(mBounceTravelDistance, this.mContext), currentTranslationX);
                animator.setDuration(bobblePrefs.drawerAnimationDuration().get());
                animator.setInterpolator(new BounceInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float translationValue = (float) animation.getAnimatedValue();
                        layoutCopy.setTranslationX(translationValue);
                    }
                });

                animator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        slidingDrawer.setVisibility(View.VISIBLE);
                        layoutCopy.setVisibility(View.GONE);
                        mIsAnimationRunning = false;
                    }
                });
                mIsAnimationRunning = true;
                animator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The count rises before the animation is tried, so even a bounce that returns early uses up
     * the single allowed attempt.
     */
    public void tryAnimatedContentSuggestionDrawer() {
        if (canAnimateContentSuggestionDrawer()) {
            mCurrentAnimationCount++;
            translateLayoutCopyToLast();
            drawerBounceAnimation();
        }
    }

    /**
     * A bounce is allowed only while the count is below the threshold, the drawer exists and is
     * closed, no bounce is running, and bouncing is not disabled in settings.
     */
    private boolean canAnimateContentSuggestionDrawer() {
        if (mCurrentAnimationCount < BOUNCE_ANIMATION_THRESHOLD && null != slidingDrawer && StringUtils2.isFalse(slidingDrawer.isOpened()) && !mIsAnimationRunning && !disableBouncingAnimation) {
            return true;
        }
        return false;
    }

    /**
     * Places layoutCopy 50 dp from the right edge of the device width. Example: a screen 1080 px
     * wide at density 3 gives 1080 - 150 = 930 px.
     */
    private void translateLayoutCopyToLast() {
        int cw = KeyboardPref.getInstance().getDeviceWidth();
        int translateValue = cw - DisplayUtils2.dpToPx(50, mContext);
        layoutCopy.setTranslationX(translateValue);
    }

    /**
     * Entry point for a suggestion reply string. Null or empty replies are dropped. Otherwise the
     * placeholder is shown and the reply goes to the first-page parser while pagination is on its
     * first page, and to the next-page parser after that. requestUid ties the parsed items to
     * their request for timing. The lock covers the first-page parsing, but not the background
     * work that either parser starts.
     */
    public synchronized void parseContentSuggestionResponse(final String response, final long requestUid) {
        Logger.log("CONTENT_SUGGESTION", "parseContentSuggestionResponse");
        if (StringUtils2.isNull(response) || StringUtils2.isEmpty(response)) {
            Logger.log("CONTENT_SUGGESTION", "parseContentSuggestionResponse empty response");
            return;
        }
        if (StringUtils2.isNotNull(mContentSuggestionPagination)) {
            showLoadingView();
            if (mContentSuggestionPagination.isFirstPage()) {
                Logger.log("CONTENT_SUGGESTION", "LOAD_FIRST_PAGE_FROM_RESPONSE");
                parseContentSuggestionForFirstPage(response, requestUid);
            } else {
                parseContentSuggestionFromServer(response, requestUid);
            }
        } else {
            Logger.log("CONTENT_SUGGESTION", "parseContentSuggestionResponse hide view");
        }
    }

    /**
     * Downloads one suggested sticker's image on the lightweight pool and then adds it to the
     * list. The file goes to resources/content_suggestion_otf, named from the sticker id and
     * character with an onTheFly.webp suffix. With search text, the image without text is chosen;
     * with none, the image with text. A sticker that lacks the chosen key is skipped. A parse
     * error in the outer JSON leaves call() as an exception rather than being caught here.
     */
    private void parseStickerResponse(final String stickerFromServer, final Gson gson) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
            @Override

            public Object call() throws JSONException {
                final JSONObject objSticker = new JSONObject(stickerFromServer);
                try {
                    new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources").mkdirs();
                    String mPagePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "content_suggestion_otf";
                    new File(mPagePath).mkdirs();

                    ApiSticker apiSticker = gson.fromJson(objSticker.toString(), ApiSticker.class);
                    final StickerEntity stickerEntity = new StickerEntity(apiSticker);
                    final String path = mPagePath;
                    final String fileName = "sticker" + objSticker.getString("stickerId") + "_" + objSticker.getString("stickerCharacter") + "_" + "onTheFly.webp";

                    String stickerImageKey = "stickerImageWithoutTextURL";

                    if (StringUtils2.isEmpty(basicOtfText)) {
                        stickerImageKey = "stickerImageWithTextURL";
                    }
                    if (!objSticker.has(stickerImageKey)) {
                        return null;
                    }

                    String stickerWebpUrl = "";
                    JSONObject stickerImageUrlObject = objSticker.getJSONObject(stickerImageKey);

                    // Density choice: the 240 category takes the HDPI URL and every other category
                    // takes the XHDPI one. An object without a webp entry leaves the URL empty.
                    int mobileDpi = DevicePrefs.getInstance().getMobileDpiCategory();
                    try {
                        if (mobileDpi == 240) {//240 is category HDPI
                            JSONObject stickerHDPITWebUrlObj = stickerImageUrlObject.getJSONObject("HDPI");
                            if (stickerHDPITWebUrlObj.has("webp")) {
                                stickerWebpUrl = stickerHDPITWebUrlObj.getString("webp");
                            }
                        } else {
                            JSONObject stickerXHDPITWebUrlObj = stickerImageUrlObject.getJSONObject("XHDPI");
                            if (stickerXHDPITWebUrlObj.has("webp")) {
                                stickerWebpUrl = stickerXHDPITWebUrlObj.getString("webp");
                            }
                        }

                        // Tagged with TAG so that cancel in selfDestroy stops it; the analytics
                        // listener logs the time and byte counts for each density.
                        AndroidNetworking.download(stickerWebpUrl, path, fileName)
                                .setTag(TAG)
                                .build()
                                .setAnalyticsListener(new AnalyticsListener() {
                                    @Override
                                    public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                                        Logger.log(TAG, "api_call" + "_download_sticker_suggestion_resource_" + DevicePrefs.getInstance().getMobileDpiString() + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                                        EventTracker.getInstance().logEventAt("api_call", "_download_sticker_suggestion_resource_" + DevicePrefs.getInstance().getMobileDpiString(), String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                    }
                                })
                                .startDownload(new DownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        // Completion moves to the main executor. It records the
                                        // file name in DataCache.strings under the sticker id, and
                                        // builds the list entry only while the adapter still
                                        // exists.
                                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                                            public void run() {
                                                try {
                                                    DataCache.getInstance().strings.put(objSticker.getLong("stickerId"), fileName);
                                                    if (contentSuggestionAdapter != null) {
                                                        updateStickerDataHolderValue(objSticker);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        ErrorResponseHandler.logErrorDetails(error, "downloadStickerSuggestionOtf");
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Downloads a suggested animation's video into resources/content_suggestion_otf, named from
     * its id with an onTheFly.webm suffix, and then inserts it. It needs an info object whose
     * animation_foreground_character has a non-empty fileURL; anything else ends silently with no
     * entry. The foreground character is stamped with the local filename and path, and the info is
     * stored back into the outer object as a string before the download.
     * updateStickerSuggestionView later parses that outer object.
     */
    private void parseBobbleAnimationResponse(final String bobbleAnimationsFromServer, final Gson gson) {
        if (null == bobbleAnimationsFromServer) {
            return;
        }
        if (bobbleAnimationsFromServer.length() == 0) {
            return;
        }
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    final JSONObject objBobbleAnimation = new JSONObject(bobbleAnimationsFromServer);
                    new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources").mkdirs();
                    final String path = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "content_suggestion_otf";
                    new File(path).mkdirs();

                    final String fileName = "bobbleAnimation" + objBobbleAnimation.getString("bobbleAnimationId") + "_" + "onTheFly.webm";

                    if (!objBobbleAnimation.has("bobbleAnimationInfo")) {
                        return null;
                    }

                    final JSONObject bobbleAnimationObject = objBobbleAnimation.getJSONObject("bobbleAnimationInfo");

                    try {
                        if (bobbleAnimationObject.has("animation_foreground_character")) {
                            final JSONObject animationForegroundCharacter = bobbleAnimationObject.getJSONObject("animation_foreground_character");
                            animationForegroundCharacter.put("filename", fileName);
                            animationForegroundCharacter.put("path", path);
                            bobbleAnimationObject.put("animation_foreground_character", animationForegroundCharacter);
                            objBobbleAnimation.put("bobbleAnimationInfo", bobbleAnimationObject.toString());
                            if (!animationForegroundCharacter.has("fileURL")) {
                                return null;
                            }

                            String videoUrl = animationForegroundCharacter.getString("fileURL");

                            if (videoUrl == null || videoUrl.length() == 0) {
                                return null;
                            }

                            AndroidNetworking.download(videoUrl, path, fileName)
                                    .setTag(TAG)
                                    .build()
                                    .setAnalyticsListener(new AnalyticsListener() {
                                        @Override
                                        public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                                            Logger.log(TAG, "api_call" + "_download_sticker_suggestion_resource_" + DevicePrefs.getInstance().getMobileDpiString() + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                                            EventTracker.getInstance().logEventAt("api_call", "_download_sticker_suggestion_resource_" + DevicePrefs.getInstance().getMobileDpiString(), String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                        }
                                    })
                                    .startDownload(new DownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            // Without search text, the first drawable of type text
                                            // that has a fileURL is also downloaded into the same
                                            // directory before the animation is inserted. If there
                                            // is no such drawable, or its filename is missing or
                                            // would resolve outside the directory, the animation
                                            // is inserted without that file. With search text, the
                                            // animation is inserted as soon as its video has
                                            // downloaded.
                                            if (StringUtils2.isEmpty(basicOtfText)) {
                                                ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
                                                    @Override
                                                    public Object call() {
                                                        try {
                                                            if (animationForegroundCharacter.has("drawable")) {
                                                                JSONArray jsonArray = animationForegroundCharacter.getJSONArray("drawable");
                                                                String textUrl = "";
                                                                String textName = "";
                                                                // first text drawable that has its own file
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    JSONObject object = jsonArray.getJSONObject(i);
                                                                    if (object.has("type")) {
                                                                        String type = object.getString("type");
                                                                        if ("text".equals(type) && object.has("fileURL")) {
                                                                            textUrl = object.getString("fileURL");
                                                                            if (object.has("filename")) {
                                                                                textName = object.getString("filename");
                                                                            }
                                                                            break;
                                                                        }
                                                                    }
                                                                }

                                                                if (!StringUtils2.isNotEmpty(textUrl) || !StringUtils2.isNotEmpty(textName) || !isInsideDirectory(path, textName)) {
                                                                    updateStickerSuggestionView(objBobbleAnimation, fileName, path);
                                                                    return null;
                                                                }

                                                                AndroidNetworking.download(textUrl, path, textName)
                                                                        .setTag(TAG)
                                                                        .build()
                                                                        .startDownload(new DownloadListener() {
                                                                            @Override
                                                                            public void onDownloadComplete() {
                                                                                updateStickerSuggestionView(objBobbleAnimation, fileName, path);
                                                                            }

                                                                            // This only logs, so an animation whose text file
                                                                            // fails to download is not inserted.
                                                                            @Override
                                                                            public void onError(ANError error) {
                                                                                ErrorResponseHandler.logErrorDetails(error, "downloadStickerSuggestionOtf");
                                                                            }
                                                                        });
                                                            } else {
                                                                updateStickerSuggestionView(objBobbleAnimation, fileName, path);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return null;
                                                    }
                                                });
                                            } else {
                                                updateStickerSuggestionView(objBobbleAnimation, fileName, path);
                                            }
                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            ErrorResponseHandler.logErrorDetails(error, "downloadStickerSuggestionOtf");
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Checks that name stays within directory once both are canonical, which resolves .. segments
     * and symbolic links. Example: a.webm under dir gives dir/a.webm, which starts with dir plus a
     * separator, so the result is true; ../a.webm resolves to the parent, so false. An empty name
     * resolves to the directory itself, which lacks the trailing separator, so false. An
     * IOException also gives false.
     */
    private static boolean isInsideDirectory(String directory, String name) {
        try {
            File base = new File(directory).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Posts to the list view so that the adapter is only touched on the UI thread. Gson builds the
     * entity from JSON whose info string now names the local file. The entity is marked selected,
     * with the file name as its local path and the full file path as its thumbnail. Nothing
     * happens once the list view or the adapter has been released.
     */
    private void updateStickerSuggestionView(final JSONObject objBobbleAnimation, final String fileName, final String path) {
        if (null != stickerSuggestionRecyclerView) {
            stickerSuggestionRecyclerView.post(new Runnable() {
                public void run() {
                    if (null != contentSuggestionAdapter) {
                        try {
                            ApiBobbleAnimation apiBobbleAnimation = gson.fromJson(objBobbleAnimation.toString(), ApiBobbleAnimation.class);
                            final BobbleAnimation mBobbleAnimationEntityToAddInAdapter = new BobbleAnimation(apiBobbleAnimation);
                            mBobbleAnimationEntityToAddInAdapter.setSelected(true);
                            mBobbleAnimationEntityToAddInAdapter.setLocalPath(fileName);
                            mBobbleAnimationEntityToAddInAdapter.setThumbnailUrl(path + File.separator + fileName);
                            Logger.log("CONTENT_SUGGESTION", "Insert animation: " + mBobbleAnimationEntityToAddInAdapter.getBobbleAnimationId());
                            contentSuggestionAdapter.insertContentFromServer(mBobbleAnimationEntityToAddInAdapter);
                        } catch (Exception e) {
                            AppUtils.logException(TAG, e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles one buggy suggestion on the lightweight pool. The nested buggyInfo object becomes a
     * string before Gson reads the object as ApiBuggy, and entries without a webm URL are dropped.
     * The video is saved as buggy_<id>_onTheFly.webm, and its foreground character is stamped with
     * the filename and path. On success the buggy is inserted into the list; on failure the error
     * is logged and the adapter receives a failed insert with null.
     */
    private void parseBuggyResponse(final String buggyResponse, final Gson gson) {
        if (null == buggyResponse) {
            return;
        }
        if (buggyResponse.length() == 0) {
            return;
        }
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
            @Override
            public Object call() throws JSONException {
                JSONObject object = new JSONObject(buggyResponse);
                if (object.has("buggyInfo")) {
                    object.put("buggyInfo", object.getJSONObject("buggyInfo").toString());
                }
                final ApiBuggy apiBuggy = gson.fromJson(object.toString(), ApiBuggy.class);
                try {
                    new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources").mkdirs();
                    final String path = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "content_suggestion_otf";
                    new File(path).mkdirs();

                    final String buggyWebmFileURL = apiBuggy.buggyWebmFileURL;

                    if (StringUtils2.isEmpty(buggyWebmFileURL)) {
                        return null;
                    }

                    final String buggyFileName = "buggy" + "_" + String.valueOf(apiBuggy.buggyId) + "_" + "onTheFly.webm";
                    try {
                        JSONObject buggyInfoObject = new JSONObject(apiBuggy.buggyInfo);
                        if (buggyInfoObject.has("animation_foreground_character")) {
                            JSONObject animationForegroundCharacter = buggyInfoObject.getJSONObject("animation_foreground_character");
                            animationForegroundCharacter.put("filename", buggyFileName);
                            animationForegroundCharacter.put("path", path);
                        }
                        apiBuggy.buggyInfo = buggyInfoObject.toString();
                        AndroidNetworking.download(buggyWebmFileURL, path, buggyFileName).setTag("buggy_download_tag").build().setAnalyticsListener(new AnalyticsListener() {
                            @Override
                            public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
                                Logger.log(TAG, "api_call" + "_download_buggy_sugggestion_resource_" + DevicePrefs.getInstance().getMobileDpiString() + " timeTakenInMillis : " + timeTakenInMillis + " bytesSent : " + bytesSent + " bytesReceived : " + bytesReceived + " isFromCache : " + isFromCache);
                                EventTracker.getInstance().logEventAt("api_call", "_download_buggy_suggestion_resource_" + DevicePrefs.getInstance().getMobileDpiString(), String.valueOf(timeTakenInMillis), bytesSent + "_" + bytesReceived + "_" + isFromCache, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                            }
                        }).setDownloadProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(long bytesDownloaded, long totalBytes) {

                            }
                        }).startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                if (null != stickerSuggestionRecyclerView) {
                                    stickerSuggestionRecyclerView.post(new Runnable() {
                                        public void run() {
                                            if (null != contentSuggestionAdapter) {
                                                Logger.log("CONTENT_SUGGESTION", "Insert buggy: " + apiBuggy.buggyId);
                                                contentSuggestionAdapter.insertBuggySuggestionAt(apiBuggy, true);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                ErrorResponseHandler.logErrorDetails(error, "downloadStickerSuggestionOtf");
                                EventTracker.getInstance().logEventAt("ERROR LOG", "BUGGY" + " DOWNLOAD FAIL", error.getErrorDetail(), "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                if (null != stickerSuggestionRecyclerView) {
                                    stickerSuggestionRecyclerView.post(new Runnable() {
                                        public void run() {
                                            if (null != contentSuggestionAdapter) {
                                                try {
                                                    contentSuggestionAdapter.insertBuggySuggestionAt(null, false);
                                                } catch (Exception e) {
                                                    AppUtils.logException(TAG, e);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e) {
                        AppUtils.logException(TAG, e);
                    }
                } catch (Exception e) {
                    AppUtils.logException(TAG, e);
                }
                return null;
            }
        });
    }

    /**
     * Parses the first page synchronously. It first starts caching the response's side data. It
     * then reads each suggestion's type and contentId, links it to requestUid for timing, sorts
     * the id into the sticker, animation or buggy list and keeps its raw data. A missing type or
     * contentId throws and abandons the whole page, which is only logged. When any entry survives,
     * stickers and animations are loaded from local storage by id and pagination starts with the
     * full list.
     */
    private synchronized void parseContentSuggestionForFirstPage(final String response, final long requestUid) {
        try {
            JSONObject contentSuggestionAPIResponse = new JSONObject(response);
            new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources").mkdirs();
            String mPagePath = AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + "content_suggestion_otf";
            new File(mPagePath).mkdirs();

            if (contentSuggestionAPIResponse.has("contentSuggestions")) {
                JSONArray contentSuggestionsArray = contentSuggestionAPIResponse.getJSONArray("contentSuggestions");
                fillContentSuggestionDataViewHolderValues(contentSuggestionAPIResponse);
                List<ApiContentSuggestion> apiContentSuggestionList = new ArrayList<>();
                List<Long> stickerIdList = new ArrayList<>();
                List<Long> bobbleAnimationIdList = new ArrayList<>();
                List<Long> buggyIdList = new ArrayList<>();

                for (int i = 0; i < contentSuggestionsArray.length(); i++) {
                    JSONObject contentSuggestionObject = (JSONObject) contentSuggestionsArray.get(i);
                    final ApiContentSuggestion apiContentSuggestion = new ApiContentSuggestion();
                    apiContentSuggestion.type = contentSuggestionObject.getString("type");
                    apiContentSuggestion.id = contentSuggestionObject.getLong("contentId");

                    try {
                        TimingManager.getInstance().linkContent(requestUid, apiContentSuggestion.id, apiContentSuggestion.type);
                    } catch (Exception e) {
                    }

                    // Ids are bucketed before the validity test below, so an id counted here can
                    // still be left out of the final list. Entries of other types reach the list
                    // but no bucket.
                    if (StringUtils2.areEqual(apiContentSuggestion.type, "sticker")) {
                        stickerIdList.add(apiContentSuggestion.id);
                    } else if (StringUtils2.areEqual(apiContentSuggestion.type, "bobbleAnimation")) {
                        bobbleAnimationIdList.add(apiContentSuggestion.id);
                    } else if (StringUtils2.areEqual(apiContentSuggestion.type, "buggyContent")) {
                        buggyIdList.add(apiContentSuggestion.id);
                    }

                    if (contentSuggestionObject.has("data")) {
                        // The raw data object is kept as a JSON string. Entries without data get
                        // an empty string, and the animation and buggy parsers return at once on
                        // an empty string.
                        apiContentSuggestion.data = contentSuggestionObject.get("data").toString();
                    } else {
                        apiContentSuggestion.data = "";
                    }
                    if (StringUtils2.isNotEmpty(apiContentSuggestion.type) && StringUtils2.isValid(Long.valueOf(apiContentSuggestion.id))) {
                        apiContentSuggestionList.add(apiContentSuggestion);
                    }
                }
                // Example: 3 stickers, 2 animations and 1 buggy that all pass give
                // {"sticker_count":3,"gifs_count":2,"buggy_count":1,"total_count":6}. An entry of
                // any other type raises only total_count.
                String contentCountJSON = getContentCountJSON(stickerIdList, bobbleAnimationIdList, buggyIdList, apiContentSuggestionList);
                if (StringUtils2.isNotEmpty(contentCountJSON)) {
                    Logger.log("Non user initiated log", contentCountJSON);
                    EventTracker.getInstance().logEventAt("Non user initiated log", "Suggestion drawer suggested content count", ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode() + "_" + (StringUtils2.isNotEmpty(basicOtfText) ? basicOtfText : ""), contentCountJSON, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
                if (StringUtils2.isFalse(apiContentSuggestionList.isEmpty())) {
                    HashMap<Long, StickerEntity> stickerMap = StickerRepository.getByIds(stickerIdList);
                    HashMap<Long, BobbleAnimation> bobbleAnimationMap = BobbleAnimationRepository.findMapByIds(bobbleAnimationIdList);
                    mContentSuggestionPagination.startPaginationForSuggestionDrawer(apiContentSuggestionList, stickerMap, bobbleAnimationMap);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(TAG, e);
        }
    }

    /**
     * Returns null when any list is null or the JSON cannot be built; the caller then skips the
     * count event.
     */
    private String getContentCountJSON(List<Long> stickerIdList, List<Long> bobbleAnimationIdList, List<Long> buggyIdList, List<ApiContentSuggestion> apiContentSuggestionList) {
        if (StringUtils2.isNotNull(stickerIdList) && StringUtils2.isNotNull(bobbleAnimationIdList) && StringUtils2.isNotNull(buggyIdList) && StringUtils2.isNotNull(apiContentSuggestionList)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sticker_count", stickerIdList.size());
                jsonObject.put("gifs_count", bobbleAnimationIdList.size());
                jsonObject.put("buggy_count", buggyIdList.size());
                jsonObject.put("total_count", apiContentSuggestionList.size());
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Next-page path: the same per-entry parsing runs on a bolts background task, but without any
     * repository lookup. Entries go to showContentSuggestions with the current page number and
     * empty local lists, so every item on these pages comes from downloaded data. Invalid outer
     * JSON escapes call() without being caught here.
     */
    private void parseContentSuggestionFromServer(String contentSuggestionResponse, final long requestUid) {
        final String responseString = contentSuggestionResponse;

        bolts.Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws JSONException {
                JSONObject contentSuggestionAPIResponse = new JSONObject(responseString);

                try {
                    if (contentSuggestionAPIResponse.has("contentSuggestions")) {
                        JSONArray contentSuggestionsArray = contentSuggestionAPIResponse.getJSONArray("contentSuggestions");
                        fillContentSuggestionDataViewHolderValues(contentSuggestionAPIResponse);
                        List<ApiContentSuggestion> apiContentSuggestionList = new ArrayList<>();

                        for (int i = 0; i < contentSuggestionsArray.length(); i++) {
                            JSONObject contentSuggestionObject = (JSONObject) contentSuggestionsArray.get(i);
                            ApiContentSuggestion apiContentSuggestion = new ApiContentSuggestion();
                            apiContentSuggestion.type = contentSuggestionObject.getString("type");
                            apiContentSuggestion.id = contentSuggestionObject.getLong("contentId");

                            try {
                                TimingManager.getInstance().linkContent(requestUid, apiContentSuggestion.id, apiContentSuggestion.type);
                            } catch (Exception e) {
                            }

                            if (contentSuggestionObject.has("data")) {
                                apiContentSuggestion.data = contentSuggestionObject.get("data").toString();
                            } else {
                                apiContentSuggestion.data = "";
                            }

                            if (StringUtils2.isNotEmpty(apiContentSuggestion.type) && StringUtils2.isValid(Long.valueOf(apiContentSuggestion.id))) {
                                apiContentSuggestionList.add(apiContentSuggestion);
                            }
                        }

                        if (StringUtils2.isFalse(apiContentSuggestionList.isEmpty())) {
                            showContentSuggestions(mContentSuggestionPagination.getPageNumber(), new ArrayList<StickerEntity>(), new ArrayList<BobbleAnimation>(), apiContentSuggestionList);
                        }
                        Logger.log("CONTENT_SUGGESTION", "Page number response " + mContentSuggestionPagination.getPageNumber());
                    }
                } catch (Exception e) {
                    AppUtils.logException(TAG, e);
                }
                return null;
            }
        });
    }

    /**
     * Deletes everything inside resources/<directory> on the io scheduler. A missing or empty
     * directory counts as done. The first failing entry ends the loop and the error is printed.
     * The Single always reports success, after which its subscription is disposed.
     */
    public void deleteUnwantedFiles(final String directory) {

        Single.fromCallable(() -> {
            try {
                File[] listFiles = new File(AppPrefs.getInstance().getPrivateDirectory() + File.separator + "resources" + File.separator + directory).listFiles();
                if (listFiles == null) {
                    return true;
                }

                if (listFiles.length == 0) {
                    return true;
                }
                for (File tmpFiles : listFiles) {
                    FileUtils2.deleteRecursive(tmpFiles);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        })
                .subscribeOn(Schedulers.io()).subscribe(new SingleObserver<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposableFileCleaner = d;
            }

            @Override
            public void onSuccess(Object o) {
                if (mDisposableFileCleaner != null && !mDisposableFileCleaner.isDisposed()) {
                    mDisposableFileCleaner.dispose();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Caches the response's side data on the lightweight pool. Fonts, sticker characters, text
     * styles, expressions, wigs and accessories each have their own try, so one bad section does
     * not stop the rest. synchronized covers only submitting the job; the parsing runs later on
     * the pool without the lock.
     */
    private synchronized void fillContentSuggestionDataViewHolderValues(final JSONObject contentSuggestionAPIResponse) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {

            @Override
            public Object call() {
                try {
                    DataCache dataCache = DataCache.getInstance();
                    Gson gson = BobbleApp.getInstance().getGson();
                    ApiFont apiFont;

                    try {
                        if (contentSuggestionAPIResponse.has("fonts")) {
                            Logger.log(TAG, "fonts start");
                            JSONArray fontArray = contentSuggestionAPIResponse.getJSONArray("fonts");

                            for (int i = 0; i < fontArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) fontArray.get(i);
                                apiFont = gson.fromJson(jsonObject.toString(), ApiFont.class);
                                Font font = new Font(apiFont);
                                // A font already stored locally keeps its stored path and modified
                                // flag, and a new font is marked modified. Only modified fonts are
                                // downloaded, and every font is cached by id either way.
                                Font fontEntry = FontRepository.findById(font.getFontId());
                                if (null != fontEntry) {
                                    font.setLocalPath(fontEntry.getLocalPath());
                                    font.setFileModified(fontEntry.isFileModified());
                                } else {
                                    font.setFileModified(true);
                                }

                                if (font.isFileModified()) {
                                    ResourceDownloader.getInstance().downloadFont(font, mContext);
                                }

                                dataCache.fontEntries.put(font.getFontId(), font);
                            }
                            Logger.log(TAG, "fonts complete");
                        }
                    } catch (Exception e) {
                        Logger.log(TAG, "fonts exception " + e.getMessage());
                        e.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("stickerCharacters")) {
                            JSONArray characterArray = contentSuggestionAPIResponse.getJSONArray("stickerCharacters");
                            JSONObject jsonObject;
                            ApiStickerCharacter apiStickerCharacter;
                            for (int i = 0; i < characterArray.length(); i++) {
                                jsonObject = (JSONObject) characterArray.get(i);
                                apiStickerCharacter = gson.fromJson(jsonObject.toString(), ApiStickerCharacter.class);
                                StickerCharacter stickerCharacter = new StickerCharacter(apiStickerCharacter, mContext);
                                // The character carries a server face-tone id. It is replaced by
                                // the local row id of the first matching face tone, and left
                                // unchanged when none matches.
                                if (stickerCharacter.getFaceTone() != null) {
                                    List<FaceTone> faceToneList = FaceToneRepository.getDao().queryBuilder().where(FaceToneDao.Properties.ServerId.eq(stickerCharacter.getFaceTone())).list();
                                    if (faceToneList != null && faceToneList.size() > 0) {
                                        stickerCharacter.setFaceTone(faceToneList.get(0).getId());
                                    }
                                }
                                stickerCharacter.setImageModified(false);
                                dataCache.stickerCharacterEntries.put(stickerCharacter.getStickerCharacterId(), stickerCharacter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("textStyles")) {
                            JSONArray textStylesArray = contentSuggestionAPIResponse.getJSONArray("textStyles");
                            JSONObject jsonObject;
                            ApiTextStyle apiTextStyle;
                            for (int i = 0; i < textStylesArray.length(); i++) {
                                jsonObject = (JSONObject) textStylesArray.get(i);
                                apiTextStyle = gson.fromJson(jsonObject.toString(), ApiTextStyle.class);
                                TextStyle textStyle = new TextStyle(apiTextStyle, mContext);
                                dataCache.textStyleEntries.put(textStyle.getId(), textStyle);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("expressionsV2")) {
                            JSONArray questionArray = contentSuggestionAPIResponse.getJSONArray("expressionsV2");
                            JSONObject jsonObject;
                            ApiExpressionV2 apiExpressionV2;
                            for (int i = 0; i < questionArray.length(); i++) {
                                jsonObject = (JSONObject) questionArray.get(i);
                                apiExpressionV2 = gson.fromJson(jsonObject.toString(), ApiExpressionV2.class);
                                ExpressionV2 expressionV2 = new ExpressionV2(apiExpressionV2);
                                dataCache.expressionEntries.put(expressionV2.getExpressionId(), expressionV2);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("wigsV2")) {
                            JSONArray templateArray = contentSuggestionAPIResponse.getJSONArray("wigsV2");

                            for (int i = 0; i < templateArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) templateArray.get(i);
                                ApiWigV2 apiTemplate = gson.fromJson(jsonObject.toString(), ApiWigV2.class);
                                WigV2Entity wigV2Entity = new WigV2Entity(apiTemplate);
                                // images is a JSON array string. Each entry with a url is
                                // downloaded at high priority, tagged with TAG, only when its
                                // drawable is not already on disk.
                                if (wigV2Entity.getImages() != null && !wigV2Entity.getImages().isEmpty()) {
                                    JSONArray imageArray = new JSONArray(wigV2Entity.getImages());

                                    for (int j = 0; j < imageArray.length(); j++) {
                                        JSONObject imageObject = (JSONObject) imageArray.get(j);
                                        if (imageObject.has("url")) {
                                            String imageUrl = imageObject.getString("url");
                                            boolean hasResources = FileUtils2.drawableExists(mContext, MediaSaver.getResourcePathFromUrl(mContext, imageUrl, "resources", "wigsV2"));
                                            if (!hasResources) {
                                                ResourceDownloader.getInstance().downloadWig(imageUrl, mContext, TAG, Priority.HIGH);
                                            }
                                        }
                                    }
                                }
                                dataCache.wigEntries.put(wigV2Entity.getId(), wigV2Entity);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (contentSuggestionAPIResponse.has("accessories")) {
                            JSONArray itemArray = contentSuggestionAPIResponse.getJSONArray("accessories");
                            JSONObject jsonObject;
                            ApiAccessory apiAccessory;
                            for (int i = 0; i < itemArray.length(); i++) {
                                jsonObject = (JSONObject) itemArray.get(i);
                                apiAccessory = gson.fromJson(jsonObject.toString(), ApiAccessory.class);
                                AccessoryEntity accessory = new AccessoryEntity(apiAccessory);
                                // Accessories are the only section that is also saved to the
                                // repository. Their front image is downloaded when missing. An
                                // image set without front throws and ends the rest of this
                                // section.
                                AccessoryRepository.save(accessory);
                                JSONObject object = new JSONObject(apiAccessory.getAccessoryImages());
                                String imageUrl = object.getString("front");
                                boolean hasResources = FileUtils2.drawableExists(mContext, MediaSaver.getResourcePathFromUrl(mContext, imageUrl, "resources", "accessories"));
                                if (!hasResources) {
                                    ResourceDownloader.getInstance().downloadAccessory(imageUrl, mContext, TAG, Priority.HIGH);
                                }
                                dataCache.accessoryEntries.put(accessory.getId(), accessory);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    AppUtils.logException(TAG, e);
                }

                return null;
            }
        });
    }

    /**
     * Turns a downloaded sticker's JSON into a pending StickerEntity on the lightweight pool. It
     * takes the character id from stickerCharacter, and sets the share watermark when one is
     * present and not the literal text null. The entity is then added to the list on the main
     * executor, and is dropped if the layout or the listener has been released by then.
     */
    private void updateStickerDataHolderValue(final JSONObject stickerAPIResponse) {
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    Gson gson = BobbleApp.getInstance().getGson();

                    String watermarkOriginalUrl = null;
                    if (stickerAPIResponse.has("watermarkOriginalUrl")) {
                        watermarkOriginalUrl = stickerAPIResponse.getString("watermarkOriginalUrl");
                    }

                    try {
                        ApiSticker apiSticker = gson.fromJson(stickerAPIResponse.toString(), ApiSticker.class);
                        final StickerEntity stickerEntity = new StickerEntity(apiSticker);
                        stickerEntity.setPending(true);
                        stickerEntity.setCharacterId(Long.valueOf(apiSticker.getStickerCharacter()));
                        if (watermarkOriginalUrl != null && (!watermarkOriginalUrl.equals("null"))) {
                            stickerEntity.setShareWatermark(watermarkOriginalUrl);
                        }

                        if (suggestionLayout != null && mListener != null) {
                            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                                public void run() {
                                    if (null != contentSuggestionAdapter) {
                                        Logger.log("CONTENT_SUGGESTION", "Insert sticker: ServerSync Id: " + stickerEntity.getStickerSetId());
                                        contentSuggestionAdapter.addElementToPresentListAndUpdate(stickerEntity);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    AppUtils.logException(TAG, e);
                }
                return null;
            }
        });
    }

    /**
     * Installs the two touch listeners that split each gesture. The drawer listener classifies the
     * drag and either lets the list scroll or forwards events to the drag handle, and the handle's
     * listener moves the whole layout up or down.
     */
    private void setOnTouchListener() {

        slidingDrawer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Classification is measured from the touch-down point. A rightward move over 15
                // px with under 30 px of vertical change is consumed. A leftward move over 30 px
                // with under 30 px vertical marks the gesture horizontal. A vertical move over 30
                // px with under 30 px horizontal locks the drawer and marks the gesture vertical.
                // Example: down at (100, 50), a move to (60, 55) is horizontal, and a move to
                // (102, 90) is vertical.
                if (!isDirectionDecided) {
                    if ((event.getX() - X1) > 15 && Math.abs(event.getY() - Y1) < 30) {
                        return true;
                    } else if (Math.abs(event.getX() - X1) > 30 && Math.abs(event.getY() - Y1) < 30) {
                        if (event.getX() > X1) {
                            return true;
                        }
                        canDragHorizontally = true;
                        isDirectionDecided = true;
                    } else if (Math.abs(event.getX() - X1) < 30 && Math.abs(event.getY() - Y1) > 30) {
                        slidingDrawer.lock();
                        isDirectionDecided = true;
                    }

                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            X1 = event.getX();
                            Y1 = event.getY();
                            if (suggestionLayout != null) {
                                final FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) suggestionLayout.getLayoutParams();

                                // Records where the finger sits relative to the layout's current
                                // top margin, which the drag handle needs in order to move the
                                // layout.
                                yDelta = (int) event.getRawY() - lParams.topMargin;
                                startTime = System.currentTimeMillis();
                            }
                            break;

                        // The 200 ms window is measured from startTime. A tap is passed to the
                        // layout's click handling and the touch is not consumed; any other release
                        // resets the gesture state.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // a short touch counts as a tap
                            if (System.currentTimeMillis() - startTime <= 200) {
                                suggestionLayout.performClick();
                                return false;
                            }
                            resetDirection();
                            break;
                    }
                    // Horizontal gestures return false, so the drawer's own handling and the list
                    // take them. Vertical ones are forwarded to the drag handle once decided, and
                    // undecided ones are consumed.
                    if (canDragHorizontally) {
                        return false;
                    }

                    if (isDirectionDecided) {
                        dragHandle.dispatchTouchEvent(event);
                    }

                    return true;
                } else {
                    // Once the direction is fixed, a horizontal gesture passes through untouched
                    // apart from the reset on release, while a vertical one keeps feeding the drag
                    // handle until release.
                    if (canDragHorizontally) {
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            resetDirection();
                        }
                    } else {
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            resetDirection();
                        }

                        dragHandle.dispatchTouchEvent(event);
                        return true;
                    }
                }
                return false;
            }
        });

        // Moves the layout by rewriting its top margin on each move. Example: margin 300 and down
        // at raw Y 900 give yDelta 600, and a move to raw Y 850 sets the margin to 250. Moves
        // above the top are ignored, as is every move while the current bottom lies below the
        // keyboard height. A bottom past that height is clamped: keyboard height 800 and layout
        // height 300 turn a margin of 550 into 500. The new on-screen top is then reported.
        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int tryViewTopMargin = (int) event.getRawY();
                if (event.getAction() == MotionEvent.ACTION_MOVE && suggestionLayout != null) {
                    final FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) suggestionLayout.getLayoutParams();
                    int newTopMargin = tryViewTopMargin - yDelta;
                    int currentTopMargin = ((FrameLayout.LayoutParams) suggestionLayout.getLayoutParams()).topMargin;
                    int currentHeight = ((FrameLayout.LayoutParams) suggestionLayout.getLayoutParams()).height;

                    if (newTopMargin < 0 || (currentTopMargin + currentHeight) > mListener.getKeyboardHeight()) {
                        return true;
                    }

                    if (newTopMargin + currentHeight > mListener.getKeyboardHeight()) {
                        newTopMargin = mListener.getKeyboardHeight() - currentHeight;
                    }

                    lParams.topMargin = newTopMargin;

                    suggestionLayout.setLayoutParams(lParams);
                    Rect viewWindowRect = new Rect();
                    suggestionLayout.getGlobalVisibleRect(viewWindowRect);
                    int top = viewWindowRect.top;
                    mListener.setStickerSuggestionsTopY(top);
                }
                return true;
            }
        });
    }

    /**
     * Ends the current gesture's classification and unlocks the drawer, but only while the drawer
     * is closed; while it is open, canReset is false and horizontal mode stays.
     */
    private void resetDirection() {
        if (canReset) {
            canDragHorizontally = false;
            isDirectionDecided = false;
            slidingDrawer.unlock();
        }
    }

    /**
     * Replaces the list with the message for errorId: the placeholder is hidden, the list is
     * emptied and the error text is shown.
     */
    private void updateContentSuggestionListOnError(int errorId) {
        if (contentSuggestionAdapter != null) {
            contentSuggestionAdapter.hideDownloadingPlaceHolder();
            contentSuggestionAdapter.clearList();
        }
        if (mErrorInfoText != null) {
            mErrorInfoText.setVisibility(View.VISIBLE);
            mErrorInfoText.setText(mContext.getResources().getString(errorId));
        }
    }

    public void onEventMainThread(final ContentSuggestionResponse responseEvent) {
        // A drawer whose keyboard view was replaced is off the screen: the shown drawer takes the answer.
        if (null == stickerSuggestionRecyclerView || !stickerSuggestionRecyclerView.isAttachedToWindow()) {
            return;
        }
        mStickerSuggestionUiHandler.sendResponse(responseEvent);
    }

    /**
     * Callbacks the loader needs from its host: the visibility and top position of the strip, the
     * share and clear-text actions, and the keyboard height that bounds vertical dragging.
     */
    public interface ContentSuggestionInterface {
        void setStickerSuggestionVisible(boolean visibility);

        void setStickerSuggestionsTopY(int topY);

        void onNoStickerSuggestions(boolean clearSuggestions);

        void onStickerSuggestionShare();

        void closeContentSuggestionDrawer();

        void onCloseStickerSuggestions();

        void clearText();

        int getKeyboardHeight();

        void openContentSuggestionDrawer(String suggestionType);
    }

    /**
     * Both adapter callbacks are forwarded to the host listener, which selfDestroy sets to null.
     */
    @Override
    public void closeDialog() {
        mListener.onStickerSuggestionShare();
    }

    @Override
    public void clearText() {
        mListener.clearText();
    }

    /**
     * Both outcomes show an error message in place of the list: no connection, or no results.
     */
    @Override
    public void onConnectionError() {
        updateContentSuggestionListOnError(R.string.no_internet_connection);
    }

    @Override
    public void onResultNotFound() {
        updateContentSuggestionListOnError(R.string.no_result_text);
    }

    /**
     * Called for each page with the locally found entities and the raw server suggestions. On the
     * main executor it posts the list update: page 0 replaces the list, and later pages append.
     * With no heads, the font GIF suggestions take the animation slot. It then records a render
     * start for every sticker, animation and buggy and starts their downloads, which add items as
     * they finish. Last, it clears the pagination's loading flag so scrolling can ask for another
     * page. Without a list view none of this runs.
     */
    @Override
    public void showContentSuggestions(final int pageNumber, final List<StickerEntity> stickerListToShowFromDB, final List<BobbleAnimation> bobbleAnimationListToShowFromDb, final List<ApiContentSuggestion> apiContentSuggestionList) {
        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {

            public void run() {
                if (StringUtils2.isNotNull(stickerSuggestionRecyclerView)) {
                    stickerSuggestionRecyclerView.post(new Runnable() {
                        public void run() {
                            if (StringUtils2.isNotNull(contentSuggestionAdapter)) {
                                if (pageNumber == 0) {
                                    try {
                                        Logger.log("CONTENT_SUGGESTION", pageNumber + "_pageNumber" + "_UPDATE_WITH_DB_ITEMS");
                                        if (bobblePrefs.headCount().get() > 0) {
                                            contentSuggestionAdapter.setFirstPageListData(stickerListToShowFromDB, bobbleAnimationListToShowFromDb, basicOtfText);
                                        } else {
                                            contentSuggestionAdapter.setFirstPageListData(stickerListToShowFromDB, contentSuggestionAdapter.getFontGifSuggestions(), basicOtfText);
                                        }
                                    } catch (Exception e) {
                                        AppUtils.logException(TAG, e);
                                    }
                                } else {
                                    try {
                                        Logger.log("CONTENT_SUGGESTION", pageNumber + "_pageNumber" + "_UPDATE_WITH_NEXT_DB_ITEMS");
                                        contentSuggestionAdapter.updateWithNextPageListData(stickerListToShowFromDB, bobbleAnimationListToShowFromDb);
                                    } catch (Exception e) {
                                        AppUtils.logException(TAG, e);
                                    }
                                }
                            }
                        }
                    });

                    // Gson is fetched again if it is missing, because the per-type parsers receive
                    // it as an argument.
                    if (StringUtils2.isNull(gson)) {
                        gson = BobbleApp.getInstance().getGson();
                    }

                    for (int i = 0; i < apiContentSuggestionList.size(); i++) {
                        final ApiContentSuggestion apiContentSuggestion = apiContentSuggestionList.get(i);

                        TimingManager timingManager = TimingManager.getInstance();
                        if (StringUtils2.areEqual(apiContentSuggestion.type, "sticker")) {
                            try {
                                timingManager.recordEvent(new RenderEvent(RenderEventType.RENDER_START, StickerType.STATIC_STICKER, -1L, apiContentSuggestion.id, System.currentTimeMillis()));
                            } catch (Exception e) {
                            }

                            parseStickerResponse(apiContentSuggestion.data, gson);
                        } else if (StringUtils2.areEqual(apiContentSuggestion.type, "bobbleAnimation")) {
                            try {
                                timingManager.recordEvent(new RenderEvent(RenderEventType.RENDER_START, StickerType.ANIMATION_BOBBLE, -1L, apiContentSuggestion.id, System.currentTimeMillis()));
                            } catch (Exception e) {
                            }

                            parseBobbleAnimationResponse(apiContentSuggestion.data, gson);
                        } else if (StringUtils2.areEqual(apiContentSuggestion.type, "buggyContent")) {
                            try {
                                timingManager.recordEvent(new RenderEvent(RenderEventType.RENDER_START, StickerType.ANIMATION_BUGGY, -1L, apiContentSuggestion.id, System.currentTimeMillis()));
                            } catch (Exception e) {
                            }

                            parseBuggyResponse(apiContentSuggestion.data, gson);
                        } else {
                            Logger.log("CONTENT_SUGGESTION", "BOOOOGY DATA");
                        }
                    }

                    mContentSuggestionPagination.setPageLoading(false);
                }
            }
        });
    }

    /**
     * Requests suggestions for the given pack and sticker ids with the current head gender; the
     * call is ignored once the context has been released.
     */
    @Override
    public void loadContentDataFromGivenIds(String packId, String stickerIds, String keyword) {
        if(StringUtils2.isNotNull(mContext)) {
            Logger.log("CONTENT_SUGGESTION", "loadContentDataFromGivenIds");
            AnimationPackRequests.getContentSuggestionsByIds(mContext, getCurrentHeadGender(), packId, stickerIds, keyword);
        }
    }

    /**
     * Both methods hop to the main executor and then post to the list view, so placeholder changes
     * run after runnables already posted there, and they do nothing after teardown.
     */
    @Override
    public void showLoadingView() {
        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {

            public void run() {
                if (StringUtils2.isNotNull(stickerSuggestionRecyclerView)) {
                    stickerSuggestionRecyclerView.post(new Runnable() {

                        public void run() {
                            if (StringUtils2.isNotNull(contentSuggestionAdapter)) {
                                Logger.log("CONTENT_SUGGESTION", "SHOW_LOADING_VIEW");
                                contentSuggestionAdapter.showDownloadingPlaceHolder();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hideLoadingView() {
        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {

            public void run() {
                if (StringUtils2.isNotNull(stickerSuggestionRecyclerView)) {
                    stickerSuggestionRecyclerView.post(new Runnable() {

                        public void run() {
                            if (StringUtils2.isNotNull(contentSuggestionAdapter)) {
                                Logger.log("CONTENT_SUGGESTION", "HIDE_LOADING_VIEW");
                                contentSuggestionAdapter.hideDownloadingPlaceHolder();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Gender sent with every request: the current character's gender when it is set and non-empty,
     * otherwise unisex.
     */
    private String getCurrentHeadGender() {
        Character character = HeadManager.getInstance().getCharacter();
        if (null != character) {
            String characterGender = character.getGender();
            if (StringUtils2.isNotEmpty(characterGender)) {
                return characterGender;
            }
        }
        return "unisex";
    }
}
