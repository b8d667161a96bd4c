/*
 * Runs the GIF screen: a pager with one page per animation pack, a tab strip of pack icons, a
 * message bar for on-the-fly text, a face button and a share panel. loadPacks builds `packs` from
 * the database, with a recent record at index 0 and optional buggy-tab and deep-link records.
 * setupPager then creates a GifPagerAdapter that fills `pageFragments` with one GifPackFragment
 * per valid entry. Page calls then index `packs` and `pageFragments` with the same position.
 * On-the-fly text moves through inputMode, onTheFlyState, dialogState and the shared
 * BobbleApp.label, and reaches the pages through showGifTabs and EventBus posts. EventBus events,
 * received between onStart and onStop, trigger reloads and refreshes.
 */
package hindi.keyboard.hindi.stickers.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivity;
import hindi.keyboard.hindi.stickers.app.activities.GifStoreActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.adapters2.CharacterAdapter3;
import hindi.keyboard.hindi.stickers.app.adapters2.FriendsHeadAdapter;
import hindi.keyboard.hindi.stickers.app.adapter.ShareAppsAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.ShareChooserAdapter;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.analytics2.FeedRefreshEvent;
import hindi.keyboard.hindi.stickers.app.analytics2.GifEventBatcher;
import hindi.keyboard.hindi.stickers.app.analytics2.NamedSize;
import hindi.keyboard.hindi.stickers.app.custom.CustomButton;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.custom.KeyEventListenerEditText;
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip;
import hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimation;
import hindi.keyboard.hindi.stickers.app.database.BobbleAnimationPackDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationRepository;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager;
import hindi.keyboard.hindi.stickers.app.render3.TimeStamp;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.listeners.ContentListener;
import hindi.keyboard.hindi.stickers.app.model.GifTranslatedInfo;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.AppPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ContentPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.helpers.share.GifShareHelper;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AnimationPackCleaner;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.FileUtils2;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StickerFilter;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the edit-text back-key callback through onEditTextBackPressed. The two
 * ContentListener callbacks at the end of the class are left empty.
 */
public class GifMainFragment extends Fragment implements KeyEventListenerEditText.KeyEventListener, ContentListener {

    /**
     * Static, so its value outlives this instance. It is the index into both `packs` and
     * `pageFragments`, written by onPageSelected, loadPacks and autoDownloadDeepLinkPack.
     */
    public static int currentPage = 0;
    public Dialog onTheFlyDialog;
    public TextView messageText;
    public ImageView fabImage;
    public CardView fabCard;
    public ImageButton onTheFlyButton;
    Animation slideUpAnimation;
    Animation slideOutLeftAnimation;
    Animation slideInLeftAnimation;
    LinearLayout shareLayout;
    GifImageView stickerPreview;
    RecyclerView shareRecycler;
    RecyclerView useRecycler;
    Animation slideDownAnimation;
    private final String logTag = "GifFragmentMain";
    /**
     * Stands in for a pack id when the current index is not valid. Because it is not 1,
     * updateTextLayoutVisibility shows the message card for it.
     */
    private final int noPackId = -1;
    /**
     * 1 marks a fresh edit of the on-the-fly text that has not been applied yet; 0 means nothing
     * new. applyOnTheFlyText clears the text instead of applying it when this is not 1 while
     * inputMode is "onTheFly".
     */
    private int onTheFlyState = 0;
    /**
     * Set to 1 when showOnTheFlyDialog opens the dialog and back to 0 after finishing.
     * onOnTheFlyDismiss uses it to choose what the message bar shows.
     */
    private int dialogState = 0;
    private AppPreferences settings;
    private Context appContext;
    /**
     * Either "normal" (hint or typed but unapplied text) or "onTheFly" (BobbleApp.label is applied
     * to the pages).
     */
    private String inputMode = "normal";
    /**
     * Stays 0 until a deep-link pack download finishes; loadPacks then selects the page by
     * targetPackId instead of its default rules.
     */
    private long downloadedPackId = 0;
    private long targetPackId = 0;
    private ViewPager gifPager;
    private PagerSlidingTabStrip tabStrip;
    private List<AnimationPackRecord> packs = new ArrayList<>();

    private List<AbstractToggleTask> pageFragments = new ArrayList<>();
    private Dialog popupDialog;
    /**
     * When false, the next applyOnTheFlyText neither applies nor refreshes, and then sets it back
     * to true. onEditorAction clears it when the text equals the current label.
     */
    private boolean reopenOnTheFly = true;
    private KeyEventListenerEditText onTheFlyEditText;
    private ImageButton finishButton;
    private boolean cameraMode;
    private CardView textLayoutCard;
    private ShareAppsAdapter shareAdapter;
    private ShareChooserAdapter useAdapter;
    private FrameLayout catalogLayout;
    private boolean isTabSelected;
    /**
     * Where the buggy-tab record is inserted in `packs`. It is read from settings and overwritten
     * by loadPackList when the record has to be appended at the end.
     */
    private int buggyTabIndex = -1;
    /**
     * Set by the TimeStamp event so that one loadPacks run keeps the message bar text. loadPacks
     * resets it on every non-early-return run.
     */
    private boolean skipTextReset = false;
    /**
     * Together with autoPackId, records which pack was on screen when an auto-downloaded pack
     * arrived. setupPager consumes both once.
     */
    private boolean hasPendingAutoPack = false;
    private long autoPackId = -1;
    /**
     * Reset by setupPager and counted up by the GifPagerAdapter constructor. Despite its name, it
     * counts packs that are not locked, and the total is passed to every page.
     */
    private int lockedPackCount = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.gif_fragment_main, container, false);

        gifPager = (ViewPager) rootView.findViewById(R.id.gifViewPager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        messageText = (TextView) rootView.findViewById(R.id.textView);
        fabImage = (ImageView) rootView.findViewById(R.id.fab);
        fabCard = (CardView) rootView.findViewById(R.id.fab_card);
        onTheFlyButton = (ImageButton) rootView.findViewById(R.id.btnOnTheFly);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.llShare);
        // The preview, share panel and share lists are looked up in the host activity's layout.
        // The share panel used later is therefore the activity's view, which replaces the
        // root-view lookup just above.
        stickerPreview = (GifImageView) getActivity().findViewById(R.id.stickerPreview);
        shareLayout = (LinearLayout) getActivity().findViewById(R.id.llShare);
        shareRecycler = (RecyclerView) getActivity().findViewById(R.id.recyclerViewShare);
        useRecycler = (RecyclerView) getActivity().findViewById(R.id.recyclerViewUse);
        textLayoutCard = (CardView) rootView.findViewById(R.id.textViewLayout);
        catalogLayout = (FrameLayout) rootView.findViewById(R.id.catalogLayout);

        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_down);
        slideOutLeftAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_left);
        slideInLeftAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_left);

        // The activity is kept as the context for dialogs, bitmap loading, FileProvider URIs and
        // the connectivity checks below.
        appContext = getActivity();

        settings = BobbleApp.getInstance().getSettings();

        // The stored position is cast to int; loadPackList checks its range before it uses it as
        // an insert index.
        buggyTabIndex = (int) settings.buggyTabPosition().get();

        messageText.setOnClickListener(this::onMessageClick);

        onTheFlyButton.setOnClickListener(this::applyOnTheFlyTextClick);

        fabImage.setOnClickListener(this::onFabClick);

        catalogLayout.setOnClickListener(this::onStoreClick);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Logger.info("state2", "onPageSelected position is : " + position);

                // The broadcast and refreshCurrentPage run before currentPage is updated, so
                // onLeavePage reaches the page being left rather than the new one.
                de.greenrobot.event.EventBus.getDefault().post("gifPositionChanged");

                refreshCurrentPage();

                currentPage = position;
                // A position outside `packs` maps to noPackId, so the visibility checks below
                // never index past the list.
                long packId = isValidPackIndex(position) ? packs.get(position).getPackId() : noPackId;
                updateTextLayoutVisibility(packId);
                // Pack id 1 is the recent record placed at index 0, and entering it clears any
                // selection left on that page.
                if (pageFragments != null && position < pageFragments.size() && pageFragments.get(position).getPackId() == 1) {
                    pageFragments.get(position).clearSelection();
                }

                // The face button needs a non-buggy page, a head, at least one stored head and
                // seeded data. If the user has a head but headCount is 0 or data is not seeded,
                // neither branch changes the button and it keeps its previous visibility.
                if (!(packId == 9223372036854775797L) && UserStatus.hasHead()) {

                    if ((int) settings.headCount().get() > 0 && DataSeeder.isSeeded(appContext))
                        fabCard.setVisibility(View.VISIBLE);
                } else {
                    fabCard.setVisibility(View.GONE);
                }

                // Every page is told it is hidden first, and only the selected one is then made
                // visible. This leaves exactly one page marked visible.
                for (int i = 0; i < pageFragments.size(); i++) {
                    if (pageFragments.get(i) != null) {
                        pageFragments.get(i).onPageHidden();
                    }
                }
                if (position >= 0 && position < pageFragments.size()) {
                    pageFragments.get(position).onPageVisible();
                    pageFragments.get(position).setPageState(Constants.PageState.PAGE_SELECTED);
                }
                // Only the immediate neighbours are marked unselected, because they are the pages
                // the pager keeps alive next to the current one.
                if (position - 1 >= 0) {
                    AbstractToggleTask fragment = pageFragments.get(position - 1);
                    if (fragment != null) {
                        fragment.setPageState(Constants.PageState.PAGE_UNSELECTED);
                    }
                }
                if (position + 1 < pageFragments.size()) {
                    AbstractToggleTask fragment = pageFragments.get(position + 1);
                    if (fragment != null) {
                        fragment.setPageState(Constants.PageState.PAGE_UNSELECTED);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING. The button is hidden while the user
                // drags and recomputed when the pager settles or goes idle, using the last
                // selected page.
                if (state == 1) {
                    fabCard.setVisibility(View.INVISIBLE);
                } else {
                    long packId = isValidPackIndex(currentPage) ? packs.get(currentPage).getPackId() : noPackId;
                    if (!(packId == 9223372036854775797L) && UserStatus.hasHead() && DataSeeder.isSeeded(appContext)) {
                        fabCard.setVisibility(View.VISIBLE);
                    } else {
                        fabCard.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Removing a tab's red dot clears the visibility flag of that pack record.
        tabStrip.setOnRedDotImageRemoveListener(this::hidePackAt);

        // Seeds the current character from stored settings so that pages render with the saved
        // face: the current head, as every screen that sets one stores it.
        HeadManager.getInstance().setHead(
                (long) settings.currentCharacterId().get(),
                (String) settings.currentCharacterType().get(),
                AnalyticsKeys.SOURCE_GIFS
        );

        return rootView;
    }

    private void onMessageClick(View v) {

        showOnTheFlyDialog();
    }

    private void applyOnTheFlyTextClick(View v) {
        applyOnTheFlyText();
    }

    private void onFabClick(View v) {

        // cameraMode is set by refreshPacks and is true when the user has no head yet. In that
        // case the button opens the camera; otherwise it shows the change-head chooser.
        if (cameraMode) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("fromActivity", "Gif screen");
            intent.putExtra("landing", "bobbleAnimation");

            startActivity(intent);
        } else openCamera();
    }

    private void onStoreClick(View v) {

        openGifStore();
    }

    /**
     * The recent record (id 1), the buggy-tab record and the deep-link placeholder
     * (Long.MAX_VALUE) exist only in memory and are never changed here. Other records are saved
     * only if they already exist in the database, so this never inserts a new row.
     */
    private void hidePackAt(int index) {
        if (isValidPackIndex(index)) {
            if (packs.get(index).getPackId() != 9223372036854775797L && packs.get(index).getPackId() != 1 && packs.get(index).getPackId() != Long.MAX_VALUE) {
                packs.get(index).setVisible(false);
                if (BobbleAnimationPackRepository.findById(packs.get(index).getPackId()) != null) {
                    BobbleAnimationPackRepository.save(packs.get(index));
                }
            }
        }
    }

    /**
     * The message card is hidden only for the recent record (id 1) while `packs` exists. Any other
     * id, including noPackId, shows it.
     */
    private void updateTextLayoutVisibility(long id) {
        if (packs == null || (packs != null && id != 1L)) {
            textLayoutCard.setVisibility(View.VISIBLE);
        } else {
            textLayoutCard.setVisibility(View.GONE);
        }
    }

    private void openGifStore() {

        // The timestamp is passed in seconds, as in every logEventAt call in this class.
        EventTracker.getInstance().logEventAt("Gif screen", "Tap on gif store", "tap_on_gif_store", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);

        startActivity(new Intent(getActivity(), GifStoreActivity.class));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Marks a reload as pending so that the onStart that follows view creation runs loadPacks.
        MainActivity.reloadPending = true;
    }

    @Override
    public void onStart() {
        // Registering before the reload check means events posted during the delayed load are
        // already delivered here.
        de.greenrobot.event.EventBus.getDefault().register(this);
        // The flag is consumed here, and the on-the-fly label and mode are reset before pages are
        // rebuilt. loadPacks runs 500 ms later on the main thread through a Handler created on it.
        if (MainActivity.reloadPending) {
            MainActivity.reloadPending = false;
            inputMode = "normal";
            BobbleApp.label = "";
            int initialDelay = 500;
            new Handler().postDelayed(() -> loadPacks(), initialDelay);
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the head to update the face button and cameraMode, then restores any label that
        // is still set.
        refreshPacks();
        restoreOnTheFlyText();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs are cancelled so that none stays open over a paused screen; their cancel
        // listener still runs.
        if (onTheFlyDialog != null && onTheFlyDialog.isShowing()) {
            onTheFlyDialog.cancel();
        }

        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.cancel();
        }
        // Sends any batched GIF events for this package before the screen goes to the background.
        GifEventBatcher.instance.flushAll("hindi.keyboard.hindi.stickers.app");
    }

    @Override
    public void onStop() {
        super.onStop();

        // After this, EventBus events are no longer delivered until the next onStart registers
        // again.
        de.greenrobot.event.EventBus.getDefault().unregister(this);

        if (onTheFlyDialog != null && onTheFlyDialog.isShowing()) {
            onTheFlyDialog.cancel();
        }

        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.cancel();
        }

        // The recent page's selection is cleared on stop. The size and null checks guard against a
        // pager that was never built.
        if (pageFragments != null && pageFragments.size() > 0 &&
                pageFragments.get(0) != null) {
            pageFragments.get(0).clearSelection();
        }
        AppUtils.releaseResources();
    }

    @Override
    public void onDestroy() {
        if (onTheFlyDialog != null && onTheFlyDialog.isShowing()) {
            onTheFlyDialog.cancel();
        }

        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.cancel();
        }

        // Cached GIF and preview data held in ContentPrefs are dropped when the fragment is
        // destroyed.
        ContentPrefs.getInstance().clearGifCache();
        ContentPrefs.getInstance().clearPreviewCache();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // Shows the on-the-fly text that is still set, if any.
    private void restoreOnTheFlyText() {

        if (BobbleApp.label != null && !BobbleApp.label.isEmpty()) {
            messageText.setText(BobbleApp.label);
            // The button switches to the delete icon because, in "onTheFly" mode, tapping it runs
            // applyOnTheFlyText, which then clears the label.
            onTheFlyButton.setBackgroundResource(R.drawable.delete);
            onTheFlyButton.setVisibility(View.VISIBLE);
            inputMode = "onTheFly";
        }
    }

    private void loadPacks() {

        Logger.info(logTag, "bobbleAnimation init called");

        // Returns when the views are not created yet. This can happen when an event or the delayed
        // call arrives before onCreateView or after teardown.
        if (settings == null || fabImage == null)
            return;

        // This provisional list holds only the recent record and, if enabled, the buggy-tab
        // record. It is used only by the restricted and unseeded paths below; loadPackList
        // replaces it on the normal path.
        packs = new ArrayList<>();
        packs.add(0, new AnimationPackRecord(
                1L, "", "category_recent", "", "",
                0, 0, new Date(), false,
                "recent_pack_type", false, "",
                "priority", false));
        if (KillSwitchPrefs.getInstance().isBuggyPackEnabled()) {
            packs.add(new AnimationPackRecord(
                    9223372036854775797L,
                    "",
                    "ic_buggy_tab_48px",
                    "",
                    "unisex",
                    0, 0, new Date(), false,
                    "buggy_pack_type", false, "",
                    "priority", false));
        }

        // Restricted users get only the provisional tabs, with the face button and the store entry
        // hidden.
        if (UserStatus.isRestricted()) {
            fabCard.setVisibility(View.GONE);
            catalogLayout.setVisibility(View.GONE);
            if (UserStatus.isRestricted() && !AppUtils.isStoreEnabled()) {
                fabCard.setVisibility(View.GONE);
                catalogLayout.setVisibility(View.GONE);
            }
            setupPager();
            return;
        }

        // Before data is seeded, the pager shows only the provisional tabs. reloadPending stays
        // true so that the next onStart tries the full load again.
        if (!DataSeeder.isSeeded(appContext)) {
            // Data not initialized yet
            fabCard.setVisibility(View.GONE);
            catalogLayout.setVisibility(View.VISIBLE);
            setupPager();
            MainActivity.reloadPending = true;
            return;
        } else if (AppUtils.isStoreEnabled()) {
            catalogLayout.setVisibility(View.VISIBLE);
        } else {
            // With the store disabled, the store entry is offered only to users who have a head.
            catalogLayout.setVisibility(UserStatus.hasHead() ? View.VISIBLE : View.GONE);
        }

        // A TimeStamp event sets skipTextReset so that this one reload keeps the message text. The
        // flag is cleared right after, so later reloads reset the text again.
        if (!skipTextReset) {
            messageText.setText(R.string.type_your_message_here);
            onTheFlyButton.setBackground(null);
            onTheFlyButton.setVisibility(View.GONE);
        }
        skipTextReset = false;
        //Stage 2 : proceed with load on packs
        loadPackList();

        // Set here and cleared again once setupPager has run, so the flag is false when this path
        // returns.
        MainActivity.reloadPending = true;

        // The page is chosen in this order: a deep-link id (autoDownloadDeepLinkPack), then the
        // first record whose visibility flag is set, then the first record from index 1 whose
        // gender fits the head. For example, with [recent, A "male", B "unisex"], no flag set and
        // head name "x", A does not match, so currentPage becomes 2 (B).
        if (downloadedPackId == 0) {
            currentPage = 0;
            if (MainActivity.bobbleAnimationId != 0) {
                autoDownloadDeepLinkPack();
            } else if (getPackCount() > 1 && currentPage == 0) {
                //Select the new pack or its head specific pack, if any
                boolean needToSelectFirstNonEssentialTab = true;
                for (int i = 0; i < getPackCount(); i++) {
                    if (isValidPackIndex(i) && packs.get(i).isVisible()) {
                        currentPage = i;
                        needToSelectFirstNonEssentialTab = false;
                        break;
                    }
                }
                if (needToSelectFirstNonEssentialTab) {
                    String headName = HeadManager.getInstance().getCharacterName();
                    for (int i = 1; i < getPackCount(); i++) {
                        // Only valid indices are checked. A pack with no gender matches, so the
                        // equals call that follows never sees a null gender.
                        if (isValidPackIndex(i) && (StringUtils2.isNullOrEmpty(packs.get(i).getGender()) || ("unisex").equals(packs.get(i).getGender()) || packs.get(i).getGender().equals(headName))) {
                            currentPage = i;
                            break;
                        }
                    }
                }
            }
        } else if (targetPackId != 0) {
            for (int i = 0; i < getPackCount(); i++) {
                if (isValidPackIndex(i) && packs.get(i).getPackId() == targetPackId) {
                    currentPage = i;
                    break;
                }
            }
        }

        setupPager();
        if (MainActivity.reloadPending) {
            MainActivity.reloadPending = false;
        }
        // Runs after the pager is built, so the store opens on top of a ready screen.
        openStoreIfRequested();
    }

    private void setupPager() {

        // getChildFragmentManager needs the fragment to be attached, so setup is skipped when it
        // is detached.
        if (getActivity() == null)
            return;

        // The count must be 0 before the adapter constructor counts again, because the adapter
        // only increments it.
        lockedPackCount = 0;
        GifMainFragment.GifPagerAdapter adapter = new GifMainFragment.GifPagerAdapter(getChildFragmentManager());
        gifPager.setAdapter(adapter);

        //bind the adapter with the pager
        tabStrip.setViewPager(gifPager);

        // A pending auto-downloaded pack is looked up by id in the rebuilt list, because its index
        // may have shifted. Both fields are then reset, so only this one setup uses them.
        if ((int) settings.headCount().get() != 0 && UserStatus.hasHead()) {

            if (hasPendingAutoPack) {

                int index = indexOfPack(autoPackId);
                if (index != -1) {
                    gifPager.setCurrentItem(index);
                } else
                    gifPager.setCurrentItem(currentPage);

                autoPackId = -1;
                hasPendingAutoPack = false;
            } else gifPager.setCurrentItem(currentPage);


            gifPager.setCurrentItem(currentPage);
        } else {
            // Without a head, a selection on the last page of a list with more than one entry
            // moves to index 1. For example, with 4 entries and currentPage 3, the pager shows
            // item 1.
            if (currentPage == getPackCount() - 1 && getPackCount() > 1) {
                gifPager.setCurrentItem(1);
            } else gifPager.setCurrentItem(currentPage);

        }
    }

    /**
     * Linear search by pack id; returns -1 when the id is absent or `packs` is null.
     */
    private int indexOfPack(long packId) {

        if (packs != null) {

            for (int i = 0; i < packs.size(); i++) {

                if (packId == packs.get(i).getPackId())
                    return i;
            }
        }

        return -1;
    }

    private void openStoreIfRequested() {

        // The landing action is cleared before the store opens, so the store opens for it only
        // once.
        if (MainActivity.landingAction != null && !MainActivity.landingAction.isEmpty() &&
                MainActivity.landingAction.equals("gif_store")) {

            MainActivity.landingAction = "";
            openGifStore();
        }
    }


    private void loadPackList() {

        // Onboarding auto-download packs come first, highest priority first. They form the start
        // of the list.
        packs = BobbleAnimationPackRepository.getDao().queryBuilder().where(BobbleAnimationPackDao.Properties.
                bobbleAnimationPackDownloadType.eq("onboarding_auto_download")).orderDesc(BobbleAnimationPackDao.Properties.priority).list();

        // All packs that are neither onboarding nor retention downloads, newest displayAt first.
        // They are appended after the featured ones.
        List<AnimationPackRecord> nonFeaturedPacks =
                BobbleAnimationPackRepository.getDao().queryBuilder().where(BobbleAnimationPackDao.Properties.
                        bobbleAnimationPackDownloadType.notEq("onboarding_auto_download")).where
                        (BobbleAnimationPackDao.Properties.bobbleAnimationPackDownloadType.notEq("retention_auto_download")).orderDesc(BobbleAnimationPackDao.Properties.displayAt).list();

        List<AnimationPackRecord> hiddenStickerPacks = BobbleAnimationPackRepository.getDao().queryBuilder().where(
                BobbleAnimationPackDao.Properties.
                        bobbleAnimationPackDownloadType.eq("retention_auto_download")).orderDesc(BobbleAnimationPackDao.Properties.priority).list();

        if (hiddenStickerPacks != null) {
            // Retention auto-download packs are passed to StickerFilter.filterStickers together
            // with the featured list and the settings.
            StickerFilter.filterStickers(hiddenStickerPacks, packs, settings);
        }

        packs.addAll(nonFeaturedPacks);

        //Now add the deep link pack
        packs = AutoDownloadManager.sortAndFilter(appContext, packs, MainActivity.bobbleAnimationId);

        // Without a head, featured packs come first
        if (!UserStatus.hasHead() && packs != null) {

            List<AnimationPackRecord> tempFeaturedPacks = new ArrayList<>();

            for (AnimationPackRecord pack : packs) {

                if (pack.isLocked()) {
                    // Means the pack is featured so add it to the list
                    tempFeaturedPacks.add(pack);
                }
            }

            for (AnimationPackRecord pack : packs) {
                if (!pack.isLocked()) {
                    tempFeaturedPacks.add(pack);
                }
            }

            packs = tempFeaturedPacks;
        }

        // Packs whose icon file is missing are dropped before the fixed records are added, so the
        // fixed records are never removed here.
        removeMissingPacks();

        //Add the Recently used category which is available by default
        packs.add(0, new AnimationPackRecord(1L, "",
                "category_recent", "", "",
                0, 0,
                new Date(), false, "recent_pack_type",
                false, "", "priority", false));

        if (KillSwitchPrefs.getInstance().isBuggyPackEnabled()) {
            // The stored index is used only when it falls strictly inside the list. Otherwise the
            // record is appended and its new index is written to the field only, not to settings.
            // For example, with 5 entries and a stored 7, the record goes to index 5 and
            // buggyTabIndex becomes 5.
            if (buggyTabIndex > 0 && buggyTabIndex < packs.size()) {
                packs.add(buggyTabIndex, new AnimationPackRecord(9223372036854775797L,
                        "",
                        "ic_buggy_tab_48px",
                        "",
                        "unisex",
                        0, 0, new Date(), false,
                        "buggy_pack_type", false, "",
                        "priority", false));
            } else {
                packs.add(new AnimationPackRecord(9223372036854775797L,
                        "",
                        "ic_buggy_tab_48px",
                        "",
                        "unisex",
                        0, 0, new Date(), false,
                        "buggy_pack_type", false, "",
                        "priority", false));
                buggyTabIndex = packs.size() - 1;
            }
        }
    }

    /**
     * Removes the packs whose icon is missing and downloads them again.
     */
    private void removeMissingPacks() {

        if (packs == null)
            return;

        // Removal goes through the iterator so that the loop can drop entries from `packs` while
        // walking it.
        for (Iterator<AnimationPackRecord> iterator = packs.iterator(); iterator.hasNext(); ) {

            AnimationPackRecord pack = iterator.next();

            // The recent record and the buggy-tab record are exempt, even if their icons are
            // missing.
            if (pack != null && !FileUtils2.drawableExists(appContext, pack.getThumbnail()) && pack.getPackId() != 9223372036854775797L && pack.getPackId() != 1) {

                EventTracker.getInstance().logEventAt(
                        "Bug Tracking",
                        "Pack Icon Disappeared",
                        "pack_icon_disappeared",
                        String.valueOf(pack.getPackId()),
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE
                );

                // The missing pack is scheduled for a fresh download before it leaves the current
                // list.
                startPackDownload(Long.valueOf(pack.getPackId()), pack.getDownloadType());
                iterator.remove();
            }
        }
    }

    private void startPackDownload(final Long id, final String bobbleAnimationPackDownloadType) {

        // The database row is deleted synchronously, so a reload that runs before the download
        // finishes does not list the pack. File cleanup and the download run on the lightweight
        // pool.
        BobbleAnimationPackRepository.delete(id);
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(() -> downloadIfOnline(id, bobbleAnimationPackDownloadType));

    }

    /**
     * Returns null so that the lambda submitted to the pool is a Callable. Offline, the files are
     * still removed, but no download is started.
     */
    private Object downloadIfOnline(Long id, String bobbleAnimationPackDownloadType) {

        AnimationPackCleaner.removeAnimationPack(appContext, id);

        if (NetworkInfoHelper.isConnected(appContext)) {
            startPackDownloadNow(id, bobbleAnimationPackDownloadType);
        }
        return null;
    }

    private void startPackDownloadNow(final Long id, final String bobbleAnimationPackDownloadType) {

        // An empty download type is sent as "user_download". The result is only logged, and the
        // list is not reloaded here.
        AnimationPackRequests.downloadAnimationPack(appContext, id, 0, null, -1, TextUtils.isEmpty(bobbleAnimationPackDownloadType) ? "user_download" : bobbleAnimationPackDownloadType
                , null, false, com.androidnetworking.common.Priority.HIGH, new com.androidnetworking.interfaces.DownloadListener() {

                    @Override
                    public void onDownloadComplete() {

                        Logger.info("redownloaded pack");
                        EventTracker.getInstance().logEventAt(
                                "Bug Tracking",
                                "Pack Icon Redownloaded",
                                "pack_icon_redownloaded",
                                String.valueOf(id),
                                System.currentTimeMillis() / 1000,
                                Constants.StepCount.THREE
                        );
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        Logger.info("error occured " + error);
                    }
                });
    }

    private void autoDownloadDeepLinkPack() {

        // If the deep-link pack is already in the list, it is selected and the pending id is
        // cleared, so no download is started.
        for (int i = 0; i < getPackCount(); i++) {
            if (isValidPackIndex(i) && packs.get(i).getPackId() == MainActivity.bobbleAnimationId) {
                currentPage = i;
                MainActivity.bobbleAnimationId = 0;
                return;
            }
        }

        // A placeholder with id Long.MAX_VALUE stands in for the pack during the download. It is
        // inserted at index 1, right after the recent record, and selected.
        AnimationPackRecord item = new AnimationPackRecord(Long.MAX_VALUE,
                "", "gif_pack_icon_notification", "", "",
                0, 0, new Date(), false, "deep_link_pack_type",
                false, "", "priority", false);
        packs.add(1, item);

        currentPage = 1;

        EventTracker.getInstance().logEventAt(
                "Gif screen",
                "Auto gif pack download started",
                "gif_pack_auto_download_started",
                String.valueOf(MainActivity.bobbleAnimationId),
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );

        AnimationPackRequests.downloadAnimationPack(appContext, MainActivity.bobbleAnimationId, 0, null, -1,
                "deep_link_pack_type", null, false, com.androidnetworking.common.Priority.HIGH, new com.androidnetworking.interfaces.DownloadListener() {

                    @Override
                    public void onDownloadComplete() {

                        EventTracker.getInstance().logEventAt(
                                "Gif screen",
                                "Auto gif pack download completed ",
                                "gif_pack_auto_download_completed",
                                String.valueOf(MainActivity.bobbleAnimationId),
                                System.currentTimeMillis() / 1000,
                                Constants.StepCount.THREE
                        );

                        AutoDownloadManager.markDownloadedManually(appContext, MainActivity.bobbleAnimationId);
                        // The page reload is posted to the main executor because it touches views
                        // and the pager.
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(this::handleDownloadComplete);
                    }

                    private void handleDownloadComplete() {

                        Logger.debug(logTag, "downloadComplete " + MainActivity.bobbleAnimationId);

                        // If the user is still on the placeholder, the reload targets the
                        // downloaded pack. If they moved to another page, that pack is kept as the
                        // target.
                        if (packs.get(currentPage).getPackId() == Long.MAX_VALUE) {
                            targetPackId = MainActivity.bobbleAnimationId;
                        } else {
                            targetPackId = packs.get(currentPage).getPackId();
                        }

                        AnimationPackRecord animationPack = BobbleAnimationPackRepository.findById(MainActivity.bobbleAnimationId);
                        // The pending id is cleared before loadPacks runs, so the reload does not
                        // start this download again.
                        MainActivity.bobbleAnimationId = 0;
                        if (animationPack != null) {
                            downloadedPackId = animationPack.getPackId();
                            GifMainFragment.this.settings.pendingDeepLink().set("");
                            GifMainFragment.this.loadPacksAfterDownload();
                        } else {
                            MainActivity.bobbleAnimationId = 0;

                            // When the downloaded pack has no stored record, the error is shown on
                            // the last page.
                            pageFragments.get(pageFragments.size() - 1).showStatus("error");
                        }
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError error) {
                        Logger.debug(logTag, "downloadError " + MainActivity.bobbleAnimationId);

                        EventTracker.getInstance().logEventAt(
                                "Gif screen",
                                "Auto gif pack download failed",
                                "gif_pack_auto_download_failed",
                                String.valueOf(MainActivity.bobbleAnimationId),
                                System.currentTimeMillis() / 1000,
                                Constants.StepCount.THREE
                        );
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(this::handleDownloadError);
                    }

                    private void handleDownloadError() {

                        MainActivity.bobbleAnimationId = 0;
                        // The error is shown on page 1, where the placeholder was inserted.
                        pageFragments.get(1).showStatus("error");
                    }
                });
    }

    private void loadPacksAfterDownload() {

        // The buggy-tab index is re-read from settings, because loadPackList may have overwritten
        // the field when it appended the record.
        this.buggyTabIndex = (int) this.settings.buggyTabPosition().get();
        this.loadPacks();
    }


    /**
     * Lets the page at currentPage know it is being left. onPageSelected calls this before it
     * updates currentPage.
     */
    public void refreshCurrentPage() {

        if (pageFragments != null && !pageFragments.isEmpty() && currentPage < pageFragments.size()
                && pageFragments.get(currentPage) != null) {
            pageFragments.get(currentPage).onLeavePage();
        }
    }

    /**
     * Builds the on-the-fly text dialog: no title, bottom-aligned, full width, transparent
     * background, no dimming, and dismissible by touching outside. showOnTheFlyDialog calls it
     * only when the dialog does not exist yet, so the watcher and listeners are attached once.
     */
    private void openCharacterChooser() {

        onTheFlyDialog = new Dialog(getActivity());
        onTheFlyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        onTheFlyDialog.setContentView(R.layout.popup_onthefly_text_dialog);
        onTheFlyDialog.getWindow().setGravity(Gravity.BOTTOM);
        onTheFlyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        onTheFlyDialog.setCanceledOnTouchOutside(true);
        onTheFlyDialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = onTheFlyDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        onTheFlyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        onTheFlyEditText = (KeyEventListenerEditText) onTheFlyDialog.findViewById(R.id.editText);
        onTheFlyEditText.setKeyEventListener(this);

        finishButton = (ImageButton) onTheFlyDialog.findViewById(R.id.finishButton);

        onTheFlyEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                Log.d(logTag, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty text is mirrored to the message bar, and both buttons show the
                // arrow icon that applies it.
                if (s.toString().length() != 0) {
                    messageText.setText(onTheFlyEditText.getText().toString());

                    finishButton.setBackgroundResource(R.drawable.otf_arrow);
                    onTheFlyButton.setBackgroundResource(R.drawable.otf_arrow);

                    finishButton.setVisibility(View.VISIBLE);
                    onTheFlyButton.setVisibility(View.VISIBLE);

                    // "before" is the number of replaced characters. The text counts as edited
                    // unless the whole text was replaced by text of the same length.
                    if (s.toString().length() != before || count != before) onTheFlyState = 1;
                } else {
                    // Emptying the editor drops the applied label and returns to "normal" mode
                    // with the hint shown.
                    inputMode = "normal";
                    BobbleApp.label = "";
                    messageText.setText(R.string.type_your_message_here);
                    finishButton.setBackground(null);
                    onTheFlyButton.setBackground(null);

                    finishButton.setVisibility(View.GONE);
                    onTheFlyButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        onTheFlyEditText.setOnEditorActionListener(this::onEditorAction);

        finishButton.setOnClickListener(this::onFinishClick);
    }

    /**
     * Handles the keyboard Done action. With non-empty text it applies the text and closes the
     * dialog. Done is always consumed; any other action is passed on.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {

            if (onTheFlyEditText.getText().toString().length() > 0) {

                // Check here if the text is unchanged then don't reopen the keyword search for this keyword
                if (onTheFlyEditText.getText().toString().equals(BobbleApp.label)) {
                    reopenOnTheFly = false;
                    onTheFlyState = 1;
                } else if (onTheFlyState == 1 && onTheFlyEditText.getText().toString().length() == 0) {
                    onTheFlyState = 0;
                    reopenOnTheFly = true;
                    inputMode = "onTheFly";
                    applyOnTheFlyText();
                    dialogState = 0;
                }

                applyOnTheFlyText();
                onTheFlyDialog.cancel();
            }
            return true;
        }
        return false;
    }

    private void onFinishClick(View v) {
        // Applies the text; dialogState is then set to 0 for the dismiss handler.
        applyOnTheFlyText();
        dialogState = 0;
    }

    public void applyOnTheFlyText() {

        // Returns until the dialog and its views have been built by showOnTheFlyDialog.
        if (viewsNotReady())
            return;

        if (StringUtils2.isNullOrEmpty(onTheFlyEditText) || StringUtils2.isNullOrEmpty(onTheFlyEditText.getText()))
            return;

        // In "onTheFly" mode, without a fresh edit or with only blank text, the call clears the
        // label. For example, with label "hi", mode "onTheFly" and state 0, tapping the
        // delete-icon button clears "hi" and restores the hint.
        if (!inputMode.equals("normal") && (onTheFlyState != 1 || !StringUtils2.isNotEmpty
                (onTheFlyEditText.getText().toString().trim()))) {

            inputMode = "normal";
            BobbleApp.label = "";
            messageText.setText(R.string.type_your_message_here);
            onTheFlyEditText.setText("");
            finishButton.setBackground(null);
            onTheFlyButton.setBackground(null);

            finishButton.setVisibility(View.GONE);
            onTheFlyButton.setVisibility(View.GONE);
            if (onTheFlyDialog != null) {
                onTheFlyDialog.cancel();
            }

            if (popupDialog != null) {
                popupDialog.cancel();
            }

        } else if (reopenOnTheFly) {

            inputMode = "onTheFly";
            BobbleApp.label = onTheFlyEditText.getText().toString();

            finishButton.setBackgroundResource(R.drawable.delete);
            onTheFlyButton.setBackgroundResource(R.drawable.delete);

            finishButton.setVisibility(View.GONE);
            onTheFlyButton.setVisibility(View.VISIBLE);

            onTheFlyState = 0;

            if (onTheFlyDialog != null) {
                onTheFlyDialog.cancel();
            }

            if (popupDialog != null) {
                popupDialog.cancel();
            }

            EventTracker.getInstance().logEventAt(
                    "Gif screen",
                    "Search keyword",
                    "search_keyword",
                    BobbleApp.label,
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE
            );
        }

        // Pages are refreshed and "onTheFlyGif" is posted after both clearing and applying, so the
        // pages follow either change.
        if (reopenOnTheFly) {
            showGifTabs();
            de.greenrobot.event.EventBus.getDefault().post("onTheFlyGif");
        } else {
            // The skipped call only restores the defaults, so the next call behaves normally.
            reopenOnTheFly = true;
            onTheFlyState = 0;
        }
    }

    private void showOnTheFlyDialog() {

        // The dialog and its cancel listener are created lazily, only on first use.
        if (onTheFlyDialog == null) {
            openCharacterChooser();

            onTheFlyDialog.setOnCancelListener(this::onOnTheFlyDismiss);
        }

        if (onTheFlyDialog != null) {
            onTheFlyEditText.setFocusable(true);

            onTheFlyEditText.setOnFocusChangeListener(this::onEditFocusChanged);

            // The editor starts empty when the bar shows the hint. Because an empty string is
            // contained in any string, an empty bar counts as the hint too.
            if (appContext == null ||
                    appContext.getResources().getString(R.string.type_your_message_here).contains(
                            messageText.getText().toString())) {

                onTheFlyEditText.setText("");
                finishButton.setBackground(null);
                onTheFlyButton.setBackground(null);

                finishButton.setVisibility(View.GONE);
                onTheFlyButton.setVisibility(View.GONE);
            } else {

                // Otherwise the bar's text is loaded for editing. The arrow icon means applying
                // it, and the delete icon (in "onTheFly" mode) means clearing it.
                onTheFlyEditText.setText(messageText.getText().toString());
                if (inputMode.equals("normal")) {
                    finishButton.setBackgroundResource(R.drawable.otf_arrow);
                    onTheFlyButton.setBackgroundResource(R.drawable.otf_arrow);
                } else {
                    finishButton.setBackgroundResource(R.drawable.delete);
                    onTheFlyButton.setBackgroundResource(R.drawable.delete);
                }

                finishButton.setVisibility(View.VISIBLE);
                onTheFlyButton.setVisibility(View.VISIBLE);
            }

            // The cursor goes to the end of the text; the bar is hidden while the dialog covers
            // it.
            Selection.setSelection(onTheFlyEditText.getText(), onTheFlyEditText.length());
            messageText.setVisibility(View.INVISIBLE);
            dialogState = 1;
            onTheFlyDialog.show();

        }

        if (pageFragments != null && pageFragments.size() > 0 &&
                pageFragments.get(0) != null) {
            pageFragments.get(0).clearSelection();
        }
    }

    /**
     * Restores the message bar when the dialog is cancelled. An applied label wins; otherwise
     * unapplied typed text is kept, or the hint is shown when AppUtils.shouldShowHint allows.
     */
    private void onOnTheFlyDismiss(DialogInterface dialog) {

        messageText.setVisibility(View.VISIBLE);
        if (dialogState == 1 && !BobbleApp.label.equals("")) {
            messageText.setText(BobbleApp.label);
            onTheFlyButton.setBackgroundResource(R.drawable.delete);
            onTheFlyState = 0;
            dialogState = 0;
        } else if (dialogState == 0 && !BobbleApp.label.equals("")) {

            messageText.setText(BobbleApp.label);
            dialogState = 0;
        } else {
            if (this.onTheFlyEditText != null &&
                    !TextUtils.isEmpty(this.onTheFlyEditText.getText().toString())) {
                this.messageText.setText(this.onTheFlyEditText.getText().toString());
                this.onTheFlyButton.setVisibility(View.VISIBLE);
            } else {
                if (AppUtils.shouldShowHint(this.appContext)) {
                    messageText.setText(R.string.type_your_message_here);
                }
                this.onTheFlyButton.setVisibility(View.GONE);
            }
        }

        // The bar's final text is broadcast after the slash. This class reads the same format for
        // "textChangeWithoutOtfFromStickers" events.
        de.greenrobot.event.EventBus.getDefault().post("textChangeWithoutOtfFromGifs/" + messageText.getText().toString());
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {

        if (hasFocus) {
            // Keeps the soft keyboard open whenever the editor gains focus.
            onTheFlyDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
        }
    }

    public void openCamera() {

        // Both chooser listeners send a chosen face to onCharacterChanged and log it. Only the
        // create-head callbacks differ, by the source they log ("my_heads" or "fnf").
        CharacterAdapter3.Listener shareGridListener = new CharacterAdapter3.Listener() {

            @Override
            public void onStickerSelected(long characterId, String characterName, Long downloadTimestamp) {

                onCharacterChanged(characterId, characterName, downloadTimestamp);

                EventTracker.getInstance().logEventAt(
                        "Gif screen",
                        "Choose face",
                        "choose_face",
                        HeadManager.getInstance().getHeadLabel(),
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE
                );
            }

            @Override
            public void onCameraRequested() {
                EventTracker.getInstance().logEventAt(
                        "Gif screen",
                        "Create new head",
                        "new_head",
                        "my_heads",
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE
                );
            }

            @Override
            public void onStickerSent() {

            }

        };

        FriendsHeadAdapter.Listener fnf_head_listener = new FriendsHeadAdapter.Listener() {

            @Override
            public void onDismiss() {

            }

            @Override
            public void onHeadSelected(long characterId, String characterName, Long downloadTimestamp) {

                onCharacterChanged(characterId, characterName, downloadTimestamp);

                EventTracker.getInstance().logEventAt(
                        "Gif screen",
                        "Choose face",
                        "choose_face",
                        HeadManager.getInstance().getHeadLabel(),
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE
                );
            }

            @Override
            public void onCreateHeadClicked() {

                EventTracker.getInstance().logEventAt(
                        "Gif screen",
                        "Create new head",
                        "new_head",
                        "fnf",
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE
                );
            }
        };

        DialogUtil.showChangeHeadDialog(appContext, "gifs", shareGridListener, fnf_head_listener);

        // The chooser is opened, and any selection on the recent page is cleared.
        if (pageFragments != null && !pageFragments.isEmpty() &&
                pageFragments.get(0) != null) {
            this.pageFragments.get(0).clearSelection();
        }
        EventLogger.instance.logChooserOpened(AnalyticsKeys.SOURCE_GIFS);

    }

    /**
     * Asks every page to reload its content. The adapter adds only fragments, so no entry is null.
     */
    private void showGifTabs() {

        for (int i = 0; i < pageFragments.size(); i++) {
            pageFragments.get(i).refreshContent();
        }
    }

    /**
     * The nested mascot checks lead to the same result as the outer checks. With no head, the
     * camera icon is shown and cameraMode is set. With a head and a face, the head image is shown
     * and cameraMode is cleared. With a head but no face, both are left unchanged. Any exception
     * is printed and swallowed.
     */
    private void refreshPacks() {

        try {
            if (((String) settings.mascotHeadPath().get()).isEmpty()) {
                if (((String) settings.mascotHeadUrl().get()).isEmpty()) {
                    if (!UserStatus.hasHead()) {
                        fabImage.setImageResource(R.drawable.icon_selfie_sticker_camera);
                        cameraMode = true;

                    } else {
                        Face face = HeadManager.getInstance().getFace();
                        if (face != null) {
                            fabImage.setImageBitmap(BitmapUtils.loadBitmap(appContext, S2HeadCreator.Companion.getHeadPath(face)));
                            cameraMode = false;
                            return;
                        }
                    }
                }
            }
            if (!UserStatus.hasHead()) {
                fabImage.setImageResource(R.drawable.icon_selfie_sticker_camera);
                cameraMode = true;
            } else {
                Face face = HeadManager.getInstance().getFace();
                if (face != null) {
                    fabImage.setImageBitmap(BitmapUtils.loadBitmap(appContext, S2HeadCreator.Companion.getHeadPath(face)));
                    cameraMode = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEditTextBackPressed() {

        if (onTheFlyDialog != null) {
            onTheFlyDialog.cancel();
        }

        if (popupDialog != null) {
            popupDialog.cancel();
        }

        // Back with a fresh edit and no label yet: state 0 with mode "onTheFly" makes
        // applyOnTheFlyText take its clearing branch, then refresh the pages and post
        // "onTheFlyGif".
        if (BobbleApp.label.isEmpty() && onTheFlyState == 1) {
            reopenOnTheFly = true;
            inputMode = "onTheFly";
            onTheFlyState = 0;
            applyOnTheFlyText();
        }
    }

    public void onCharacterChanged(long characterId, String characterName, Long downloadTimestamp) {

        Log.d(logTag, "onCharacterChanged characterId : " + characterId);

        // The choice is saved before HeadManager is switched, so later reads of settings and of
        // the head agree.
        settings.characterId().set(characterId);
        settings.characterName().set(characterName);

        HeadManager.getInstance().setHead(characterId, characterName, AnalyticsKeys.SOURCE_GIFS);

        refreshPacks();

        // Image caches are cleared before the pages refresh, so rendered frames of the previous
        // face are not reused.
        Fresco.getImagePipeline().clearMemoryCaches();

        BitmapCache2.getInstance().clearCache();
        CharacterCache.getInstance().clear();

        showGifTabs();

        de.greenrobot.event.EventBus.getDefault().post("onCharacterChangedFromGif");
    }

    public void shareGif(Object bob, String selectedText, long packId, int bobScreenIndex) {

        final RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.stickerPreviewContainer);

        // Only BobbleAnimation items are shared; for any other object the panel still opens with
        // cleared lists.
        if (bob instanceof BobbleAnimation) {

            final BobbleAnimation animation = (BobbleAnimation) bob;

            //Always set the image Uri before setting the sharing path of the GIF
            stickerPreview.setImageURI(Uri.parse(""));

            // A missing setting or a stored share mode of 0 falls back to mode 2.
            GifShareHelper.share(animation, bobScreenIndex, selectedText, (settings == null || ((int) settings.gifShareMode().get()) == 0) ? 2 :
                            ((int) settings.gifShareMode().get()),
                    new GifShareHelper.ShareCallback() {

                        @Override
                        public void onSuccess(Pair<String, Integer> sharingData) {
                            Logger.debug("HQPATH_BB", sharingData.first);
                            // Both callbacks move to the main executor because setupShareViews
                            // changes views.
                            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(() -> showPreviewFromPath(animation, sharingData, layout,
                                    packId, bobScreenIndex));
                        }

                        private void showPreviewFromPath(BobbleAnimation animation, Pair sharingDatum,
                                                         RelativeLayout layout, long packId, int bobScreenIndex) {
                            if (animation != null) {
                                Logger.debug("HQPATH_BB", (String) sharingDatum.first);
                                File file = new File((String) sharingDatum.first);
                                if (file.exists()) {
                                    // The authority string must match the app's declared
                                    // FileProvider, or getUriForFile throws.
                                    Uri imageUri = FileProvider.getUriForFile(appContext,
                                            "hindi.keyboard.hindi.stickers.app.fileprovider", file);
                                    setupShareViews(
                                            layout,
                                            animation,
                                            imageUri,
                                            packId,
                                            bobScreenIndex
                                    );
                                }
                            }
                        }

                        @Override
                        public void onError(Pair<String, Integer> sharingData) {
                            Logger.debug("HQPATH_BB", sharingData.first);
                            // When generating the shared file fails, the animation's own local
                            // file is previewed instead. If that file is missing too, nothing is
                            // shown.
                            ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(() -> showPreviewFromAnimation(animation, layout, packId, bobScreenIndex));
                        }

                        private void showPreviewFromAnimation(BobbleAnimation animation, RelativeLayout layout, long packId, int bobScreenIndex) {
                            if (animation != null) {
                                Logger.debug("HQPATH_BB", animation.getLocalPath());
                                File file = new File(animation.getLocalPath());
                                if (file.exists()) {
                                    Uri imageUri = FileProvider.getUriForFile(appContext,
                                            "hindi.keyboard.hindi.stickers.app.fileprovider", file);
                                    setupShareViews(
                                            layout,
                                            animation,
                                            imageUri,
                                            packId,
                                            bobScreenIndex
                                    );
                                }
                            }
                        }

                    }, Constants.ShareTarget.APP
            );
        }
        // Old share targets are cleared right away; new adapters are created later, when the share
        // callback runs.
        if (shareAdapter != null) {
            shareAdapter.clear();
        }
        if (useAdapter != null) {
            useAdapter.clearItems();
        }

        shareLayout.setVisibility(View.VISIBLE);
        shareLayout.startAnimation(slideUpAnimation);

        EventTracker.getInstance().logEventAt(
                "Gif screen",
                "Tap on gif",
                "open_share_dialog",
                "",
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );
    }

    /**
     * Builds fresh share and use lists for the chosen GIF, then sizes the preview to fit its
     * container.
     */
    private void setupShareViews(RelativeLayout layout, BobbleAnimation animation, Uri imageUri,
                                 long packId, int bobScreenIndex) {

        shareRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        useRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));

        shareAdapter = new ShareAppsAdapter(
                getActivity(),
                Constants.ShareTarget.APP,
                animation,
                BobbleApp.label,
                imageUri,
                packId,
                bobScreenIndex
        );
        shareRecycler.setAdapter(shareAdapter);

        useAdapter = new ShareChooserAdapter(
                getActivity(),
                Constants.ShareTarget.APP,
                animation,
                BobbleApp.label,
                imageUri,
                packId,
                bobScreenIndex
        );
        useRecycler.setAdapter(useAdapter);

        float aspectRatio = 0;
        float height = 0;
        float width = 0;

        // Only cropped animations use their own ratio. A non-positive scale, or no crop, gives a
        // ratio of 1.
        boolean cropped = animation.isCropped();
        if (cropped) {
            height = animation.scaleY;
            width = animation.scaleX;
        }

        if (height <= 0 || width <= 0) {
            aspectRatio = 1.0f;
        } else
            aspectRatio = width / height;

        final boolean cbk = cropped;
        final float ar = aspectRatio;
        // Sizing waits for a layout pass, so the container has real dimensions. The listener
        // removes itself after its first run.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // A 10dp margin is taken off each side.
                int layoutWidth = layout.getWidth() - DisplayUtils2.dpToPx(10, appContext);
                int layoutHeight = layout.getHeight() - DisplayUtils2.dpToPx(10, appContext);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerPreview.getLayoutParams();
                // Uncropped previews are square, using the smaller side. For example, a 300x200
                // container gives 200x200.
                if (!cbk) {
                    if (layoutWidth > layoutHeight) {
                        params.height = layoutHeight;
                        params.width = layoutHeight;
                        stickerPreview.setLayoutParams(params);
                    } else {
                        params.height = layoutWidth;
                        params.width = layoutWidth;
                        stickerPreview.setLayoutParams(params);
                    }
                } else {
                    // Cropped previews take the full height and width = height × ratio, and are
                    // clamped to the available width. For example, 300x200 with ratio 2.0 gives
                    // 400 > 300, so the width becomes 300 and the height 300 / 2.0 = 150.
                    int temp = (int) (layoutHeight * ar);
                    //If the computed width exceeds the available width, clamp it and adjust the height accordingly
                    if (temp > layoutWidth) {
                        temp = temp - (temp - layoutWidth);
                        layoutHeight = (int) (temp / ar);
                    }
                    params.height = layoutHeight;
                    params.width = temp;
                    stickerPreview.setLayoutParams(params);
                }

                stickerPreview.setImageURI(imageUri);
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * The flag is stored so that pages created later by the adapter start with it, and it is
     * applied to the current page at once.
     */
    public void setTabSelected(boolean isSelected) {
        this.isTabSelected = isSelected;
        updateTabSelection(isSelected);
    }

    private void updateTabSelection(boolean isSelected) {
        // Nothing happens before the pager exists, or when its current item has no page.
        if (gifPager == null || pageFragments == null)
            return;
        int pos = gifPager.getCurrentItem();
        if (pos >= 0 && pos < pageFragments.size()) {
            if (isSelected) {
                Logger.debug("XXMM GIF_TAB SELECTED");
                pageFragments.get(pos).setTabSelected(true);
                pageFragments.get(pos).onPageVisible();
                pageFragments.get(pos).setPageState(Constants.PageState.PAGE_SELECTED);
            } else {
                Logger.debug("XXMM GIF_TAB NOT SELECTED");
                pageFragments.get(pos).setTabSelected(false);
                pageFragments.get(pos).onPageHidden();
                pageFragments.get(pos).setPageState(Constants.PageState.PAGE_UNSELECTED);
            }
        }
    }

    public boolean isTabSelected() {
        return isTabSelected;
    }

    public void setEmptyTouchListener(final EmptyRecyclerView emptyStateRecyclerView) {

        // Touches on a list item return false so the item handles them. A touch on empty space
        // clears the recent page's selection and is consumed.
        emptyStateRecyclerView.setOnTouchListener((v, ev) -> {

            // This ensures that the click on recycler item is ignored

            if (emptyStateRecyclerView.findChildViewUnder(ev.getX(), ev.getY()) != null)
                return false;

            if (pageFragments != null && pageFragments.get(0) != null) {
                pageFragments.get(0).clearSelection();
                return true;
            } else return true;
        });
    }

    /**
     * Closing the panel means clearing the selection on the recent page; the panel view itself is
     * not hidden here.
     */
    public void closeSharePanel() {

        if (pageFragments != null && pageFragments.size() > 0 &&
                pageFragments.get(0) != null) {
            pageFragments.get(0).clearSelection();
        }
    }

    public void hideShareLayout() {

        if (shareLayout == null) return;

        shareLayout.startAnimation(slideDownAnimation);
        shareLayout.setVisibility(View.GONE);
        // The block below always sets the button again. The result: visible only for a valid,
        // non-buggy page when the user has a head; hidden otherwise.
        if (currentPage != this.buggyTabIndex)
            fabCard.setVisibility(View.VISIBLE);

        if (isValidPackIndex(currentPage)) {
            if (packs.get(currentPage).getPackId() != 9223372036854775797L && UserStatus.hasHead()) {
                fabCard.setVisibility(View.VISIBLE);
            } else {
                fabCard.setVisibility(View.GONE);
            }
        } else {
            fabCard.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers these String events on the main thread; each string names an action.
     */
    public void onEventMainThread(String event) {

        if (event.equals("reloadGIFPacks")) {
            loadPacks();
        } else if (event.equals("onCharacterDeleted")) {
            if (!UserStatus.hasHead()) {
                loadPacks();
            }
        } else if (event.equals("onCharacterChanged")) {
            refreshPacks();
            showGifTabs();
        } else if (event.equals("mascotHeadChanged")) {
            refreshPacks();
            showGifTabs();
        } else if (event.equals("onTheFlySticker")) {
            if (!BobbleApp.label.isEmpty()) {
                onTheFlyState = 1;
                dialogState = 1;
            } else {
                reopenOnTheFly = true;
                onTheFlyState = 0;
                inputMode = "onTheFly";
            }

            if (inputMode.equals("normal") || onTheFlyState == 1) {

                inputMode = "onTheFly";
                if (finishButton != null) finishButton.setBackgroundResource(R.drawable.delete);
                onTheFlyButton.setBackgroundResource(R.drawable.delete);

                if (finishButton != null) finishButton.setVisibility(View.GONE);
                onTheFlyButton.setVisibility(View.VISIBLE);

                messageText.setText(BobbleApp.label);

                onTheFlyState = 0;
            } else {

                inputMode = "normal";
                messageText.setText(R.string.type_your_message_here);
                if (onTheFlyEditText != null) onTheFlyEditText.setText("");
                if (finishButton != null) finishButton.setBackground(null);
                onTheFlyButton.setBackground(null);

                if (finishButton != null) finishButton.setVisibility(View.GONE);
                onTheFlyButton.setVisibility(View.GONE);
            }
            showGifTabs();
        } else if (event.contains("textChangeWithoutOtfFromStickers")) {
            String st = event.substring(event.lastIndexOf('/') + 1);
            messageText.setText(st);
        } else if (event.equals("stickerPackDeleted")) {
            // The current pack's id is passed as a deep-link id, so autoDownloadDeepLinkPack
            // selects it again after the reload.
            if (isValidPackIndex(currentPage)) {
                MainActivity.bobbleAnimationId = packs.get(currentPage).getPackId();
                loadPacksAfterDownload();
            }
        } else if ("bobbbleAnimationAutoPackDownloaded".equals(event)) {
            // The pack under the user is remembered so that setupPager can return to it after the
            // reload.
            hasPendingAutoPack = true;
            if (packs != null && currentPage < packs.size()) {
                autoPackId = packs.get(currentPage).getPackId();
            } else autoPackId = -1;
            EventTracker.getInstance().logEventAt(
                    "Gif screen",
                    "Gif auto download blocking hidden",
                    "gif_auto_download_blocking_hidden",
                    "",
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE
            );
            loadPacksAfterDownload();
        } else if (event.contains("serverHeadUpdated")) {
            refreshPacks();
            showGifTabs();
        }
    }

    public void onEventMainThread(TimeStamp timeStamp) {

        if (timeStamp != null) {
            // The event's pack id is selected after a reload that keeps the message text.
            MainActivity.bobbleAnimationId = timeStamp.getPackId();
            this.buggyTabIndex = (int) settings.buggyTabPosition().get();
            this.skipTextReset = true;
            loadPacks();
        }
    }

    public void onEventMainThread(NamedSize event) {
        if (event.name.equals("referral_type_animation")) {
            // For "referral_type_animation", the event's sizeBytes value is taken as the pack id
            // to open.
            MainActivity.bobbleAnimationId = event.sizeBytes;
            if (getActivity() != null) {
                loadPacksAfterDownload();
            }
        } else if (event.name.equals("referral_type_complete")) {
            if (isValidPackIndex(currentPage)) {
                MainActivity.bobbleAnimationId = packs.get(currentPage).getPackId();
                loadPacksAfterDownload();
            }
        }
    }

    public void onEventMainThread(FeedRefreshEvent event) {
        showGifTabs();
    }

    public void reselectCurrentPage() {
        if (pageFragments != null && !pageFragments.isEmpty() && currentPage < pageFragments.size()) {
            pageFragments.get(currentPage).onReselected();
        }
    }

    public void setFabVisibility(int visibility) {
        fabCard.setVisibility(visibility);
    }

    public void onDeletePackClicked() {
        showDeletePackDialog();
        EventTracker.getInstance().logEventAt(
                "Gif screen",
                "Gif pack action item clicked",
                "delete_pack_tapped",
                "",
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );
    }

    public void onNextPackClicked() {
        // On the last page, "next" opens the store instead. For example, with 5 entries and
        // currentPage 4, the store opens.
        if (currentPage == getPackCount() - 1) {
            openGifStore();
        } else gifPager.setCurrentItem(currentPage + 1);
        EventTracker.getInstance().logEventAt(
                "Gif screen",
                "Gif pack action item clicked",
                "next_pack",
                "",
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );
    }

    /**
     * Builds the delete-pack dialog. The reason options act as a single choice through their tick
     * icons, which start hidden. Releasing the back key cancels the dialog. The delete button goes
     * to ConfirmDeletePackListener, which gets the ticks and the dialog.
     */
    private void showDeletePackDialog() {
        View mView = LayoutInflater.from(appContext).inflate(R.layout.popup_delete_pack, null);
        LinearLayout dontLikePackOptionLayout = (LinearLayout) mView.findViewById(R.id.dontLikePackLayout);
        LinearLayout adultContentOptionLayout = (LinearLayout) mView.findViewById(R.id.adultContentLayout);
        LinearLayout packIsOldOptionLayout = (LinearLayout) mView.findViewById(R.id.packIsOldLayout);
        LinearLayout lowOnSpaceOptionLayout = (LinearLayout) mView.findViewById(R.id.lowOnSpaceLayout);
        ImageView dontLikePackTick = (ImageView) mView.findViewById(R.id.dontLikePackTick);
        ImageView adultContentTick = (ImageView) mView.findViewById(R.id.adultContentTick);
        ImageView packIsOldTick = (ImageView) mView.findViewById(R.id.packIsOldTick);
        ImageView lowOnSpaceTick = (ImageView) mView.findViewById(R.id.lowOnSpaceTick);
        TextView deleteButton = (TextView) mView.findViewById(R.id.delete_action);
        TextView cancelButton = (TextView) mView.findViewById(R.id.cancel_action);
        dontLikePackTick.setVisibility(View.GONE);
        adultContentTick.setVisibility(View.GONE);
        packIsOldTick.setVisibility(View.GONE);
        lowOnSpaceTick.setVisibility(View.GONE);
        Dialog mBuilder = new Dialog(appContext);
        mBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBuilder.setContentView(mView);
        mBuilder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mBuilder.cancel();
                return true;
            } else return false;
        });
        cancelButton.setOnClickListener(v -> {
            EventTracker.getInstance().logEventAt(
                    "Gif screen",
                    "Gif pack action item clicked",
                    "cancel_delete_popup",
                    "",
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE
            );
            mBuilder.cancel();
        });
        deleteButton.setOnClickListener(new ConfirmDeletePackListener(this, dontLikePackTick, adultContentTick, packIsOldTick, lowOnSpaceTick, mBuilder));
        dontLikePackOptionLayout.setOnClickListener(v -> {
            dontLikePackTick.setVisibility(View.VISIBLE);
            adultContentTick.setVisibility(View.GONE);
            packIsOldTick.setVisibility(View.GONE);
            lowOnSpaceTick.setVisibility(View.GONE);
        });
        adultContentOptionLayout.setOnClickListener(v -> {
            dontLikePackTick.setVisibility(View.GONE);
            adultContentTick.setVisibility(View.VISIBLE);
            packIsOldTick.setVisibility(View.GONE);
            lowOnSpaceTick.setVisibility(View.GONE);
        });
        packIsOldOptionLayout.setOnClickListener(v -> {
            dontLikePackTick.setVisibility(View.GONE);
            adultContentTick.setVisibility(View.GONE);
            packIsOldTick.setVisibility(View.VISIBLE);
            lowOnSpaceTick.setVisibility(View.GONE);
        });
        lowOnSpaceOptionLayout.setOnClickListener(v -> {
            dontLikePackTick.setVisibility(View.GONE);
            adultContentTick.setVisibility(View.GONE);
            packIsOldTick.setVisibility(View.GONE);
            lowOnSpaceTick.setVisibility(View.VISIBLE);
        });
        mBuilder.show();
    }

    /**
     * The delete button of the delete-pack dialog (through ConfirmDeletePackListener): deletes the
     * current pack and logs the reason whose tick is shown.
     */
    void confirmDeletePack(ImageView dontLikePackTick, ImageView adultContentTick, ImageView packIsOldTick,
                           ImageView lowOnSpaceTick, Dialog mBuilder, View v) {
        // The database row goes at once and the files go on the pool. The neighbour's id becomes
        // the pending deep-link id, so the reload lands next to the deleted pack: the next pack,
        // or the previous one when the deleted pack was last. For example, deleting index 4 of 5
        // selects the pack at index 3.
        final long packId = packs.get(currentPage).getPackId();
        BobbleAnimationPackRepository.delete(packId);
        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(() -> deletePackAsync(packId));
        if (currentPage == packs.size() - 1)
            MainActivity.bobbleAnimationId = packs.get(currentPage - 1).getPackId();
        else MainActivity.bobbleAnimationId = packs.get(currentPage + 1).getPackId();
        loadPacksAfterDownload();

        // The logged reason is the first option whose tick is visible, or empty when none was
        // chosen.
        String reason = "";
        if (dontLikePackTick.getVisibility() == View.VISIBLE)
            reason = getString(R.string.dont_like_pack);
        else if (adultContentTick.getVisibility() == View.VISIBLE)
            reason = getString(R.string.adult_content);
        else if (packIsOldTick.getVisibility() == View.VISIBLE)
            reason = getString(R.string.pack_is_old);
        else if (lowOnSpaceTick.getVisibility() == View.VISIBLE)
            reason = getString(R.string.low_on_space);

        EventTracker.getInstance().logEventAt(
                "Gif screen",
                "Gif pack action item clicked",
                "pack_deleted",
                reason,
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );
        mBuilder.cancel();
    }

    /**
     * Runs on the lightweight pool and returns null to fit a Callable. The toast is posted only
     * while the fragment is still attached.
     */
    private Object deletePackAsync(long packId) {
        AnimationPackCleaner.removeAnimationPack(appContext, packId);
        if (getActivity() != null)
            getActivity().runOnUiThread(this::showPackDeletedToast);
        AutoDownloadManager.deletePack(appContext, packId);
        settings.markPackDeleted(packId);
        return null;
    }

    private void showPackDeletedToast() {
        Toast.makeText(appContext, getString(R.string.pack_deleted), Toast.LENGTH_SHORT).show();
        // "deletionOccured" is broadcast after the toast.
        de.greenrobot.event.EventBus.getDefault().post("deletionOccured");
    }

    public void showRequestPackDialog() {
        View mView = LayoutInflater.from(appContext).inflate(R.layout.popup_request_story, null);
        EditText labelEditText = (EditText) mView.findViewById(R.id.editText);
        CustomButton cancelButton = (CustomButton) mView.findViewById(R.id.negativeButton);
        CustomButton requestButton = (CustomButton) mView.findViewById(R.id.positiveButton);
        labelEditText.setHint(getString(R.string.request_new_gif_packs));
        Dialog mBuilder = new Dialog(appContext);
        mBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBuilder.setContentView(mView);
        mBuilder.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                mBuilder.cancel();
                return true;
            } else return false;
        });
        cancelButton.setOnClickListener(v -> {
            mBuilder.cancel();
            EventTracker.getInstance().logEventAt(
                    "Gif screen",
                    "Gif pack action item clicked",
                    "cancel_request_popup",
                    "",
                    System.currentTimeMillis() / 1000,
                    Constants.StepCount.THREE
            );
        });
        requestButton.setOnClickListener(v -> {
            // A request must contain something other than underscores and spaces. For example, "__
            // _" is rejected with the empty-request toast.
            if (!labelEditText.getText().toString().isEmpty() && labelEditText.getText().toString().length() > 0
                    && !labelEditText.getText().toString().matches("[_ ]+")) {
                HashMap<String, String> hashmap = new HashMap<String, String>();
                hashmap.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                hashmap.put("appVersion", String.valueOf(settings.appVersion().get()));
                hashmap.put("sdkVersion", Build.VERSION.RELEASE);
                hashmap.put("email", DeviceUtils.getEmail(appContext));
                hashmap.put("message", labelEditText.getText().toString());
                hashmap.put("type", "gifPackRequest");
                // The request is sent whatever the connectivity. The toast only reports whether a
                // connection was present.
                AnimationPackRequests.sendFeedback(appContext, hashmap, null);
                mBuilder.cancel();
                if (NetworkInfoHelper.isConnected(appContext))
                    Toast.makeText(appContext, R.string.request_sent, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(appContext, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                EventTracker.getInstance().logEventAt(
                        "Gif screen",
                        "Gif pack action item clicked",
                        "requested_gif",
                        labelEditText.getText().toString(),
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE
                );
            } else if (labelEditText.getText().toString().length() == 0 ||
                    labelEditText.getText().toString().matches("[_ ]+")) {
                Toast.makeText(appContext, R.string.empty_request, Toast.LENGTH_LONG).show();
            }

        });
        mBuilder.show();
        EventTracker.getInstance().logEventAt(
                "Gif screen",
                "Gif pack action item clicked",
                "request_gif_tapped",
                "",
                System.currentTimeMillis() / 1000,
                Constants.StepCount.THREE
        );
    }

    public void openCloudLogin() {
        Intent intent = new Intent(appContext, CloudLoginActivity.class);
        appContext.startActivity(intent);
    }

    public void openCameraForAnimation() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("fromActivity", "mainActivity");
        intent.putExtra("landing", "bobbleAnimation");
        startActivity(intent);
    }

    public void onEventMainThread(GifTranslatedInfo translatedInfo) {

        // On success, the cached animation resources are deleted and the pack list is rebuilt
        // synchronously. The pager then jumps to the first pack other than the recent one that has
        // stored animations.
        if (translatedInfo.status.equals("translatedInfoReceived")) {
            ((MainActivity) getActivity()).showProgressBar(false, getString(R.string.loading));

            FileUtils2.deleteDirectory(AppPrefs.getInstance().getBasePath() + File.separator + "resources"
                    + File.separator + "bobbleAnimations");

            ((MainActivity) getActivity()).syncLanguageSwitch();
            loadPacksAfterDownload();
            for (int i = 0; i < packs.size(); i++) {
                AnimationPackRecord pack = packs.get(i);
                if (pack != null && BobbleAnimationRepository.getDao().hasAnimations(pack.getPackId())) {
                    if (i < packs.size() && pack.getPackId() != 1) {
                        gifPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        } else if (translatedInfo.status.equals("translatedInfoError")) {
            ((MainActivity) getActivity()).showProgressBar(false, getString(R.string.loading));
            ((MainActivity) getActivity()).syncLanguageSwitch();
        }
    }

    /**
     * Returns 0 while `packs` is null, so loops over the count stay safe.
     */
    public int getPackCount() {
        return packs != null ? packs.size() : 0;
    }

    /**
     * True only for an in-range index whose entry is not null.
     */
    public boolean isValidPackIndex(int position) {
        return position >= 0 && packs != null && position < packs.size() && packs.get(position) != null;
    }

    /**
     * True until showOnTheFlyDialog has built the dialog and its views.
     */
    public boolean viewsNotReady() {
        return onTheFlyEditText == null || onTheFlyButton == null || messageText == null || finishButton == null || onTheFlyDialog == null;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Runs only once the views exist. With a head, both the face button and the store entry
        // are shown. Without one, the face button is hidden and the store entry follows the store
        // setting.
        if (menuVisible && fabCard != null && tabStrip != null && catalogLayout != null) {
            if (UserStatus.hasHead()) {
                fabCard.setVisibility(View.VISIBLE);
                catalogLayout.setVisibility(View.VISIBLE);
            } else {
                fabCard.setVisibility(View.GONE);
                if (AppUtils.isStoreEnabled()) {
                    catalogLayout.setVisibility(View.VISIBLE);
                } else catalogLayout.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onContentLoaded() {

    }

    @Override
    public void onContentCleared() {

    }

    /**
     * All pages are created up front in the constructor, which replaces `pageFragments`. Because
     * of this, `pageFragments` and `packs` share indices for as long as every entry is valid.
     */
    public class GifPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter implements PagerSlidingTabStrip.PagerTabCustomViewProvider {

        public GifPagerAdapter(FragmentManager fm) {

            super(fm);
            pageFragments = new ArrayList<>();
            int numberOfPacks = packs.size();

            // Counts packs that are not locked. This loop finishes before any page is created, so
            // every page gets the same total.
            for (int i = 0; i < numberOfPacks; i++) {
                if (isValidPackIndex(i))
                    if (!packs.get(i).isLocked()) {
                        lockedPackCount++;
                    }
            }

            for (int i = 0; i < numberOfPacks; i++) {

                if (isValidPackIndex(i)) {
                    GifPackFragment gifFragment =
                            GifPackFragment.newInstance(i, packs.get(i).getPackId(),
                                    packs.get(i).getGender(), packs.get(i).getOrderingType(), lockedPackCount);
                    // New pages start with the fragment's current tab-selected flag.
                    gifFragment.setTabSelected(isTabSelected());
                    if (!gifFragment.isAdded())
                        pageFragments.add(gifFragment);
                }
            }
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the prebuilt page; no fragment is created here.
            return (Fragment) pageFragments.get(pos);
        }

        @Override
        public int getCount() {
            if (packs == null)
                return 0;
            return packs.size();
        }

        @Override
        public View getPageTabCustomView(int position) {
            // An invalid index yields an empty icon. Records with their visibility flag set are
            // tagged "new".
            ImageView tabView = new ImageView(appContext);
            String thumbName = "";
            if (isValidPackIndex(position)) {
                thumbName = packs.get(position).getThumbnail();
                if (packs.get(position) != null && packs.get(position).isVisible()) {
                    tabView.setTag("new");
                }
                tabView.setImageBitmap(BitmapUtils.loadBitmap(appContext, thumbName));
            }
            tabView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils2.dpToPx(48, appContext), DisplayUtils2.dpToPx(48, appContext)));
            int paddingV = DisplayUtils2.dpToPx(6, appContext);
            int paddingH = DisplayUtils2.dpToPx(3, appContext);
            tabView.setPadding(paddingH, paddingV, paddingH, paddingV);
            // A saturation of 0 makes every tab icon grayscale.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            tabView.setColorFilter(filter);
            return tabView;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page state is saved for this adapter.
            return null;
        }
    }
}
