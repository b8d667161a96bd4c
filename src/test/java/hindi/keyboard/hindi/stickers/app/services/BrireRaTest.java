/*
 * Runs the BrireRa input method service in Robolectric against a plain EditText and drives it as a
 * user would: taps at key centres, panel toggles through its suggestion strip listener, and
 * catalogue languages fetched and downloaded from the test backend. startInput must come first in
 * each test. It creates the service once, plugs the field's InputConnection into it, builds and
 * lays out the input view, and keeps the MainKeyboardView that tap, type and draw use. The tests
 * check the field's final text, the words the top bar shows and what the canvas records.
 * Background work posts back to the main looper, so await and BackendForTests.await poll while
 * idling it.
 */
package hindi.keyboard.hindi.stickers.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.Constants;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.keyboard.clipboard.ShortcutView;
import com.android.inputmethod.keyboard.gifAndSticker.GifAndStickerContainer;
import com.android.inputmethod.latin.emoji.WordEmojiSuggestionsLoader;
import com.android.inputmethod.latin.utils.ExecutorUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.activities.FontsActivity;
import hindi.keyboard.hindi.stickers.app.analytics.KeyboardThemeManager;
import hindi.keyboard.hindi.stickers.app.languages.ActiveLanguages;
import hindi.keyboard.hindi.stickers.app.o.PredictionAiLoader;
import hindi.keyboard.hindi.stickers.app.languages.LanguageDownloadManager;
import hindi.keyboard.hindi.stickers.app.languages.LanguageWorker;
import hindi.keyboard.hindi.stickers.app.BobbleAppTest;
import androidx.work.ListenableWorker;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import hindi.keyboard.hindi.stickers.app.languages.LanguagePreferences;
import hindi.keyboard.hindi.stickers.app.languages.LanguageUpdater;
import hindi.keyboard.hindi.stickers.app.languages.data.local.LanguageLocalDataSource;
import hindi.keyboard.hindi.stickers.app.model.Theme;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.prefs.ExpressionStatsPrefs;
import hindi.keyboard.hindi.stickers.app.prefs.ServerFontsPrefs;
import hindi.keyboard.hindi.stickers.app.roomDB.model.LayoutsModel;
import hindi.keyboard.hindi.stickers.app.sync.BackendForTests;
import hindi.keyboard.hindi.stickers.app.util.AppUtils;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;

/**
 * The keyboard service under Robolectric: it shows its input view for a text field, and keys
 * touched on its keyboard view reach the field through the service's own path.
 */
@RunWith(RobolectricTestRunner.class)
public class BrireRaTest {

    /**
     * Created on the first startInput and reused by later calls in the same test, so a layout,
     * theme or language change restarts input on the same service.
     */
    private BrireRa mService;
    /**
     * A new field for each test. Its InputConnection becomes the service's, so its text is what
     * the typed keys produce.
     */
    private EditText mEditText;
    /**
     * Set again by every startInput from KeyboardSwitcher, so it always points at the view of the
     * latest start.
     */
    private MainKeyboardView mKeyboardView;
    /**
     * The view from the last onCreateInputView. stripWords and the emoji test search it and lay it
     * out.
     */
    private View mInputView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        mEditText = new EditText(app);
    }

    @After
    public void tearDown() {
        // The keyboard's singletons outlive a test in the sandbox, as they would a field in the process.
        ReflectionHelpers.setStaticField(ActiveLanguages.class, "instance", null);
        PredictionAiLoader.releasePredictionAi();
        KeyboardThemeManager.reset();
    }

    /** Starts the service on the field: its connection is the field's own. */
    private void startInput(String layoutExtra) {
        Application app = RuntimeEnvironment.getApplication();
        // An extra such as "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration" is
        // committed synchronously before the input view is built. null leaves whatever value is
        // already stored.
        if (null != layoutExtra) {
            AppPreferences.getSharedPreferences(app).edit()
                    .putString(KeyboardSwitcher.PREF_KEY_EXTRA_VALUE, layoutExtra).commit();
        }
        if (null == mService) {
            mService = Robolectric.setupService(BrireRa.class);
        }
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = app.getPackageName();
        InputConnection connection = mEditText.onCreateInputConnection(editorInfo);
        // No client binds to the service here, so its connection and editor info are set by
        // reflection. The field names must match the service's own.
        ReflectionHelpers.setField(mService, "mStartedInputConnection", connection);
        ReflectionHelpers.setField(mService, "mInputEditorInfo", editorInfo);
        View inputView = mService.onCreateInputView();
        mInputView = inputView;
        // restarting is false, so each call is a fresh start of input on the field.
        mService.onStartInputView(editorInfo, false);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // Measured at exactly the screen width with no height limit, so the keyboard takes its own
        // height. Without this layout the keys would have no size and taps would have nowhere to
        // land.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, width, inputView.getMeasuredHeight());
        // Read after the layout, so taps go to the view just built.
        mKeyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
    }

    /** Touches the key with this code, down and up at its centre. */
    private void tap(int code) {
        // Keys are looked up by code on the current keyboard, so a shifted keyboard needs the
        // upper-case code, as in shiftTypesOneCapitalLetter.
        Key key = KeyboardSwitcher.getInstance().getKeyboard().getKey(code);
        assertNotNull("no key " + code, key);
        // Centre of the key. For example, a key at x 100 with width 96 is touched at x 148.
        float x = key.getX() + key.getWidth() / 2f;
        float y = key.getY() + key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same down time with the up 50 ms later: a short press, unlike the 420 ms hold that
        // aHeldDeleteTakesNoExtraCharacterOnRelease uses.
        mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // Each char widens to its int code, so this only works for keys whose code equals the
            // character typed, such as letters and space.
            tap(keys.charAt(i));
        }
    }

    /** A layout of a language, as the language screens store it once its files are downloaded. */
    private static LayoutsModel layout(long id, String languageCode, String type) {
        // For example, layout(11, "hi", "transliteration") gives code, locale and full name "hi"
        // and identifier "hi_transliteration".
        LayoutsModel layout = new LayoutsModel(id);
        layout.setLanguageCode(languageCode);
        layout.setLanguageLocale(languageCode);
        layout.setType(type);
        layout.setIdentifier(languageCode + "_" + type);
        layout.setFullName(languageCode);
        return layout;
    }

    /** The user picked the layout's language (the keyboard's language screens do this): the keyboard starts on it. */
    private void startLanguage(LayoutsModel layout) {
        // The single layout is made active, then input restarts without a layout extra.
        ActiveLanguages.getInstance().setLayouts(new ArrayList<>(Collections.singletonList(layout)), true);
        startInput(null);
    }

    /** The words the top bar shows. */
    private List<String> stripWords() {
        View strip = mInputView.findViewById(R.id.suggestionsRecyclerView);
        // Lays out the whole input view at 1080 by 1200 and idles, so the strip's RecyclerView
        // binds its current words before they are read.
        layout(mInputView);
        List<String> words = new ArrayList<>();
        collectTexts(strip, words);
        return words;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all its children, and empty texts are
        // skipped. Texts are added in tree order, so index 0 is the strip's first shown word,
        // which the next-word tests compare.
        if (View.VISIBLE != view.getVisibility()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the keyboard view on a canvas that records what is drawn. */
    private ShadowLegacyCanvas draw() {
        // A Canvas without a bitmap is enough, because the legacy canvas shadow records the
        // drawing calls, text and rounded rects included, for inspection.
        Canvas canvas = new Canvas();
        mKeyboardView.draw(canvas);
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    private static int labelsDrawn(ShadowLegacyCanvas canvas, String label) {
        int count = 0;
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // Counts only exact matches, so "g" inside a longer label is not counted.
            if (label.equals(canvas.getDrawnTextEvent(i).text)) count++;
        }
        return count;
    }

    /** A file where a language's download would put it. */
    private static String file(String name, String text) throws Exception {
        // Paths are under the app's files directory. For example, file("en/main.dict", ...)
        // creates the en folder and returns the file's absolute path for a layout's uri.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    @Test
    public void showsItsKeyboardForAField() {
        startInput("KeyboardLayoutSet=qwerty");
        assertTrue(mKeyboardView.getMeasuredHeight() > 0);
        // mLayoutName shows which layout set the extra selected.
        assertEquals("qwerty", KeyboardSwitcher.getInstance().getKeyboard().mLayoutName);
        assertTrue(KeyboardSwitcher.getInstance().isKeyboardOpen());
    }

    @Test
    public void typedKeysAreCommittedToTheField() {
        startInput("KeyboardLayoutSet=qwerty");
        // The space goes through the space key, code 32, the same way as the letters.
        type("hello world");
        assertEquals("hello world", mEditText.getText().toString());
    }

    @Test
    public void romanKeysOnTheHindiLayoutGiveDevanagari() {
        startInput("KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration");
        type("namaste ");
        assertEquals("नमस्ते ", mEditText.getText().toString());
    }

    @Test
    public void deleteInATransliteratedWordTakesBackOneRomanKey() {
        startInput("KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration");
        type("kaa");
        // While the word is being composed, the three keys "kaa" show as a single Devanagari
        // syllable.
        assertEquals("का", mEditText.getText().toString());
        tap(Constants.CODE_DELETE);
        // Delete takes back the last Roman "a", leaving "ka", which spells the bare consonant. The
        // space that follows commits it.
        assertEquals("क", mEditText.getText().toString());
        tap(' ');
        assertEquals("क ", mEditText.getText().toString());
    }

    @Test
    public void deleteWithNoWordDeletesBeforeTheCursor() {
        startInput("KeyboardLayoutSet=qwerty");
        // After the space no word is being composed, so the first delete removes the space and the
        // second removes the "b".
        type("ab ");
        tap(Constants.CODE_DELETE);
        tap(Constants.CODE_DELETE);
        assertEquals("a", mEditText.getText().toString());
    }

    /** Delete held past the repeat delay takes what its repeats took, and no more on release. */
    @Test
    public void aHeldDeleteTakesNoExtraCharacterOnRelease() {
        startInput("KeyboardLayoutSet=qwerty");
        type("abc ");
        Key key = KeyboardSwitcher.getInstance().getKeyboard().getKey(Constants.CODE_DELETE);
        float x = key.getX() + key.getWidth() / 2f;
        float y = key.getY() + key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Runs the main-looper tasks due within 420 ms while the key is still down. By then the
        // trailing space is gone and "abc" stays, so the release must not delete again.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(420));
        assertEquals("abc", mEditText.getText().toString());
        mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 420, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("abc", mEditText.getText().toString());
    }

    @Test
    public void shiftTypesOneCapitalLetter() {
        startInput("KeyboardLayoutSet=qwerty");
        // After shift the keyboard carries the upper-case key, found by code 'H'. The next letter
        // comes out lower-case, so shift applied to one letter only.
        tap(Constants.CODE_SHIFT);
        tap('H');
        type("i");
        assertEquals("Hi", mEditText.getText().toString());
    }
    @Test
    public void onTheVarnmalaLayoutAConsonantGivesTheVowelKeysItsMatras() {
        startInput("KeyboardLayoutSet=varnamala_hindi");
        // The same Key objects are read before and after the tap, so their labels change in place
        // once the keyboard updates.
        java.util.List<Key> keys = KeyboardSwitcher.getInstance().getKeyboard().getKeys();
        assertEquals("आ", keys.get(1).getLabel());
        tap('क');
        // Polls up to 50 times with 100 ms real sleeps, about 5 s in all, idling the main looper
        // each time, until the second key stops showing the bare vowel.
        for (int i = 0; i < 50 && "आ".equals(keys.get(1).getLabel()); i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("क", mEditText.getText().toString());
        assertEquals("का", keys.get(1).getLabel());
        // After the tap the field holds the consonant with its matra, not the consonant twice.
        tap(keys.get(1).getCode());
        assertEquals("का", mEditText.getText().toString());
    }

    /** The top bar's emoji icon opens the emoji tab in the keyboard's place; a tapped emoji goes to the field. */
    @Test
    public void theEmojiPanelOpensFromTheTopBarAndATappedEmojiIsCommitted() {
        startInput("KeyboardLayoutSet=qwerty");
        // The emoji pages fill in once the keyboard is on a window.
        Robolectric.setupActivity(android.app.Activity.class).setContentView(mInputView);
        mService.getSuggestionStripListener().toggleEmojis();
        View panel = KeyboardSwitcher.getInstance().getVisibleKeyboardView();
        assertTrue(panel instanceof GifAndStickerContainer);
        layout(panel);
        // Two passes, each ending with a main-looper idle, so views created after the first pass
        // are measured and bound in the second.
        layout(panel);
        RecyclerView grid = findShownGrid(panel);
        assertNotNull(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emojiTextContiner).performClick();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        String typed = mEditText.getText().toString();
        assertFalse(typed.isEmpty());
        // Which emoji comes first is not fixed, so the check only requires a first code point
        // outside the BMP or above 0x2000, which rules out plain letters and punctuation.
        assertTrue(Character.isSupplementaryCodePoint(typed.codePointAt(0)) || typed.codePointAt(0) > 0x2000);
    }

    /** An emoji grid of the panel that shows its first emoji. */
    private static RecyclerView findShownGrid(View view) {
        // Depth-first search for an emoticon_grid RecyclerView that has bound position 0, so grids
        // that have not bound their first item are passed over. Returns null if none is found.
        if (view instanceof RecyclerView && R.id.emoticon_grid == view.getId()
                && null != ((RecyclerView) view).findViewHolderForAdapterPosition(0)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findShownGrid(((ViewGroup) view).getChildAt(i));
                if (null != found) return found;
            }
        }
        return null;
    }

    /** A theme picked in the app colours the keys and the background the next time the keyboard shows. */
    @Test
    public void twoThemesColourTheKeyboardDifferently() {
        Application app = RuntimeEnvironment.getApplication();
        // The seeded theme JSON is parsed as a list through a Gson TypeToken, which keeps the
        // element type. Only the first two themes are used.
        List<Theme> themes = BobbleApp.getInstance().getGson().fromJson(KeyboardThemeManager.readSeededTheme(app),
                new TypeToken<List<Theme>>() {}.getType());
        int[][] colours = new int[2][];
        for (int i = 0; i < 2; i++) {
            // Each theme is saved, then selected by its id, then input restarts so the keyboard
            // draws with that theme.
            AppUtils.saveTheme(themes.get(i), BobbleApp.getInstance().getSettings());
            KeyboardThemeManager.getInstance().selectSavedTheme(app, themes.get(i).getThemeId());
            startInput("KeyboardLayoutSet=qwerty");
            // The first rounded rect drawn is taken as a key's background, and the view's
            // background must be a plain ColorDrawable for the cast. Theme 0's key colour and
            // theme 1's keyboard colour are matched to their JSON.
            colours[i] = new int[]{draw().getDrawnRoundRect(0).paint.getColor(),
                    ((ColorDrawable) mKeyboardView.getBackground()).getColor()};
        }
        assertEquals(Color.parseColor(themes.get(0).getKeyBackgroundColor()), colours[0][0]);
        assertEquals(Color.parseColor(themes.get(1).getKeyboardBackgroundColor()), colours[1][1]);
        assertNotEquals(colours[0][0], colours[1][0]);
        assertNotEquals(colours[0][1], colours[1][1]);
    }

    /** A custom photo theme puts its photo behind the keys. */
    @Test
    public void aPhotoThemeShowsItsPhoto() throws Exception {
        Theme theme = new Theme(KeyboardThemeManager.getInstance().getTheme());
        // Id -1 is used both to save the custom theme and to select it below.
        theme.setThemeId(-1);
        theme.setThemeType("image");
        // The background path points at a file under the files directory.
        theme.setStoredThemeBackgroundImage(file("theme.png", "png"));
        AppUtils.saveTheme(theme, BobbleApp.getInstance().getSettings());
        KeyboardThemeManager.getInstance().selectSavedTheme(RuntimeEnvironment.getApplication(), -1);
        startInput("KeyboardLayoutSet=qwerty");
        // A BitmapDrawable background, not a colour, shows that the image file was used.
        assertTrue(mKeyboardView.getBackground() instanceof BitmapDrawable);
    }

    /** A key held down shows its preview above it, until it is let go. */
    @Test
    public void aPressedKeyShowsItsPreview() {
        startInput("KeyboardLayoutSet=qwerty");
        Key key = KeyboardSwitcher.getInstance().getKeyboard().getKey('g');
        float x = key.getX() + key.getWidth() / 2f;
        float y = key.getY() + key.getHeight() / 2f;
        // Unpressed, "g" is drawn once, as the key's label. While pressed it is drawn twice, the
        // second time as the preview, and after release it is drawn once again.
        assertEquals(1, labelsDrawn(draw(), "g"));
        long now = SystemClock.uptimeMillis();
        mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(2, labelsDrawn(draw(), "g"));
        mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, labelsDrawn(draw(), "g"));
    }

    /** A held key gets the overlay's pressed highlight drawn over it. */
    @Test
    public void aPressedKeyIsHighlightedOnTheOverlay() {
        startInput("KeyboardLayoutSet=qwerty");
        // PointerTracker's static sOverlayDrawingProxy, read by reflection and used as a View.
        View overlay = ReflectionHelpers.getStaticField(com.android.inputmethod.keyboard.PointerTracker.class, "sOverlayDrawingProxy");
        Key key = KeyboardSwitcher.getInstance().getKeyboard().getKey('g');
        long now = SystemClock.uptimeMillis();
        mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f, 0));
        // The overlay is drawn once after the press so it sets up the highlight read below from
        // its mKeyBackground field. Non-empty bounds show the highlight was placed over a key.
        overlay.draw(new Canvas());
        android.graphics.drawable.Drawable highlight = ReflectionHelpers.getField(overlay, "mKeyBackground");
        assertNotNull(highlight.getCurrent());
        assertTrue(highlight.getBounds().width() > 0);
    }

    /** On Hindi, a typed word shows its several Devanagari spellings; on English, the dictionary's words. */
    @Test
    public void hindiShowsSeveralSpellingsAndEnglishShowsDictionaryWords() throws Exception {
        startLanguage(layout(11, "hi", "transliteration"));
        type("hai");
        List<String> hindi = stripWords();
        // With no space typed, the field already shows the composing word in Devanagari.
        assertEquals("है", mEditText.getText().toString());
        assertTrue(hindi.toString(), hindi.contains("है") && hindi.size() >= 2);

        LayoutsModel english = layout(12, "en", "qwerty");
        // Dictionary lines are word,frequency. "hel" is a prefix of hello and help but not of
        // world.
        english.setDictionaryUri(file("en/main.dict", "hello,100\nhelp,80\nworld,60\n"));
        // The field is cleared and startLanguage runs again, restarting input on the same service
        // with English only.
        mEditText.setText("");
        startLanguage(english);
        type("hel");
        assertTrue(stripWords().containsAll(java.util.Arrays.asList("hello", "help")));
    }

    /** A layout that puts the word map first types a word as the map spells it. */
    @Test
    public void theLayoutsAlgorithmOrderDecidesTheSpelling() {
        LayoutsModel hindi = layout(13, "hi", "transliteration");
        // mapping_transliteration is listed before wfst_transliteration, so the word map gives the
        // spelling.
        hindi.setTransliterationAlgoUsageOrders(java.util.Arrays.asList("mapping_transliteration", "wfst_transliteration"));
        startLanguage(hindi);
        type("namaskar ");
        assertEquals("नमस्कार ", mEditText.getText().toString());
    }

    /** Bengali and Marathi type in their own scripts, their words as their downloaded word maps spell them. */
    @Test
    public void bengaliAndMarathiTypeInTheirScripts() throws Exception {
        // The catalogue's Bengali and Marathi, with the word maps their downloads put in place.
        fetchCatalogue();
        // Each row holds a layout id, a language code, the keys to type and the expected field
        // text.
        String[][] typed = {{"3", "bn", "ami ", "আমি "}, {"4", "mr", "mi ", "मी "}};
        for (String[] language : typed) {
            assertTrue(BackendForTests.await(() -> null != LanguageLocalDataSource.getInstance().getLayoutById(Long.parseLong(language[0]))));
            LayoutsModel downloaded = LanguageLocalDataSource.getInstance().getLayoutById(Long.parseLong(language[0]));
            // The word map is copied from the stub server's files, read relative to the working
            // directory, into the files directory where a download would put it, and set as the
            // layout's mapping uri.
            downloaded.setTransliterationMappingUri(file(language[1] + "/transliteration.txt", new String(Files.readAllBytes(
                    new File("stubs/server/data/files/languages/" + language[1] + "/transliteration.txt").toPath()), StandardCharsets.UTF_8)));
            mEditText.setText("");
            startLanguage(downloaded);
            type(language[2]);
            assertEquals(language[3], mEditText.getText().toString());
        }
    }

    /** On the Bengali varnmala layout a consonant gives the vowel keys its matras. */
    @Test
    public void theBengaliVarnmalaLayoutGivesTheVowelKeysAConsonantsMatras() {
        startInput("KeyboardLayoutSet=varnamala_bengali");
        assertTheVowelKeyTakesTheMatra("আ", 'ক', "কা");
    }

    /** The layout's second key is this vowel; after the consonant it shows the consonant with its matra, and types that. */
    private void assertTheVowelKeyTakesTheMatra(String vowel, char consonant, String withMatra) {
        List<Key> keys = KeyboardSwitcher.getInstance().getKeyboard().getKeys();
        assertEquals(vowel, keys.get(1).getLabel());
        tap(consonant);
        // await idles and polls until the label changes, for about 5 s at most.
        assertTrue(await(() -> withMatra.equals(keys.get(1).getLabel())));
        tap(keys.get(1).getCode());
        assertEquals(withMatra, mEditText.getText().toString());
    }

    /** The catalogue's Hindi varnmala layout, picked, types: a consonant gives the vowel keys its matras. */
    @Test
    public void theCataloguesHindiVarnmalaLayoutTypes() throws Exception {
        fetchCatalogue();
        LayoutsModel[] varnmala = new LayoutsModel[1];
        // Scans language 2's layouts on each poll until one is in varnmala mode. The one-slot
        // array carries it out of the lambda, and if several match, the last one wins.
        assertTrue(BackendForTests.await(() -> {
            for (LayoutsModel layout : LanguageLocalDataSource.getInstance().getLayoutsByLanguage(2)) {
                if (layout.isVarnmalaMode()) varnmala[0] = layout;
            }
            return null != varnmala[0];
        }));
        startLanguage(varnmala[0]);
        assertTheVowelKeyTakesTheMatra("आ", 'क', "का");
    }

    /** After a space the top bar shows the next words: those the user typed after that word before, first. */
    @Test
    public void afterASpaceTheTopBarShowsTheNextWords() throws Exception {
        LayoutsModel english = layout(31, "en", "qwerty");
        // The word index mapping is written beside the model file, and only the model's uri is set
        // on the layout.
        file("en/prediction/word_index_mapping.dict", "the,0\nis,1\nyou,2\n");
        english.setWordPredictionModelResourcesFileUri(file("en/prediction/words.bin", "model"));
        startLanguage(english);
        // Waiting for an empty task on the executor named "InitializeAbusiveDictionary" holds the
        // test until that executor has run the task, and only then does typing start.
        ExecutorUtils.getExecutor("InitializeAbusiveDictionary").submit(() -> { }).get();
        // The first sentence puts "love" after "i". Typing "i " again must offer that word first,
        // with the model's "the" also offered.
        type("i love you ");
        type("i ");
        List<String> next = stripWords();
        assertFalse(next.isEmpty());
        assertEquals("love", next.get(0));
        assertTrue(next.contains("the"));
    }

    /**
     * The server's English and Hindi, with their files downloaded as the app downloads a language's
     * files: a typed word's candidates are the dictionary's words, and after a space each language's
     * model gives next words.
     */
    @Test
    public void theCataloguesLanguagesGiveWordsAndNextWords() throws Exception {
        // Layouts 135 and 2 are fetched, and their files are downloaded by the queued
        // LanguageWorker jobs, before any typing.
        downloadLanguages(135, 2);
        startLanguage(LanguageLocalDataSource.getInstance().getLayoutById(135));
        type("h");
        // One key is enough for both dictionary words to be candidates.
        assertTrue(stripWords().containsAll(java.util.Arrays.asList("hello", "happy")));
        ExecutorUtils.getExecutor("InitializeAbusiveDictionary").submit(() -> { }).get();
        type("ello ");
        // The space after "hello" switches the top bar to next words, and the model's first one is
        // "thanks".
        assertEquals("thanks", stripWords().get(0));

        mEditText.setText("");
        startLanguage(LanguageLocalDataSource.getInstance().getLayoutById(2));
        ExecutorUtils.getExecutor("InitializeAbusiveDictionary").submit(() -> { }).get();
        type("namaste ");
        assertEquals("नमस्ते ", mEditText.getText().toString());
        assertEquals("धन्यवाद", stripWords().get(0));
    }

    /** The catalogue of languages, fetched as the app fetches it once its seeded languages are in. */
    private static void fetchCatalogue() {
        // The languages are marked seeded and the preference applied before fetchLanguages(true,
        // true). The fetched layouts reach LanguageLocalDataSource on other threads, so callers
        // poll for them.
        LanguagePreferences.getInstance().setLanguageSeeded(true);
        LanguagePreferences.getInstance().apply();
        LanguageUpdater.getInstance().fetchLanguages(true, true);
    }

    /**
     * The catalogue's languages, fetched and downloaded as the app downloads a language's files;
     * the queued downloads run on a worker thread as WorkManager runs them (Robolectric's network
     * never meets their constraint).
     */
    public static void downloadLanguages(long... ids) throws Exception {
        fetchCatalogue();
        for (long id : ids) {
            // Each layout must be stored before its download is requested, so the await polls for
            // it first.
            assertTrue(BackendForTests.await(() -> null != LanguageLocalDataSource.getInstance().getLayoutById(id)));
            LanguageDownloadManager.getInstance().downloadLanguage(LanguageLocalDataSource.getInstance().getLayoutById(id));
        }
        // Nothing is downloaded until this call runs the LanguageWorker jobs that downloadLanguage
        // left queued.
        runQueued(LanguageWorker.class);
    }

    /** The queued work of this worker, run in order on a worker thread; each succeeds. */
    private static void runQueued(Class<? extends androidx.work.Worker> worker) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        java.util.concurrent.CountDownLatch enqueued = new java.util.concurrent.CountDownLatch(1);
        // A countdown posted to WorkManager's background task executor runs only after the work
        // already posted there, so the database holds the queued work when it is read. The wait
        // gives up after 20 s.
        workManager.getWorkTaskExecutor().executeOnBackgroundThread(enqueued::countDown);
        assertTrue(enqueued.await(20, java.util.concurrent.TimeUnit.SECONDS));
        WorkSpecDao queued = workManager.getWorkDatabase().workSpecDao();
        // A separate single thread runs the workers off the main thread, one after another in the
        // order the DAO lists them. get() waits for it and rethrows a failed assertion wrapped in
        // an ExecutionException.
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            for (String work : queued.getAllUnfinishedWork()) {
                WorkSpec spec = queued.getWorkSpec(work);
                // Work of other worker classes is left queued.
                if (worker.getName().equals(spec.workerClassName)) {
                    assertEquals(ListenableWorker.Result.success(), BobbleAppTest.run(worker, spec.input));
                }
            }
            return null;
        }).get();
    }

    /** With English, Hindi and Marathi on, the merged dictionary holds the three, and its model gives English and Hindi their next words. */
    @Test
    public void withThreeLanguagesOnTheMergeHoldsThemAndPredictsAfterASpace() throws Exception {
        downloadLanguages(135, 2, 4);
        List<LayoutsModel> three = new ArrayList<>();
        for (long id : new long[]{135, 2, 4}) {
            three.add(LanguageLocalDataSource.getInstance().getLayoutById(id));
        }
        ActiveLanguages.getInstance().setLayouts(three, true);
        // runQueued runs the queued DictionaryMergeWorker jobs. The stored ids "1,2,4" are not the
        // layout ids 135, 2 and 4.
        runQueued(hindi.keyboard.hindi.stickers.app.languages.DictionaryMergeWorker.class);
        assertEquals("1,2,4", LanguagePreferences.getInstance().getMergedLatinFileIds());
        startInput(null);
        ExecutorUtils.getExecutor("InitializeAbusiveDictionary").submit(() -> { }).get();
        // "morning" followed "good" once, so the second "good " must offer "morning" first.
        type("good morning friend good ");
        assertEquals("morning", stripWords().get(0));

        // The top bar's language switch: the next language, Hindi (the service's reload, as its input
        // view shows again; Robolectric shows it no window).
        mEditText.setText("");
        // switchLanguage moves to the next active language. With no window the input view is not
        // shown again, so startInput(null) restarts input by hand.
        mService.getSuggestionStripListener().switchLanguage();
        startInput(null);
        type("aap kaise aap ");
        // "kaise" followed "aap" once, so the second "aap " must offer "कैसे" first.
        assertEquals("आप कैसे आप ", mEditText.getText().toString());
        assertEquals("कैसे", stripWords().get(0));
    }

    /** "love" offers the heart; picked, it takes the word's place and comes first for the word from then on. */
    @Test
    public void loveOffersTheHeartEmoji() {
        startInput("KeyboardLayoutSet=qwerty");
        // The emoji keyword groups load in the background, so the test waits until "love" is in
        // BrireRa.emojiGroups before typing.
        assertTrue(await(() -> BrireRa.emojiGroups.containsKey("love")));
        type("love");
        assertTrue(stripWords().contains("❤️"));
        findText(mInputView.findViewById(R.id.suggestionsRecyclerView), "❤️").performClick();
        // Picking the emoji replaces the composed word and adds a space.
        assertEquals("❤️ ", mEditText.getText().toString());
        // The pick is stored in WordEmojiSuggestionsLoader's map under "love".
        assertTrue(WordEmojiSuggestionsLoader.getInstance().getAllWordEmojiMap().get("love").containsKey("❤️"));
    }

    /** On the catalogue's Hindi, "pyaar" offers the heart of the language's emoji keywords (a phone's keyboard, 1080 px wide). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pyaarOnHindiOffersTheHeartEmoji() throws Exception {
        // At 360 dp and xxhdpi, a scale of 3, the screen is 1080 px wide. Only Hindi, layout 2, is
        // downloaded.
        downloadLanguages(2);
        startLanguage(LanguageLocalDataSource.getInstance().getLayoutById(2));
        assertTrue(await(() -> BrireRa.emojiGroups.containsKey("प्यार")));
        type("pyaar");
        assertEquals("प्यार", mEditText.getText().toString());
        assertTrue(stripWords().contains("❤️"));
    }

    /** A typing session's stats are kept for the stats screens, and its keyboard layout record is uploaded (and its sent file deleted). */
    @Test
    public void aTypingSessionsStatsAreStoredAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Proximity logging, the accepted policy and a provisioned device are all set before input
        // starts.
        BobbleApp.getInstance().getSettings().enableProximityInfoLogging().put(true);
        BobbleApp.getInstance().getBobblePrefs().privacyPolicyAccepted().put(true);
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Global.DEVICE_PROVISIONED, 1);
        startInput("KeyboardLayoutSet=qwerty");
        type("hello ");
        // Finishing the input view ends the session, and the stored typing duration is then at
        // least 1.
        mService.onFinishInputView(true);
        assertTrue(ExpressionStatsPrefs.getInstance().getTypingSummary().getTotalTypingDuration() >= 1);
        // Input starts again, and the backend is then polled for the upload.
        startInput(null);
        // The record carries the screen the keyboard is laid out on.
        android.util.DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertTrue(BackendForTests.await(() -> {
            // In each poll only the first log whose path ends in /logs/storeProximityInfo is
            // checked. Its screenWidth and screenHeight must equal the display metrics written as
            // strings.
            for (Map<String, String> log : BackendForTests.start().logsReceived()) {
                if (log.get("path").endsWith("/logs/storeProximityInfo")) {
                    return String.valueOf(screen.widthPixels).equals(log.get("screenWidth"))
                            && String.valueOf(screen.heightPixels).equals(log.get("screenHeight"));
                }
            }
            return false;
        }));
        // The server's answer says success: the sent files are deleted.
        File uploading = new File(app.getFilesDir(), "proximityInfo/uploading");
        // The uploading folder is polled until it holds no files.
        assertTrue(BackendForTests.await(() -> 0 == uploading.list().length));
    }

    /**
     * The keyboard's font list lists the server's fonts with the typed text in each; the one picked
     * restyles the text, and the letters typed next come in it too.
     */
    @Test
    public void aChosenFontStylesTypedTextAndTheListListsTheFonts() throws Exception {
        startInput("KeyboardLayoutSet=qwerty");
        // The server's font list, with "Monospace" in it, must be in ServerFontsPrefs before the
        // panel opens.
        assertTrue(BackendForTests.await(() -> ServerFontsPrefs.getInstance().getFonts().contains("Monospace")));
        type("hi");
        mService.getSuggestionStripListener().toggleFonts();
        View panel = KeyboardSwitcher.getInstance().getVisibleKeyboardView();
        // The panel is laid out again on each poll until both escaped strings are among its texts,
        // and only then is one of them clicked.
        assertTrue(BackendForTests.await(() -> {
            layout(panel);
            return null != findText(panel, "\uD835\uDE91\uD835\uDE92") && null != findText(panel, "\uD835\uDC21\uD835\uDC22");
        }));
        findText(panel, "\uD835\uDE91\uD835\uDE92").performClick();
        // The letter typed after the pick is added in the chosen font, so the field holds the
        // picked string followed by one more escaped pair.
        type("a");
        assertEquals("\uD835\uDE91\uD835\uDE92\uD835\uDE8A", mEditText.getText().toString());
    }

    /** A font picked on the app's font screen restyles the text of the field the keyboard is in. */
    @Test
    public void theAppsFontScreenRestylesTheFieldsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startInput("KeyboardLayoutSet=qwerty");
        assertTrue(BackendForTests.await(() -> ServerFontsPrefs.getInstance().getFonts().contains("Monospace")));
        type("hi");
        // The font screen is opened with the typed text under "get_all_text" and field id 0.
        ActivityController<FontsActivity> fonts = Robolectric.buildActivity(FontsActivity.class,
                new Intent(app, FontsActivity.class).putExtra("get_all_text", "hi").putExtra("field_id", 0)).setup();
        View screen = fonts.get().getWindow().getDecorView();
        assertTrue(BackendForTests.await(() -> null != findText(screen, "\uD835\uDE91\uD835\uDE92")));
        findText(screen, "\uD835\uDE91\uD835\uDE92").performClick();
        // The screen goes through pause, stop and destroy, as when the user leaves it, before the
        // field is polled for the picked string.
        fonts.pause().stop().destroy();
        assertTrue(await(() -> "\uD835\uDE91\uD835\uDE92".equals(mEditText.getText().toString())));
    }

    /** A text copied while the keyboard runs is stored, and the clipboard panel lists it. */
    @Test
    public void aCopiedTextShowsInTheClipboardPanel() {
        startInput("KeyboardLayoutSet=qwerty");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy happens while the service runs, and the clipboard DAO is polled until it has
        // stored the text.
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", "meet at six"));
        assertTrue(await(() -> null != BobbleRoomDB.getInstance().getClipboardDao().findByClipboard("meet at six")));

        mService.getSuggestionStripListener().toggleClipboardClick();
        View panel = KeyboardSwitcher.getInstance().getVisibleKeyboardView();
        // The clipboard panel is a ShortcutView shown in the keyboard's place.
        assertTrue(panel instanceof ShortcutView);
        assertTrue(await(() -> {
            layout(panel);
            return null != findText(panel, "meet at six");
        }));
    }

    private static void layout(View view) {
        // A fixed exact size of 1080 by 1200, then an idle so the binding work that was posted
        // runs.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1200);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
        // Matches the whole text exactly, depth-first. Returns the first match in tree order, or
        // null if there is none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (work on the io threads posts back to it). */
    private static boolean await(java.util.concurrent.Callable<Boolean> condition) {
        // Up to 100 rounds of idle, check and a 50 ms sleep, about 5 s in all. A condition that
        // throws fails the test through a RuntimeException.
        for (int i = 0; i < 100; i++) {
            org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return true;
                Thread.sleep(50);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }
}
