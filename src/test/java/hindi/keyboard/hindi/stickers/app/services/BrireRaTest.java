package hindi.keyboard.hindi.stickers.app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import hindi.keyboard.hindi.stickers.app.R;
import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;
import hindi.keyboard.hindi.stickers.app.roomDB.BobbleRoomDB;

/**
 * The keyboard service under Robolectric: it shows its input view for a text field, and keys
 * touched on its keyboard view reach the field through the service's own path.
 */
@RunWith(RobolectricTestRunner.class)
public class BrireRaTest {

    private BrireRa mService;
    private EditText mEditText;
    private MainKeyboardView mKeyboardView;
    private View mInputView;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        mEditText = new EditText(app);
    }

    /** Starts the service on the field: its connection is the field's own. */
    private void startInput(String layoutExtra) {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getSharedPreferences(app).edit()
                .putString(KeyboardSwitcher.PREF_KEY_EXTRA_VALUE, layoutExtra).commit();
        mService = Robolectric.setupService(BrireRa.class);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = app.getPackageName();
        InputConnection connection = mEditText.onCreateInputConnection(editorInfo);
        ReflectionHelpers.setField(mService, "mStartedInputConnection", connection);
        ReflectionHelpers.setField(mService, "mInputEditorInfo", editorInfo);
        View inputView = mService.onCreateInputView();
        mInputView = inputView;
        mService.onStartInputView(editorInfo, false);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, width, inputView.getMeasuredHeight());
        mKeyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
    }

    /** Touches the key with this code, down and up at its centre. */
    private void tap(int code) {
        Key key = KeyboardSwitcher.getInstance().getKeyboard().getKey(code);
        assertNotNull("no key " + code, key);
        float x = key.getX() + key.getWidth() / 2f;
        float y = key.getY() + key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mKeyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            tap(keys.charAt(i));
        }
    }

    @Test
    public void showsItsKeyboardForAField() {
        startInput("KeyboardLayoutSet=qwerty");
        assertTrue(mKeyboardView.getMeasuredHeight() > 0);
        assertEquals("qwerty", KeyboardSwitcher.getInstance().getKeyboard().mLayoutName);
        assertTrue(KeyboardSwitcher.getInstance().isKeyboardOpen());
    }

    @Test
    public void typedKeysAreCommittedToTheField() {
        startInput("KeyboardLayoutSet=qwerty");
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
        assertEquals("का", mEditText.getText().toString());
        tap(Constants.CODE_DELETE);
        assertEquals("क", mEditText.getText().toString());
        tap(' ');
        assertEquals("क ", mEditText.getText().toString());
    }

    @Test
    public void deleteWithNoWordDeletesBeforeTheCursor() {
        startInput("KeyboardLayoutSet=qwerty");
        type("ab ");
        tap(Constants.CODE_DELETE);
        tap(Constants.CODE_DELETE);
        assertEquals("a", mEditText.getText().toString());
    }

    @Test
    public void shiftTypesOneCapitalLetter() {
        startInput("KeyboardLayoutSet=qwerty");
        tap(Constants.CODE_SHIFT);
        tap('H');
        type("i");
        assertEquals("Hi", mEditText.getText().toString());
    }
    @Test
    public void onTheVarnmalaLayoutAConsonantGivesTheVowelKeysItsMatras() {
        startInput("KeyboardLayoutSet=varnamala_hindi");
        java.util.List<Key> keys = KeyboardSwitcher.getInstance().getKeyboard().getKeys();
        assertEquals("आ", keys.get(1).getLabel());
        tap('क');
        for (int i = 0; i < 50 && "आ".equals(keys.get(1).getLabel()); i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("क", mEditText.getText().toString());
        assertEquals("का", keys.get(1).getLabel());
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
        layout(panel);
        RecyclerView grid = findShownGrid(panel);
        assertNotNull(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emojiTextContiner).performClick();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        String typed = mEditText.getText().toString();
        assertFalse(typed.isEmpty());
        assertTrue(Character.isSupplementaryCodePoint(typed.codePointAt(0)) || typed.codePointAt(0) > 0x2000);
    }

    /** An emoji grid of the panel that shows its first emoji. */
    private static RecyclerView findShownGrid(View view) {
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

    /** A text copied while the keyboard runs is stored, and the clipboard panel lists it. */
    @Test
    public void aCopiedTextShowsInTheClipboardPanel() {
        startInput("KeyboardLayoutSet=qwerty");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", "meet at six"));
        assertTrue(await(() -> null != BobbleRoomDB.getInstance().getFontDao().findByClipboard("meet at six")));

        mService.getSuggestionStripListener().toggleClipboardClick();
        View panel = KeyboardSwitcher.getInstance().getVisibleKeyboardView();
        assertTrue(panel instanceof ShortcutView);
        assertTrue(await(() -> {
            layout(panel);
            return null != findText(panel, "meet at six");
        }));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1200);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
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
