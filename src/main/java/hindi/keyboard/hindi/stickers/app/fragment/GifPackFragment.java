/*
 * Shows one GIF pack as a page inside a pager hosted by GifMainFragment and picks its adapter and
 * layout from the pack id. Long.MAX_VALUE gets only an empty-state placeholder.
 * 9223372036854775797L gets a BuggyAdapter in a staggered grid that loads more items as the user
 * scrolls. Every other id gets a two-column GifAdapter grid. Status overlays (empty, loading, no
 * internet, loader) are added beside the RecyclerView with integer tags 0 to 3, then found and
 * removed by those tags. The static GifMainFragment.currentPage and MainActivity.reloadPending
 * decide which page loads at once. onCreate reads the arguments, onCreateView builds the
 * locked-pack panel, and onStart builds the adapter.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.reflect.TypeToken;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.adapters.StickerBaseAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.BuggyAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.GifAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.animation2.AnimationDownloader;
import hindi.keyboard.hindi.stickers.app.custom.AutoResizeTextView;
import hindi.keyboard.hindi.stickers.app.custom.BuggyEmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.custom.CommonEmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.custom.CustomGridLayoutManager;
import hindi.keyboard.hindi.stickers.app.custom.CustomStaggeredLayoutManager;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.listeners.PackActionListener;
import hindi.keyboard.hindi.stickers.app.model.PackSeenModel;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.GridSpacingDecoration;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Pager page for a single pack; adapter callbacks and pack actions such as share, delete, request
 * and next are handed to the parent GifMainFragment when it is present.
 */
public class GifPackFragment extends AbstractToggleTask implements GifAdapter.GifHost, PackActionListener {

    private static final String TAG = "GifPackFragment";
    /**
     * showEmptyState compares loadStatus with STATUS_ERROR to replace the progress spinner with an
     * error message.
     */
    private static String STATUS_COMPLETE = "complete";
    private static String STATUS_ERROR = "error";
    private StickerBaseAdapter adapter;
    private CustomGridLayoutManager gridLayoutManager;
    private AppPreferences preferences;
    private EmptyRecyclerView recyclerView;
    private Context context;
    private String genderType;
    private String packOrderingType;
    private GifMainFragment parentCallback;
    /**
     * Overwritten by setTitle; only its equality with STATUS_ERROR is checked.
     */
    private String loadStatus = "started";
    private StaggeredGridLayoutManager staggeredLayoutManager;

    private int packPosition;
    private long packId;
    /**
     * One shared decoration instance, so setupAdapter can remove it before adding it and never
     * stack spacing on repeated calls.
     */
    GridSpacingDecoration itemDecoration = new GridSpacingDecoration(10);

    /**
     * Set by setUserVisibleHint: true only when the page became visible while the fragment was
     * already resumed.
     */
    private boolean isResumedVisible = false;
    /**
     * Marks a page that was made visible before it resumed; onViewCreated finishes that deferred
     * load.
     */
    private boolean hasPendingLoad = false;
    /**
     * Becomes true on the first visible hint, so a hidden hint calls markPackHidden only after the
     * page was shown at least once.
     */
    private boolean visibilityChanged = false;
    /**
     * Set in onScrolled when the last item is on screen; keeps the floating button hidden when
     * scrolling stops.
     */
    private boolean reachedEnd = false;
    private ScrollView lockedLayout;
    /**
     * Number shown in the locked panel, less two (see onCreateView).
     */
    private int lockedPackCount = 0;
    /**
     * Tracks start/stop calls so a newly built adapter in setupAdapter can be told the current
     * visibility.
     */
    private boolean isShownToUser = false;


    /**
     * The argument keys written here must match the ones onCreate reads back; onCreate calls
     * getArguments() without a null check, so pages should be built through this factory.
     */
    public static GifPackFragment newInstance(int position, long packId, String genderType, String packOrderingType, int lockedPackCount) {
        GifPackFragment fragment = new GifPackFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("packPosition", position);
        arguments.putLong("bobbleAnimationPackId", packId);
        arguments.putString("genderType", genderType);
        arguments.putString("packOrderingType", packOrderingType);
        arguments.putInt("lockedPackCount", lockedPackCount);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Single visibility switch that sends true to start and false to stop.
     */
    @Override
    public void applyActive(boolean active) {
        if (active) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Runs the pack-seen logging in releaseResources on every hint, then handles three cases:
     * visible and resumed, visible before resume, and hidden after having been visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        releaseResources();
        if (isVisibleToUser && isResumed()) {
            isResumedVisible = true;
            visibilityChanged = true;
            hasPendingLoad = false;
            // While a reload is pending the shared current-page index is left as it is, so this
            // page does not claim it.
            if (!MainActivity.reloadPending)
                GifMainFragment.currentPage = packPosition;

            // With no network, the pack 9223372036854775797L is rebuilt from scratch so
            // setupAdapter can put up the no-internet overlay and toast; other packs only refresh
            // their visible range.
            if (!NetworkInfoHelper.isNetworkAvailable(context)
                    && packId == 9223372036854775797L) {
                removeStateView();
                setupAdapter();
            } else {
                if (adapter != null) {
                    refreshVisibleItems();
                }
            }
        } else if (isVisibleToUser) {
            isResumedVisible = false;
            visibilityChanged = true;
            hasPendingLoad = true;
        } else if (!isVisibleToUser && visibilityChanged) {
            isResumedVisible = false;
            hasPendingLoad = false;
            markPackHidden();

        }
    }

    @Override
    public void onAttach(Context context) {
        // Kept before super so every later inflater, Glide and network call in this class has a
        // context.
        this.context = context;
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the values put in by newInstance; packId decides the layout, adapter and
        // overlays for the whole life of the fragment.
        packPosition = getArguments().getInt("packPosition");
        lockedPackCount = getArguments().getInt("lockedPackCount");
        packId = getArguments().getLong("bobbleAnimationPackId");
        genderType = getArguments().getString("genderType");
        packOrderingType = getArguments().getString("packOrderingType");
        // Preferences are fetched once here, and again lazily in releaseResources in case that
        // runs first.
        if (preferences == null) {
            preferences = BobbleApp.getInstance().getSettings();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The pack 9223372036854775797L gets its own layout and recycler subclass; the cast must
        // match the view class in that layout.
        if (packId == 9223372036854775797L) {
            view = inflater.inflate(R.layout.buggy_gif_fragment_child, container, false);
            recyclerView = (BuggyEmptyRecyclerView) view.findViewById(R.id.gifRecyclerView);
        } else {
            view = inflater.inflate(R.layout.gif_fragment_child, container, false);
            recyclerView = (CommonEmptyRecyclerView) view.findViewById(R.id.gifRecyclerView);
        }
        // Both layouts must contain createHeadLockedLayout, since it is used below without a null
        // check.
        lockedLayout = view.findViewById(R.id.createHeadLockedLayout);

        final ImageView galleryPic = view.findViewById(R.id.gallery_pic);
        final FrameLayout galleryPicBack = lockedLayout.findViewById(R.id.gallery_pic_back);

        final TextView loginTextView = lockedLayout.findViewById(R.id.loginTextView);

        if (loginTextView != null) {
            // The login prompt is hidden if the user is already signed in to cloud sync or the
            // language is Hindi.
            loginTextView.setVisibility(preferences.cloudSyncLoggedIn().getValue() || AppUtils.isHindiLanguage() ? View.INVISIBLE : View.VISIBLE);
            loginTextView.setOnClickListener(this::onLoginClicked);
        }

        // With no stored characters, the newest camera photo is cached and shown as a rounded
        // preview in the locked panel; a failed lookup is ignored and the placeholder stays.
        if (!UserStatus.hasStoredCharacters()) {
            AppUtils.getLatestCameraPhotoPath().subscribe(new SingleObserver<String>() {
                public void loadImage(String latestCameraPath) {
                    AppUtils.setCachedCameraPath(latestCameraPath);
                    // An empty path or a finished activity skips the Glide load, which would
                    // otherwise have no image or no live context.
                    if (!latestCameraPath.isEmpty() && galleryPic != null && AppUtils.isActivityAlive(context)) {
                        Glide.with(context)
                                .load(latestCameraPath)
                                .transform(new MultiTransformation<>(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(20)))
                                .error(R.drawable.ic_image_headless)
                                .placeholder(R.drawable.ic_image_headless)
                                .into(galleryPic);
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(String latestCameraPath) {
                    loadImage(latestCameraPath);
                }

                @Override
                public void onError(Throwable e) {

                }
            });

        }

        ((AppCompatTextView) lockedLayout.findViewById(R.id.descriptionText1)).setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part1);
        ((AppCompatTextView) lockedLayout.findViewById(R.id.descriptionText2)).setText(R.string.unlock_gif_pack_by_creating_your_bobble_head_part2);
        // The label shows the count less two, for example a lockedPackCount of 5 shows "3+ pack";
        // a count of zero leaves the label as it is.
        if (lockedLayout.findViewById(R.id.locked_pack) != null && lockedPackCount > 0) {
            ((AppCompatTextView) lockedLayout.findViewById(R.id.locked_pack)).setText((lockedPackCount - 2) + "+ pack");
        }
        ((AutoResizeTextView) lockedLayout.findViewById(R.id.createHeadButton)).setText(R.string.create_your_gifs);
        lockedLayout.findViewById(R.id.createHeadButton).setOnClickListener(this::onCreateHeadClicked);

        // The parent must be a GifMainFragment or this cast throws; many callbacks below
        // null-check the result.
        parentCallback = (GifMainFragment) getParentFragment();
        return view;
    }

    /**
     * The category argument is not used by loginUser, which only opens cloud login on the parent.
     */
    private void onLoginClicked(View view) {
        loginUser("gifs");
    }

    /**
     * Goes through createHead, which ignores its arguments and asks the parent to open the camera.
     */
    private void onCreateHeadClicked(View view) {
        createHead("gifs", "", 1L);
    }

    /**
     * Finishes a load that setUserVisibleHint put off because the page was not yet resumed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Ensure pagers with pending load have their data loaded
        if (!isResumedVisible && hasPendingLoad) {
            if (!MainActivity.reloadPending)
                GifMainFragment.currentPage = packPosition;
            // The adapter is created in onStart, which runs after this, so on a first view
            // creation only currentPage is updated here.
            if (adapter != null) {
                refreshVisibleItems();
            }
        }

    }

    /**
     * The adapter, layout manager, overlays and scroll listener are rebuilt on every start, before
     * the superclass start.
     */
    @Override
    public void onStart() {
        setupAdapter();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only pack 1 is told to stop its content (see stopContent).
        stopContent();
    }

    @Override
    public void onDestroy() {
        Logger.log("on destroy", "for pack id : " + packId);
        // The adapter is refreshed before its reference is dropped by clearReferences.
        if (adapter != null) {
            adapter.onRefresh();
        }

        clearReferences();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Adds this page's packId so the parent can tell which pack the shared GIF came from.
     */
    @Override
    public void onShare(BobbleAnimation item, String shareTarget, int position) {
        if (parentCallback != null) {
            parentCallback.shareGif(item, shareTarget, packId, position);
        }
    }

    /**
     * Retry from the no-internet overlay: with a network, the overlay is removed and the adapter
     * rebuilt; otherwise a short toast appears and the overlay stays.
     */
    private void onRetryClicked(View retV) {
        if (NetworkInfoHelper.isNetworkAvailable(context)) {
            removeStateView();
            setupAdapter();
        } else {
            Toast.makeText(context, getContext().getResources().getString(R.string.check_your_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each of these pack actions does nothing if the fragment has no GifMainFragment parent.
     */
    @Override
    public void deletePack() {
        if (parentCallback != null) {
            parentCallback.onDeletePackClicked();
        }

    }

    @Override
    public void requestGifs() {
        if (parentCallback != null) {
            parentCallback.showRequestPackDialog();
        }
    }

    @Override
    public void nextPack() {
        if (parentCallback != null) {
            parentCallback.onNextPackClicked();
        }
    }

    /**
     * isShownToUser is always recorded, but the adapter is told it is visible only while
     * MainActivity's GIFs tab is selected, so off-tab pages do not start playback.
     */
    @Override
    public void start() {
        isShownToUser = true;
        boolean isGifsTabSelected = false;
        if (getActivity() instanceof MainActivity) {
            isGifsTabSelected = ((MainActivity) getActivity()).isGifsTabSelected();
        }
        if (adapter != null && isGifsTabSelected) {
            adapter.onVisibilityChanged(true);
        }
    }

    /**
     * Hiding, unlike start, reaches the adapter whatever tab is selected.
     */
    @Override
    public void stop() {
        isShownToUser = false;
        if (adapter != null) {
            adapter.onVisibilityChanged(false);
        }
    }

    /**
     * Resets the adapter and reports the first-to-last visible rows; the pack 9223372036854775797L
     * never gets a grid manager, so for it only onReset runs, and the Long.MAX_VALUE placeholder
     * pack is skipped.
     */
    public void refreshVisibleItems() {
        if (adapter != null && packId != Long.MAX_VALUE) {
            adapter.onReset();
            if (gridLayoutManager != null) {
                adapter.onRangeChanged(gridLayoutManager.findFirstVisibleItemPosition(), gridLayoutManager.findLastVisibleItemPosition());
            }
        }
    }

    /**
     * Builds a new adapter and layout manager for this pack, adds the right status overlay, sets
     * the locked panel, sends the current visibility to the adapter and attaches a fresh scroll
     * listener.
     */
    private void setupAdapter() {

        // The Long.MAX_VALUE pack only gets the empty-state overlay and a GifAdapter; no layout
        // manager or scroll listener is set up for it.
        if (packId == Long.MAX_VALUE) {
            showEmptyState();
            adapter = new GifAdapter(context, packId, this, Constants.ShareTarget.APP, packOrderingType, null, 2, this);
            recyclerView.setAdapter(adapter);
            return;
        }
        // The old adapter is refreshed before it is replaced, since this method runs on every
        // onStart and retry.
        if (adapter != null) {
            adapter.onRefresh();
        }
        if (packId == 9223372036854775797L) {
            adapter = new BuggyAdapter(context, this, null, Constants.ShareTarget.APP, 2);
        } else {
            adapter = new GifAdapter(context, packId, this, Constants.ShareTarget.APP, packOrderingType, null, 2, this);
        }
        // The parent's current search label is applied to the new adapter only when a parent is
        // attached.
        if (parentCallback != null) {
            adapter.onSearch(BobbleApp.label);
        }
        if (adapter instanceof GifAdapter) {
            gridLayoutManager = new CustomGridLayoutManager(context, 2);
            recyclerView.setLayoutManager(gridLayoutManager);

        }

        // A gap strategy of 2 is StaggeredGridLayoutManager's move-items-between-spans mode, and a
        // zero change duration turns off the change animation on item updates.
        if (adapter instanceof BuggyAdapter) {
            //creating staggered layout manager
            staggeredLayoutManager = new CustomStaggeredLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            staggeredLayoutManager.setGapStrategy(2);
            recyclerView.setLayoutManager(staggeredLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.getItemAnimator().setChangeDuration(0L);
        }
        // This pack is shown only if its genderType is "unisex" or exactly equals the current
        // character name; pack 1 always falls through to the recent-empty branch.
        String gender = HeadManager.getInstance().getCharacterName();
        if (packId != 1 && (genderType.equals("unisex") || genderType.equals(gender))) {


            if (genderType.equalsIgnoreCase(gender) || genderType.equalsIgnoreCase("unisex")) {

                // Pack 9223372036854775797L offline: the no-internet overlay is added once and the
                // toast appears only on the current page; online: the loader overlay is added
                // unless already present.
                if (packId == 9223372036854775797L) {
                    if (StringUtils2.isFalse(NetworkInfoHelper.isNetworkAvailable(context))) {
                        if (StringUtils2.isFalse(hasNoInternetView()))
                            showNoInternetView();
                        if (GifMainFragment.currentPage == packPosition)
                            Toast.makeText(context, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();

                    } else if (StringUtils2.isFalse(hasLoaderView()) && NetworkInfoHelper.isNetworkAvailable(context)) {
                        showBuggyLoader();
                    }
                } else {
                    // Every other pack gets the loading overlay, which showLoadingView skips while
                    // the pack is locked.
                    showLoadingView();
                }
                if (adapter != null) {
                    recyclerView.setAdapter(adapter);
                }
                if (gridLayoutManager != null) {
                    // Header-like view types take both columns (see getSpanSizeFor).
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return getSpanSizeFor(position);
                        }
                    });
                }
                // Only the current page resets and starts loading now; neighbour pages wait for
                // refreshContent or a visibility change.
                if (GifMainFragment.currentPage == packPosition) {
                    if (adapter != null) {
                        adapter.onReset();
                    }
                }

                // The locked panel shows only when the user has no stored characters and the pack
                // record is missing or has the mascot head turned off; the pack
                // 9223372036854775797L never shows it.
                if (packId != 9223372036854775797L && !UserStatus.hasStoredCharacters()) {
                    AnimationPackRecord animationPackRecord = BobbleAnimationPackRepository.findById(packId);
                    if (animationPackRecord != null && animationPackRecord.isMascotHeadEnabled()) {
                        lockedLayout.setVisibility(View.GONE);
                    } else {
                        lockedLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    lockedLayout.setVisibility(View.GONE);
                }
            } else {
                showRecentEmptyView();
                recyclerView.setAdapter(adapter);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (adapter != null && adapter.getItemCount() % 2 != 0 && position == adapter.getItemCount() - 1) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                });
            }
        } else {
            showRecentEmptyView();
            recyclerView.setAdapter(adapter);
            // Pack 1 and gender-mismatched packs show the recent-empty overlay instead of a
            // loader.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getSpanSizeFor(position);
                }
            });
            if (GifMainFragment.currentPage == packPosition) {
                if (adapter != null) {
                    adapter.onReset();
                }
            }
        }

        // The parent gets touches on this recycler, including when it shows an empty overlay.
        if (parentCallback != null) {
            parentCallback.setEmptyTouchListener(recyclerView);
        }

        boolean isGifsTabSelected = false;
        if (getActivity() instanceof MainActivity) {
            isGifsTabSelected = ((MainActivity) getActivity()).isGifsTabSelected();
        }

        // Sends the last start/stop state to the fresh adapter, again only while the GIFs tab is
        // selected.
        if (adapter != null && isGifsTabSelected) {
            adapter.onVisibilityChanged(isShownToUser);
        }
        // Looked up once and kept by the scroll listener; a null record stops the end-of-list
        // check from hiding the button.
        final AnimationPackRecord currentRecord = BobbleAnimationPackRepository.findById(packId);

        // Old listeners are cleared so repeated setupAdapter calls do not stack duplicate scroll
        // handlers.
        recyclerView.clearOnScrollListeners();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView's idle state; the parent's floating button comes back
                // when scrolling stops, unless the list end was reached or this is pack
                // 9223372036854775797L.
                if (newState == 0 && !reachedEnd && packId != 9223372036854775797L) {
                    parentCallback.setFabVisibility(View.VISIBLE);
                } else {
                    parentCallback.setFabVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //hides the fab when the end of recycler view is reached
                if (gridLayoutManager != null) {
                    Logger.log(TAG, String.valueOf(gridLayoutManager.findLastCompletelyVisibleItemPosition()));
                    // The end counts as reached when the last visible position is the final index,
                    // for example 19 of 20 items, the pack record exists and isPackNew is true.
                    if (gridLayoutManager.getItemCount() != 0 && gridLayoutManager.findLastVisibleItemPosition() == gridLayoutManager.getItemCount() - 1 && currentRecord != null && isPackNew()) {
                        parentCallback.setFabVisibility(View.GONE);
                        reachedEnd = true;
                    } else {
                        reachedEnd = false;
                    }
                    // The fully visible range is handed to the adapter on every scroll step so it
                    // can update only those items.
                    int first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();

                    adapter.onItemsChanged(first, last, true);

                }

                if (staggeredLayoutManager != null) {
                    if (adapter != null && adapter instanceof BuggyAdapter) {
                        BuggyAdapter buggyAdapter = (BuggyAdapter) adapter;
                        // Paging for the staggered grid: only scrolling down, and only while no
                        // page is already loading, can ask for more.
                        if (dy > 0) //check for scroll down
                        {
                            if (buggyAdapter == null) {
                                return;
                            } else if (buggyAdapter.isLoading()) {
                                return;
                            }
                            int visibleItemCount = staggeredLayoutManager.getChildCount();
                            int totalItemCount = staggeredLayoutManager.getItemCount();
                            int[] firstVisibleItems = null;

                            firstVisibleItems = staggeredLayoutManager.findFirstVisibleItemPositions(firstVisibleItems);
                            int pastVisiblesItems = 0;
                            // The first span's first visible position is used as the count of
                            // items scrolled past.
                            pastVisiblesItems = firstVisibleItems[0];
                            // For example 6 visible children, first position 14 and 20 items gives
                            // 20 >= 20, so the next page is asked for unless the adapter is
                            // exhausted; offline, a toast appears instead.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && pastVisiblesItems >= 0) {
                                if (NetworkInfoHelper.isNetworkAvailable(context)) {
                                    if (!buggyAdapter.isExhausted()) {
                                        buggyAdapter.loadMore();
                                    }
                                } else {
                                    ToastManager.getInstance().showToast(getResources().getString(R.string.check_your_internet_connection));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * In the two-column grid, view types 3, 4, 6, 7, 8 and 9 fill the full row and every other
     * type fills one column; this needs a non-null adapter.
     */
    private int getSpanSizeFor(int position) {
        switch (adapter.getItemViewType(position)) {
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Inflates the placeholder for the Long.MAX_VALUE pack, switches it to an error message when
     * loadStatus is STATUS_ERROR, and adds it with tag 0 so removeStateView can find it.
     */
    private void showEmptyState() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyLayout = inflater.inflate(R.layout.empty_deep_link_animation, null, false);

        ProgressBar progressBar = emptyLayout.findViewById(R.id.progressBar2);
        TextView textView = (TextView) emptyLayout.findViewById(R.id.textview);

        if (this.loadStatus.equals(STATUS_ERROR)) {
            progressBar.setVisibility(View.GONE);
            textView.setText("There was an error downloading GIF. \nPlease try again later.");
        }

        // recyclerView is null before onCreateView and after onDestroy, so setTitle can call this
        // at any time without touching views.
        if (recyclerView != null) {
            final ViewGroup parentViewGroup = (ViewGroup) recyclerView.getParent();

            // Add the empty-view to the parent
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            emptyLayout.setTag(0);
            emptyLayout.setLayoutParams(layoutParams);
            parentViewGroup.addView(emptyLayout);

            recyclerView.setEmptyView(emptyLayout);
        }
    }

    /**
     * Reloads the pack's content when the parent asks; the current page reloads in place, the
     * pages just before and after rebuild their adapters, and others only restart the adapter.
     */
    @Override
    public void refreshContent() {
        if (adapter != null && packId != Long.MAX_VALUE) {
            adapter.onLoadStart();
            if (parentCallback != null) {
                adapter.onSearch(BobbleApp.label);
            }
            // The animation downloader is switched off before the adapter is shown again.
            AnimationDownloader.getInstance().setEnabled(false);
            adapter.onShow();

            if (GifMainFragment.currentPage == packPosition) {
                if (packId != 1L) {
                    removeStateView();

                    // Same offline and online overlay choice as in setupAdapter, then a reset to
                    // start loading.
                    if (packId == 9223372036854775797L) {
                        if (!NetworkInfoHelper.isNetworkAvailable(context)) {
                            if (!hasNoInternetView())
                                showNoInternetView();
                            if (GifMainFragment.currentPage == packPosition)
                                Toast.makeText(context, R.string.check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        } else if (!hasLoaderView() && NetworkInfoHelper.isNetworkAvailable(context)) {
                            showBuggyLoader();
                        }
                        adapter.onReset();
                    } else {
                        String gender = HeadManager.getInstance().getCharacterName();
                        // Since && binds tighter than ||, the pack-1 check applies only to the
                        // "unisex" test; a match reloads in the current grid, anything else
                        // rebuilds through setupAdapter.
                        if (genderType.equalsIgnoreCase(gender) || genderType.equalsIgnoreCase("unisex") && !(packId == 1L)) {
                            removeStateView();
                            showLoadingView();
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return getSpanSizeFor(position);
                                }
                            });
                            // The adapter is emptied before the reset so the reload starts from no
                            // items.
                            adapter.onEmpty();
                            adapter.onReset();
                        } else {
                            removeStateView();
                            setupAdapter();
                        }
                    }
                } else {
                    setupAdapter();
                }
            } else if (packPosition == GifMainFragment.currentPage - 1 || packPosition == GifMainFragment.currentPage + 1) {
                removeStateView();
                setupAdapter();
            }
        }
    }

    /**
     * Returns with no overlay while the pack is locked (no stored characters and no mascot head),
     * matching the locked-panel rule in setupAdapter.
     */
    private void showLoadingView() {
        AnimationPackRecord animationPackRecord = BobbleAnimationPackRepository.findById(packId);

        if (!UserStatus.hasStoredCharacters() && (animationPackRecord == null || !animationPackRecord.isMascotHeadEnabled())) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyLayout = inflater.inflate(R.layout.empty_sticker_pack_loading, null, false);

        // Tag 1 marks the loading overlay for removeStateView.
        emptyLayout.setTag(1);
        final ViewGroup parentViewGroup = (ViewGroup) recyclerView.getParent();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        emptyLayout.setLayoutParams(layoutParams);
        parentViewGroup.addView(emptyLayout);

        recyclerView.setEmptyView(emptyLayout);
    }


    /**
     * Adds the no-internet overlay with tag 2; its retry text calls onRetryClicked.
     */
    private void showNoInternetView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyLayout = inflater.inflate(R.layout.no_internet_layout, null, false);
        emptyLayout.setTag(2);

        final TextView messageText1 = (TextView) emptyLayout.findViewById(R.id.emptyViewMessage1);
        final TextView messageText2 = emptyLayout.findViewById(R.id.emptyViewMessage2);

        messageText1.setText(getContext().getResources().getString(R.string.no_internet_connection));
        messageText2.setText(getResources().getString(R.string.check_your_internet_connection));

        final ViewGroup parentViewGroup = (ViewGroup) recyclerView.getParent();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        emptyLayout.setLayoutParams(layoutParams);
        parentViewGroup.addView(emptyLayout);

        TextView retryButton = emptyLayout.findViewById(R.id.retry_tv);
        retryButton.setOnClickListener(this::onRetryClicked);
        recyclerView.setEmptyView(emptyLayout);
    }

    /**
     * The loader overlay, tag 3, is set as the recycler's loader view, not its empty view.
     */
    private void showBuggyLoader() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View buggyLoaderLayout = inflater.inflate(R.layout.buggy_loader_view_layout, null, false);
        buggyLoaderLayout.setTag(3);

        final ViewGroup parentViewGroup = (ViewGroup) recyclerView.getParent();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        buggyLoaderLayout.setLayoutParams(layoutParams);
        parentViewGroup.addView(buggyLoaderLayout);

        recyclerView.setLoaderView(buggyLoaderLayout);
    }

    /**
     * Builds the overlay shown for pack 1 (recents) or for a pack whose gender does not match the
     * current character.
     */
    private void showRecentEmptyView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyLayout = inflater.inflate(R.layout.empty_recent_gridview, null, false);

        ImageView emptyImageView = (ImageView) emptyLayout.findViewById(R.id.placeholder);
        TextView emptyTextView1 = (TextView) emptyLayout.findViewById(R.id.emptyViewMessage1);
        TextView emptyTextView2 = (TextView) emptyLayout.findViewById(R.id.emptyViewMessage2);

        if (packId != 1L) {


            emptyTextView1.setTypeface(null, Typeface.BOLD);
            emptyTextView1.setText(context.getResources().getString(R.string.uh_oh));
            emptyTextView1.setTextColor(context.getResources().getColor(R.color.green_color_placeholder));


            // The wording depends on whether a head is selected; any genderType other than "male",
            // "unisex" included, is worded as female.
            if (preferences.getSelectedHeadPath().getValue().isEmpty()) {


                emptyTextView2.setText(context.getResources().getString(R.string.the_gif_pack_has_only) + " " + (genderType.equals("male") ? context.getResources().getString(R.string.male).toUpperCase() :
                        context.getResources().getString(R.string.female).toUpperCase()) + " " + context.getResources().getString(R.string.bobble_gifs));
            } else {
                emptyTextView2.setText(context.getResources().getString(R.string.select_head) + " " + (genderType.equals("male") ? context.getResources().getString(R.string.male).toUpperCase() :
                        context.getResources().getString(R.string.female).toUpperCase()) + " " + context.getResources().getString(R.string.view_these_Gifs));
            }

            if (genderType.equals("male")) {
                emptyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_placeholder_male));
            } else {
                emptyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_placeholder_female));
            }
        } else {

            // For pack 1 the text is changed, and the recent-empty flag saved, only when sticker
            // backgrounds exist; otherwise the layout's default text is kept.
            if (DataSeeder.hasStickerBackgrounds(context)) {
                preferences.getRecentEmptyShown().setValue(true);
                emptyTextView1.setText("");
                emptyTextView2.setText(context.getResources().getString(R.string.no_recent_gif));
            }
        }

        final ViewGroup parentViewGroup = (ViewGroup) recyclerView.getParent();

        // Add the empty-view to the parent
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Same tag 0 as showEmptyState, so removeStateView treats both alike.
        emptyLayout.setTag(0);
        emptyLayout.setLayoutParams(layoutParams);
        parentViewGroup.addView(emptyLayout);

        recyclerView.setEmptyView(emptyLayout);
    }

    /**
     * Removes at most one overlay per call, the first child tagged 0 to 3 in child order; if both
     * a loader and a no-internet view are present, one is left behind.
     */
    private void removeStateView() {
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view.getTag() != null && (view.getTag().equals(0)
                    || view.getTag().equals(1) || view.getTag().equals(3) || view.getTag().equals(2))) {
                parent.removeView(view);
                break;
            }
        }
    }

    /**
     * Tells the animation downloader this pack is no longer available, which setUserVisibleHint
     * does when the page is hidden.
     */
    public void markPackHidden() {
        AnimationDownloader.getInstance().setPackAvailable(packId, false);
    }

    /**
     * Only pack 1 has its adapter stopped when the fragment stops.
     */
    @Override
    public void stopContent() {
        if (adapter != null && packId == 1L) {
            adapter.onStopped();
        }
    }

    /**
     * While MainActivity's tab at position 2 is selected, logs a one-time "Gif pack viewed" event
     * per pack and saves the pack id in a JSON list in preferences; this needs the host activity
     * to be a MainActivity.
     */
    @Override
    public void releaseResources() {
        if (getActivity() != null && ((MainActivity) getActivity()).mainTabLayout.getSelectedTabPosition() == 2) {
            if (preferences == null) {
                preferences = BobbleApp.getInstance().getSettings();
            }
            String packSeenJSON = preferences.getPackSeenJson().getValue();
            Type type = new TypeToken<List<PackSeenModel>>() {
            }.getType();
            // A missing or empty stored value gives a null list, which is replaced by an empty
            // one.
            List<PackSeenModel> packSeenModels = BobbleApp.getInstance().getGson().fromJson(packSeenJSON, type);
            if (packSeenModels == null) {
                packSeenModels = new ArrayList<>();
            }
            PackSeenModel packSeenModel = new PackSeenModel(packId);
            // Duplicate checks depend on PackSeenModel equality; the event time is in seconds.
            if (!packSeenModels.contains(packSeenModel)) {
                EventTracker.getInstance().logEventAt("Gif screen",
                        "Gif pack viewed",
                        "gif_pack_viewed",
                        String.valueOf(packId),
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
                packSeenModels.add(packSeenModel);
                preferences.getPackSeenJson().setValue(BobbleApp.getInstance().getGson().toJson(packSeenModels));
            }
        }
    }

    /**
     * Returns true only when packId is absent from the shown-pack ids; each Long is unboxed, so
     * values are compared.
     */
    private boolean isPackNew() {
        boolean hasSeen = true;
        for (Long item : preferences.getShownPackIds()) {
            if (item == packId) {
                hasSeen = false;
                break;
            }
        }
        return hasSeen;
    }

    @Override
    public void facebookShare() {
        //do nothing
    }

    /**
     * Null for the pack 9223372036854775797L, which uses a staggered manager, and after
     * clearReferences.
     */
    @Override
    public GridLayoutManager getLayoutManager() {
        return gridLayoutManager;
    }

    /**
     * The category is ignored; the parent opens its cloud login screen.
     */
    @Override
    public void loginUser(String category) {
        if (parentCallback != null) {
            parentCallback.openCloudLogin();
        }
    }


    /**
     * All three arguments are ignored; only the parent's camera is opened.
     */
    @Override
    public void createHead(String category, String s, long i) {
        if (parentCallback != null)
            parentCallback.openCamera();
    }

    @Override
    public void loadData() {
        if (adapter != null) {
            adapter.onRefresh();
        }
    }

    /**
     * Nothing is cleared here; the adapter only logs rendering time, with a different method for
     * each adapter type.
     */
    @Override
    public void clearContent() {
        if (adapter != null) {
            if (adapter instanceof BuggyAdapter) {
                ((BuggyAdapter) adapter).logTotalRenderingTime();
            } else if (adapter instanceof GifAdapter) {
                ((GifAdapter) adapter).logRenderingTime();
            }
        }
    }

    /**
     * Drops view-bound references in onDestroy; staggeredLayoutManager and lockedLayout are kept.
     */
    private void clearReferences() {
        adapter = null;
        gridLayoutManager = null;
        recyclerView = null;

    }

    @Override
    public long getPackId() {
        return packId;
    }

    /**
     * Hands the page state to the adapter, if there is one.
     */
    @Override
    public void setSource(Constants.PageState pageState) {
        if (adapter != null) {
            adapter.onStickerSelected(pageState);
        }
    }

    /**
     * Stores the status, and for the Long.MAX_VALUE pack builds the placeholder again so an error
     * status can show its message.
     */
    @Override
    public void setTitle(String status) {
        loadStatus = status;
        if (packId == Long.MAX_VALUE) {
            showEmptyState();
        }
    }

    /**
     * Looks for a tag 2 overlay beside the recycler so the no-internet view is not added twice;
     * recyclerView must be non-null.
     */
    public boolean hasNoInternetView() {
        final ViewGroup parentViewGroup = (ViewGroup) recyclerView.getParent();
        for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
            View view = parentViewGroup.getChildAt(i);
            if (view.getTag() != null && view.getTag().equals(2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan for the tag 3 loader overlay, so a second loader is not added.
     */
    public boolean hasLoaderView() {
        final ViewGroup parentViewGroup = (ViewGroup) recyclerView.getParent();
        for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
            View view = parentViewGroup.getChildAt(i);
            if (view.getTag() != null && view.getTag().equals(3)) {
                return true;
            }
        }
        return false;
    }


}
