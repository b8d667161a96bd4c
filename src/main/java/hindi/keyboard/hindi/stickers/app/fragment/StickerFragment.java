/*
 * Shows the sticker tab: a swipeable pager of downloaded sticker packs with an icon tab strip, a
 * head-picker button, a free-text bar whose text becomes an app-wide search keyword, and a share
 * panel that slides up when a sticker is tapped. onCreateView binds views from both the fragment
 * and the host activity and wires listeners. loadStickerPacks queries the pack table, orders it
 * and picks a start index, then setupPager builds a StickerPagerAdapter that fills pageFragments
 * with one page per pack, so packs and pageFragments are read by the same index. The page-change
 * listener keeps the static currentPackIndex in step and starts, stops or pauses pages. State is
 * shared through static fields on MainActivity and BobbleApp (refresh flags, notification pack id,
 * deep-link target, searchMode, searchKeyword), and EventBus events are received only between
 * onStart and onStop.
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
import android.os.Parcelable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.DevicePrefs;
import hindi.keyboard.hindi.stickers.app.prefs.PreferenceStore;
import hindi.keyboard.hindi.stickers.app.activities.BobbleStoreActivity;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivity;
import hindi.keyboard.hindi.stickers.app.activities.CloudLoginActivityCampaign;
import hindi.keyboard.hindi.stickers.app.activities.FontsActivity;
import hindi.keyboard.hindi.stickers.app.activities.KeyboardSettingsActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.activities.SettingsActivity;
import hindi.keyboard.hindi.stickers.app.activities.StickerPackDetailsActivity;
import hindi.keyboard.hindi.stickers.app.activities.SyncActivity;
import hindi.keyboard.hindi.stickers.app.api.ApiStickerCategory;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.KeyboardStatus;
import hindi.keyboard.hindi.stickers.app.util.NetworkInfoHelper;
import hindi.keyboard.hindi.stickers.app.util.StickerCleaner;
import hindi.keyboard.hindi.stickers.app.util.ToastManager;
import hindi.keyboard.hindi.stickers.app.util.ResourceUris;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.DisplayUtils2;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.DialogUtil;
import hindi.keyboard.hindi.stickers.app.util.DeviceUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.adapters2.HeadsAdapter2;
import hindi.keyboard.hindi.stickers.app.adapters2.CharacterAdapter3;
import hindi.keyboard.hindi.stickers.app.adapters2.CharacterAdapter2;
import hindi.keyboard.hindi.stickers.app.adapters2.FriendsHeadAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.StickerShareAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.ShareAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.UseAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.PageRefreshState;
import hindi.keyboard.hindi.stickers.app.custom.CustomButton;
import hindi.keyboard.hindi.stickers.app.custom.EmptyRecyclerView;
import hindi.keyboard.hindi.stickers.app.custom.KeyEventListenerEditText;
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryDao;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerRepository;
import hindi.keyboard.hindi.stickers.app.database.Setting;
import hindi.keyboard.hindi.stickers.app.database.repository.WaterMarkRepository;
import hindi.keyboard.hindi.stickers.app.database.StickerEntity;
import hindi.keyboard.hindi.stickers.app.database.StickerCategoryEntity;
import hindi.keyboard.hindi.stickers.app.database.repository.PreferencesRepository;
import hindi.keyboard.hindi.stickers.app.languages.ui.LanguageBaseActivity;
import hindi.keyboard.hindi.stickers.app.model.HeadChangedInfo;
import hindi.keyboard.hindi.stickers.app.model.StickerTranslatedInfo;
import hindi.keyboard.hindi.stickers.app.analytics2.PackSeenEvent;
import hindi.keyboard.hindi.stickers.app.analytics2.NamedSize;
import hindi.keyboard.hindi.stickers.app.analytics2.ToggleState;
import hindi.keyboard.hindi.stickers.app.analytics2.DurationHolder;
import hindi.keyboard.hindi.stickers.app.analytics2.FeedRefreshEvent;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.analytics2.StickerEventLogger;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.sync.ResourceDownloader;
import hindi.keyboard.hindi.stickers.app.sync.StickerPackDownloader;
import hindi.keyboard.hindi.stickers.app.seeding.DataSeeder;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache;
import hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager2;
import hindi.keyboard.hindi.stickers.app.connection.ConnectionPopupManager;
import hindi.keyboard.hindi.stickers.app.connection.HeadSharingHandler;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;
import hindi.keyboard.hindi.stickers.app.listeners.ContentListener;
import hindi.keyboard.hindi.stickers.app.listeners.ThemeListener;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import pl.droidsonroids.gif.GifImageView;

public class StickerFragment extends Fragment implements HeadsAdapter2.HeadsListener, KeyEventListenerEditText.KeyEventListener, ContentListener {

    /**
     * Static, so it outlives this instance and is shared by every StickerFragment; it indexes both
     * packs and pageFragments and is rewritten by page selection, loadStickerPacks and
     * selectPackFromIntent.
     */
    public static int currentPackIndex;
    /**
     * Static gate for opening the store by swiping past the last tab; setMenuVisibility sets it
     * either way, while loadStickerPacks only ever turns it on.
     */
    public static boolean storeEnabled;
    public TextView messageText;
    public ImageView fabImage;
    public CardView fabCard;
    public ImageButton onTheFlyButton;
    /**
     * Built lazily by createOtfDialog on the first showOtfDialog call and then reused; every
     * lifecycle exit cancels it if it is showing.
     */
    public Dialog onTheFlyDialog;
    /**
     * Holds the invite dialog from showInviteDialog so that pause, stop, destroy and the
     * text-apply paths can close it too.
     */
    public Dialog pendingDialog;
    private CardView outerLayout;
    private FrameLayout storeLayout;
    private AppCompatImageView addPackButton;
    private LinearLayout shareLayout;
    private RelativeLayout educationLayout;
    private RelativeLayout shareStep1Layout;
    private RelativeLayout shareStep2Layout;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Pack list in tab order. When the placeholder "Recently Used" entry is added it sits at index
     * 0 with id 1, and several checks below treat id 1 as that pack.
     */
    private List<StickerCategoryEntity> packs;
    private Animation slideUpAnimation, slideDownAnimation;
    private ImageButton finishButton;
    private StickerShareAdapter shareAdapter;
    private UseAdapter useAdapter;
    private boolean useSelfieCamera;
    private KeyEventListenerEditText otfEditText;
    private GifImageView stickerPreview;
    private RecyclerView shareRecycler, useRecycler;
    private Context context;
    private AppPreferences appSettings;
    /**
     * lastPageIndex, currentPage and atLastPage together detect a second swipe past the last tab;
     * onPageScrollStateChanged arms atLastPage and onPageScrolled consumes it.
     */
    private int lastPageIndex;
    private int currentPage;
    private boolean atLastPage;
    private final int invalidIndex = -1;
    /**
     * 1 once the user has changed the text in the input dialog since the last apply, 0 otherwise.
     * applyOnTheFlyText uses it to tell "keep the active search" from "clear it".
     */
    private int otfMode = 0;
    /**
     * 1 while the input dialog is open (set by showOtfDialog), 0 after the finish button or a Done
     * that clears; the dialog's cancel listener branches on it.
     */
    private int dialogState = 0;
    private int pendingCount = 0;
    /**
     * Each of these two flags allows its popup to be shown at most once per fragment instance,
     * whether it is reached from loadStickerPacks or from a deep link.
     */
    private boolean bobbleConnectionShown = false;
    private boolean headSharingShown = false;
    /**
     * When false, the next applyOnTheFlyText keeps the search unchanged, skips the page reload and
     * sets this back to true. Done sets it false when the typed text equals the current keyword.
     */
    private boolean otfEnabled = true;
    /**
     * Copied from the ToggleState event; true makes the reload after that event depend on the
     * auto-refresh setting.
     */
    private boolean autoDownloadBlocked = false;
    /**
     * Whether the host tab showing this fragment is selected; new pages start active or inactive
     * to match it.
     */
    private boolean tabSelected = false;
    private long lastPackId = -1;
    /**
     * Rebuilt by every StickerPagerAdapter constructor; the adapter's getItem and all page start,
     * stop and reload calls go through this list.
     */
    private List<AbstractSelectableList> pageFragments = new ArrayList<>();
    /**
     * Number of packs that do not use the mascot head. setupPager recomputes it before creating
     * the adapter, because the adapter hands it to every new page.
     */
    private int nonDefaultPackCount = 0;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sticker_fragment_main, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        messageText = (TextView) rootView.findViewById(R.id.textView);
        fabImage = (ImageView) rootView.findViewById(R.id.fab);
        fabCard = (CardView) rootView.findViewById(R.id.fab_card);
        onTheFlyButton = (ImageButton) rootView.findViewById(R.id.btnOnTheFly);
        outerLayout = (CardView) rootView.findViewById(R.id.outerLayout);
        storeLayout = (FrameLayout) rootView.findViewById(R.id.storeLayout);

        addPackButton = (AppCompatImageView) rootView.findViewById(R.id.btnAddNewPack);


        // The preview, share panel, share lists and keyboard education overlays come from the host
        // activity's layout, not this fragment's, so the activity's content view must already
        // contain them.
        stickerPreview = (GifImageView) getActivity().findViewById(R.id.stickerPreview);
        shareLayout = (LinearLayout) getActivity().findViewById(R.id.llShare);
        shareRecycler = (RecyclerView) getActivity().findViewById(R.id.recyclerViewShare);
        useRecycler = (RecyclerView) getActivity().findViewById(R.id.recyclerViewUse);
        educationLayout = (RelativeLayout) getActivity().findViewById(R.id.keyboardEducationLayout);
        shareStep1Layout = (RelativeLayout) getActivity().findViewById(R.id.keyboardShareScreenStep1);
        shareStep2Layout = (RelativeLayout) getActivity().findViewById(R.id.keyboardShareScreenStep2);

        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);

        appSettings = BobbleApp.getInstance().getSettings();
        setupListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means the onEventMainThread handlers below
        // only run while the fragment is started.
        de.greenrobot.event.EventBus.getDefault().register(this);

        // A stored setting equal to "true" asks for the app database object to be cleared and the
        // packs reloaded. The setting is written back as "false" so this happens once, and the
        // search is reset to normal with an empty keyword.
        Setting setting = PreferencesRepository.findByKey(context, "greendao_cache_clear_required");
        if (setting != null && setting.getValue().equals("true")) {
            BobbleApp.getInstance().getDatabase().clear();
            // Clearing the refresh flag here keeps the next block from running a second reload in
            // the same onStart.
            MainActivity.refreshStickers = false;
            BobbleApp.searchMode = "normal";
            BobbleApp.searchKeyword = "";
            setting.setValue("false");
            PreferencesRepository.save(setting);
            loadStickerPacks();
        }

        Logger.d("StickerFragment", "onStart");
        // A pending refresh from MainActivity reloads the packs and resets any on-the-fly search,
        // so text typed before leaving the screen is not applied to the new list.
        if (MainActivity.refreshStickers) {
            MainActivity.refreshStickers = false;
            BobbleApp.searchMode = "normal";
            BobbleApp.searchKeyword = "";
            loadStickerPacks();
        }
        // The add-pack button is always shown for Hindi; in other languages only once the user has
        // stored characters.
        if (AppUtils.isHindiLanguage()) {
            addPackButton.setVisibility(View.VISIBLE);
        } else {
            addPackButton.setVisibility(UserStatus.hasStoredCharacters() ? View.VISIBLE : View.GONE);
        }
        super.onStart();

    }

    @Override
    public void onResume() {
        // The button image and the restored keyword are recomputed on each resume, since heads or
        // the search may have changed in another screen.
        updateFabImage();
        restoreOtfText();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Dialogs are cancelled before the fragment leaves the foreground, and batched sticker
        // analytics for this package are flushed.
        if (onTheFlyDialog != null && onTheFlyDialog.isShowing()) {
            onTheFlyDialog.cancel();
        }

        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.cancel();
        }

        StickerEventLogger.INSTANCE.flushAllBatches("hindi.keyboard.hindi.stickers.app");

        super.onPause();
    }

    @Override
    public void onStop() {
        // If pack downloads are still running, both refresh flags are raised so the next onStart
        // reloads packs and the host can reload GIFs once the downloads land.
        if (StickerPackDownloader.activeDownloads != null && StickerPackDownloader.activeDownloads.size() > 0) {
            MainActivity.refreshStickers = true;
            MainActivity.refreshGifs = true;
        }
        if (onTheFlyDialog != null && onTheFlyDialog.isShowing()) {
            onTheFlyDialog.cancel();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.cancel();
        }

        // When PageRefreshState.enabled is set, the first page's selection is cleared so no
        // highlighted sticker remains on return.
        if (pageFragments != null && pageFragments.size() > 0 && pageFragments.get(0) != null && PageRefreshState.enabled) {
            pageFragments.get(0).clearSelection();
        }

        // Unregistering pairs with the register call in onStart; EventBus events posted after this
        // point no longer reach the handlers below.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        AppUtils.clearCachedCameraPath();
        super.onStop();
    }

    @Override
    public void onDestroy() {

        // The pending dialog is dismissed rather than cancelled here, so its cancel listener does
        // not run while the fragment is being destroyed.
        if (onTheFlyDialog != null && onTheFlyDialog.isShowing()) {
            onTheFlyDialog.cancel();
        }
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }

        // The key listener is detached and the field nulled, so isOtfInputMissing reports true and
        // applyOnTheFlyText does nothing after destruction.
        if (otfEditText != null) {
            otfEditText.clearKeyEventListener();
            otfEditText = null;
        }

        HeadSharingHandler.getInstance().detachListener();

        // Pending preference writes are committed before the store is released.
        PreferenceStore.getInstance().commit();
        PreferenceStore.getInstance().release();
        super.onDestroy();
    }

    /**
     * Two paths. With MainActivity.shareDirectly set, the tapped sticker is shared at once and the
     * host finishes; the flag is cleared so only this tap shares directly. Otherwise a sized
     * preview is shown together with share and use lists built for this sticker.
     */
    public void onStickerTapped(long stickerRowId, String directoryPath, String subcategory, final String bitmapKey,
                                int pageType, Long pageID, StickerEntity... selectedSticker) {
        if (MainActivity.shareDirectly) {
            StickerEntity stickerEntity = StickerRepository.getById(stickerRowId);
            Uri shareUri = AppUtils.getStickerShareUri(stickerEntity, context, bitmapKey);
            MainActivity.shareDirectly = false;

            // Stickers from the on-the-fly subcategory are saved through saveOnTheFlySticker; all
            // others are recorded as used through markStickerUsed.
            if (subcategory.equals("onTheFly")) {
                AppUtils.saveOnTheFlySticker(context, stickerEntity, directoryPath);
            } else {
                AppUtils.markStickerUsed(context, stickerEntity.getStickerRowId(), new StickerEntity[0]);
            }

            ((MainActivity) getActivity()).postMediaEventAndFinish(shareUri, stickerEntity.getCategoryId());

            StickerEventLogger.INSTANCE.logScreenSticker(
                    AnalyticsKeys.appStickerScreen, stickerEntity,
                    pageID, null, AnalyticsKeys.photo, "");
        } else {

            // show preview
            final RelativeLayout stickerContainer = (RelativeLayout) getActivity().findViewById(R.id.stickerPreviewContainer);
            // The container has no size before layout, so sizing waits for a global layout pass.
            // The preview becomes a square whose side is the shorter container edge minus 10dp;
            // for a 1080x720 px container where 10dp is 20 px, the preview is 700x700.
            stickerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = stickerContainer.getWidth();
                    int height = stickerContainer.getHeight();
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) stickerPreview.getLayoutParams();
                    if (width > height) {
                        layoutParams.height = height - DisplayUtils2.dpToPx(10.0F, context);
                        layoutParams.width = height - DisplayUtils2.dpToPx(10.0F, context);
                    } else {
                        layoutParams.height = width - DisplayUtils2.dpToPx(10.0F, context);
                        layoutParams.width = width - DisplayUtils2.dpToPx(10.0F, context);
                    }

                    stickerPreview.setLayoutParams(layoutParams);
                    Logger.d("STICKER", "URL Previewed " + bitmapKey);
                    File previewFile = new File(BitmapCache2.getInstance().getCacheDirectoryPath()
                            + File.separator + bitmapKey + ".png");
                    // The preview image is read from the bitmap cache directory as the file named
                    // by bitmapKey plus ".png".
                    stickerPreview.setImageURI(ResourceUris.toUri(context,
                            BitmapCache2.getInstance().getCacheDirectoryPath() + File.separator + bitmapKey + ".png"));

                    // The listener is removed after its first run so the preview is not resized on
                    // every later layout pass; API 16 renamed the removal method, hence the
                    // version check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        stickerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        stickerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            // show share animation
            if (((Integer) appSettings.getLaunchCount().getValue()) > 3) {
                if (!KeyboardStatus.isBobbleEnabled(context.getApplicationContext())) {
                    educationLayout.setVisibility(View.VISIBLE);
                    shareStep1Layout.setVisibility(View.VISIBLE);
                    shareStep2Layout.setVisibility(View.GONE);
                } else if (!KeyboardStatus.isBobbleDefaultIme(context.getApplicationContext())) {
                    educationLayout.setVisibility(View.VISIBLE);
                    shareStep1Layout.setVisibility(View.GONE);
                    shareStep2Layout.setVisibility(View.VISIBLE);
                } else {
                    educationLayout.setVisibility(View.GONE);
                    shareStep1Layout.setVisibility(View.GONE);
                    shareStep2Layout.setVisibility(View.GONE);
                }
            }

            // Both adapters are recreated on every tap because each captures the tapped sticker's
            // row id, paths, bitmap key and page.
            shareRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            useRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            shareAdapter = new StickerShareAdapter(getActivity(), Constants.ShareTarget.APP, stickerRowId, subcategory, directoryPath, bitmapKey, pageType, pageID, selectedSticker);
            shareRecycler.setAdapter(shareAdapter);

            useAdapter = new UseAdapter(context, Constants.ShareTarget.APP, stickerRowId, subcategory, directoryPath, bitmapKey, pageID, selectedSticker);
            useRecycler.setAdapter(useAdapter);

            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.startAnimation(slideUpAnimation);
        }
        // Logged on both the direct-share and preview paths.
        EventTracker.getInstance().logEventAt("EmojiApp Screen", "Tap on sticker", "open_share_dialog", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    /**
     * Stores the flag and forwards it to the visible page, so a page knows whether its tab is on
     * screen.
     */
    public void setTabSelected(boolean tabSelected) {
        this.tabSelected = tabSelected;
        notifyTabSelection(tabSelected);
    }

    /**
     * Only the current page is toggled: it becomes active, is started and bound as selected, or
     * the reverse. The null checks cover calls made before onCreateView or before the pager has
     * pages.
     */
    private void notifyTabSelection(boolean tabSelected) {
        if (viewPager == null || pageFragments == null) {
            return;
        }

        int index = viewPager.getCurrentItem();
        if (index >= 0 && index < pageFragments.size()) {
            if (tabSelected) {
                Logger.d("XXMM STICKER_TAB SELECTED");
                pageFragments.get(index).setActive(true);
                pageFragments.get(index).start();
                pageFragments.get(index).bindItem(Constants.PageState.PAGE_SELECTED);
            } else {
                Logger.d("XXMM STICKER_TAB NOT SELECTED");
                pageFragments.get(index).setActive(false);
                pageFragments.get(index).stop();
                pageFragments.get(index).bindItem(Constants.PageState.PAGE_UNSELECTED);
            }
        }
    }

    public boolean isTabSelected() {
        return tabSelected;
    }

    /**
     * Builds a dialog where the user types a wished-for sticker pack. Clearing the not-focusable
     * flags lets the text field raise the soft keyboard, and Back is handled on key release only
     * so a single press cancels once.
     */
    public void showRequestStickerDialog() {

        LayoutInflater factory = LayoutInflater.from(context);
        View deleteDialogView = factory.inflate(R.layout.popup_request_story, null);
        final EditText editText = (EditText) deleteDialogView.findViewById(R.id.editText);
        TextView header = (TextView) deleteDialogView.findViewById(R.id.header);
        CustomButton negativeButton = (CustomButton) deleteDialogView.findViewById(R.id.negativeButton);
        CustomButton positiveButton = (CustomButton) deleteDialogView.findViewById(R.id.positiveButton);

        editText.setHint(getString(R.string.request_new_sticker_packs));

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(deleteDialogView);
        header.setText(context.getResources().getString(R.string.request_stickers));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Sticker pack action item clicked", "cancel_request_popup", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is accepted when it is non-empty and not made only of underscores and
                // spaces, so "  _ " is rejected while " a_" is sent. Rejected text shows the
                // empty-request toast and keeps the dialog open.
                if (!editText.getText().toString().isEmpty() && editText.getText().toString().length() > 0 && !editText.getText().toString().matches("[_ ]+")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("deviceId", DevicePrefs.getInstance().getDeviceId());
                    map.put("appVersion", String.valueOf(appSettings.getAppVersion().getValue()));
                    map.put("sdkVersion", Build.VERSION.RELEASE);
                    map.put("email", DeviceUtils.getGoogleAccountName(context));
                    map.put("message", editText.getText().toString());
                    map.put("type", "stickerPackRequest");
                    // The request is passed to sendFeedback whether or not the device is online;
                    // the toast that follows only reflects connectivity at this moment.
                    AnimationPackRequests.sendFeedback(context, map, null);
                    dialog.cancel();
                    if (NetworkInfoHelper.isNetworkAvailable(context)) {
                        ToastManager.getInstance().showToast(R.string.request_sent);
                    } else {
                        ToastManager.getInstance().showToast(R.string.no_internet_connection);
                    }
                    EventTracker.getInstance().logEventAt("EmojiApp Screen", "Sticker pack action item clicked", "requested_sticker", editText.getText().toString(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } else if ((editText.getText().toString().length() == 0) || (editText.getText().toString().matches("[_ ]+"))) {
                    ToastManager.getInstance().showToast(R.string.empty_request);
                }
            }

        });

        dialog.show();
        EventTracker.getInstance().logEventAt("EmojiApp Screen", "Sticker pack action item clicked", "request_sticker_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    public void onDeletePackTapped() {
        showDeletePopup();
        EventTracker.getInstance().logEventAt("EmojiApp Screen", "Sticker pack action item clicked", "delete_pack_tapped", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    /**
     * On the last tab this opens the store instead of advancing; with 5 packs and currentPackIndex
     * 4 the store opens, at index 2 the pager moves to 3.
     */
    public void showNextPack() {
        if (currentPackIndex == packs.size() - 1) {
            openStore();
        } else {
            viewPager.setCurrentItem(currentPackIndex + 1);
        }
        EventTracker.getInstance().logEventAt("EmojiApp Screen", "Sticker pack action item clicked", "next_pack", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
    }

    /**
     * Slides the share panel away and shows the head button only when the current index points at
     * a pack and the user has stored characters.
     */
    public void updateShareLayout() {
        if (shareLayout != null) {
            shareLayout.startAnimation(slideDownAnimation);
            shareLayout.setVisibility(View.GONE);
        }
        if (isPackAt(currentPackIndex) && fabCard != null && UserStatus.hasStoredCharacters()) {
            fabCard.setVisibility(View.VISIBLE);
        } else {
            if (fabCard != null) {
                fabCard.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Applies or clears the on-the-fly text. When a search is active and the user made no new
     * edit, or the box holds only blank text, the search is cleared. Otherwise the typed text
     * becomes the new search keyword. It does nothing until the dialog views exist.
     */
    public void applyOnTheFlyText() {
        // Returns until createOtfDialog has built the dialog, its text field and its finish
        // button.
        if (isOtfInputMissing()) {
            return;
        }
        if (!StringUtils2.isNull(otfEditText) && !StringUtils2.isNull(otfEditText.getText())) {
            // It clears when the mode is not normal and either nothing was edited (otfMode 0) or
            // the text is blank after trimming.
            if (!BobbleApp.searchMode.equals("normal")
                    && (otfMode != 1 || StringUtils2.isBlank(otfEditText.getText().toString().trim()))) {
                BobbleApp.searchMode = "normal";
                BobbleApp.searchKeyword = "";
                messageText.setText(R.string.type_your_message_here);
                if (otfEditText != null) {
                    otfEditText.setText("");
                }
                if (finishButton != null) {
                    finishButton.setBackgroundDrawable(null);
                    finishButton.setVisibility(View.GONE);
                }
                onTheFlyButton.setBackgroundDrawable(null);
                onTheFlyButton.setVisibility(View.GONE);
                if (onTheFlyDialog != null) {
                    onTheFlyDialog.cancel();
                }

                if (pendingDialog != null) {
                    pendingDialog.cancel();
                }
            } else if (otfEnabled) {
                BobbleApp.searchMode = "onTheFly";
                BobbleApp.searchKeyword = otfEditText.getText().toString();
                if (finishButton != null) {
                    finishButton.setBackgroundResource(R.drawable.delete);
                    finishButton.setVisibility(View.GONE);
                }
                onTheFlyButton.setBackgroundResource(R.drawable.delete);
                onTheFlyButton.setVisibility(View.VISIBLE);
                // Resetting otfMode means a later apply without new edits clears this search, so
                // the same button toggles the search on and off.
                otfMode = 0;

                if (onTheFlyDialog != null) {
                    onTheFlyDialog.cancel();
                }

                if (pendingDialog != null) {
                    pendingDialog.cancel();
                }

                EventTracker.getInstance().logEventAt("EmojiApp Screen",
                        "Search keyword",
                        "search_keyword",
                        BobbleApp.searchKeyword,
                        System.currentTimeMillis() / 1000,
                        Constants.StepCount.THREE);
            }
            // When Done was pressed on text equal to the current keyword, otfEnabled is false and
            // neither branch above ran; this resets otfEnabled and otfMode without a reload. In
            // every other case all pages reload and other listeners receive "onTheFlySticker".
            if (otfEnabled) {
                refreshAllPages();
                de.greenrobot.event.EventBus.getDefault().post("onTheFlySticker");
            } else {
                otfEnabled = true;
                otfMode = 0;
            }
        }
    }

    /**
     * Pauses the page at currentPackIndex, bounds-checked because the index is static and may
     * predate the current page list.
     */
    public void pauseCurrentPage() {
        if (pageFragments != null && !pageFragments.isEmpty() &&
                pageFragments.size() > currentPackIndex &&
                pageFragments.get(currentPackIndex) != null) {
            pageFragments.get(currentPackIndex).pause();
        }
    }

    public void stopFirstPage() {
        pageFragments.get(0).clearSelection();
    }

    /**
     * A touch on empty space in the list is consumed and, with PageRefreshState.enabled, clears
     * the first page's selection; a touch on a child returns false so the child still receives it.
     */
    public void attachTouchHandler(final EmptyRecyclerView recycler) {
        recycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float touchX = event.getX();
                float touchY = event.getY();
                View view = recycler.findChildViewUnder(touchX, touchY);
                if (view == null) {
                    // a touch on empty space clears the selection of the first page
                    if (PageRefreshState.enabled) {
                        pageFragments.get(0).clearSelection();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void setFabCardVisibility(int visibility) {
        fabCard.setVisibility(visibility);
    }

    /**
     * Refreshes the page at currentPackIndex; only an empty list is guarded against.
     */
    public void refreshCurrentPage() {
        if (pageFragments != null && !pageFragments.isEmpty()) {
            pageFragments.get(currentPackIndex).refreshCurrent();
        }
    }

    /**
     * True only for an in-range index holding a non-null entry; used before every read of a pack's
     * fields by position.
     */
    public boolean isPackAt(int i) {
        return packs != null && i >= 0 && i < packs.size() && packs.get(i) != null;
    }

    /**
     * Rebuilds packs, picks the starting tab, rebuilds the pager, then handles deep links,
     * watermark, connection popups and auto-download selection. Callers include onStart, pack
     * deletion, language change and several events, so it must work with any existing pager state.
     */
    private void loadStickerPacks() {
        // Returns before onCreateView has bound the views and settings.
        if (appSettings == null || fabImage == null) {
            return;
        }
        packs = new ArrayList<>();
        // With no heads, or no seeded categories, only a placeholder Recently Used pack is shown:
        // the head button is hidden and the store bar appears only when heads exist. Only the
        // listed deep-link targets are handled in this branch; "store", "my_packs", language and
        // connection targets wait for the full path.
        if (((Integer) appSettings.headCount().getValue()) == 0 || !DataSeeder.hasStickerCategories(context)) {
            fabCard.setVisibility(View.GONE);
            storeLayout.setVisibility(((Integer) appSettings.headCount().getValue()) == 0 ? View.GONE : View.VISIBLE);
            if (MainActivity.deepLinkLanding != null && !MainActivity.deepLinkLanding.isEmpty()) {
                if (MainActivity.deepLinkLanding.equals("settings") ||
                        MainActivity.deepLinkLanding.equals("keyboard_tutorial") ||
                        MainActivity.deepLinkLanding.equals("social_login") ||
                        MainActivity.deepLinkLanding.equals("cloud_sync") ||
                        MainActivity.deepLinkLanding.equals("cloud_sync_screen") ||
                        MainActivity.deepLinkLanding.equals("invite_friends_screen") ||
                        MainActivity.deepLinkLanding.equals("settings_screen") ||
                        MainActivity.deepLinkLanding.equals("feedback_screen") ||
                        MainActivity.deepLinkLanding.equals("keyboard_languages") ||
                        MainActivity.deepLinkLanding.equals("enable_keyboard") ||
                        MainActivity.deepLinkLanding.equals("keyboard_settings") ||
                        MainActivity.deepLinkLanding.equals("fonts")) {
                    handlePendingNavigation();
                }
            }

            try {
                // The placeholder has id 1 and a fixed date parsed with BobbleApp.dateFormat; it
                // is built in memory and not saved here. If parsing fails the error is printed and
                // no placeholder is added.
                packs.add(0, new StickerCategoryEntity(1L, "Recently Used", 900000, null,
                        "category_recent", null, "category_recent_selected", BobbleApp.dateFormat.parse("2015-06-11 11:11:16"),
                        false, false, false, null, "not_sent", true, 1, 0, BobbleApp.dateFormat.parse("2015-06-11 11:11:16"), null,
                        true, null, 0, 0, "all", false, "priority", false));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Leaving refreshStickers raised makes the next onStart call this method again, by
            // which time heads or categories may exist.
            setupPager();
            MainActivity.refreshStickers = true;
            return;
        }
        fabCard.setVisibility(View.VISIBLE);

        storeLayout.setVisibility(View.VISIBLE);

        Logger.i("StickerFragment", "init called");
        // The previously current page is refreshed before currentPackIndex is reset and the page
        // list is rebuilt.
        refreshCurrentPage();

        messageText.setText(R.string.type_your_message_here);
        onTheFlyButton.setBackgroundDrawable(null);
        onTheFlyButton.setVisibility(View.GONE);
        currentPackIndex = 0;
        AutoDownloadManager2.updatePackDates(context, MainActivity.notificationPackId);
        String headTag = HeadManager.getInstance().getCharacterName();

        StickerCategoryDao stickerCategoryDao = StickerCategoryRepository.getDao();
        // The stored Recently Used row gets the current date, so ordering by modification time
        // newest-first puts it ahead of other packs before arrangeStickerPacks applies its own
        // ordering.
        StickerCategoryEntity recentlyUsedPack = StickerCategoryRepository.findById(1L);
        if (recentlyUsedPack != null) {
            recentlyUsedPack.setModifiedAt(new Date());
            StickerCategoryRepository.save(recentlyUsedPack);
        }

        if (stickerCategoryDao != null) {
            // Selects packs that are not deleted, are downloaded and are shown in tabs, newest
            // modification first; the second where call repeats the downloaded condition.
            packs = stickerCategoryDao.queryBuilder()
                    .where(StickerCategoryDao.Properties.IsDeleted.eq(Boolean.valueOf(false)),
                            new org.greenrobot.greendao.query.WhereCondition[]{StickerCategoryDao.Properties.IsPackDownloaded.eq(Boolean.valueOf(true)),
                                    StickerCategoryDao.Properties.ShowInTab.eq(Boolean.valueOf(true))})
                    .orderDesc(StickerCategoryDao.Properties.ModifiedAt)
                    .where(StickerCategoryDao.Properties.IsPackDownloaded.eq(Boolean.valueOf(true)), new org.greenrobot.greendao.query.WhereCondition[0]).list();
            packs = AutoDownloadManager2.arrangeStickerPacks(context, packs, MainActivity.notificationPackId);
            // Outside Hindi and before any character is stored, packs using the mascot head are
            // moved to the front while both groups keep their order: [A, B(mascot), C] becomes [B,
            // A, C].
            if (!AppUtils.isHindiLanguage() && !UserStatus.hasStoredCharacters() && packs != null) {
                // packs using the mascot head come first
                List<StickerCategoryEntity> lstAutoDownload = new ArrayList<>();
                for (StickerCategoryEntity category : packs) {
                    if (category.isUseMascotHead()) {
                        lstAutoDownload.add(category);
                    }
                }
                for (StickerCategoryEntity category : packs) {
                    if (!category.isUseMascotHead()) {
                        lstAutoDownload.add(category);
                    }
                }
                packs = lstAutoDownload;
            }
        }

        List<StickerCategoryEntity> customPacks = packs;


        StickerCategoryEntity lastPackOnTab = null;

        // The first pack after ordering is remembered, and its id is stored in lastPackId further
        // down.
        if (customPacks != null && StringUtils2.invert(customPacks.isEmpty())) {
            lastPackOnTab = packs.get(0);
        }

        // The in-memory placeholder is inserted at index 0 only when no Recently Used row exists
        // in the table, so index 0 is Recently Used either way.
        if (recentlyUsedPack == null) {
            try {
                packs.add(0, new StickerCategoryEntity(1L, "Recently Used", 900000, null,
                        "category_recent", null, "category_recent_selected", BobbleApp.dateFormat.parse("2015-06-11 11:11:16"),
                        false, false, false, null, "not_sent", true, 1, 0, BobbleApp.dateFormat.parse("2015-06-11 11:11:16"), null,
                        true, null, 0, 0, "all", false, "priority", false));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // refreshStickers is lowered again after setupPager below, while refreshGifs stays raised
        // for the host.
        MainActivity.refreshStickers = true;
        MainActivity.refreshGifs = true;

        // A notification pack is located by selectPackFromIntent. Otherwise the first tab from
        // index 1 whose tag is "all" or equals the current character name is chosen; for [Recent,
        // P1 "raj", P2 "all"] with name "raj", index 1 wins. With no match the index stays 0.
        if (MainActivity.notificationPackId != 0) {
            selectPackFromIntent();
        } else {
            if (packs.size() > 1 && currentPackIndex == 0) {
                for (int i = 1; i < packs.size(); i++) {
                    if (packs.get(i) != null && ("all".equals(packs.get(i).getTag()) || (headTag != null && headTag.equals(packs.get(i).getTag())))) {
                        currentPackIndex = i;
                        break;
                    }
                }
            }
        }

        // The store swipe is enabled once characters exist and more than the Recently Used pack is
        // present; this method never disables it.
        if (!storeEnabled && UserStatus.hasStoredCharacters() && packs.size() > 1) {
            storeEnabled = true;
        }

        if (lastPackOnTab != null) {
            lastPackId = lastPackOnTab.getStickerCategoryId();
        }

        setupPager();
        if (MainActivity.refreshStickers) {
            MainActivity.refreshStickers = false;
        }

        // With a watermark code set but absent from the local watermark table, the watermark is
        // downloaded. With no code, the user config is requested while the prompt count is under 5
        // and the network is up.
        if (!((String) appSettings.getWatermarkCode().getValue()).isEmpty()) {
            if (WaterMarkRepository.findByKey((String) appSettings.getWatermarkCode().getValue()) == null) {
                ResourceDownloader.getInstance().downloadWatermark(getActivity().getApplicationContext(), (String) appSettings.getWatermarkCode().getValue(), "sticker_watermark");
            }
        } else {
            if (((Integer) appSettings.getPromptCount().getValue()) < 5 && NetworkInfoHelper.isNetworkAvailable(context)) {
                AnimationPackRequests.getUserConfig(getActivity().getApplicationContext(), false, true);
            }
        }

        // Deep links are handled after the pager exists, since several targets open screens that
        // rely on the loaded packs.
        handlePendingNavigation();

        // The connection popup takes priority when a payload and pending connections exist; with
        // only a payload, pending head shares are processed. Each flag keeps its popup to one
        // showing per instance.
        if (appSettings != null && !TextUtils.isEmpty((String) appSettings.getConnectionPayload().getValue())
                && appSettings.getPendingConnections().size() > 0 && !bobbleConnectionShown) {
            bobbleConnectionShown = true;
            ConnectionPopupManager.getInstance().showConnectionPopup(context, MainActivity.connectionRequestId);
            MainActivity.connectionRequestId = 0L;
        } else if (appSettings != null && !TextUtils.isEmpty((String) appSettings.getConnectionPayload().getValue()) && !headSharingShown) {
            headSharingShown = true;
            HeadSharingHandler.getInstance().processPendingHeadShares(context, this);
        }

        // Without a notification pack, the first pack marked for auto download is shown: for
        // [Recent, A, B(auto)] the pager moves to index 2. Otherwise currentPackIndex is shown
        // when there is more than one pack.
        boolean autoDownloadInd = false;
        if (MainActivity.notificationPackId == 0) {
            for (int i = 0; i < packs.size(); i++) {
                if (packs.get(i).isAutoDownload()) {
                    viewPager.setCurrentItem(i);
                    autoDownloadInd = true;
                    break;
                }

            }
        }

        if (!autoDownloadInd) {
            if (packs != null && packs.size() > 1) {
                viewPager.setCurrentItem(currentPackIndex);
            }
        }

        // The notification pack id is consumed here so the next reload does not jump to it again.
        MainActivity.notificationPackId = 0;
    }

    /**
     * Shows a non-empty app-wide keyword in the bar with the delete icon and forces searchMode to
     * "onTheFly"; an empty keyword leaves the bar unchanged.
     */
    private void restoreOtfText() {
        if (BobbleApp.searchKeyword != null && !BobbleApp.searchKeyword.isEmpty()) {
            messageText.setText(BobbleApp.searchKeyword);
            onTheFlyButton.setBackgroundResource(R.drawable.delete);
            onTheFlyButton.setVisibility(View.VISIBLE);
            BobbleApp.searchMode = "onTheFly";
        }
    }

    /**
     * nonDefaultPackCount must be counted before the adapter is constructed, since the constructor
     * passes it to each page. Each call creates a fresh adapter and with it a fresh pageFragments
     * list.
     */
    private void setupPager() {
        nonDefaultPackCount = 0;
        for (int i = 0; i < packs.size(); i++) {
            if (!packs.get(i).isUseMascotHead()) {
                nonDefaultPackCount++;
            }
        }

        StickerPagerAdapter stickerPagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(stickerPagerAdapter);
        tabStrip.setViewPager(viewPager);

        // With no heads only the placeholder pack exists; ViewPager clamps item 1 to the last
        // index, so the single tab is shown.
        if (((Integer) appSettings.headCount().getValue()) == 0) {
            viewPager.setCurrentItem(1);
        }

    }

    /**
     * The four reason rows act as a single choice: tapping one shows its tick and hides the other
     * three. All ticks start hidden, so deleting without a choice logs an empty reason.
     */
    private void showDeletePopup() {
        LayoutInflater factory = LayoutInflater.from(context);
        View deleteDialogView = factory.inflate(R.layout.popup_delete_pack, null);
        LinearLayout dontLikePackLayout = (LinearLayout) deleteDialogView.findViewById(R.id.dontLikePackLayout);
        LinearLayout adultContentLayout = (LinearLayout) deleteDialogView.findViewById(R.id.adultContentLayout);
        LinearLayout packIsOldLayout = (LinearLayout) deleteDialogView.findViewById(R.id.packIsOldLayout);
        LinearLayout lowOnSpaceLayout = (LinearLayout) deleteDialogView.findViewById(R.id.lowOnSpaceLayout);

        ImageView dontLikePackTick = (ImageView) deleteDialogView.findViewById(R.id.dontLikePackTick);
        ImageView adultContentTick = (ImageView) deleteDialogView.findViewById(R.id.adultContentTick);
        ImageView packIsOldTick = (ImageView) deleteDialogView.findViewById(R.id.packIsOldTick);
        ImageView lowOnSpaceTick = (ImageView) deleteDialogView.findViewById(R.id.lowOnSpaceTick);

        TextView commentText = (TextView) deleteDialogView.findViewById(R.id.delete_action);
        TextView cancel_action = (TextView) deleteDialogView.findViewById(R.id.cancel_action);

        dontLikePackTick.setVisibility(View.GONE);
        adultContentTick.setVisibility(View.GONE);
        packIsOldTick.setVisibility(View.GONE);
        lowOnSpaceTick.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(context);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(deleteDialogView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        cancel_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Sticker pack action item clicked", "cancel_delete_popup", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                dialog.cancel();
            }
        });

        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pack row is deleted on the UI thread at once; removing its sticker files and
                // updating the auto-download manager run on the lightweight pool. The toast is
                // posted back to the UI thread only while the fragment is still attached.
                final long packId = packs.get(currentPackIndex).getStickerCategoryId();
                StickerCategoryRepository.deleteById(packId);

                ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable() {
                    @Override
                    public Object call() {

                        StickerCleaner.removeStickerPack(context, packId);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastManager.getInstance().showToast(getString(R.string.pack_deleted));
                                }
                            });
                        }
                        AutoDownloadManager2.deletePack(context, packId);
                        return null;
                    }
                });


                // A neighbour is stored as the notification pack so the reload lands next to the
                // deleted tab: with 4 packs, deleting index 3 selects index 2's pack, deleting
                // index 1 selects index 2's pack.
                if (currentPackIndex == packs.size() - 1) {
                    MainActivity.notificationPackId = packs.get(currentPackIndex - 1).getStickerCategoryId();
                } else {
                    MainActivity.notificationPackId = packs.get(currentPackIndex + 1).getStickerCategoryId();
                }

                loadStickerPacks();
                de.greenrobot.event.EventBus.getDefault().post("stickerPackDeleted");

                // The ticks are exclusive, so at most one reason is found; it is checked in the
                // same order as the rows.
                String comment = "";
                if (dontLikePackTick.getVisibility() == View.VISIBLE) {
                    comment = getString(R.string.dont_like_pack);
                } else if (adultContentTick.getVisibility() == View.VISIBLE) {
                    comment = getString(R.string.adult_content);
                } else if (packIsOldTick.getVisibility() == View.VISIBLE) {
                    comment = getString(R.string.pack_is_old);
                } else if (lowOnSpaceTick.getVisibility() == View.VISIBLE) {
                    comment = getString(R.string.low_on_space);
                }
                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Sticker pack action item clicked", "pack_deleted", comment, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                dialog.cancel();
            }
        });


        dontLikePackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dontLikePackTick.setVisibility(View.VISIBLE);
                adultContentTick.setVisibility(View.GONE);
                packIsOldTick.setVisibility(View.GONE);
                lowOnSpaceTick.setVisibility(View.GONE);
            }
        });

        adultContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dontLikePackTick.setVisibility(View.GONE);
                adultContentTick.setVisibility(View.VISIBLE);
                packIsOldTick.setVisibility(View.GONE);
                lowOnSpaceTick.setVisibility(View.GONE);
            }
        });

        packIsOldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dontLikePackTick.setVisibility(View.GONE);
                adultContentTick.setVisibility(View.GONE);
                packIsOldTick.setVisibility(View.VISIBLE);
                lowOnSpaceTick.setVisibility(View.GONE);
            }
        });

        lowOnSpaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dontLikePackTick.setVisibility(View.GONE);
                adultContentTick.setVisibility(View.GONE);
                packIsOldTick.setVisibility(View.GONE);
                lowOnSpaceTick.setVisibility(View.VISIBLE);
            }
        });

        dialog.show();
    }

    private void setupListeners() {

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
                // An offset of 0 means the pager has settled on a page. If it settles on the last
                // page while atLastPage is armed, the store opens (when storeEnabled and
                // characters exist) and the trackers reset. With 5 tabs, dragging again on tab 4
                // arms atLastPage, and the next settled callback at position 4 opens the store.
                Logger.d("state1", "onPageSelected position is : " + position);
                currentPage = position;
                if (offset == 0) {
                    lastPageIndex = viewPager.getAdapter().getCount() - 1;

                    // a further swipe on the last page opens the store
                    if (position == lastPageIndex) {
                        if (atLastPage) {
                            currentPackIndex = position;
                            atLastPage = false;
                            currentPage = 0;
                            lastPageIndex = 0;

                            if (storeEnabled && UserStatus.hasStoredCharacters()) {
                                Intent storeIntent = new Intent(getActivity(), BobbleStoreActivity.class);
                                storeIntent.putExtra("noPackTurnedOn", packs.size() == 1);
                                startActivity(storeIntent);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                Logger.i("state2", "onPageSelected position is : " + position);

                de.greenrobot.event.EventBus.getDefault().post("stickerPositionChanged");
                pauseCurrentPage();
                currentPackIndex = position;
                atLastPage = false;
                long packId = -1;
                if (isPackAt(position)) {
                    packId = packs.get(position).getStickerCategoryId();
                }
                // Passing -1 when the position holds no pack keeps the text bar visible.
                updateOutlineForPack(packId);

                if (PageRefreshState.enabled && pageFragments != null && pageFragments.size() > 0) {
                    pageFragments.get(0).clearSelection();
                }

                // Counts every page change in the settings.
                appSettings.getPageViewCount().setValue(((Integer) appSettings.getPageViewCount().getValue()) + 1);
                if (AppUtils.isHindiLanguage()) {
                    storeLayout.setVisibility(View.VISIBLE);
                } else {
                    storeLayout.setVisibility(UserStatus.hasStoredCharacters() ? View.VISIBLE : View.GONE);
                }

                if (UserStatus.hasStoredCharacters() && DataSeeder.hasStickerCategories(context)) {
                    fabCard.setVisibility(View.VISIBLE);
                } else {
                    fabCard.setVisibility(View.GONE);
                }

                for (int i = 0; i < pageFragments.size(); i++) {
                    if (pageFragments.get(i) != null) {
                        pageFragments.get(i).stop();
                    }
                }

                if (position >= 0 && position < pageFragments.size()) {
                    pageFragments.get(position).start();
                    pageFragments.get(position).bindItem(Constants.PageState.PAGE_SELECTED);
                }

                int prevPos = position - 1;
                if (prevPos >= 0) {
                    AbstractSelectableList prevPageFrag = pageFragments.get(prevPos);
                    if (prevPageFrag != null) {
                        prevPageFrag.bindItem(Constants.PageState.PAGE_UNSELECTED);
                    }
                }

                int nextPos = position + 1;
                if (nextPos < pageFragments.size()) {
                    AbstractSelectableList nextPageFrag = pageFragments.get(nextPos);
                    if (nextPageFrag != null) {
                        nextPageFrag.bindItem(Constants.PageState.PAGE_UNSELECTED);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Arms the overscroll check when a scroll state change happens while on the last
                // page.
                if (currentPage == viewPager.getAdapter().getCount() - 1) {
                    atLastPage = true;
                }
                // INVISIBLE keeps the button's layout space during a drag, so the layout does not
                // shift while swiping.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    fabCard.setVisibility(View.INVISIBLE);
                } else {
                    if (UserStatus.hasStoredCharacters() && DataSeeder.hasStickerCategories(context)) {
                        fabCard.setVisibility(View.VISIBLE);
                    } else {
                        fabCard.setVisibility(View.GONE);
                    }
                }
            }
        });

        fabImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // useSelfieCamera is set by updateFabImage: true sends the user to the camera,
                // false opens the head picker.
                if (useSelfieCamera) {
                    Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
                    cameraIntent.putExtra("fromActivity", "EmojiApp Screen");
                    cameraIntent.putExtra("landing", "sticker");
                    startActivity(cameraIntent);
                } else {
                    openStickerPicker();
                }
            }
        });

        outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtfDialog();
            }
        });

        onTheFlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyOnTheFlyText();
            }
        });

        addPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });

        // Tapping the share panel's background slides it away, and the head button returns only if
        // the current index holds a pack.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLayout.startAnimation(slideDownAnimation);
                shareLayout.setVisibility(View.GONE);
                if (isPackAt(currentPackIndex)) {
                    packs.get(currentPackIndex).getStickerCategoryId();
                    fabCard.setVisibility(View.VISIBLE);
                } else {
                    fabCard.setVisibility(View.GONE);
                }
            }
        });

        // Step 1 opens the system keyboard settings to enable the keyboard; step 2 opens the input
        // method picker to make it the default.
        shareStep1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardStatus.openKeyboardSettings(context);
                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Share dialogue keyboard", "share_dialogue_keyboard", "enable", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        shareStep2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showInputMethodPicker();
                }
                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Share dialogue keyboard", "share_dialogue_keyboard", "select", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }
        });

        // Removing a tab's red dot clears the pack's auto-download mark and saves it; the Recently
        // Used pack (id 1) is skipped, since it may be the unsaved placeholder.
        tabStrip.setOnRedDotImageRemoveListener(new ThemeListener() {
            @Override
            public void removeImage(int position) {
                if (isPackAt(position)) {
                    if (packs.get(position).getStickerCategoryId() != 1L) {
                        packs.get(position).setAutoDownload(false);
                        StickerCategoryRepository.save(packs.get(position));
                    }
                }
            }
        });
    }

    private void updateOutlineForPack(long categoryId) {
        // The text bar is hidden on the Recently Used tab (id 1) and shown on every other pack.
        if (packs != null && categoryId != -1 && categoryId == 1L) {
            outerLayout.setVisibility(View.GONE);
        } else {
            outerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the input dialog and its cancel listener once, then fills the field from the bar,
     * sets icons and shows the dialog. The first page's selection is cleared either way.
     */
    private void showOtfDialog() {
        if (onTheFlyDialog == null) {
            createOtfDialog();

            onTheFlyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    messageText.setVisibility(View.VISIBLE);
                    // Cancelled while a search is active: dialogState 1 means opened and
                    // dismissed, so the keyword and delete icon return; dialogState 0 means the
                    // finish button already applied it. Without a keyword the typed text, or the
                    // placeholder, is shown and the button is hidden.
                    if (dialogState == 1 && !BobbleApp.searchKeyword.equals("")) {
                        messageText.setText(BobbleApp.searchKeyword);
                        onTheFlyButton.setBackgroundResource(R.drawable.delete);
                        otfMode = 0;
                        dialogState = 0;
                    } else if (dialogState == 0 && !BobbleApp.searchKeyword.equals("")) {
                        messageText.setText(BobbleApp.searchKeyword);
                        dialogState = 0;
                    } else {
                        if (otfEditText != null && !TextUtils.isEmpty(otfEditText.getText().toString())) {
                            messageText.setText(otfEditText.getText().toString());
                        } else {
                            messageText.setText(R.string.type_your_message_here);
                        }
                        onTheFlyButton.setVisibility(View.GONE);
                    }
                    // The bar's text is posted with the "textChangeWithoutOtfFromStickers/"
                    // prefix; the matching GIF-side event is read further down by taking the text
                    // after the last '/'.
                    de.greenrobot.event.EventBus.getDefault().post("textChangeWithoutOtfFromStickers/" + messageText.getText().toString());

                }
            });
        }
        if (onTheFlyDialog != null) {
            otfEditText.setFocusable(true);
            otfEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        onTheFlyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });

            // Any bar text contained in the placeholder string, including empty text, counts as no
            // text, so the field is cleared and both buttons hidden.
            if (context != null && !context.getResources().getString(R.string.type_your_message_here).contains(messageText.getText().toString())) {
                otfEditText.setText(messageText.getText().toString());

                // The arrow icon means typed text that is not yet applied; the delete icon means a
                // search is active and the button will clear it.
                if (BobbleApp.searchMode.equals("normal")) {
                    finishButton.setBackgroundResource(R.drawable.otf_arrow);
                    onTheFlyButton.setBackgroundResource(R.drawable.otf_arrow);
                } else {
                    finishButton.setBackgroundResource(R.drawable.delete);
                    onTheFlyButton.setBackgroundResource(R.drawable.delete);
                }
                finishButton.setVisibility(View.VISIBLE);
                onTheFlyButton.setVisibility(View.VISIBLE);
            } else {
                otfEditText.setText("");
                finishButton.setBackgroundDrawable(null);
                onTheFlyButton.setBackgroundDrawable(null);
                finishButton.setVisibility(View.GONE);
                onTheFlyButton.setVisibility(View.GONE);
            }
            // Moves the cursor to the end so typing continues after the restored text.
            Selection.setSelection(otfEditText.getText(), otfEditText.length());
            messageText.setVisibility(View.INVISIBLE);
            // Marks the dialog as open, which the cancel listener uses to restore the keyword
            // view.
            dialogState = 1;
            onTheFlyDialog.show();
        }

        if (PageRefreshState.enabled && pageFragments != null && pageFragments.size() > 0) {
            pageFragments.get(0).clearSelection();
        }

    }

    /**
     * Both the user's own heads and friends' heads route a selection through onHeadSelected and
     * log it; create-new only logs, and dismiss does nothing.
     */
    private void openStickerPicker() {
        DialogUtil.showChangeHeadDialog(context, "stickers", new CharacterAdapter3.Listener() {
            @Override
            public void onHeadSelected(long characterId, String headName, Long headURI) {
                StickerFragment.this.onHeadSelected(characterId, headName);
                String headTag = HeadManager.getInstance().getHeadTag();
                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Choose face", "choose_face", headTag, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }

            @Override
            public void onCreateNewHead() {
                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Create new head", "new_head", "my_heads", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }

            @Override
            public void onDismiss() {

            }
        }, new FriendsHeadAdapter.Listener() {
            @Override
            public void onHeadSelected(long characterId, String headName, Long headURI) {
                StickerFragment.this.onHeadSelected(characterId, headName);
                String headTag = HeadManager.getInstance().getHeadTag();
                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Choose face", "choose_face", headTag, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }

            @Override
            public void onCreateNewHead() {
                String headTag = "fnf";
                EventTracker.getInstance().logEventAt("EmojiApp Screen", "Create new head", "new_head", headTag, System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            }

            @Override
            public void onDismiss() {

            }
        });

        if (PageRefreshState.enabled && pageFragments != null && pageFragments.size() > 0) {
            pageFragments.get(0).clearSelection();
        }
        EventLogger.instance.logAppOpen(AnalyticsKeys.appStickerScreen);
    }


    /**
     * Reloads every page; the list must hold no null entries.
     */
    private void refreshAllPages() {
        for (int i = 0; i < pageFragments.size(); i++) {
            pageFragments.get(i).reload();
        }
    }

    /**
     * No stored characters gives the camera icon with useSelfieCamera true; stored characters with
     * a face give the head bitmap with useSelfieCamera false. Stored characters without a face
     * leave the image and the flag as they were. Exceptions are printed and swallowed, keeping the
     * previous image.
     */
    private void updateFabImage() {
        try {
            if (((String) appSettings.getFaceUrl().getValue()).isEmpty() && ((String) appSettings.getFaceLocalPath().getValue()).isEmpty()) {
                if (!UserStatus.hasStoredCharacters()) {
                    fabImage.setImageResource(R.drawable.icon_selfie_sticker_camera);
                    useSelfieCamera = true;
                } else {
                    Face face = HeadManager.getInstance().getFace();
                    if (face != null) {
                        fabImage.setImageBitmap(BitmapUtils.loadBitmap(context, S2HeadCreator.Companion.getHeadPath(face)));
                        useSelfieCamera = false;
                        return;
                    }
                }
            }
            if (!UserStatus.hasStoredCharacters()) {
                fabImage.setImageResource(R.drawable.icon_selfie_sticker_camera);
                useSelfieCamera = true;
            } else {
                Face face = HeadManager.getInstance().getFace();
                if (face != null) {
                    fabImage.setImageBitmap(BitmapUtils.loadBitmap(context, S2HeadCreator.Companion.getHeadPath(face)));
                    useSelfieCamera = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the deep-link target kept in MainActivity.deepLinkLanding. Most branches clear
     * the target before acting so it runs once; "store", "my_packs" and the two connection targets
     * leave it set, so a later call handles them again.
     */
    private void handlePendingNavigation() {
        if (MainActivity.deepLinkLanding != null && !MainActivity.deepLinkLanding.isEmpty()) {
            if (MainActivity.deepLinkLanding.equals("settings")) {
                MainActivity.deepLinkLanding = "";
                startActivity(new Intent(context, SettingsActivity.class));
            } else if (MainActivity.deepLinkLanding.equals("keyboard_tutorial")) {
                MainActivity.deepLinkLanding = "";
                KeyboardStatus.openKeyboardSettings(context);
            } else if (MainActivity.deepLinkLanding.equals("my_packs") ||
                    MainActivity.deepLinkLanding.equals("store")) {
                openStore();
            } else if (MainActivity.deepLinkLanding.equals("cloud_sync") || MainActivity.deepLinkLanding.equals("cloud_sync_screen")) {
                MainActivity.deepLinkLanding = "";
                // With cloud sync on, the sync screen opens; otherwise the campaign login is used
                // only when sync is pending and its background image exists, else the plain login.
                if ((Boolean) appSettings.cloudSyncEnabled().getValue()) {
                    startActivity(new Intent(context, SyncActivity.class));
                } else {
                    if (AppUtils.isCloudSyncPending() && AppUtils.getImageDirFile(context, "campaign_login_bg").exists()) {
                        startActivity(new Intent(context, CloudLoginActivityCampaign.class));
                    } else {
                        openCloudLogin();
                    }
                }
            } else if (MainActivity.deepLinkLanding.equals("invite_friends_screen")) {
                MainActivity.deepLinkLanding = "";
                showInviteDialog();
            } else if (MainActivity.deepLinkLanding.equals("settings_screen")) {
                MainActivity.deepLinkLanding = "";
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            } else if (MainActivity.deepLinkLanding.equals("bobble_languages_screen")) {
                MainActivity.deepLinkLanding = "";
                ((MainActivity) getActivity()).openOnboarding();
            } else if (MainActivity.deepLinkLanding.equals("feedback_screen")) {
                MainActivity.deepLinkLanding = "";
                DialogUtil.showFeedbackDialog(getActivity());
            } else if (MainActivity.deepLinkLanding.equals("keyboard_languages")) {
                MainActivity.deepLinkLanding = "";
                // Targets that need the keyboard fall back to the system keyboard settings when
                // this app's keyboard is not the default input method; targets needing the network
                // do nothing offline.
                if (KeyboardStatus.isBobbleDefaultIme(context)) {
                    startActivity(new Intent(getActivity(), LanguageBaseActivity.class));
                } else {
                    KeyboardStatus.openKeyboardSettings(context);
                }
            } else if (MainActivity.deepLinkLanding.equals("social_login")) {
                MainActivity.deepLinkLanding = "";
                if (KeyboardStatus.isBobbleDefaultIme(context)) {
                    if (NetworkInfoHelper.isNetworkAvailable(context)) {
                        Intent keyboardIntent = new Intent(getActivity(), KeyboardSettingsActivity.class);
                        keyboardIntent.putExtra("landing", "social_login");
                        startActivity(keyboardIntent);
                    }
                } else {
                    KeyboardStatus.openKeyboardSettings(context);
                }
            } else if (MainActivity.deepLinkLanding.equals("enable_keyboard") || MainActivity.deepLinkLanding.equals("keyboard_settings")) {
                MainActivity.deepLinkLanding = "";
                if (KeyboardStatus.isBobbleDefaultIme(context)) {
                    startActivity(new Intent(getActivity(), KeyboardSettingsActivity.class));
                } else {
                    KeyboardStatus.openKeyboardSettings(context);
                }
            } else if (MainActivity.deepLinkLanding.equalsIgnoreCase("bobble_connection")) {
                if (appSettings != null && !TextUtils.isEmpty((String) appSettings.getConnectionPayload().getValue())
                        && !bobbleConnectionShown) {
                    bobbleConnectionShown = true;
                    ConnectionPopupManager.getInstance().showConnectionPopup(context, MainActivity.connectionRequestId);
                    MainActivity.connectionRequestId = 0L;
                }
            } else if (MainActivity.deepLinkLanding.equalsIgnoreCase("bobble_connection_head_sharing")) {
                if (appSettings != null && !TextUtils.isEmpty((String) appSettings.getConnectionPayload().getValue())
                        && !headSharingShown) {
                    headSharingShown = true;
                    HeadSharingHandler.getInstance().processPendingHeadShares(context, this);
                }
            } else if (MainActivity.deepLinkLanding.equals("fonts")) {
                MainActivity.deepLinkLanding = "";
                if (KeyboardStatus.isBobbleDefaultIme(context)) {
                    if (NetworkInfoHelper.isNetworkAvailable(context)) {
                        startActivity(new Intent(getActivity(), FontsActivity.class));
                    }
                } else {
                    KeyboardStatus.openKeyboardSettings(context);
                }
            }

        }
    }

    /**
     * currentPackIndex was reset to 0 by loadStickerPacks, so it stays 0 when no default-category
     * pack matches the notification id. Then the pack is fetched online with a progress bar (the
     * result arrives in the ApiStickerCategory handler), or offline its details screen opens with
     * the id.
     */
    private void selectPackFromIntent() {
        for (int i = 0; i < packs.size(); i++) {
            if (isPackAt(i) && packs.get(i).getStickerCategoryId() == MainActivity.notificationPackId && packs.get(i).isDefaultCategory()) {
                currentPackIndex = i;
                break;
            }
        }

        // the requested pack is not available locally
        if (MainActivity.notificationPackId != 0 && currentPackIndex == 0) {
            Logger.d("StickerFragment", "Going for API CALL");
            if (NetworkInfoHelper.isNetworkAvailable(context)) {
                ((MainActivity) getActivity()).showProgressBar(true, "Loading...");
                AnimationPackRequests.fetchSingleStickerPack(context, MainActivity.notificationPackId, true);
            } else {
                Intent packIntent = new Intent(getActivity(), StickerPackDetailsActivity.class);
                packIntent.putExtra("packIdForNotification", MainActivity.notificationPackId);
                startActivity(packIntent);
            }
        }
        // When nothing matched, index 1 is chosen so the first real pack, not Recently Used, is
        // shown.
        if (packs.size() > 1 && currentPackIndex == 0) {
            currentPackIndex = 1;
        }
    }

    /** The notification's pack fetched above: the loader goes and the pack opens in its details screen. */
    public void onEventMainThread(ApiStickerCategory fetchedPack) {
        ((MainActivity) getActivity()).showProgressBar(false, getString(R.string.loading));
        Intent packIntent = new Intent(getActivity(), StickerPackDetailsActivity.class);
        packIntent.putExtra("currentApiStickerCategory", (Parcelable) fetchedPack);
        startActivity(packIntent);
    }

    /**
     * The current page is paused before the store opens. The store is told "noPackTurnedOn" when
     * Recently Used is the only pack; with packs null the extra is left out.
     */
    public void openStore() {
        pauseCurrentPage();
        EventTracker.getInstance().logEventAt("EmojiApp Screen", "Tap on store", "store_open", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        Intent storeIntent = new Intent(getActivity(), BobbleStoreActivity.class);
        if (packs != null) {
            if (packs.size() == 1) {
                storeIntent.putExtra("noPackTurnedOn", true);
            } else {
                storeIntent.putExtra("noPackTurnedOn", false);
            }
        }
        startActivity(storeIntent);
    }

    /**
     * Builds the bottom-anchored, full-width, transparent and undimmed input dialog, which closes
     * on an outside touch. Its key events come back to this fragment through
     * onEditTextBackPressed.
     */
    private void createOtfDialog() {
        onTheFlyDialog = new Dialog(getActivity());
        onTheFlyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        onTheFlyDialog.setContentView(R.layout.popup_onthefly_text_dialog);
        onTheFlyDialog.getWindow().setGravity(Gravity.BOTTOM);
        onTheFlyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        onTheFlyDialog.setCanceledOnTouchOutside(true);
        onTheFlyDialog.setCancelable(true);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = onTheFlyDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        onTheFlyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        otfEditText = (KeyEventListenerEditText) onTheFlyDialog.findViewById(R.id.editText);
        otfEditText.setKeyEventListener(this);
        finishButton = (ImageButton) onTheFlyDialog.findViewById(R.id.finishButton);

        otfEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.d("StickerFragment", "beforeTextChanged");
            }

            // Non-empty text is mirrored into the bar with the arrow icon. otfMode becomes 1 when
            // the new length differs from the replaced count: typing "c" after "ab" gives 3 versus
            // 0, while showOtfDialog setting "hi" over "hi" gives 2 versus 2 and leaves otfMode
            // alone.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() != 0) {
                    messageText.setText(otfEditText.getText().toString());
                    finishButton.setBackgroundResource(R.drawable.otf_arrow);
                    onTheFlyButton.setBackgroundResource(R.drawable.otf_arrow);
                    finishButton.setVisibility(View.VISIBLE);
                    onTheFlyButton.setVisibility(View.VISIBLE);
                    if (s.toString().length() != before) {
                        otfMode = 1;
                    }
                } else {
                    // Emptying the field clears the app-wide search at once, but pages are not
                    // reloaded until an apply runs.
                    BobbleApp.searchMode = "normal";
                    BobbleApp.searchKeyword = "";
                    messageText.setText(R.string.type_your_message_here);
                    finishButton.setBackgroundDrawable(null);
                    onTheFlyButton.setBackgroundDrawable(null);
                    finishButton.setVisibility(View.GONE);
                    onTheFlyButton.setVisibility(View.GONE);
                }
            }
        });

        otfEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Done on text equal to the current keyword sets otfEnabled false and otfMode
                    // 1, so the apply that follows keeps the search and skips the reload.
                    if (otfEditText.getText().toString().length() > 0) {

                        if (otfEditText.getText().toString().equals(BobbleApp.searchKeyword)) {
                            otfEnabled = false;
                            otfMode = 1;
                        }

                        applyOnTheFlyText();
                        if (onTheFlyDialog != null) {
                            onTheFlyDialog.cancel();
                        }
                        if (pendingDialog != null) {
                            pendingDialog.cancel();
                        }
                    } else {
                        // Done on an emptied field after edits forces "onTheFly" with otfMode 0,
                        // so applyOnTheFlyText takes its clearing branch and reloads the pages.
                        if (otfMode == 1 && otfEditText.getText().toString().length() == 0) {
                            otfMode = 0;
                            otfEnabled = true;
                            BobbleApp.searchMode = "onTheFly";
                            applyOnTheFlyText();
                            dialogState = 0;
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // The finish button applies the text and marks the dialog as no longer open for the cancel
        // listener.
        finishButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                applyOnTheFlyText();
                dialogState = 0;
            }
        });
    }

    /**
     * Dispatches plain string events posted on EventBus; exact names are compared except the last
     * two, which match any event containing them.
     */
    public void onEventMainThread(String event) {
        if (event.equals("reloadStickerPacks")) {
            loadStickerPacks();
        } else if (event.equals("onCharacterChangedFromGif")) {
            updateFabImage();
            refreshAllPages();
        } else if (event.equals("onCharacterDeleted")) {
            if (!UserStatus.hasStoredCharacters()) {
                loadStickerPacks();
            }
            onHeadSelected(((Long) appSettings.getCharacterId().getValue()), (String) appSettings.getCharacterName().getValue());

        } else if (event.equals("storeOpenedFromKeyboard")) {
            if (onTheFlyDialog != null && onTheFlyDialog.isShowing()) {
                onTheFlyDialog.cancel();
            }

            if (pendingDialog != null && pendingDialog.isShowing()) {
                pendingDialog.cancel();
            }

        } else if (event.equals("stickerResourceUrlApiCallComplete")) {
            if (pageFragments != null) {
                for (AbstractSelectableList fragment : pageFragments) {
                    fragment.refresh();
                }
            }

        } else if (event.equals("mascotHeadChanged")) {
            updateFabImage();
            refreshAllPages();
        } else if (event.equals("onTheFlyGif")) {
            // Keeps the bar in step with a search set from the GIF side. A non-empty keyword sets
            // otfMode 1, which selects the first branch and shows it with the delete icon; an
            // empty keyword forces "onTheFly" with otfMode 0, which selects the second branch and
            // clears it. Pages reload either way.
            if (!BobbleApp.searchKeyword.isEmpty()) {
                otfMode = 1;
                dialogState = 1;
            } else {
                otfEnabled = true;
                otfMode = 0;
                BobbleApp.searchMode = "onTheFly";
            }

            if (BobbleApp.searchMode.equals("normal") || otfMode == 1) {
                BobbleApp.searchMode = "onTheFly";
                if (finishButton != null) {
                    finishButton.setBackgroundResource(R.drawable.delete);
                    finishButton.setVisibility(View.GONE);
                }
                onTheFlyButton.setBackgroundResource(R.drawable.delete);
                onTheFlyButton.setVisibility(View.VISIBLE);
                otfMode = 0;
                messageText.setText(BobbleApp.searchKeyword);
            } else {
                BobbleApp.searchMode = "normal";
                messageText.setText(R.string.type_your_message_here);
                if (otfEditText != null) {
                    otfEditText.setText("");
                }
                if (finishButton != null) {
                    finishButton.setBackgroundDrawable(null);
                    finishButton.setVisibility(View.GONE);
                }
                onTheFlyButton.setBackgroundDrawable(null);
                onTheFlyButton.setVisibility(View.GONE);
            }
            refreshAllPages();
        } else if (event.contains("textChangeWithoutOtfFromGifs")) {
            // Takes the text after the last '/', so "textChangeWithoutOtfFromGifs/hello" shows
            // "hello".
            String otfText = event.substring(event.lastIndexOf('/') + 1, event.length());
            messageText.setText(otfText);
        } else if (event.contains("serverHeadUpdated")) {
            updateFabImage();
            refreshAllPages();
        }
    }

    public void onEventMainThread(NamedSize event) {
        // A sticker referral uses the event's sizeBytes as the pack id to select after reload; a
        // completed referral reselects the current pack after reload.
        if (event.name.equals("referral_type_sticker")) {
            MainActivity.notificationPackId = event.sizeBytes;
            loadStickerPacks();
        } else if (event.name.equals("referral_type_complete")) {
            MainActivity.notificationPackId = packs.get(currentPackIndex).getStickerCategoryId();
            loadStickerPacks();
        }
    }

    public void onEventMainThread(StickerTranslatedInfo translatedInfo) {
        if (packs == null) {
            return;
        }

        // After translated data arrives, image memory caches and the bitmap cache are cleared so
        // old images are not reused. The packs reload and the pager moves to the first pack other
        // than Recently Used whose category has stickers.
        if (translatedInfo.status.equals("translatedInfoReceived")) {
            ((MainActivity) getActivity()).showProgressBar(false, getString(R.string.loading));
            ((MainActivity) getActivity()).syncLanguageSwitch();

            Fresco.getImagePipeline().clearMemoryCaches();
            BitmapCache2.getInstance().clearCache();
            loadStickerPacks();

            for (int i = 0; i < packs.size(); i++) {
                StickerCategoryEntity stickerCategory = packs.get(i);
                if (stickerCategory != null && (StickerRepository.getDao().hasStickers(stickerCategory.getStickerCategoryId())) && (i < packs.size())) {
                    StickerCategoryEntity packById = packs.get(i);
                    if (packById.getStickerCategoryId() != 1L) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        } else if (translatedInfo.status.equals("translatedInfoError")) {
            ((MainActivity) getActivity()).showProgressBar(false, getString(R.string.loading));
            ((MainActivity) getActivity()).syncLanguageSwitch();
        }
    }

    public void onEventMainThread(ToggleState toggleStickerBlocking) {
        // A count of -2 is ignored.
        if (toggleStickerBlocking.getCount() == -2) {
            return;
        }

        // When shown, the event's time value is stored as the downloaded pack id in the settings
        // and in the "latest downloaded pack id" row if present, and the search is reset. When
        // blocking is active the current pack id is remembered and packs reload only when auto
        // refresh is off; otherwise they reload at once.
        if (toggleStickerBlocking.isShown()) {
            appSettings.getDownloadedPackId().setValue(toggleStickerBlocking.getTimeMillis());
            Setting setting = PreferencesRepository.findByKey(context, "latest downloaded pack id");
            if (setting != null) {
                setting.setValue(String.valueOf(toggleStickerBlocking.getTimeMillis()));
                PreferencesRepository.save(setting);
            }
            BobbleApp.searchKeyword = "";
            BobbleApp.searchMode = "normal";
            autoDownloadBlocked = toggleStickerBlocking.isActive();
            if (autoDownloadBlocked) {
                if (packs != null && currentPackIndex < packs.size()) {
                    lastPackId = packs.get(currentPackIndex).getStickerCategoryId();
                } else {
                    lastPackId = -1;
                }
                EventTracker.getInstance().logEventAt("Emojiapp screen", "Sticker auto download blocking hidden", "sticker_auto_download_blocking_hidden", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                if (StringUtils2.invert((Boolean) appSettings.getAutoRefresh().getValue())) {
                    loadStickerPacks();
                }
            } else {
                loadStickerPacks();
            }
        }
    }

    public void onEventMainThread(PackSeenEvent event) {
        if (packs == null || pageFragments == null) {
            return;
        }

        // Packs and pageFragments are read by the same index; the matching pack's pending count
        // goes to 0 and its page is made inactive.
        for (int i = 0; i < packs.size(); i++) {
            if (packs.get(i) != null && pageFragments.get(i) != null && packs.get(i).getStickerCategoryId() == event.getPackId()) {
                packs.get(i).setPendingCount(0);
                pageFragments.get(i).applyActive(false);
                break;
            }
        }
    }

    public void onEventMainThread(HeadChangedInfo headChangedInfo) {
        onHeadSelected(headChangedInfo.getFaceId(), headChangedInfo.getHeadType());
    }

    public void onEventMainThread(DurationHolder eventDurationHolder) {
        loadStickerPacks();
    }

    public void onEventMainThread(FeedRefreshEvent feedRefreshEvent) {
        refreshAllPages();
    }

    @Override
    public void onHeadSelected(long characterId, String headName) {
        Logger.d("StickerFragment", "onCharacterChanged characterId : " + characterId);
        appSettings.getCharacterId().setValue(characterId);
        appSettings.getCharacterName().setValue(headName);
        HeadManager.getInstance().setHead(characterId, headName, AnalyticsKeys.appStickerScreen);
        updateFabImage();
        Fresco.getImagePipeline().clearMemoryCaches();
        BitmapCache2.getInstance().clearCache();
        CharacterCache.getInstance().loadCharacters();
        refreshAllPages();
        de.greenrobot.event.EventBus.getDefault().post("onCharacterChanged");
    }

    @Override
    public void onHeadTypeSelected(String stickerPackTag) {
        ((MainActivity) getActivity()).selectTabByName(stickerPackTag);
    }

    @Override
    public void onEditTextBackPressed() {
        if (onTheFlyDialog != null) {
            onTheFlyDialog.cancel();
        }

        if (pendingDialog != null) {
            pendingDialog.cancel();
        }

        if (BobbleApp.searchKeyword.isEmpty() && otfMode == 1) {
            otfEnabled = true;
            BobbleApp.searchMode = "onTheFly";
            otfMode = 0;

            applyOnTheFlyText();
        }
    }

    /**
     * The dialog is created on the UI thread through bolts' UI executor and kept in pendingDialog
     * so the lifecycle methods can close it.
     */
    public void showInviteDialog() {
        bolts.Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                pendingDialog = DialogUtil.showInviteFriendsDialog(context, "EmojiApp Screen");
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);

    }

    public void openCloudLogin() {
        Intent cloudLoginIntent = new Intent(context, CloudLoginActivity.class);
        context.startActivity(cloudLoginIntent);
    }

    @Override
    public void onContentUpdated() {

    }

    @Override
    public void openCamera() {
        Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
        cameraIntent.putExtra("fromActivity", "mainActivity");
        cameraIntent.putExtra("landing", "stickers");
        startActivity(cameraIntent);
    }

    /**
     * True until createOtfDialog has set the dialog, its text field and its finish button, and
     * again after onDestroy nulls the text field.
     */
    public boolean isOtfInputMissing() {
        return otfEditText == null || onTheFlyButton == null || messageText == null
                || finishButton == null || onTheFlyDialog == null;
    }

    @Override
    public void onContentLoaded() {

    }

    @Override
    public void onContentFailed() {

    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible && storeLayout != null && fabCard != null) {
            if (UserStatus.hasStoredCharacters() || AppUtils.isHindiLanguage()) {
                storeLayout.setVisibility(View.VISIBLE);
                fabCard.setVisibility(View.VISIBLE);
                storeEnabled = true;
            } else {
                storeLayout.setVisibility(View.GONE);
                fabCard.setVisibility(View.GONE);
                storeEnabled = false;
            }
        }
    }

    /**
     * Each construction replaces pageFragments with one page per non-null pack, passing index,
     * retry count, id, tag, ordering type and nonDefaultPackCount, active to match the tab
     * selection. getItem reads that list by position while getCount uses packs.size().
     */
    public class StickerPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter implements PagerSlidingTabStrip.PagerTabCustomViewProvider {

        public StickerPagerAdapter(FragmentManager fm) {
            super(fm);
            pageFragments = new ArrayList<>();

            if (packs != null && StringUtils2.invert(packs.isEmpty())) {
                for (int i = 0; i < packs.size(); i++) {
                    if (isPackAt(i)) {
                        StickerPackFragment page = StickerPackFragment.newInstance(i, packs.get(i).getRetryCount(),
                                packs.get(i).getStickerCategoryId(), packs.get(i).getTag(), packs.get(i).getStickerOrderingType(), nonDefaultPackCount);
                        page.setActive(isTabSelected());
                        if (!page.isAdded()) {
                            pageFragments.add(page);
                        }
                    }
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return packs == null ? 0 : packs.size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps FragmentStatePagerAdapter from saving any page state, so pages
            // are always built fresh from the current packs.
            return null;
        }

        @Override
        public View getPageTabCustomView(int position) {
            ImageView view = new ImageView(context);
            if (packs.get(position) != null) {
                String path = packs.get(position).getLocalPath();
                view.setImageBitmap(BitmapUtils.loadBitmap(context, path));
                view.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils2.dpToPx(48.0F, context), DisplayUtils2.dpToPx(48.0F, context)));
                int vertical = DisplayUtils2.dpToPx(6.0F, context);
                int side = DisplayUtils2.dpToPx(3.0F, context);
                view.setPadding(side, vertical, side, vertical);
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter colorFilter = new
                        ColorMatrixColorFilter(matrix);
                view.setColorFilter(colorFilter);
                if (isPackAt(position) && packs.get(position).isAutoDownload()) {
                    view.setTag("new");
                }

                return view;
            } else {
                return null;
            }
        }

    }

}
