package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.indic.Constants;
import com.android.inputmethod.keyboard.appnext.RecommendedAppView;
import com.android.inputmethod.keyboard.clipboard.ShortcutView;
import com.android.inputmethod.keyboard.clipboard.content.QuickReplyView;
import com.android.inputmethod.keyboard.clipboard.model.PhraseModel;
import com.android.inputmethod.keyboard.clipboard.ui.PhraseAdapter;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import androidx.core.view.inputmethod.EditorInfoCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import hindi.keyboard.hindi.stickers.app.BobbleApp;
import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.CameraActivity;
import hindi.keyboard.hindi.stickers.app.activities.MainActivityTest;
import hindi.keyboard.hindi.stickers.app.activities.GifStoreActivity;
import hindi.keyboard.hindi.stickers.app.activities.KeyboardSettingsActivity;
import com.brirera.camera.KeyboardCameraActivity;
import com.android.inputmethod.keyboard.emoji.EmojiNumberRowView;
import hindi.keyboard.hindi.stickers.app.adsearch.AdSearchLayout;
import hindi.keyboard.hindi.stickers.app.poptext.PopTextPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.CricketPreferences;
import hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests;
import hindi.keyboard.hindi.stickers.app.views.kbOverlapView.PrivacyPolicyCustomViewBase;
import hindi.keyboard.hindi.stickers.app.activities.ThemeActivity;
import hindi.keyboard.hindi.stickers.app.analytics.HeadManager;
import hindi.keyboard.hindi.stickers.app.campaign.CampaignWebview;
import hindi.keyboard.hindi.stickers.app.customisation.DropView;
import hindi.keyboard.hindi.stickers.app.database.Character;
import hindi.keyboard.hindi.stickers.app.database.repository.BobbleAnimationPackRepository;
import hindi.keyboard.hindi.stickers.app.database.repository.StickerCategoryRepository;
import hindi.keyboard.hindi.stickers.app.fragment.HubTabsTest;
import hindi.keyboard.hindi.stickers.app.prefs.AdsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.CustomisationPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.KillSwitchPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.UserPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;
import hindi.keyboard.hindi.stickers.app.services.BrireRa;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.sync.RemoteConfigApplier;
import hindi.keyboard.hindi.stickers.app.topbar.IconType;
import hindi.keyboard.hindi.stickers.app.topbar.StripIconView;
import hindi.keyboard.hindi.stickers.app.ui.OffersView;
import hindi.keyboard.hindi.stickers.app.ui.splash.SplashActivity;

/**
 * The keyboard's panels, opened the way the user opens them: the top bar's icons, the icons of
 * its customisation panel and the emoji key. Each shows in the keyboard's place with its content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a window as wide as the views are laid out (1080 px)
public class KeyboardPanelsTest {

    private static final int WIDTH = 1080;

    private static final int FIELD_ID = 7;

    /** A messenger: the app whose fields get the keyboard's prompts, stickers and pop texts. */
    private static final String MESSENGER = "com.whatsapp";

    private View mInputView;
    private EditText mField;
    /** What the keyboard committed into the field as content (pictures, GIFs). */
    private final List<Uri> mCommittedContent = new ArrayList<>();
    private boolean mPolicyAccepted = true;
    /** The field's type and action (a text field, or a browser's search box). */
    private int mInputType = InputType.TYPE_CLASS_TEXT;
    private int mImeOptions = 0;

    /** The keyboard service shown for a text field of this app, on an activity's window. */
    private BrireRa startKeyboard() {
        return startKeyboard(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The keyboard for a field of this app that takes content of these types. */
    private BrireRa startKeyboard(String packageName, String... contentMimeTypes) {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getSharedPreferences(app).edit()
                .putString(KeyboardSwitcher.PREF_KEY_EXTRA_VALUE, "KeyboardLayoutSet=qwerty").commit();
        // A fresh process: no copied text is waiting to be offered yet.
        BrireRa.clipboardSuggestion.setCanShow(false);
        // The user accepted the privacy policy in the app's first screen (or not yet).
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(mPolicyAccepted);
        if (mPolicyAccepted) {
            // As the app's start does once the policy is accepted (the native engine among them).
            BobbleApp.getInstance().initializeServices();
        }
        // The app's start keeps the screen's width.
        hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref.getInstance().setDeviceWidth(WIDTH);
        hindi.keyboard.hindi.stickers.app.prefs.KeyboardPref.getInstance().apply();
        BrireRa service = Robolectric.setupService(BrireRa.class);
        mField = new EditText(app);
        mField.setInputType(mInputType);
        mField.setImeOptions(mImeOptions);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = packageName;
        editorInfo.fieldId = FIELD_ID;
        InputConnection connection = new InputConnectionWrapper(mField.onCreateInputConnection(editorInfo), false) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                mCommittedContent.add(content.getContentUri());
                return true;
            }
        };
        EditorInfoCompat.setContentMimeTypes(editorInfo, contentMimeTypes);
        ReflectionHelpers.setField(service, "mStartedInputConnection", connection);
        ReflectionHelpers.setField(service, "mInputEditorInfo", editorInfo);
        mInputView = service.onCreateInputView();
        service.onStartInputView(editorInfo, false);
        Robolectric.setupActivity(Activity.class).setContentView(mInputView);
        layout();
        return service;
    }

    /** The keyboard leaves the window (its views get no more frames once the test is over). */
    @After
    public void hideKeyboard() {
        if (null != mInputView && mInputView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mInputView.getParent()).removeView(mInputView);
        }
        // The live match's feed and its last match would outlive the test: they end with it.
        hindi.keyboard.hindi.stickers.app.analytics.LiveScoreFeed.getInstance().closeLiveFeed();
        com.android.inputmethod.keyboard.cricketScore.CricketLiveScores.getInstance().destroy();
    }

    private void layout() {
        for (int i = 0; i < 2; i++) {
            mInputView.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mInputView.layout(0, 0, WIDTH, mInputView.getMeasuredHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Touches the key with this code, down and up at its centre. */
    private static void tapKey(int code) {
        Key key = KeyboardSwitcher.getInstance().getKeyboard().getKey(code);
        float x = key.getX() + key.getWidth() / 2f;
        float y = key.getY() + key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MainKeyboardView keyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the shown icon of this type (in the top bar or an open panel). */
    private void tapIcon(IconType type) {
        layout();
        StripIconView icon = findIcon(mInputView, type);
        assertNotNull("no icon " + type, icon);
        View container = (View) icon.getParent();
        assertEquals(R.id.container, container.getId());
        container.performClick();
        layout();
    }

    /** The first view, depth first, of view and what it holds that matches. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Predicate<View> match) {
        if (match.test(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), match);
                if (null != found) return found;
            }
        }
        return null;
    }

    private static StripIconView findIcon(View view, IconType type) {
        return find(view, v -> v instanceof StripIconView && type == ((StripIconView) v).getmIconType() && v.isShown());
    }

    /** The panel in the keyboard's place: shown, full size, with something visible in it. */
    private static View shownPanel() {
        View panel = shownFrame();
        assertTrue(hasShownContent(panel));
        return panel;
    }

    /** The panel in the keyboard's place, shown and full size. */
    private static View shownFrame() {
        View panel = KeyboardSwitcher.getInstance().getPanelView();
        assertNotNull(panel);
        assertTrue(panel.isShown());
        assertEquals(WIDTH, panel.getWidth());
        assertEquals(KeyboardSwitcher.getInstance().getKeyBoardHeight(), panel.getHeight());
        return panel;
    }

    private static boolean hasShownContent(View view) {
        if (!(view instanceof ViewGroup)) {
            return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasShownContent(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The top bar is one row of icons above the keys: the keys keep their room. */
    @Test
    public void theTopBarIsOneRowAboveTheKeys() {
        startKeyboard();
        View strip = KeyboardSwitcher.getInstance().getSuggestionStrip();
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(Math.round(40 * density), strip.getHeight());
        assertTrue(KeyboardSwitcher.getInstance().getMainKeyboardView().getHeight()
                >= KeyboardSwitcher.getInstance().getKeyBoardHeight());
        for (IconType type : new IconType[]{IconType.CUSTOMISE, IconType.STICKERS, IconType.FONT, IconType.CLIPBOARD}) {
            StripIconView icon = findIcon(strip, type);
            assertNotNull("no icon " + type, icon);
            assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0 && icon.getHeight() <= strip.getHeight());
        }
        // A word being typed shows in the strip, which keeps its height.
        for (char c : "hel".toCharArray()) {
            tapKey(c);
        }
        layout();
        View suggestions = strip.findViewById(R.id.suggestionsRecyclerView);
        assertTrue(suggestions.isShown());
        assertTrue(suggestions.getWidth() > 0 && suggestions.getHeight() > 0);
        assertNotNull(findText(suggestions, "hel"));
        assertEquals(Math.round(40 * density), strip.getHeight());
    }

    /** A typed word's words and emojis are each an item of the top bar; a tapped emoji is typed. */
    @Test
    public void loveAndHappyShowTheirWordsAndEmojisAsItems() throws Exception {
        startKeyboard();
        assertTrue(waitFor(() -> BrireRa.emojiGroups.containsKey("happy")));
        type("love");
        List<String> love = stripItems();
        assertTrue(love.toString(), love.containsAll(Arrays.asList("love", "\u2764\uFE0F", "\uD83D\uDE0D")));
        findText(mInputView.findViewById(R.id.suggestionsRecyclerView), "\u2764\uFE0F").performClick();
        assertEquals("\u2764\uFE0F ", mField.getText().toString());
        type("happy");
        List<String> happy = stripItems();
        assertTrue(happy.toString(), happy.containsAll(Arrays.asList("happy", "\uD83D\uDE00", "\uD83D\uDE0A")));
    }

    /** The top bar's items laid out on screen, each by the one text it shows. */
    private List<String> stripItems() {
        layout();
        RecyclerView strip = mInputView.findViewById(R.id.suggestionsRecyclerView);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View item = strip.getChildAt(i);
            if (!item.isShown() || item.getWidth() == 0 || item.getLeft() >= strip.getWidth()) continue;
            TextView text = find(item, v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0);
            items.add(null == text ? "" : text.getText().toString());
        }
        return items;
    }

    private static TextView findText(View view, String text) {
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
    }

    /** Each icon of the top bar opens its panel in the keyboard's place, or its screen. */
    @Test
    public void theTopBarIconsOpenTheirPanels() {
        startKeyboard();
        tapIcon(IconType.STICKERS);
        assertTrue(shownPanel() instanceof GifAndStickerContainer);
        tapIcon(IconType.FONT);
        // The fonts' list fills in from the fonts the server sent.
        View fonts = shownFrame();
        assertEquals(R.layout.keyboard_options_fonts, fonts.getTag());
        assertEquals(fonts.getHeight(), fonts.findViewById(R.id.fontRecyclerView).getHeight());
        tapIcon(IconType.CLIPBOARD);
        assertTrue(shownPanel() instanceof ShortcutView);
        tapIcon(IconType.THEME);
        assertEquals(ThemeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        tapIcon(IconType.CUSTOMISE);
        View dropView = shownPanel();
        assertTrue(dropView instanceof DropView);
        assertNotNull(findIcon(dropView, IconType.SHORTCUTS));
        tapIcon(IconType.CUSTOMISE);
        assertNull(KeyboardSwitcher.getInstance().getPanelView());
        assertTrue(KeyboardSwitcher.getInstance().getMainKeyboardView().isShown());
    }

    /** A user of the app who made a head. */
    private static void userWithAHead() throws Exception {
        HubTabsTest.openHome();
        autoDownloadsStored();
        aHeadMade();
    }

    /** The user makes a head in the app and wears it. */
    private static void aHeadMade() {
        Character head = MainActivityTest.savedHead("Me");
        HeadManager.getInstance().setHead(head.getId(), "personal", "");
        // The panel's head button shows the head's picture file, which Robolectric's image decoder
        // can't read into an ImageView: the button is hidden (the setting the app has for it).
        BobbleApp.getInstance().getSettings().getHeadVisibility().put(0);
    }

    /** With a head made, the sticker and GIF panels offer the packs, not the "add your face" page. */
    @Test
    public void theStickerAndGifPanelsListThePacksOnceAHeadExists() throws Exception {
        userWithAHead();
        downloadedGifPacks(1);
        startKeyboard(MESSENGER);
        tapIcon(IconType.STICKERS);
        View panel = shownPanel();
        panel.findViewById(R.id.iv_sticker).performClick();
        settle();
        ViewPager stickers = panel.findViewById(R.id.sticker_view_pager);
        assertTrue(stickers.getAdapter().getCount() > 0);
        View noHead = stickers.findViewById(R.id.noHeadLayout);
        assertTrue(null == noHead || !noHead.isShown());

        panel.findViewById(R.id.iv_gif).performClick();
        settle();
        ViewPager gifs = panel.findViewById(R.id.gif_view_pager);
        assertTrue(gifs.getAdapter().getCount() > 1);
    }

    /** Taps the pack's tab in the panel's tab strip; its grid fills the page and shows two items. */
    private RecyclerView openPack(View panel, int strip, ViewPager pages, int position) throws Exception {
        ((ViewGroup) ((ViewGroup) panel.findViewById(strip)).getChildAt(0)).getChildAt(position).performClick();
        assertTrue(waitFor(() -> pages.getCurrentItem() == position));
        // The page the pager holds for that position.
        View page = find(pages, v -> v.getParent() == pages && position == (int) ReflectionHelpers.getField(v.getLayoutParams(), "position"));
        RecyclerView grid = find(page, v -> v instanceof RecyclerView && v.isShown());
        assertEquals(pages.getWidth(), grid.getWidth());
        assertTrue(waitFor(() -> grid.getChildCount() >= 2 && grid.getChildAt(1).getHeight() > 0));
        return grid;
    }

    /** Two stickers of a downloaded pack, tapped in the keyboard, go into the chat as drawn with the head. */
    @Test
    public void stickersOfADownloadedPackAreSentDrawnWithTheHead() throws Exception {
        userWithAHead();
        MainActivityTest.downloadedPack();
        startKeyboard(MESSENGER, "image/png");
        tapIcon(IconType.STICKERS);
        View panel = shownPanel();
        panel.findViewById(R.id.iv_sticker).performClick();
        settle();
        ViewPager packs = panel.findViewById(R.id.sticker_view_pager);
        RecyclerView stickers = openPack(panel, R.id.stickerPagerIndicator, packs, 1);
        // Each sticker is drawn with the head before it is sent.
        assertTrue(waitFor(() -> null != ((android.widget.ImageView) stickers.getChildAt(1)).getDrawable()));
        stickers.getChildAt(0).performClick();
        stickers.getChildAt(1).performClick();
        assertTrue(waitFor(() -> 2 == mCommittedContent.size()));
        // The stickers the compositor drew with the head (StickerInviteCreator's renders), two of them.
        long headId = HeadManager.getInstance().getCharacter().getLocalId();
        for (Uri sent : mCommittedContent) {
            assertTrue(sent.toString(), sent.getLastPathSegment().startsWith("sticker__invite") && sent.getLastPathSegment().contains("_" + headId + "_"));
        }
        assertNotEquals(mCommittedContent.get(0), mCommittedContent.get(1));
        assertNull(nextStartedActivity());
    }

    /**
     * Before the user has a head, the stickers' page offers the gallery and the camera: the app,
     * started on that selfie mode, opens its camera screen, which asks for a picture in gallery mode.
     */
    @Test
    public void theEmptyStickerPageOpensTheGalleryAndTheCamera() throws Exception {
        // A user who chose the languages in the app's onboarding and signed in, with this keyboard on.
        Application app = RuntimeEnvironment.getApplication();
        UserPrefs.getInstance().setUserOnboarded(true);
        UserPrefs.getInstance().apply();
        BobbleApp.getInstance().getSettings().getUserLoggedInPref().put(true);
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(app.getPackageName(), BrireRa.class.getName(), "keyboard", null)));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        startKeyboard(MESSENGER);
        tapIcon(IconType.STICKERS);
        View panel = shownPanel();
        panel.findViewById(R.id.iv_sticker).performClick();
        settle();
        for (String mode : new String[]{"gallery", "camera"}) {
            View choice = panel.findViewById("gallery".equals(mode) ? R.id.llGallery : R.id.llCamera);
            assertTrue(choice.isShown() && choice.getWidth() > 0 && choice.getHeight() > 0);
            choice.performClick();
            Intent start = nextStartedActivity();
            assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
            HubTabsTest.idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
            CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
            assertTrue(camera.findViewById(R.id.takePictureButton).isShown());
            // In gallery mode the screen asks for a picture at once (no gallery app here: a document).
            ShadowActivity.IntentForResult picker = shadowOf(camera).getNextStartedActivityForResult();
            assertEquals("gallery".equals(mode), null != picker && Intent.ACTION_OPEN_DOCUMENT.equals(picker.intent.getAction()));
        }
    }

    /** A GIF of each of two downloaded packs, tapped in the keyboard, goes into the chat as a GIF file drawn with the head. */
    @Test
    public void gifsOfTwoPacksAreSentAsGifFiles() throws Exception {
        userWithAHead();
        List<Long> downloaded = downloadedGifPacks(2);
        startKeyboard(MESSENGER, "image/gif");
        tapIcon(IconType.STICKERS);
        View panel = shownPanel();
        panel.findViewById(R.id.iv_gif).performClick();
        settle();
        ViewPager gifs = panel.findViewById(R.id.gif_view_pager);
        List<hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord> tabs = ((com.android.inputmethod.keyboard.gifs.GifPagerAdapter) gifs.getAdapter()).getAnimationCategoryList();
        for (long pack : downloaded) {
            int sent = mCommittedContent.size();
            int tab = -1;
            while (tabs.get(++tab).getPackId() != pack) ;
            openPack(panel, R.id.gifPager, gifs, tab).getChildAt(0).performClick();
            assertTrue(waitFor(() -> sent + 1 == mCommittedContent.size()));
        }
        assertEquals(2, mCommittedContent.size());
        // GIF files rendered with the head's face (GifShareHelper's renders name it).
        long faceId = HeadManager.getInstance().getFace().getLocalId();
        for (Uri gif : mCommittedContent) {
            assertTrue(gif.toString(), gif.getLastPathSegment().endsWith("_" + faceId + ".gif"));
        }
        assertNotEquals(mCommittedContent.get(0), mCommittedContent.get(1));
    }

    /**
     * My shortcuts lists the user's phrases with the ads that the config fetched at the app's start
     * places between them, requested from Appnext by the config's placement.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void myShortcutsOpensWithTheAdsTheServerPlaces() throws Exception {
        appStarted();
        ArrayList<IconType> rightIcons = new ArrayList<>();
        CustomisationPrefs.getInstance().loadRightStripOrder(rightIcons);
        CustomisationPrefs.getInstance().saveRightStripOrder(new ArrayList<>(Arrays.asList(IconType.SHORTCUTS)));
        // The user's shortcuts, as the shortcut sync stores them.
        for (String phrase : new String[]{"On my way", "Call you later"}) {
            BobbleRoomDB.Companion.getDatabase().getPhraseDao().insert(new PhraseModel(phrase));
        }
        try {
            startKeyboard();
            tapIcon(IconType.SHORTCUTS);
            TabLayout tabs = shownPanel().findViewById(R.id.tab_layout);
            assertEquals(mInputView.getContext().getString(R.string.my_shortcuts), tabs.getTabAt(1).getText().toString());
            tabs.getTabAt(1).select();
            settle();
            RecyclerView phrases = shownPanel().findViewById(R.id.recyclerView_replies_common);
            assertTrue(phrases.isShown());
            // The two shortcuts with an ad after the first (the config's spacing): Appnext's banner,
            // loaded for the quick replies' placement of the config.
            RecyclerView.Adapter<?> rows = phrases.getAdapter();
            assertTrue(waitFor(() -> 4 == rows.getItemCount() && PhraseAdapter.ITEM_APPNEXT_BANNER_AD == rows.getItemViewType(2)));
            assertEquals(rows.getItemViewType(1), rows.getItemViewType(3));
            for (String phrase : new String[]{"On my way", "Call you later"}) {
                assertTrue(phrase, waitFor(() -> null != findText(phrases, phrase) && findText(phrases, phrase).getWidth() > 0));
            }
            hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager ad =
                    ((List<hindi.keyboard.hindi.stickers.app.ads.PlacementAdManager>) ReflectionHelpers.getField(rows, "mAdManagerList")).get(1);
            assertEquals("APPNEXT_PLACEMENT_ID_15", ad.getAppNextBannerView().getPlacementId());
            // The banner is its size (320 x 50 dp), its text not clipped.
            View banner = ad.getAppNextBannerView();
            float density = banner.getResources().getDisplayMetrics().density;
            assertTrue(waitFor(() -> Math.round(320 * density) == banner.getWidth() && Math.round(50 * density) == banner.getHeight()));
        } finally {
            CustomisationPrefs.getInstance().saveRightStripOrder(rightIcons);
        }
    }

    /** A joke and a shayari tapped in the quick replies go into the field, each ending with the server's link to it. */
    @Test
    public void aTappedJokeOrShayariEndsWithItsLink() throws Exception {
        ArrayList<IconType> rightIcons = new ArrayList<>();
        CustomisationPrefs.getInstance().loadRightStripOrder(rightIcons);
        CustomisationPrefs.getInstance().saveRightStripOrder(new ArrayList<>(Arrays.asList(IconType.SHORTCUTS)));
        String links = BackendForTests.start().baseUrl() + "/files/quickReplies/";
        int[] tabNames = {R.string.jokes, R.string.shayari};
        String[] replies = {"Why did the phone wear glasses? It lost its contacts.", "Every sunrise writes a new line\nin the story of us."};
        String[] ends = {"\n\n- via " + links + "101.png", "\n\nAnonymous via " + links + "105.png"};
        try {
            startKeyboard(MESSENGER);
            tapIcon(IconType.SHORTCUTS);
            TabLayout tabs = shownPanel().findViewById(R.id.tab_layout);
            // The server's categories replace the default tabs.
            assertTrue(waitFor(() -> null != tab(tabs, "Good morning")));
            for (int i = 0; i < replies.length; i++) {
                tab(tabs, mInputView.getContext().getString(tabNames[i])).select();
                String reply = replies[i];
                RecyclerView list = shownPanel().findViewById(R.id.recyclerView_replies_common);
                Predicate<View> shown = v -> R.id.tvContent == v.getId() && v.isShown()
                        && ((TextView) v).getText().toString().startsWith(reply);
                assertTrue(waitFor(() -> null != find(list, shown)));
                View row = (View) find(list, shown).getParent();
                long now = SystemClock.uptimeMillis();
                row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
                row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
                assertTrue(mField.getText().toString(), mField.getText().toString().endsWith(reply + ends[i]));
            }
        } finally {
            CustomisationPrefs.getInstance().saveRightStripOrder(rightIcons);
        }
    }

    /** The tab of the quick replies with this name. */
    private static TabLayout.Tab tab(TabLayout tabs, String name) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.contentEquals(tabs.getTabAt(i).getText())) return tabs.getTabAt(i);
        }
        return null;
    }

    /**
     * The app's start on a phone that is set up, once the policy is accepted: the device registers
     * and applies the server's config (SyncManager.startSync, as the policy's accept runs it).
     */
    private static void appStarted() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        BobbleApp.getInstance().getSettings().privacyPolicyAccepted().put(true);
        hindi.keyboard.hindi.stickers.app.sync.SyncManager.getInstance().startSync();
        assertTrue(BackendForTests.await(() -> BobbleApp.getInstance().getSettings().appNextSdkEnabled().get()));
        autoDownloadsStored();
    }

    /**
     * The packs the config names to download by themselves (sticker packs 103 and 104, and the GIF
     * packs the GIF auto-download set out for) are stored: none of these downloads runs on into the next test.
     */
    private static void autoDownloadsStored() throws Exception {
        assertTrue(BackendForTests.await(() -> {
            if (null == StickerCategoryRepository.findById(103L) || null == StickerCategoryRepository.findById(104L)) return false;
            for (hindi.keyboard.hindi.stickers.app.model.AutoDownloadAnimationPack pack
                    : hindi.keyboard.hindi.stickers.app.autodownload.AutoDownloadManager.loadPacks(RuntimeEnvironment.getApplication())) {
                if (null == BobbleAnimationPackRepository.findById(pack.bobbleAnimationPackId)) return false;
            }
            return true;
        }));
    }

    /** The first GIF packs of the GIF store's list, downloaded as the user does it; their ids. */
    private static List<Long> downloadedGifPacks(int count) throws Exception {
        GifStoreActivity store = Robolectric.buildActivity(GifStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GifStoreActivity.class)).setup().get();
        RecyclerView packs = store.findViewById(R.id.newPackRecyclerView);
        // The packs the config names come by themselves meanwhile: each tapped pack is awaited by its name.
        List<Long> downloaded = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final int pack = i;
            assertTrue(BackendForTests.await(() -> packs.getChildCount() > pack && packs.getChildAt(pack).findViewById(R.id.downloadGifPack) != null));
            String name = ((TextView) packs.getChildAt(pack).findViewById(R.id.packName)).getText().toString();
            packs.getChildAt(pack).findViewById(R.id.downloadGifPack).performClick();
            assertTrue(BackendForTests.await(() -> {
                for (hindi.keyboard.hindi.stickers.app.database.AnimationPackRecord stored : BobbleAnimationPackRepository.loadAll()) {
                    if (name.equals(stored.getName())) {
                        return downloaded.add(stored.getPackId());
                    }
                }
                return false;
            }));
        }
        return downloaded;
    }

    /** Lets the panels' delayed set-up and their loads on other threads finish. */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            layout();
        }
    }

    /** Icons the user moved to the top bar from the customisation panel open theirs. */
    @Test
    public void customisedTopBarIconsOpenTheirPanels() {
        ArrayList<IconType> rightIcons = new ArrayList<>();
        CustomisationPrefs.getInstance().loadRightStripOrder(rightIcons);
        CustomisationPrefs.getInstance().saveRightStripOrder(new ArrayList<>(
                Arrays.asList(IconType.SETTINGS, IconType.YOU_MOJI, IconType.SHORTCUTS)));
        // The user's shortcuts, as the shortcut sync stores them.
        for (String phrase : new String[]{"On my way", "Call you later", "Good night"}) {
            BobbleRoomDB.Companion.getDatabase().getPhraseDao().insert(new PhraseModel(phrase));
        }
        try {
            startKeyboard();
            tapIcon(IconType.SHORTCUTS);
            assertTrue(shownPanel() instanceof QuickReplyView);
            tapIcon(IconType.YOU_MOJI);
            assertEquals(KeyboardCameraActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
            tapIcon(IconType.SETTINGS);
            assertEquals(KeyboardSettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        } finally {
            // The preferences outlive the test: the strip goes back to the order it had.
            CustomisationPrefs.getInstance().saveRightStripOrder(rightIcons);
        }
    }

    /** The customisation panel's Shortcuts cell shows its icon, also once the panel's drag tutorial has played. */
    @Test
    public void theCustomisationPanelsShortcutsCellShowsItsIcon() {
        startKeyboard();
        tapIcon(IconType.CUSTOMISE);
        // The tutorial starts 0.7 s after the panel shows and moves a copy of the first cell's icon for 1.7 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        layout();
        StripIconView shortcuts = find(shownPanel(), v -> v instanceof StripIconView
                && IconType.SHORTCUTS == ((StripIconView) v).getmIconType());
        assertTrue(shortcuts.isShown() && shortcuts.getWidth() > 0 && shortcuts.getHeight() > 0);
    }

    /** An icon the user moves to the left strip in the customisation panel shows there on the keyboard's next start. */
    @Test
    public void aMovedStripIconShowsAfterARestart() throws Throwable {
        afterMovingToTheLeftStrip(IconType.QUOTES, Arrays.asList(IconType.STICKERS, IconType.CUSTOMISE, IconType.QUOTES, IconType.THEME), () -> {
            StripIconView quotes = findIcon(KeyboardSwitcher.getInstance().getSuggestionStrip(), IconType.QUOTES);
            assertTrue(null != quotes && quotes.getWidth() > 0 && quotes.getHeight() > 0);
        });
    }

    /** QUOTES and JOKES moved to the top bar open the quick replies on their own tabs. */
    @Test
    public void quotesAndJokesOnTheTopBarOpenTheirTabs() throws Throwable {
        afterMovingToTheLeftStrip(IconType.JOKES, Arrays.asList(IconType.STICKERS, IconType.CUSTOMISE, IconType.QUOTES, IconType.JOKES), () -> {
            for (String tab : new String[]{"Quotes", "Jokes"}) {
                tapIcon("Quotes".equals(tab) ? IconType.QUOTES : IconType.JOKES);
                settle();
                TabLayout tabs = shownPanel().findViewById(R.id.tab_layout);
                assertEquals(tab, tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
            }
        });
    }

    /**
     * Once the customisation panel knows the server's quick reply categories (this one among them), the user drags
     * icons to the left strip (the drop saves the strip's order), closes the panel and the keyboard starts again;
     * then the check runs on it, and the strip's order is put back.
     */
    private void afterMovingToTheLeftStrip(IconType category, List<IconType> strip, ThrowingRunnable check) throws Throwable {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        ArrayList<IconType> leftIcons = new ArrayList<>();
        CustomisationPrefs.getInstance().loadLeftStripOrder(leftIcons);
        try {
            startKeyboard(MESSENGER);
            tapIcon(IconType.CUSTOMISE);
            assertTrue(waitFor(() -> CustomisationPrefs.getInstance().getQuickReplyOrder().containsKey(category)));
            CustomisationPrefs.getInstance().saveLeftStripOrder(new ArrayList<>(strip));
            tapIcon(IconType.CUSTOMISE);
            startKeyboard(MESSENGER);
            check.run();
        } finally {
            CustomisationPrefs.getInstance().saveLeftStripOrder(leftIcons);
        }
    }

    /** The top bar's offers open the recommended apps, titled as the server's settings say. */
    @Test
    public void theOffersOpenTheRecommendedApps() {
        AdsPrefs.getInstance().saveAdsServerResponse("{\"minAppsPerCategory\":2,\"title\":{\"en\":\"Apps for you\"},"
                + "\"appDiscoveryTitle\":{\"en\":\"Suggested apps\"},\"categories\":[]}");
        AdsPrefs.getInstance().apply();
        BrireRa service = startKeyboard();
        service.getSuggestionStripListener().openOffers();
        layout();
        View apps = shownPanel();
        assertTrue(apps instanceof RecommendedAppView);
        TextView title = apps.findViewById(R.id.bottom_menu_bar_text);
        assertEquals("Apps for you", title.getText().toString());
        assertTrue(title.isShown() && title.getWidth() > 0);
    }

    /** The keyboard's camera, from the top bar: the picture it takes and the user sends goes into the field. */
    @Test
    public void theCameraSendsItsPictureIntoTheField() throws Exception {
        ArrayList<IconType> rightIcons = new ArrayList<>();
        CustomisationPrefs.getInstance().loadRightStripOrder(rightIcons);
        CustomisationPrefs.getInstance().saveRightStripOrder(new ArrayList<>(Arrays.asList(IconType.YOU_MOJI)));
        try {
            startKeyboard(MESSENGER, "image/*");
            tapIcon(IconType.YOU_MOJI);
            Intent open = nextStartedActivity();
            assertTrue(open.getBooleanExtra("is_photo_direct_share_supported_key", false));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            ActivityController<KeyboardCameraActivity> camera = Robolectric.buildActivity(KeyboardCameraActivity.class, open).setup();
            View capture = camera.get().findViewById(R.id.captureButton);
            long now = SystemClock.uptimeMillis();
            capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            capture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            // For the messenger the picture is sent as taken, without its preview.
            assertTrue(BackendForTests.await(camera.get()::isFinishing));
            camera.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, mCommittedContent.size());
            assertTrue(mCommittedContent.get(0).getPath().endsWith(".png"));
        } finally {
            CustomisationPrefs.getInstance().saveRightStripOrder(rightIcons);
        }
    }

    /** The emoji and number row above the keys: its emojis and, on its second page, its numbers go to the field. */
    @Test
    public void theEmojiRowTypesItsEmojisAndNumbers() {
        startKeyboard(MESSENGER);
        EmojiNumberRowView row = find(mInputView, EmojiNumberRowView.class::isInstance);
        assertTrue(row.isShown() && row.getHeight() > 0);
        findText(row, "\uD83D\uDE02").performClick();
        assertEquals("\uD83D\uDE02", mField.getText().toString());
        ((androidx.viewpager.widget.ViewPager) row.findViewById(R.id.viewPager)).setCurrentItem(1);
        layout();
        findText(row, "7").performClick();
        assertEquals("\uD83D\uDE027", mField.getText().toString());
    }

    /** An emoji of the row held down in a messenger grows into a sticker, which is sent into the field. */
    @Test
    public void anEmojiOfTheRowHeldDownIsSentAsASticker() throws Exception {
        startKeyboard(MESSENGER, "image/*");
        EmojiNumberRowView row = find(mInputView, EmojiNumberRowView.class::isInstance);
        TextView emoji = findText(row, "\uD83D\uDE02");
        // The keyboard has been open a while (a hold within 1.2 s of the last is refused).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        long now = SystemClock.uptimeMillis();
        emoji.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(emoji.performLongClick());
        assertTrue(waitFor(() -> !mCommittedContent.isEmpty()));
        assertEquals("", mField.getText().toString());
    }

    /** A text the user copies shows in the top bar; a tap on it pastes it, and the clipboard panel lists the clips. */
    @Test
    public void aCopiedTextShowsInTheTopBarAndPastes() throws Exception {
        // The clipboard is on (other tests switch it off).
        com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs.getInstance().putClipboardEnabled(true);
        com.android.inputmethod.keyboard.clipboard.prefs.ClipboardPrefs.getInstance().apply();
        startKeyboard(MESSENGER);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "first clip"));
        clipboard.setPrimaryClip(ClipData.newPlainText("", "second clip"));
        layout();
        TextView chip = findText(mInputView, "second clip");
        assertNotNull(chip);
        ((View) chip.getParent()).performClick();
        assertEquals("second clip", mField.getText().toString());
        tapIcon(IconType.CLIPBOARD);
        View clips = shownPanel();
        assertTrue(BackendForTests.await(() -> { layout(); return null != findText(clips, "second clip"); }));
        // A clip is one row: several show in the panel at once.
        View list = clips.findViewById(R.id.clipboard_view);
        View row = (View) findText(clips, "second clip").getParent();
        assertTrue(3 * row.getHeight() <= list.getHeight());
    }

    /** The text typed in a messenger pops up in the top bar as a sticker; a tap sends it. */
    @Test
    public void theTypedTextPopsUpAndSendsAsASticker() throws Exception {
        // The pop text styles the server sent: one for English.
        PopTextPrefs.instance.setCloudPopText(PopTextPrefs.instance.getPrefs(), "[{\"id\": 1, \"font\": {\"color\": \"#FFFFFF\", \"url\": \"pop_bold.ttf\"},"
                + " \"enableWatermark\": false, \"languageCodes\": [\"en\"]}]");
        startKeyboard(MESSENGER, "image/*");
        for (char c : "hello there".toCharArray()) {
            tapKey(c);
        }
        layout();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View pop = mInputView.findViewById(R.id.iv_popText);
        // The pop text zooms in (an animation: the clock moves on).
        assertTrue(BackendForTests.await(() -> { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); return pop.isShown(); }));
        pop.performClick();
        assertTrue(BackendForTests.await(() -> !mCommittedContent.isEmpty()));
    }

    /** Before the privacy policy is accepted, the keyboard asks for it in the keys' place; accepting brings the keys back. */
    @Test
    public void theKeyboardAsksForThePrivacyPolicyFirst() {
        mPolicyAccepted = false;
        startKeyboard(MESSENGER);
        View consent = shownPanel();
        assertTrue(consent instanceof PrivacyPolicyCustomViewBase);
        consent.findViewById(R.id.acceptButton).performClick();
        assertTrue(BobbleApp.getInstance().getSettings().privacyPolicyAccepted().get());
        assertNull(KeyboardSwitcher.getInstance().getPanelView());
    }

    /** The server's config names the speech service and the phone has a recogniser. */
    private static Application speechRecognitionOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfigApplier.applyRemoteSettings(app, new JSONObject().put("voiceInputService", "google_voice_api"), false);
        assertTrue(BackendForTests.await(() -> "google_voice_api".equals(BobbleApp.getInstance().getSettings().voiceInputService().get())));
        android.content.ComponentName recogniser = new android.content.ComponentName("com.example.speech", "com.example.speech.Recogniser");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recogniser,
                new android.content.IntentFilter(android.speech.RecognitionService.SERVICE_INTERFACE));
        android.content.pm.ResolveInfo speechActivity = new android.content.pm.ResolveInfo();
        speechActivity.activityInfo = new android.content.pm.ActivityInfo();
        speechActivity.activityInfo.packageName = recogniser.getPackageName();
        speechActivity.activityInfo.name = "com.example.speech.Speak";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH), speechActivity);
        return app;
    }

    /** Without the microphone allowed, the mic asks for it; once the user allows it, the voice typing opens. */
    @Test
    public void theMicAsksForTheMicrophoneFirst() throws Exception {
        speechRecognitionOffered();
        startKeyboard(MESSENGER);
        tapIcon(IconType.VOICE);
        Intent ask = nextStartedActivity();
        ActivityController<hindi.keyboard.hindi.stickers.app.activities.others.DummyPermissionsActivity> asking =
                Robolectric.buildActivity(hindi.keyboard.hindi.stickers.app.activities.others.DummyPermissionsActivity.class, ask).setup();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(asking.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        asking.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        asking.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        layout();
        assertTrue(shownPanel() instanceof hindi.keyboard.hindi.stickers.app.speechToTextIme.VoiceInputView);
    }

    /** The top bar's mic: the first time the user checks the languages to speak in; what is said goes into the field. */
    @Test
    public void theMicTypesWhatIsSaidInTheChosenLanguage() throws Exception {
        Application app = speechRecognitionOffered();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        startKeyboard(MESSENGER);
        tapIcon(IconType.VOICE);
        View voice = shownPanel();
        assertTrue(voice instanceof hindi.keyboard.hindi.stickers.app.speechToTextIme.VoiceInputView);
        // Tamil checked besides the languages checked before: the last checked is the one listened for.
        ((View) findText(voice.findViewById(R.id.voiceLanguageChooser), "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd").getParent().getParent()).performClick();
        voice.findViewById(R.id.voiceChooserDone).performClick();
        layout();
        android.speech.SpeechRecognizer recognizer = org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("ta-LK", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("vanakkam")));
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("vanakkam", mField.getText().toString());
        // Another of the languages, tapped, is listened for.
        ((View) findText(voice.findViewById(R.id.voiceLanguages), "English").getParent()).performClick();
        assertEquals("EN", shadowOf(org.robolectric.shadows.ShadowSpeechRecognizer.getLatestSpeechRecognizer())
                .getLastRecognizerIntent().getStringExtra(android.speech.RecognizerIntent.EXTRA_LANGUAGE));
    }

    /** A theme prompt the server sent shows over the top bar, as often as it allows; its button opens the themes. */
    @Test
    public void theServersThemePromptOpensTheThemes() throws Exception {
        // The keyboard fetches the server's prompts as it opens; they show from the next field on.
        startKeyboard(MESSENGER);
        assertTrue(waitFor(() -> null != hindi.keyboard.hindi.stickers.app.prompts.ThemePromptManager.getNextPrompt()));
        startKeyboard(MESSENGER);
        View prompt = KeyboardSwitcher.getInstance().getTopView();
        assertTrue(prompt instanceof hindi.keyboard.hindi.stickers.app.views.topViews.ServerPromptView);
        assertTrue(findText(prompt, "A new cricket theme").getWidth() > 0);
        findText(prompt, "Try it").performClick();
        assertEquals(ThemeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertNull(KeyboardSwitcher.getInstance().getTopView());
        // Shown once, as the server allows: not offered again.
        assertTrue(BackendForTests.await(() -> null == hindi.keyboard.hindi.stickers.app.prompts.ThemePromptManager.getNextPrompt()));
    }

    /** While the user keeps the cricket score bar hidden from the bar, the server's theme prompt waits; it shows once the bar is back. */
    @Test
    public void theThemePromptWaitsWhileTheCricketBarIsHidden() throws Exception {
        startKeyboard(MESSENGER);
        assertTrue(waitFor(() -> null != hindi.keyboard.hindi.stickers.app.prompts.ThemePromptManager.getNextPrompt()));
        // The user hid the score bar for this match, as its hide option stores it.
        CricketPreferences.getInstance().setBarEnabled(false);
        CricketPreferences.getInstance().setReactivateBarAt(System.currentTimeMillis() + 3_600_000L);
        CricketPreferences.getInstance().applyEdits();
        startKeyboard(MESSENGER);
        assertNull(KeyboardSwitcher.getInstance().getTopView());
        // The hour is up: the bar is back, and so is the prompt.
        CricketPreferences.getInstance().setReactivateBarAt(System.currentTimeMillis() - 1000);
        CricketPreferences.getInstance().applyEdits();
        startKeyboard(MESSENGER);
        assertTrue(KeyboardSwitcher.getInstance().getTopView() instanceof hindi.keyboard.hindi.stickers.app.views.topViews.ServerPromptView);
    }

    /**
     * The keyboard fetches the server's surveys as it opens and keeps them for its survey prompt. (The
     * prompt itself shows only for a survey a share queued: see CampaignManagerTest.)
     */
    @Test
    public void theKeyboardKeepsTheServersSurveys() throws Exception {
        startKeyboard(MESSENGER);
        assertTrue(waitFor(() -> hindi.keyboard.hindi.stickers.app.prefs.SurveyPrefs.getInstance().getSurveysList().contains("festival_stickers")));
    }

    /** A GIF the user shares from the app's GIF tab, which a server survey names, brings that survey's prompt to the next field. */
    @Test
    public void aSharedGifBringsTheServersSurveyPrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's first start registers the user and applies the server's config, which turns surveys on;
        // the keyboard fetches the surveys.
        startKeyboard();
        hindi.keyboard.hindi.stickers.app.sync.AnimationPackRequests.registerUser(app, false, null, true);
        autoDownloadsStored();
        assertTrue(waitFor(() -> hindi.keyboard.hindi.stickers.app.prefs.SurveyPrefs.getInstance().getSurveysList().contains("festival_stickers")));
        assertTrue(waitFor(() -> KillSwitchPrefs.getInstance().isBlsSurveysEnabled()));
        assertNull(KeyboardSwitcher.getInstance().getTopView());
        // The GIF tab's "use in" row offers a chat app that takes GIFs; the user taps it for a GIF the survey names.
        chatTakes(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/gif"));
        hindi.keyboard.hindi.stickers.app.database.BobbleAnimation gif = new hindi.keyboard.hindi.stickers.app.database.BobbleAnimation();
        gif.setBobbleAnimationId(5021);
        Activity gifTab = Robolectric.setupActivity(Activity.class);
        hindi.keyboard.hindi.stickers.app.adapters2.ShareChooserAdapter useIn = new hindi.keyboard.hindi.stickers.app.adapters2.ShareChooserAdapter(
                gifTab, hindi.keyboard.hindi.stickers.app.util.Constants.ShareTarget.APP, gif, "https://gifs/5021.gif",
                Uri.parse("content://hindi.keyboard.hindi.stickers.app/gif/5021.gif"), 0, 0);
        assertEquals(2, useIn.getItemCount());
        RecyclerView row = new RecyclerView(gifTab);
        row.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(gifTab, RecyclerView.HORIZONTAL, false));
        RecyclerView.ViewHolder chatRow = useIn.onCreateViewHolder(row, 0);
        useIn.onBindViewHolder(chatRow, 1);
        chatRow.itemView.findViewById(R.id.containerLayout).performClick();
        assertEquals(MESSENGER, nextStartedActivity().getComponent().getPackageName());
        // The next field shows the survey's prompt.
        startKeyboard();
        assertTrue(KeyboardSwitcher.getInstance().getTopView() instanceof hindi.keyboard.hindi.stickers.app.bls.BLSPrompt);
    }

    /** Types the text on the keys. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            tapKey(c);
        }
        layout();
    }

    /** Lets the keyboard's animations and the server's answers come in until the condition holds. */
    private boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return BackendForTests.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            layout();
            return condition.call();
        });
    }

    /**
     * The offers icon of the top bar and the app at the emoji row's start (which the server's config
     * shows) open the recommended apps, titled as the config's settings say.
     */
    @Test
    public void theOffersIconAndTheEmojiRowsAppOpenTheRecommendedApps() throws Exception {
        appStarted();
        startKeyboard(MESSENGER);
        tapIcon(IconType.BRAND);
        assertRecommendedAppsShown();
        KeyboardSwitcher.getInstance().hidePanel();
        assertTrue(waitFor(() -> null != mInputView.findViewById(R.id.adIcon) && mInputView.findViewById(R.id.adIcon).isShown()));
        ((View) mInputView.findViewById(R.id.adIcon).getParent().getParent()).performClick();
        layout();
        assertRecommendedAppsShown();
    }

    /**
     * The offers panel lists its suggested apps, four to a line, and each category's apps side by
     * side; a tapped suggested app and a tapped category app each open their store listing.
     */
    @Test
    public void theOffersPanelShowsItsSuggestedAndCategoryApps() throws Exception {
        appStarted();
        startKeyboard(MESSENGER);
        tapIcon(IconType.BRAND);
        RecyclerView list = shownPanel().findViewById(R.id.ad_app_recyclerview);
        settle();
        List<String> categories = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            // The user scrolls down the list.
            list.scrollToPosition(row);
            layout();
            View shown = list.findViewHolderForAdapterPosition(row).itemView;
            boolean suggested = null != shown.findViewById(R.id.myapp_recycler_view);
            if (!suggested && null == shown.findViewById(R.id.apps_container)) continue;
            RecyclerView apps = shown.findViewById(suggested ? R.id.myapp_recycler_view : R.id.app_next_viewPager);
            // Its apps side by side (the suggested ones four to a line), within the list's width.
            assertTrue(apps.isShown() && apps.getChildCount() >= (suggested ? 8 : 2));
            View first = apps.getChildAt(0), second = apps.getChildAt(1);
            assertTrue(first.getHeight() > 0 && first.getTop() == second.getTop()
                    && second.getLeft() >= first.getRight() && second.getRight() <= apps.getWidth());
            if (suggested) {
                assertTrue(apps.getChildAt(4).getTop() >= first.getBottom());
            } else {
                categories.add(((TextView) shown.findViewById(R.id.myapp)).getText().toString());
            }
            if (suggested || 1 == categories.size()) {
                second.performClick();
                List<com.appnext.nativeads.NativeAd> ads = ReflectionHelpers.getField(apps.getAdapter(), "mNativeAds");
                assertEquals("market://details?id=" + ads.get(1).getAppPackageName(), nextStartedActivity().getDataString());
            }
        }
        assertEquals(Arrays.asList("Shopping", "Social", "Games"), categories);
    }

    private void assertRecommendedAppsShown() {
        View apps = shownPanel();
        assertTrue(apps instanceof RecommendedAppView);
        TextView title = apps.findViewById(R.id.bottom_menu_bar_text);
        assertEquals("Apps for you", title.getText().toString());
        assertTrue(title.isShown() && title.getWidth() > 0);
    }

    /**
     * The recommended apps' search box opens the app search over the top bar: the keys type into its box, which lists
     * the apps, those of a word's category (the language's downloaded category map) first. An installed app, tapped,
     * shares its link into the chat and the search closes.
     */
    @Test
    public void theAppSearchTakesTheKeysAndListsTheApps() throws Exception {
        // The phone has the messenger; the server's config names the apps to suggest.
        android.content.pm.PackageInfo messenger = new android.content.pm.PackageInfo();
        messenger.packageName = MESSENGER;
        messenger.applicationInfo = new android.content.pm.ApplicationInfo();
        messenger.applicationInfo.packageName = MESSENGER;
        messenger.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(messenger);
        appStarted();
        assertTrue(BackendForTests.await(() -> !hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist.getInstance().getDummyAds().isEmpty()));
        hindi.keyboard.hindi.stickers.app.services.BrireRaTest.downloadLanguages(135);
        startKeyboard(MESSENGER);
        // A word is being typed in the chat when the user opens the apps.
        type("ok");
        tapIcon(IconType.BRAND);
        assertTrue(waitFor(() -> null != find(shownPanel(), com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText.class::isInstance)));
        View search = find(shownPanel(), com.android.inputmethod.keyboard.clipboard.utill.BobbleEditText.class::isInstance);
        search.performClick();
        layout();
        AdSearchLayout appSearch = (AdSearchLayout) KeyboardSwitcher.getInstance().getTopView();
        assertTrue(appSearch.isShown() && KeyboardSwitcher.getInstance().getMainKeyboardView().isShown());
        RecyclerView apps = appSearch.adsRecyclerView;
        assertTrue(waitFor(() -> apps.getChildCount() >= 2 && apps.getChildAt(1).isShown()));
        // A word of a category lists that category's apps first; a word of none keeps the apps shown before.
        for (String[] word : new String[][]{{"chat", "Social App 1"}, {"video", "Entertainment App 1"}}) {
            type(word[0]);
            assertTrue(waitFor(() -> null != findText(apps.getChildAt(0), word[1])));
            tapKey(Constants.CODE_DELETE);
            assertTrue(waitFor(() -> null != findText(apps.getChildAt(0), "Apps App 1")));
            while (appSearch.bobbleEditText.length() > 0) tapKey(Constants.CODE_DELETE);
        }
        type("wh");
        assertEquals("wh", appSearch.bobbleEditText.getText().toString());
        assertEquals("ok", mField.getText().toString());
        // The list turns to the suggested apps that match, first: the installed one offers its share, the other its install.
        assertTrue(waitFor(() -> apps.getChildCount() >= 2 && null != findText(apps.getChildAt(0), "WhatsApp Messenger")
                && null != findText(apps.getChildAt(1), "Where is my Train")));
        assertTrue(apps.getChildAt(0).findViewById(R.id.shareLogo).isShown());
        assertFalse(apps.getChildAt(1).findViewById(R.id.shareLogo).isShown());
        // The app not installed, tapped, opens its store listing.
        apps.getChildAt(1).performClick();
        assertEquals("market://details?id=com.whereismytrain.android", nextStartedActivity().getDataString());
        // The installed one, tapped, shares its link into the chat; the search closes and the keys type into the chat.
        apps.getChildAt(0).performClick();
        layout();
        assertFalse(appSearch.isShown());
        type(" we");
        assertEquals("wh", appSearch.bobbleEditText.getText().toString());
        assertEquals("okCheck out this amazing app: https://play.google.com/store/apps/details?id=com.whatsapp we", mField.getText().toString());
    }

    /** Typing in a messenger shows the content suggestions' handle above the top bar; a tap opens the drawer, which lists the text's GIF. */
    @Test
    public void theTypedTextsContentSuggestionsOpenFromTheirHandle() throws Exception {
        userWithAHead();
        downloadedGifPacks(2);
        startKeyboard(MESSENGER);
        type("party time");
        assertTrue(waitFor(() -> null != mInputView.findViewById(R.id.dragHandle) && mInputView.findViewById(R.id.dragHandle).isShown()));
        assertTrue(KeyboardSwitcher.getInstance().getMainKeyboardView().isShown());
        mInputView.findViewById(R.id.dragHandle).performClick();
        android.widget.SlidingDrawer drawer = mInputView.findViewById(R.id.slidingDrawer);
        // The drawer slides open (an animation of its own: the clock moves on, no relayout meanwhile).
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(30);
        }
        layout();
        assertTrue(drawer.isOpened() && mInputView.findViewById(R.id.mainFrame).isShown());
        assertTrue(KeyboardSwitcher.getInstance().getMainKeyboardView().isShown());
        // The server's answer for the text: the animation "Party time" of a downloaded pack, drawn with the head.
        RecyclerView suggestions = mInputView.findViewById(R.id.stickerSuggestionRecyclerView);
        assertTrue(waitFor(() -> suggestions.getAdapter().getItemCount() >= 1 && suggestions.getChildCount() >= 1
                && suggestions.getChildAt(0).isShown() && suggestions.getChildAt(0).getWidth() > 0));
    }

    /** The drawer lists the buggies of the text typed, for a user without a head and once the user has one. */
    @Test
    public void theDrawerListsTheTypedTextsBuggiesWithAndWithoutAHead() throws Exception {
        HubTabsTest.openHome();
        autoDownloadsStored();
        // The server's config, applied at the app's start, has the live match's bar on: it stays
        // off in these chats (its feed would outlive the test).
        assertTrue(BackendForTests.await(() -> KillSwitchPrefs.getInstance().isCricketScoreBarEnabled()));
        KillSwitchPrefs.getInstance().setCricketScoreBarEnabled(false);
        KillSwitchPrefs.getInstance().apply();
        for (boolean head : new boolean[]{false, true}) {
            if (head) aHeadMade();
            for (String text : new String[]{"party time", "good night"}) {
                BrireRa keyboard = startKeyboard(MESSENGER);
                type(text);
                assertTrue(waitFor(() -> null != mInputView.findViewById(R.id.dragHandle) && mInputView.findViewById(R.id.dragHandle).isShown()));
                mInputView.findViewById(R.id.dragHandle).performClick();
                long buggy = "party time".equals(text) ? 702 : 703;
                RecyclerView suggestions = mInputView.findViewById(R.id.stickerSuggestionRecyclerView);
                assertTrue(text + (head ? " with a head" : ""), waitFor(() -> {
                    List<?> items = ReflectionHelpers.getField(suggestions.getAdapter(), "mFeedItems");
                    int position = items.size() - 1;
                    while (position >= 0 && !(items.get(position) instanceof hindi.keyboard.hindi.stickers.app.database.BobbleAnimation
                            && buggy == ((hindi.keyboard.hindi.stickers.app.database.BobbleAnimation) items.get(position)).getBobbleAnimationId())) {
                        position--;
                    }
                    if (position < 0) return false;
                    suggestions.scrollToPosition(position);
                    RecyclerView.ViewHolder shown = suggestions.findViewHolderForAdapterPosition(position);
                    return null != shown && shown.itemView.isShown() && shown.itemView.getWidth() > 0;
                }));
                // The user leaves the chat.
                keyboard.onFinishInputView(true);
                hideKeyboard();
            }
        }
    }

    /** A buggy and a GIF that the drawer suggests for the typed text, tapped, each go into the chat. */
    @Test
    public void theDrawersBuggyAndGifTappedGoIntoTheChat() throws Exception {
        userWithAHead();
        downloadedGifPacks(2);
        chatTakes(new Intent(Intent.ACTION_SEND).setType("image/gif"));
        startKeyboard(MESSENGER, "image/gif");
        for (boolean buggy : new boolean[]{true, false}) {
            // The user types the text (a share takes it out of the field) and opens the drawer.
            type(buggy ? "party time" : "party time ");
            assertTrue(waitFor(() -> null != mInputView.findViewById(R.id.dragHandle) && mInputView.findViewById(R.id.dragHandle).isShown()));
            mInputView.findViewById(R.id.dragHandle).performClick();
            RecyclerView suggestions = mInputView.findViewById(R.id.stickerSuggestionRecyclerView);
            int sent = mCommittedContent.size();
            assertTrue("buggy " + buggy, waitFor(() -> null != renderedSuggestion(suggestions, buggy)));
            renderedSuggestion(suggestions, buggy).performClick();
            assertTrue("buggy " + buggy, waitFor(() -> sent + 1 == mCommittedContent.size()));
        }
    }

    /** The messenger's chat screen takes what this intent hands it. */
    private static void chatTakes(Intent intent) {
        android.content.pm.ResolveInfo chat = new android.content.pm.ResolveInfo();
        chat.activityInfo = new android.content.pm.ActivityInfo();
        chat.activityInfo.name = MESSENGER + ".ContactPicker";
        chat.activityInfo.packageName = MESSENGER;
        chat.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = MESSENGER;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, chat);
    }

    /** The picture of the drawer's first buggy (or GIF) on screen once its render is done; scrolls to it once listed. */
    private static View renderedSuggestion(RecyclerView suggestions, boolean buggy) {
        List<?> items = ReflectionHelpers.getField(suggestions.getAdapter(), "mFeedItems");
        for (int i = 0; null != items && i < items.size(); i++) {
            if (!(items.get(i) instanceof hindi.keyboard.hindi.stickers.app.database.BobbleAnimation)
                    || buggy != ((hindi.keyboard.hindi.stickers.app.database.BobbleAnimation) items.get(i)).isHidden()) continue;
            RecyclerView.ViewHolder shown = suggestions.findViewHolderForAdapterPosition(i);
            if (null == shown) suggestions.scrollToPosition(i);
            return null != shown && shown.itemView.isShown() && ((hindi.keyboard.hindi.stickers.app.database.BobbleAnimation) items.get(i)).isLoaded()
                    ? shown.itemView.findViewById(R.id.itemImageView) : null;
        }
        return null;
    }

    /** A finished sentence with an intent offers its campaign in the emoji row; a tap on it does the campaign's action. */
    @Test
    public void aSentenceWithAnIntentOffersItsCampaign() throws Exception {
        // The app's start fetched the intent rules and their campaigns.
        AnimationPackRequests.getIntentDefinitions(true);
        AnimationPackRequests.getIntentSettings(true);
        java.io.File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(BackendForTests.await(() -> new java.io.File(files, "intent_definitions.json").exists()
                && new java.io.File(files, "intent_settings.json").exists()));
        startKeyboard(MESSENGER);
        type("good morning. hello morning.");
        TextView campaign = mInputView.findViewById(R.id.intentTextView);
        assertTrue(waitFor(() -> campaign.isShown() && "Send a good morning sticker".equals(campaign.getText().toString())));
        ((View) campaign.getParent()).performClick();
        assertTrue(hindi.keyboard.hindi.stickers.app.prefs.IntentPrefs.getInstance().getDetectedCampaigns()[0].isEmpty());
        // Its action opens the content suggestions for the campaign's text.
        android.widget.SlidingDrawer drawer = mInputView.findViewById(R.id.slidingDrawer);
        assertTrue(drawer.isOpened());
        drawer.close();
        // A festival's campaign opens the themes.
        type(" happy diwali.");
        assertTrue(waitFor(() -> campaign.isShown() && "Dress up the keyboard for the festival".equals(campaign.getText().toString())));
        ((View) campaign.getParent()).performClick();
        assertEquals(ThemeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** While a match is on (the cricket bar of the server's config), its score shows above the top bar and shares with the config's text and link. */
    @Test
    public void theLiveMatchsScoreShowsAboveTheTopBar() throws Exception {
        appStarted();
        try {
            startKeyboard(MESSENGER);
            // The bar first offers the live score, in the config's words; the user turns it on.
            assertTrue(waitFor(() -> null != mInputView.findViewById(R.id.text_ipl_cta) && mInputView.findViewById(R.id.text_ipl_cta).isShown()));
            TextView prompt = mInputView.findViewById(R.id.cricket_education_text);
            assertTrue(prompt.getText().toString(), prompt.isShown() && prompt.getText().toString().endsWith(" live scores right on your keyboard"));
            mInputView.findViewById(R.id.text_ipl_cta).performClick();
            assertTrue(waitFor(() -> null != findText(mInputView, "IND") && null != findText(mInputView, "AUS")));
            assertTrue(((ViewGroup) mInputView).getChildAt(0) instanceof com.android.inputmethod.keyboard.cricketScore.CricketScoreCardView);
            mInputView.findViewById(R.id.share_score_text).performClick();
            assertTrue(mField.getText().toString().endsWith("scores anytime & anywhere with the keyboard :\n"
                    + "https://play.google.com/store/apps/details?id=hindi.keyboard.hindi.stickers.app"));
        } finally {
            KillSwitchPrefs.getInstance().setCricketScoreBarEnabled(false);
            KillSwitchPrefs.getInstance().apply();
            KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
        }
    }

    /** A slow drag to the left on the score bar (no fling) leaves its options open: its hide button offers the hiding. */
    @Test
    public void aSlowDragLeftOnTheScoreBarOpensItsOptions() throws Exception {
        appStarted();
        try {
            startKeyboard(MESSENGER);
            assertTrue(waitFor(() -> null != mInputView.findViewById(R.id.text_ipl_cta) && mInputView.findViewById(R.id.text_ipl_cta).isShown()));
            mInputView.findViewById(R.id.text_ipl_cta).performClick();
            assertTrue(waitFor(() -> null != findText(mInputView, "IND")));
            View bar = ((ViewGroup) mInputView).getChildAt(0);
            int y = bar.getHeight() / 2;
            long now = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, y, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 4000, MotionEvent.ACTION_MOVE, 60, y, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 8000, MotionEvent.ACTION_UP, 60, y, 0));
            mInputView.findViewById(R.id.hide_match).performClick();
            assertNotNull(mInputView.getRootView().findViewById(R.id.hide_current_match));
        } finally {
            KillSwitchPrefs.getInstance().setCricketScoreBarEnabled(false);
            KillSwitchPrefs.getInstance().apply();
            KeyboardSwitcher.getInstance().stopCricketScoreCard(true);
        }
    }

    /** The movie GIFs' tab lists the server's categories and their GIFs; a GIF tapped goes into the field. */
    @Test
    public void aMovieGifTappedGoesIntoTheField() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        startKeyboard(MESSENGER, "image/gif");
        tapIcon(IconType.STICKERS);
        shownPanel().findViewById(R.id.iv_gif_movies).performClick();
        assertTrue(waitFor(() -> null != findText(mInputView, "Greetings") && null != findText(mInputView, "Celebrations")));
        assertTrue(waitFor(() -> null != shownGif(mInputView)));
        shownGif(mInputView).performClick();
        assertTrue(waitFor(() -> !mCommittedContent.isEmpty()));
    }

    /** A GIF of the movie GIFs' page on screen. */
    private static View shownGif(View view) {
        return find(view, v -> R.id.sticker_images == v.getId() && v.isShown() && v.getWidth() > 0);
    }

    /** Two movie GIF pages show their GIFs, with no error under them; offline, a page shows its retry. */
    @Test
    public void movieGifPagesShowTheirGifsAndOfflineTheirRetry() throws Exception {
        startKeyboard(MESSENGER, "image/gif");
        tapIcon(IconType.STICKERS);
        View panel = shownPanel();
        panel.findViewById(R.id.iv_gif_movies).performClick();
        assertTrue(waitFor(() -> null != findText(mInputView, "Celebrations")));
        ViewPager pages = find(panel, v -> R.id.stickerViewPager == v.getId() && v.isShown());
        for (int page : new int[]{1, 2}) {
            RecyclerView gifs = openPack(panel, R.id.stickerPagerIndicator, pages, page);
            assertFalse(((View) gifs.getParent()).findViewById(R.id.error_view).isShown());
        }
        // Offline, the movie GIFs opened again offer a retry in place of the GIFs.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        KeyboardSwitcher.getInstance().hidePanel();
        tapIcon(IconType.STICKERS);
        shownPanel().findViewById(R.id.iv_gif_movies).performClick();
        assertTrue(waitFor(() -> null != find(mInputView, v -> R.id.btn_retry == v.getId() && v.isShown() && v.getWidth() > 0)));
    }

    /**
     * In a browser's search box the quick search offers apps over the top bar; what the user types
     * picks the apps that match, or those of its category (the language's downloaded category map).
     * A tapped app opens, or its store listing when it is not installed.
     */
    @Test
    public void aBrowsersSearchBoxOffersApps() throws Exception {
        // The phone has Flipkart.
        android.content.ComponentName flipkart = new android.content.ComponentName("com.flipkart.android", "com.flipkart.android.Home");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(flipkart);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(flipkart, launcher);
        // The server's config shows the matches in the strip's five places.
        appStarted();
        assertTrue(BackendForTests.await(() -> !hindi.keyboard.hindi.stickers.app.analytics.AppWhitelist.getInstance().getDummyAds().isEmpty()));
        mInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
        mImeOptions = EditorInfo.IME_ACTION_SEARCH;
        try {
            hindi.keyboard.hindi.stickers.app.services.BrireRaTest.downloadLanguages(135);
            startKeyboard("com.android.chrome");
            View quickSearch = KeyboardSwitcher.getInstance().getTopView();
            assertTrue(quickSearch instanceof com.android.inputmethod.keyboard.veve.QuickSearchView);
            assertTrue(waitFor(() -> quickSearch.isShown()));
            for (int ad : new int[]{R.id.adView1, R.id.adView2}) {
                TextView title = quickSearch.findViewById(ad).findViewById(R.id.iconTextView);
                assertTrue(title.isShown() && title.getText().length() > 0);
            }
            type("fl");
            assertTrue(waitFor(() -> null != findText(quickSearch.findViewById(R.id.adView1), "Flipkart")));
            // A tapped app opens when installed, else its store listing.
            quickSearch.findViewById(R.id.adView1).findViewById(R.id.ll_dummy).performClick();
            assertEquals(flipkart, nextStartedActivity().getComponent());
            tapKey(Constants.CODE_DELETE);
            tapKey(Constants.CODE_DELETE);
            type("sp");
            assertTrue(waitFor(() -> null != findText(quickSearch.findViewById(R.id.adView1), "Spotify")));
            quickSearch.findViewById(R.id.adView1).findViewById(R.id.ll_dummy).performClick();
            assertEquals("market://details?id=com.spotify.music", nextStartedActivity().getDataString());
            // A word of a category shows that category's apps first; a word of none, the apps shown before.
            for (String[] word : new String[][]{{"chat", "Social App 1"}, {"video", "Entertainment App 1"}}) {
                while (mField.length() > 0) tapKey(Constants.CODE_DELETE);
                type(word[0]);
                assertTrue(waitFor(() -> null != findText(quickSearch.findViewById(R.id.adView1), word[1])));
                tapKey(Constants.CODE_DELETE);
                assertTrue(waitFor(() -> null != findText(quickSearch.findViewById(R.id.adView1), "Apps App 1")));
            }
        } finally {
            BobbleApp.setStorageReady(false);
        }
    }

    /** The quick search's categories keep the letters "and" inside a word; only the word "and" is sent as %26. */
    @Test
    public void aCategoryKeepsTheAndInsideItsWords() throws Exception {
        java.io.File map = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "categories.txt");
        java.nio.file.Files.write(map.toPath(), "brand\tBrand Stores,travel and local\n".getBytes("UTF-8"));
        com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator categories = new com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator();
        categories.init(map.getPath(), "", "", "");
        com.android.inputmethod.keyboard.veve.QuickSearchView quickSearch = new com.android.inputmethod.keyboard.veve.QuickSearchView(
                RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        quickSearch.setCategoriesSmartSearch(categories);
        new com.android.inputmethod.keyboard.veve.CategoriesCallable(quickSearch, "brand").call();
        assertEquals(Arrays.asList("Brand%20Stores", "Travel%20%26%20Local"), quickSearch.getMLastCategory());
    }

    /** The emoji key opens the emoji panel in the keyboard's place. */
    @Test
    public void theEmojiKeyOpensTheEmojiPanel() {
        startKeyboard();
        tapKey(Constants.CODE_EMOJI);
        layout();
        assertTrue(shownPanel() instanceof GifAndStickerContainer);
        assertTrue(KeyboardSwitcher.getInstance().isShowingEmojiPalettes());
    }

    /**
     * Two emojis tapped in a messenger's emoji panel: the row above the emojis shows on the panel
     * and lays out each one's big picture (native graphics: the emojis the system font draws; the
     * native engine is left unloaded, as the legacy mode's sandbox of this JVM holds it).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEmojiPanelsBigmojiRowShowsTheTappedEmojis() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        mPolicyAccepted = false;
        startKeyboard(MESSENGER);
        tapKey(Constants.CODE_EMOJI);
        layout();
        View panel = shownPanel();
        String[] emojis = {"\uD83D\uDE0D", "\uD83D\uDE00"};
        for (String emoji : emojis) {
            find(panel, v -> R.id.emojiTextContiner == v.getId() && v.isShown()
                    && emoji.equals(((TextView) v.findViewById(R.id.emojiText)).getText().toString())).performClick();
        }
        assertEquals(emojis[0] + emojis[1], mField.getText().toString());
        RecyclerView row = panel.findViewById(R.id.bigmojiSuggestionRV);
        assertTrue(waitFor(() -> bigmojiShown(row, emojis[0]) && bigmojiShown(row, emojis[1])));
        android.graphics.Rect onScreen = new android.graphics.Rect();
        assertTrue(row.getGlobalVisibleRect(onScreen));
        assertEquals(WIDTH, onScreen.width());
        assertTrue(onScreen.height() > 0);
    }

    /** Whether the row lays out the big picture of this emoji (scrolling to it once it is listed). */
    private static boolean bigmojiShown(RecyclerView row, String emoji) {
        List<androidx.core.util.Pair<String, Object>> items = ReflectionHelpers.getField(row.getAdapter(), "list");
        for (int i = 0; i < row.getChildCount(); i++) {
            View cell = row.getChildAt(i);
            int position = row.getChildAdapterPosition(cell);
            View picture = cell.findViewById(R.id.imageView);
            if (position >= 0 && emoji.equals(items.get(position).first) && picture != null && picture.isShown()
                    && picture.getWidth() > 0 && picture.getHeight() > 0
                    && ((android.widget.ImageView) picture).getDrawable() != null) return true;
        }
        for (int i = 0; i < items.size(); i++) {
            if (emoji.equals(items.get(i).first)) row.scrollToPosition(i);
        }
        return false;
    }

    /** An emoji with skin tones, tapped the first time, opens the popup of its variants. */
    @Test
    public void anEmojiWithSkinTonesOpensItsVariants() {
        startKeyboard();
        tapKey(Constants.CODE_EMOJI);
        layout();
        View emoji = findSkinToneEmoji(shownPanel());
        assertNotNull(emoji);
        emoji.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ViewGroup variants = popup.getContentView().findViewById(R.id.emoji_grid);
        assertTrue(variants.getChildCount() >= 5);
    }

    /** A shown emoji of the grid that has skin-tone variants (its mark is visible). */
    private static View findSkinToneEmoji(View view) {
        return find(view, v -> R.id.emojiTextContiner == v.getId() && v.isShown()
                && View.VISIBLE == v.findViewById(R.id.variantAvailable).getVisibility());
    }

    /** A link shared from a campaign page the keyboard opened goes to the field the keyboard was in. */
    @Test
    public void aLinkSharedFromACampaignPageGoesToTheField() {
        startKeyboard();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CampaignWebview.class)
                .putExtra("web_url", "https://example.com/offer")
                .putExtra("campaign_id", "7")
                .putExtra("campaign_source", "intent")
                .putExtra("editor_field_id", KeyboardSwitcher.getInstance().getBrireRa().getEditorFieldId());
        ActivityController<CampaignWebview> page = Robolectric.buildActivity(CampaignWebview.class, open).setup();
        page.get().findViewById(R.id.iv_shareHomeCampaign).performClick();
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/offer", mField.getText().toString());
    }

    /**
     * The best offers (ui.OffersView, which no part of the keyboard opens): without a connection its one row offers
     * Retry; back online, a tap on it shows the server's offers as banners.
     */
    @Test
    public void theOffersShowTheirBannersAndWithoutAConnectionARetry() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        host.get().setContentView(new OffersView(host.get()));
        RecyclerView offers = host.get().findViewById(R.id.offer_recycler);
        // A tap while still offline (a harmless mistake) leaves the row as it is.
        for (NetworkInfo network : new NetworkInfo[]{null, online}) {
            shadowOf(Looper.getMainLooper()).idle();
            View retry = offers.getChildAt(0).findViewById(R.id.btn_retry);
            assertTrue(retry.isShown() && retry.getWidth() > 0);
            shadowOf(connectivity).setActiveNetworkInfo(network);
            retry.performClick();
        }
        assertTrue(BackendForTests.await(() -> offers.getChildCount() == 2));
        for (int i = 0; i < 2; i++) {
            View row = offers.getChildAt(i);
            assertTrue(row.findViewById(R.id.iv_banner).isShown() && row.findViewById(R.id.iv_banner).getHeight() > 0);
            assertNull(row.findViewById(R.id.btn_retry));
        }
        host.pause().stop().destroy();
    }
}
