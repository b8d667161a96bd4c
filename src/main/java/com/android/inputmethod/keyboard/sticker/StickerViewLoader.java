/*
 * Builds the sticker panel of the keyboard and keeps it in step with the user's head (character)
 * choice. loadView inflates the layout into the host frame and calls init, which waits 300 ms and
 * then creates a new pager adapter, wires the tab strip, store entry, red-dot and share callbacks,
 * shows any pending shared-head popup and picks the starting tab. toggleHeadChange opens or closes
 * the head picker, and every head switch goes through onCharacterChanged, which saves the choice,
 * clears image caches, refreshes the adapters and forwards to changedListener. The constructor
 * registers on the default EventBus, so ToggleState events rebuild the panel, and selfDestroy
 * unregisters and drops every view and adapter reference.
 */
package com.android.inputmethod.keyboard.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import de.greenrobot.event.EventBus;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.reflect.TypeToken;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.activities.BobbleStoreActivity;
import hindi.keyboard.hindi.stickers.app.activities.S2HeadCreator;
import hindi.keyboard.hindi.stickers.app.analytics.BitmapCache2;
import hindi.keyboard.hindi.stickers.app.analytics.CharacterCache;
import hindi.keyboard.hindi.stickers.app.analytics.EventTracker;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.analytics2.EventLogger;
import hindi.keyboard.hindi.stickers.app.analytics2.ToggleState;
import hindi.keyboard.hindi.stickers.app.util.AnalyticsKeys;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.util.BitmapUtils;
import hindi.keyboard.hindi.stickers.app.util.Constants;
import hindi.keyboard.hindi.stickers.app.util.ContactsManager;
import hindi.keyboard.hindi.stickers.app.util.Logger;
import hindi.keyboard.hindi.stickers.app.util.StringUtils2;
import hindi.keyboard.hindi.stickers.app.util.UserStatus;
import hindi.keyboard.hindi.stickers.app.adapters2.CharacterAdapter;
import hindi.keyboard.hindi.stickers.app.adapters2.HeadsAdapter;
import hindi.keyboard.hindi.stickers.app.connection.HeadSharingHandler;
import hindi.keyboard.hindi.stickers.app.custom.CircularImageView;
import hindi.keyboard.hindi.stickers.app.custom.PagerSlidingTabStrip;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.CharacterDao;
import hindi.keyboard.hindi.stickers.app.database.Face;
import hindi.keyboard.hindi.stickers.app.database.repository.CharacterRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.FaceRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.model.BobbleHeadSharingPayload;
import hindi.keyboard.hindi.stickers.app.model.HeadChangedInfo;
import hindi.keyboard.hindi.stickers.app.model.PackSeenModel;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.listeners.DirectSharingListener;
import hindi.keyboard.hindi.stickers.app.listeners.ThemeListener;
import hindi.keyboard.hindi.stickers.app.s.ExecutorSingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Serves as the callback target for the sticker pager adapter and both head adapters, each of
 * which is built with `this` and calls back into the methods below.
 */
public class StickerViewLoader implements StickerPagerAdapter.StickerPagerInterface, CharacterAdapter.CharacterListener, HeadsAdapter.CharacterChangeListener
{
    private Context context;
    private AppPreferences bobblePrefs;
    private KeyboardSwitcherInterface keyboardSwitcherInterface;
    private FrameLayout stickerCatalogPackLayout;
    private LinearLayout stripMainLayout;
    private View view_separator_market;
    private CardView facebookShareGotIt;
    private LinearLayout facebookShareEducationLayout;
    private ImageView btnAddNewPack;
    private ConstraintLayout stickerKeyboardLayout, viewPagerLayout;
    private ViewPager stickerViewPager;
    private PagerSlidingTabStrip stickerStrip;
    private RecyclerView myHeadRecyclerView, friendsHeadRecyclerView;
    /**
     * mainKeyboardFrame is the host view given to loadView, and it is cast to FrameLayout wherever
     * it is used; headChangeOverlay is shown and hidden together with the head picker.
     */
    private View mainKeyboardFrame, headChangeOverlay;
    private ScrollView changeHeadLayout;
    /**
     * tabSelectedPosition is set only on the main executor when a page is selected, and is then
     * read for rendering-time logs, pack-seen bookkeeping and adapter refreshes; height is kept so
     * event-driven rebuilds can call init again with the same value.
     */
    private int tabSelectedPosition = 0, height;
    private StickerPagerAdapter mStickerPagerAdapter;
    private HeadsAdapter headRecyclerAdapter;
    private CharacterAdapter friendsHeadRecyclerAdapter;
    private ImageView editButton, backButton;
    private TextView headerTextView;
    private RelativeLayout headSharingLayout;
    private TextView sharedHeadTextView;
    private Button useHeadButton;
    private ImageView cancelSharedHeadPopupButton;
    private CircularImageView sharedHeadImageOriginal;
    private ImageView sharedHeadImage;
    private DirectSharingListener mDirectSharingListener;
    private KeyboardSwitcher mKeyboardSwitcher;
    /**
     * Receives every character change and creation after local handling; addClickListener must set
     * it before onCharacterChanged or onCharacterCreation runs, because both call it without
     * checking for null.
     */
    HeadsAdapter.CharacterChangeListener changedListener;

    /**
     * Operations the panel asks of its host. The constructor takes a KeyboardSwitcher and stores
     * it both here and as the DirectSharingListener, so KeyboardSwitcher supplies both roles.
     */
    public interface KeyboardSwitcherInterface {
        void onMainFromSticker();

        void changeHeadInImageView();

        String getCurrentPackageName();

        void clearTextOnShare();

        void facebookShare();

        void inviteFriend();

        void loginUser(String from);

        void createHead(String from, String currentPackageName, long characterId);

        String getCurrentText();
    }

    /**
     * Registration with the default EventBus makes onEventMainThread receive ToggleState posts; it
     * stays in place until selfDestroy unregisters.
     */
    public StickerViewLoader(Context context, KeyboardSwitcher keyboardSwitcher) {
        this.context = context;
        this.bobblePrefs = BobbleApp.getInstance().getSettings();
        this.keyboardSwitcherInterface = keyboardSwitcher;
        this.mDirectSharingListener = keyboardSwitcher;
        EventBus.getDefault().register(this);
        this.mKeyboardSwitcher = keyboardSwitcher;
    }

    public void addClickListener(HeadsAdapter.CharacterChangeListener listener) {
        this.changedListener = listener;
    }

    /**
     * Inflates the sticker layout with a null root, so it has no parent until init adds it to the
     * host frame. It caches the child views that the rest of the class reads, applies theme
     * colors, stores the host and height for later rebuilds, and starts init with the red-dot tab
     * selection on. It must run before toggleHeadChange, onCharacterChanged or facebookShare,
     * which all use the cached views.
     */
    public void loadView(View view, int height) {
        stickerKeyboardLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.layout_sticker_keyboard, null);
        stickerViewPager = stickerKeyboardLayout.findViewById(R.id.sticker_view_pager);
        stickerStrip = (PagerSlidingTabStrip) stickerKeyboardLayout.findViewById(R.id.stickerPagerIndicator);
        myHeadRecyclerView = stickerKeyboardLayout.findViewById(R.id.myHeadRecyclerView);
        friendsHeadRecyclerView = stickerKeyboardLayout.findViewById(R.id.friendsHeadRecyclerView);
        headChangeOverlay = stickerKeyboardLayout.findViewById(R.id.headChangeOverlay);
        view_separator_market = stickerKeyboardLayout.findViewById(R.id.view_separator_market);
        changeHeadLayout = stickerKeyboardLayout.findViewById(R.id.head_selection_layout);
        stripMainLayout = stickerKeyboardLayout.findViewById(R.id.stripLayout);
        viewPagerLayout = stickerKeyboardLayout.findViewById(R.id.viewPagerLayout);
        btnAddNewPack = (ImageView) stickerKeyboardLayout.findViewById(R.id.btnAddNewPack);
        stickerCatalogPackLayout = (FrameLayout) stickerKeyboardLayout.findViewById(R.id.sticker_catalog_pack);
        facebookShareEducationLayout = (LinearLayout) stickerKeyboardLayout.findViewById(R.id.facebookShareEducationLayout);
        facebookShareGotIt = (CardView) stickerKeyboardLayout.findViewById(R.id.facebookShareGotIt);
        headSharingLayout = (RelativeLayout) stickerKeyboardLayout.findViewById(R.id.head_share_layout);
        sharedHeadTextView = (TextView) stickerKeyboardLayout.findViewById(R.id.sharedHeadTextView);
        useHeadButton = (Button) stickerKeyboardLayout.findViewById(R.id.useHeadButton);
        cancelSharedHeadPopupButton = (ImageView) stickerKeyboardLayout.findViewById(R.id.cancelSharedHeadPopupButton);
        sharedHeadImageOriginal = (CircularImageView) stickerKeyboardLayout.findViewById(R.id.sharedHeadImageOriginal);
        sharedHeadImage = (ImageView) stickerKeyboardLayout.findViewById(R.id.sharedHeadImage);
        ((TextView) stickerKeyboardLayout.findViewById(R.id.myHeadsSectionHeader)).setText(context.getResources().getString(R.string.my_heads));
        ((TextView) stickerKeyboardLayout.findViewById(R.id.friendHeadsSectionHeader)).setText(context.getResources().getString(R.string.friends_and_family));
        headerTextView = (TextView) stickerKeyboardLayout.findViewById(R.id.headerTextView);
        headerTextView.setText(context.getString(R.string.choose_head_to_view_stickers));
        editButton = stickerKeyboardLayout.findViewById(R.id.editHeadDialogButton);
        backButton = stickerKeyboardLayout.findViewById(R.id.backDialogButton);
        // Both color helpers read stickerStrip, stripMainLayout, view_separator_market,
        // btnAddNewPack and stickerViewPager, so they must run after those lookups.
        resetStickerStripColor();
        resetColors();
        mainKeyboardFrame = view;
        this.height = height;
        init(view, height, true);
    }

    /**
     * A missing theme counts as light: the pager gets a white background, and only a non-null dark
     * theme gets background_dark.
     */
    private void resetColors() {
        Theme theme = KeyboardThemeManager.getInstance().getTheme();
        if (theme == null || theme.isLightTheme()) {
            stickerViewPager.setBackgroundColor(ContextCompat.getColor(context, com.brinetia.R.color.white));
        } else {
            stickerViewPager.setBackgroundColor(ContextCompat.getColor(context, R.color.background_dark));
        }
    }

    /**
     * Applies the tab indicator styling, then themes the strip background, the separator and the
     * add-pack icon. A light or missing theme uses a light strip, a dark separator and
     * ic_list_icon_add, and a dark theme swaps the two colors and uses ic_add_dark.
     */
    private void resetStickerStripColor() {
        Theme theme = KeyboardThemeManager.getInstance().getTheme();

        stickerStrip.setIndicatorColor(ContextCompat.getColor(context, R.color.primary_color));
        stickerStrip.setIndicatorColorResource(R.color.selected_tab_color);

        stickerStrip.setIndicatorRadius(10);
        if (theme == null || theme.isLightTheme()) {
            stripMainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
            view_separator_market.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
            btnAddNewPack.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_list_icon_add, null));

        } else {
            stripMainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_bg));
            view_separator_market.setBackgroundColor(ContextCompat.getColor(context, R.color.light_theme_bg));
            btnAddNewPack.setImageDrawable(VectorDrawableCompat.create(context.getResources(), R.drawable.ic_add_dark, null));
        }
    }

    /**
     * Clears the host frame and re-adds the sticker layout at once, but defers all adapter and
     * listener setup by 300 ms on a Handler bound to the calling thread's Looper.
     * isRedDotTabSelected is true when called from loadView and false when called from
     * onEventMainThread.
     */
    private void init(View view, int height, boolean isRedDotTabSelected) {
        // Removing everything from the host first keeps repeated init calls from adding
        // stickerKeyboardLayout while it still has a parent, which addView rejects with an
        // IllegalStateException.
        removeUnusedView();
        ((FrameLayout) view).addView(stickerKeyboardLayout);
        viewPagerLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // selfDestroy may run during the 300 ms delay; it nulls this field, so the
                // deferred setup stops here instead of using released views.
                if (keyboardSwitcherInterface == null) {
                    return;
                }
                // Each init builds a fresh adapter and replaces any earlier one, so its category
                // list reflects packs present at rebuild time.
                mStickerPagerAdapter = new StickerPagerAdapter(context, keyboardSwitcherInterface.getCurrentPackageName(), StickerViewLoader.this, mDirectSharingListener, mKeyboardSwitcher);

                // selfDestroy also nulls these two views, so this second check covers the same
                // teardown case for the store entry.
                if (stickerCatalogPackLayout == null || btnAddNewPack == null) {
                    return;
                }

                // The store entry is always shown when AppUtils reports Hindi, and otherwise only
                // when the user has stored characters.
                if (AppUtils.isHindiLanguage()) {
                    stickerCatalogPackLayout.setVisibility(View.VISIBLE);
                } else {
                    stickerCatalogPackLayout.setVisibility(UserStatus.hasStoredCharacters() ? View.VISIBLE : View.GONE);
                }

                stickerCatalogPackLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, BobbleStoreActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The store opens with noPackTurnedOn set to false when the adapter holds
                        // more than one category; for example, a list of one gives true and a list
                        // of three gives false.
                        if (mStickerPagerAdapter.getStickerCategoryList().size() > 1) {
                            intent.putExtra("noPackTurnedOn", false);
                        } else {
                            intent.putExtra("noPackTurnedOn", true);
                        }
                        context.startActivity(intent);
                        EventTracker.getInstance().logEventAt("keyboard view", "Tap on sticker store", "tap_on_sticker_store", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                });

                // The page listener is set on the strip, which is tied to stickerViewPager later
                // in this block through setViewPager.
                stickerStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        Log.d("state1", "onPageSelected position is : " + position);
                    }

                    @Override
                    public void onPageSelected(final int finalPosition) {
                        Log.e("state2", "onPageSelected position is : " + finalPosition);

                        // Posts a plain string event so other EventBus subscribers can react to
                        // any tab change.
                        EventBus.getDefault().post("stickerPositionChanged");

                        // Parsing and rewriting the pack-seen JSON runs on the lightweight pool,
                        // so the preference read and write stay off the main thread.
                        ExecutorSingleton.getInstance().getSupplier().getLightweightPool().submit(new Callable<Object>() {
                            @Override
                            public Object call() {
                                logStickerRenderingTime();
                                List<PackSeenModel> obtainedPacks;
                                if (BobbleApp.getInstance() != null && BobbleApp.getInstance().getGson() != null && bobblePrefs != null){
                                    // The preference holds a JSON list of PackSeenModel; when the
                                    // app, Gson or preferences are missing, or Gson returns null,
                                    // the code below falls back to an empty list.
                                    obtainedPacks = BobbleApp.getInstance().getGson().fromJson(bobblePrefs.packSeenPreference().get(), new TypeToken<List<PackSeenModel>>() {}.getType());
                                } else {
                                    obtainedPacks = null;
                                }

                                if (obtainedPacks == null) {
                                    obtainedPacks = new ArrayList<>();
                                }
                                // Only tabs the adapter reports as sticker packs are recorded.
                                // contains relies on PackSeenModel.equals, so each category id is
                                // logged as pack_viewed at most once while the saved list keeps
                                // it, and the whole list is re-serialized after each add.
                                if (mStickerPagerAdapter.isStickerPack(tabSelectedPosition)) {
                                    PackSeenModel model = new PackSeenModel(mStickerPagerAdapter.getStickerCategoryList().get(tabSelectedPosition).getStickerCategoryId());
                                    if (obtainedPacks != null && !obtainedPacks.contains(model)) {
                                        EventTracker.getInstance().logEventAt("keyboard view", "Pack viewed", "pack_viewed", String.valueOf(mStickerPagerAdapter.getStickerCategoryList().get(tabSelectedPosition).getStickerCategoryId()), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                                        obtainedPacks.add(model);
                                        bobblePrefs.packSeenPreference().set(BobbleApp.getInstance().getGson().toJson(obtainedPacks));
                                    }
                                }
                                return null;
                            }
                        });

                        // The tab position and the adapter update run on the main thread, where
                        // the Handler below posts.
                        ExecutorSingleton.getInstance().getSupplier().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception from the adapter during a page change is printed
                                // and swallowed, so one failed update does not crash the keyboard.
                                try {
                                    tabSelectedPosition = finalPosition;
                                    if (mStickerPagerAdapter != null) {
                                        mStickerPagerAdapter.updateAdapter(finalPosition);
                                    }
                                    // After 100 ms, the chosen page is marked selected and active,
                                    // and both neighbours are marked unselected. For example,
                                    // selecting tab 3 sends PAGE_SELECTED to 3 and PAGE_UNSELECTED
                                    // to 2 and 4, while selecting tab 0 passes -1 as the left
                                    // neighbour.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mStickerPagerAdapter != null) {
                                                mStickerPagerAdapter.sendPageSelectEvent(finalPosition, Constants.PageState.PAGE_SELECTED);
                                                mStickerPagerAdapter.markPackActive(finalPosition);

                                                mStickerPagerAdapter.sendPageSelectEvent(finalPosition - 1, Constants.PageState.PAGE_UNSELECTED);
                                                mStickerPagerAdapter.sendPageSelectEvent(finalPosition + 1, Constants.PageState.PAGE_UNSELECTED);
                                            }
                                        }
                                    }, 100);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // Dismissing a red dot clears autoDownload and saves the category, except for
                // category id 1 and non-pack tabs. Since the red-dot loop below picks the first
                // autoDownload category, that tab is not chosen again on the next loadView.
                stickerStrip.setOnRedDotImageRemoveListener(new ThemeListener() {
                    @Override
                    public void removeImage(int position) {
                        if (mStickerPagerAdapter.isStickerPack(position) && mStickerPagerAdapter.getStickerCategoryList().get(position).getStickerCategoryId() != 1) {
                            mStickerPagerAdapter.getStickerCategoryList().get(position).setAutoDownload(false);
                            StickerCategoryRepository.save(mStickerPagerAdapter.getStickerCategoryList().get(position));
                        }
                    }
                });

                // Each rebuild starts with the head picker and its overlay closed, whatever state
                // toggleHeadChange left them in.
                myHeadRecyclerView.setVisibility(View.GONE);
                friendsHeadRecyclerView.setVisibility(View.GONE);
                changeHeadLayout.setVisibility(View.GONE);
                headChangeOverlay.setVisibility(View.GONE);


                showHeadSharingOverlays(context);

                // A non-empty host text marks the session as the onTheFly variant with that text
                // as its label, and an empty one resets to normal. Either way the tap is logged
                // with the suggestion-drawer status.
                if (!keyboardSwitcherInterface.getCurrentText().isEmpty()) {
                    BobbleApp.variant = "onTheFly";
                    BobbleApp.label = keyboardSwitcherInterface.getCurrentText();
                    EventTracker.getInstance().logEventAt("keyboard view", "Bobble magic", "bobble_magic_clicked", getStickerSuggestionDrawerStatus(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } else {
                    BobbleApp.variant = "normal";
                    BobbleApp.label = "";
                    EventTracker.getInstance().logEventAt("keyboard view", "Bobble stickers", "bobble_stickers_clicked", getStickerSuggestionDrawerStatus(), System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }

                stickerViewPager.setAdapter(mStickerPagerAdapter);
                // ViewPager raises any limit below 1 to 1 and logs a warning, so one page on each
                // side of the current one is still kept alive.
                stickerViewPager.setOffscreenPageLimit(0);
                stickerStrip.setViewPager(stickerViewPager);

                // The default tab is index 1 when there is more than one category and 0 otherwise;
                // for example, five categories start on tab 1.
                if (mStickerPagerAdapter != null && mStickerPagerAdapter.getStickerCategoryList() != null && mStickerPagerAdapter.getStickerCategoryList().size() > 1) {
                    Logger.log("POSITION_DEBUGGING", "Position:1");
                    stickerViewPager.setCurrentItem(1);
                } else {
                    Logger.log("POSITION_DEBUGGING", "Position:0");
                    stickerViewPager.setCurrentItem(0);
                }

                // Only the first build from loadView lets a red-dot pack choose the tab: the first
                // category with autoDownload set wins. Without one, it falls back to index 1 when
                // more than one category exists. Rebuilds from events skip this and keep the
                // default above.
                if (isRedDotTabSelected) {
                    boolean redDotSelected = false;
                    for (int i = 0; i < mStickerPagerAdapter.getStickerCategoryList().size(); i++) {
                        if (mStickerPagerAdapter.getStickerCategoryList().get(i).isAutoDownload()) {
                            stickerViewPager.setCurrentItem(i);
                            redDotSelected = true;
                            break;
                        }
                    }
                    if (!redDotSelected && mStickerPagerAdapter.getStickerCategoryList() != null && mStickerPagerAdapter.getStickerCategoryList().size() > 1) {
                        stickerViewPager.setCurrentItem(1);
                    }
                }

                // The got-it card hides the share education layout that facebookShare shows and
                // saves a flag in preferences.
                facebookShareGotIt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        facebookShareEducationLayout.setVisibility(View.GONE);
                        bobblePrefs.facebookShareEducationPreference().set(true);
                    }
                });
            }
        }, 300);
    }

    /**
     * Shows at most one pending shared head, always the first queued payload. The payload is
     * removed and the queue saved only after the character, its face, a head path and the shared
     * bitmap are all found. On any earlier failure the popup is hidden and the payload stays
     * queued for the next init. For example, with two queued payloads a successful show consumes
     * the first and leaves the second for the next rebuild.
     */
    private void showHeadSharingOverlays(Context context) {
        List<BobbleHeadSharingPayload> payloads = bobblePrefs.getHeadSharingPayloads();
        if (payloads.size() > 0) {
            headSharingLayout.setVisibility(View.VISIBLE);
            BobbleHeadSharingPayload payload = payloads.get(0);
            Character character = getCharactersForGivenSyncSeverId(context, payload.getCharacterId());
            if (character != null) {
                String name;
                String phoneNumber = payload.getConnectionPhoneNumber();
                ContactsManager contactManager = new ContactsManager(context);
                // The sender's name comes from the contact entry matching the payload's phone
                // number, then from the payload's connection name, and becomes "Your friend" when
                // both are empty.
                String firstName = contactManager.getFirstNameByNumber(context, phoneNumber);
                if (!StringUtils2.isEmpty(firstName)) {
                    name = firstName;
                } else {
                    name = payload.getConnectionName();
                }
                sharedHeadTextView.setText((StringUtils2.hasValue(name) ? name : "Your friend") + " just shared" + "\n" + "a head with you!");
                useHeadButton.setText(String.format(context.getResources().getString(R.string.use_head_with_format_specifier), payload.getSharedCharacterName()));
                Face face = FaceRepository.findById(character.getFaceId());
                if (face != null) {
                    String originalImage = face.getOriginalImage();
                    String path = S2HeadCreator.Companion.getHeadPath(face);
                    if (StringUtils2.isEmpty(path)) {
                        headSharingLayout.setVisibility(View.GONE);
                        return;
                    }
                    Bitmap sharedBitmap = BitmapUtils.loadBitmap(context, path);
                    if (sharedBitmap == null) {
                        headSharingLayout.setVisibility(View.GONE);
                        return;
                    }
                    Bitmap bitmap;
                    // When the face has no original image recorded, the left-hand image loads the
                    // fixed name "bobble_2" instead.
                    if (StringUtils2.isEmpty(originalImage)) {
                        bitmap = BitmapUtils.loadBitmap(context, "bobble_2");
                    } else {
                        bitmap = BitmapUtils.loadBitmap(context, originalImage);
                    }
                    sharedHeadImageOriginal.setImageBitmap(bitmap);
                    sharedHeadImage.setImageBitmap(sharedBitmap);
                    if (payloads.size() > 0) {
                        payloads.remove(0);
                        HeadSharingHandler.getInstance().savePayloads(payloads, bobblePrefs);
                    }
                    // The download notification uses the character's server sync id, sent as a
                    // string.
                    AnimationPackRequests.sendDownloadNotification(String.valueOf(character.getServerSyncId()));
                    setHeadSharingViewListeners(character, "bobble_connection_head_sharing");
                } else {
                    headSharingLayout.setVisibility(View.GONE);
                }
            } else {
                headSharingLayout.setVisibility(View.GONE);
            }
        } else {
            headSharingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logs that the popup was shown and wires its two buttons; both click handlers capture
     * character and source. Because showHeadSharingOverlays passes
     * "bobble_connection_head_sharing", which does not equal "bobble_connection", every log here
     * takes the "FNF head received" branch for that caller.
     */
    private void setHeadSharingViewListeners(Character character, String source) {
        if (source.equals("bobble_connection")) {
            EventTracker.getInstance().logEventAt("Welcome FNF popup", "fnf content pop up", "received_fnf_content_popup_keyboard", "shown", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        } else {
            EventTracker.getInstance().logEventAt("FNF head received", "fnf received notification head pop up", "fnf_received_head_popup_keyboard", "shown", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
        }

        // Using the shared head hides the popup, posts a head-change event and switches to the
        // character as a FRIENDS head, passing the default server head type as the third argument
        // of onCharacterChanged.
        useHeadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (character != null) {
                    headSharingLayout.setVisibility(View.GONE);
                    postEventOnHeadChange(character.getFaceId(), "FRIENDS");
                    onCharacterChanged(character.getLocalId(), "FRIENDS", S2HeadCreator.Companion.getDefaultServerHeadType());
                    if (source.equals("bobble_connection")) {
                        EventTracker.getInstance().logEventAt("Welcome FNF popup", "fnf content pop up", "received_fnf_content_popup_keyboard", "use_head", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    } else {
                        EventTracker.getInstance().logEventAt("FNF head received", "fnf received notification head pop up", "fnf_received_head_popup_keyboard", "use_head", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                    }
                }
            }
        });

        cancelSharedHeadPopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headSharingLayout.setVisibility(View.GONE);
                if (source.equals("bobble_connection")) {
                    EventTracker.getInstance().logEventAt("Welcome FNF popup", "fnf content pop up", "received_fnf_content_popup_keyboard", "closed", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                } else {
                    EventTracker.getInstance().logEventAt("FNF head received", "fnf received notification head pop up", "fnf_received_head_popup_keyboard", "closed", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
                }
            }
        });

    }

    /**
     * A HeadChangedInfo carrying the face id and head source is posted only while the app reports
     * it is resetting; otherwise the call does nothing.
     */
    private void postEventOnHeadChange(long faceId, String headSource) {
        if (BobbleApp.getInstance().getResetting()) {
            HeadChangedInfo headChangedInfo = new HeadChangedInfo();
            headChangedInfo.setFaceId(faceId);
            headChangedInfo.setHeadType(headSource);
            EventBus.getDefault().post(headChangedInfo);
        }
    }

    /**
     * Looks up characters whose Id equals the given value and that are not marked deleted, then
     * returns the first match, or null when the query yields nothing.
     */
    public Character getCharactersForGivenSyncSeverId(Context context, long characterServerId){
        List<Character> characters = CharacterRepository.getDao().queryBuilder()
                .where(CharacterDao.Properties.Id.eq(characterServerId))
                .where(CharacterDao.Properties.IsDeleted.eq(false)).list();
        Character character = null;
        if (characters != null && characters.size() > 0) {
            character = characters.get(0);
        }
        return character;
    }

    /**
     * Builds the analytics label from two facts: the sticker-suggestion preference (default true)
     * and whether the switcher shows the suggestion drawer. It gives one of three fixed strings,
     * or an empty string once selfDestroy has nulled context.
     */
    private String getStickerSuggestionDrawerStatus() {
        if (context != null) {
            if (AppPreferences.getSharedPreferences(context).getBoolean("pref_show_sticker_suggestions", true)) {
                if (KeyboardSwitcher.getInstance().isStickerSuggestionDrawerVisible()) {
                    return "suggestion:on_suggestiondrawer:displayed";
                }
                return "suggestion:on_suggestiondrawer:notdisplayed";
            }
            return "suggestion:off_suggestiondrawer:notdisplayed";

        } else {
            return "";
        }
    }

    /**
     * The frame removed from is always mainKeyboardFrame, which both init callers also pass as the
     * target view.
     */
    private void removeUnusedView() {
        ((FrameLayout)mainKeyboardFrame).removeAllViews();
    }

    /**
     * Applies a newly chosen head. It saves the id and source to preferences, sets the head
     * through HeadManager and closes the picker. It then clears Fresco memory caches and
     * BitmapCache2 so stickers redraw with the new face, reloads CharacterCache, resets and
     * refreshes the pager at the current tab, and reloads both head lists if they exist. Finally
     * it updates the host's head image and forwards to changedListener. It reads the picker views,
     * so it must run after loadView and before selfDestroy.
     */
    @Override
    public void onCharacterChanged(long characterId, String headSource, Long sourceUserId) {
        bobblePrefs.characterIdPreference().set(characterId);
        bobblePrefs.headSourcePreference().set(headSource);
        HeadManager.getInstance().setHead(characterId, headSource, AnalyticsKeys.kbStickerScreen);
        myHeadRecyclerView.setVisibility(View.GONE);
        friendsHeadRecyclerView.setVisibility(View.GONE);
        headChangeOverlay.setVisibility(View.GONE);
        changeHeadLayout.setVisibility(View.GONE);
        Fresco.getImagePipeline().clearMemoryCaches();
        BitmapCache2.getInstance().clearCache();
        CharacterCache.getInstance().loadCharacters();
        if (mStickerPagerAdapter != null) {
            mStickerPagerAdapter.resetStatusOfAdapters();
        }
        if (mStickerPagerAdapter != null) {
            mStickerPagerAdapter.updateAdapter(tabSelectedPosition);
        }
        if (headRecyclerAdapter != null) {
            headRecyclerAdapter.setCharacters(AppUtils.getCharacterList(context));
            headRecyclerAdapter.setStories(AppUtils.getEmptyMascots(context));
        }
        if (friendsHeadRecyclerAdapter != null) {
            friendsHeadRecyclerAdapter.setCharacters(AppUtils.getCharactersWithSelectedFirst(context));
        }
        if (keyboardSwitcherInterface != null) {
            keyboardSwitcherInterface.changeHeadInImageView();
        }

        changedListener.onCharacterChanged(characterId, headSource, sourceUserId);
    }

    /**
     * Forwards the creation request first, then asks the host to create the head, with "stickers"
     * as the origin and the customization content id as the last argument.
     */
    @Override
    public void onCharacterCreation(String characterName, long customizationContentId) {
        changedListener.onCharacterCreation(characterName, customizationContentId);
        createHead("stickers", characterName, customizationContentId);
    }

    /**
     * isShown is true only while the layout is attached and it and all its ancestors are visible,
     * so a detached or hidden panel reports false.
     */
    public boolean isShowingStickers() {
        return stickerKeyboardLayout != null && stickerKeyboardLayout.isShown();
    }

    public View getStickersView() {
        return stickerKeyboardLayout;
    }

    /**
     * Opens the head picker when it is hidden and closes it otherwise. Opening creates each
     * adapter once and reuses it, attaches new horizontal layout managers, reloads both lists and
     * starts outside edit mode. The edit button switches to edit mode and the back button leaves
     * it. Closing hides the picker and reapplies theme colors.
     */
    public void toggleHeadChange() {
        if (changeHeadLayout.getVisibility() == View.GONE) {

            if (headRecyclerAdapter == null) {
                headRecyclerAdapter = new HeadsAdapter(context, keyboardSwitcherInterface.getCurrentPackageName(), this, mDirectSharingListener);
            }

            if (friendsHeadRecyclerAdapter == null) {
                friendsHeadRecyclerAdapter = new CharacterAdapter(context, keyboardSwitcherInterface.getCurrentPackageName(), this, mDirectSharingListener);
            }

            LinearLayoutManager myHeadLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            myHeadRecyclerView.setLayoutManager(myHeadLayoutManager);
            myHeadRecyclerView.setAdapter(headRecyclerAdapter);
            headRecyclerAdapter.setCharacters(AppUtils.getCharacterList(context));
            headRecyclerAdapter.setStories(AppUtils.getEmptyMascots(context));

            LinearLayoutManager friendsHeadLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            friendsHeadRecyclerView.setLayoutManager(friendsHeadLayoutManager);
            friendsHeadRecyclerView.setAdapter(friendsHeadRecyclerAdapter);
            List<Character> characterList = AppUtils.getCharactersWithSelectedFirst(context);
            friendsHeadRecyclerAdapter.setCharacters(characterList);

            friendsHeadRecyclerView.setVisibility(View.VISIBLE);

            editButton.setImageResource(R.drawable.edit_head);
            editButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            headerTextView.setText(context.getString(R.string.choose_head_to_view_stickers));

            // Opening always resets the picker: friend heads are disabled and my heads leave edit
            // mode, even if it was closed while editing.
            if (friendsHeadRecyclerAdapter != null) {
                friendsHeadRecyclerAdapter.disable();
            }

            if (headRecyclerAdapter != null) {
                headRecyclerAdapter.exitEditMode();
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerTextView.setText(context.getString(R.string.choose_head_to_view_stickers));
                    editButton.setImageResource(R.drawable.edit_head);
                    editButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);

                    if (friendsHeadRecyclerAdapter != null) {
                        friendsHeadRecyclerAdapter.disable();
                    }

                    if (headRecyclerAdapter != null) {
                        headRecyclerAdapter.exitEditMode();
                    }

                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    headerTextView.setText(context.getString(R.string.select_head_to_edit));
                    editButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.menu_light_theme_back);

                    if (friendsHeadRecyclerAdapter != null) {
                        friendsHeadRecyclerAdapter.enable();
                    }

                    if (headRecyclerAdapter != null) {
                        headRecyclerAdapter.enterEditMode();
                    }
                }
            });

            changeHeadLayout.setVisibility(View.VISIBLE);
            myHeadRecyclerView.setVisibility(View.VISIBLE);
            headChangeOverlay.setVisibility(View.VISIBLE);
            // Opening the picker is logged as an app open of the keyboard sticker screen.
            EventLogger.instance.logAppOpen(AnalyticsKeys.kbStickerScreen);
        } else {
            changeHeadLayout.setVisibility(View.GONE);
            headChangeOverlay.setVisibility(View.GONE);
            myHeadRecyclerView.setVisibility(View.GONE);
            friendsHeadRecyclerView.setVisibility(View.GONE);
            resetStickerStripColor();
            resetColors();
        }
    }

    // Rebuilds the sticker keyboard when a pack event arrives.
    public void onEventMainThread(ToggleState toggleState) {
        // greenrobot EventBus calls onEventMainThread on the main thread. A count of -2 or a
        // hidden state is ignored. An active state rebuilds only when the sticker-blocking
        // preference reads true, and an inactive state always rebuilds. Rebuilds pass false so
        // red-dot packs do not move the tab, and reuse the stored frame and height.
        if (toggleState.getCount() == -2 || !toggleState.isShown()) {
            return;
        }
        Logger.log("POSITION_DEBUGGING", "Pack Downloaded:" + toggleState.getTimeMillis());
        if (toggleState.isActive()) {
            EventTracker.getInstance().logEventAt("keyboard view", "Sticker auto download blocking hidden", "sticker_auto_download_blocking_hidden", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            if (StringUtils2.isTrue(bobblePrefs.stickerBlockingPreference().get())) {
                init(mainKeyboardFrame, height, false);
            }
        } else {
            init(mainKeyboardFrame, height, false);
        }
    }

    /**
     * Detaches the layout from the given frame, destroys the pager adapter, clears adapters from
     * the pager and lists, drops the view, adapter, preference, context and host references, and
     * unregisters from EventBus. After this, pending init work stops at its guard, and
     * getCurrentTabPosition returns -1.
     */
    public void selfDestroy(View view) {
        if (stickerKeyboardLayout != null) {
            ((FrameLayout) view).removeView(stickerKeyboardLayout);
        }
        // Rendering time is logged before the adapter is destroyed and nulled, because
        // logStickerRenderingTime does nothing once mStickerPagerAdapter is null.
        logStickerRenderingTime();
        stickerKeyboardLayout = null;
        changeHeadLayout = null;
        if (mStickerPagerAdapter != null) {
            mStickerPagerAdapter.selfDestroy();
        }
        if (stickerViewPager != null) {
            stickerViewPager.setAdapter(null);
        }
        stickerViewPager = null;
        stickerStrip = null;
        if (myHeadRecyclerView != null) {
            myHeadRecyclerView.setAdapter(null);
        }
        myHeadRecyclerView = null;
        if (friendsHeadRecyclerAdapter != null) {
            friendsHeadRecyclerView.setAdapter(null);
        }
        friendsHeadRecyclerView = null;
        headChangeOverlay = null;
        stripMainLayout = null;
        viewPagerLayout = null;
        btnAddNewPack = null;
        mStickerPagerAdapter = null;
        headRecyclerAdapter = null;
        friendsHeadRecyclerAdapter = null;
        bobblePrefs = null;
        context = null;
        keyboardSwitcherInterface = null;
        // Balances the registration made in the constructor, so no further ToggleState events
        // reach this instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks the adapter to log rendering time for the last selected tab, and does nothing when no
     * adapter exists.
     */
    private void logStickerRenderingTime() {
        if (mStickerPagerAdapter != null) {
            mStickerPagerAdapter.logRenderingTime(tabSelectedPosition);
        }
    }

    /**
     * Lets a sticker share clear the host's typed on-the-fly text, and does nothing after
     * selfDestroy.
     */
    @Override
    public void clearOtfText() {
        if (keyboardSwitcherInterface != null) {
            keyboardSwitcherInterface.clearTextOnShare();
        }
    }

    /**
     * The share education layout is shown before the host share starts, and stays until the got-it
     * card wired in init hides it.
     */
    @Override
    public void facebookShare() {
        facebookShareEducationLayout.setVisibility(View.VISIBLE);
        keyboardSwitcherInterface.facebookShare();
    }

    /**
     * The invite banner click is logged only when a host is still attached, then handed to the
     * host.
     */
    @Override
    public void inviteFriend() {
        if (keyboardSwitcherInterface != null) {
            EventTracker.getInstance().logEventAt("keyboard view", "Banner invite friends clicked", "banner_invite_friends_clicked", "", System.currentTimeMillis() / 1000, Constants.StepCount.THREE);
            keyboardSwitcherInterface.inviteFriend();
        }
    }

    @Override
    public void loginUser(String from) {
        if (keyboardSwitcherInterface != null) {
            keyboardSwitcherInterface.loginUser(from);
        }
    }

    /**
     * The third argument is passed to the host's characterId parameter, whatever name callers give
     * it.
     */
    @Override
    public void createHead(String from, String packName, long pos) {
        if (keyboardSwitcherInterface != null) {
            keyboardSwitcherInterface.createHead(from, packName, pos);
        }
    }

    /**
     * Returns the pager's current item, or -1 before loadView or after selfDestroy, when
     * stickerViewPager is null.
     */
    @Override
    public int getCurrentTabPosition() {
        if (stickerViewPager != null) {
            return stickerViewPager.getCurrentItem();
        }
        return -1;
    }
}
