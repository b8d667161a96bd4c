/*
 * Starts the BrireRa keyboard service under Robolectric with native graphics and binds it to a
 * plain EditText, then types on its main keyboard view with synthetic touches. The layout is
 * written to shared preferences before the service exists. The service's input connection and
 * editor info are set by reflection before onCreateInputView and onStartInputView run, because no
 * editor binds to it here. The results are the field's text and a PNG of the drawn input view,
 * both printed, and nothing is asserted.
 */
package hindi.keyboard.hindi.stickers.app.services;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import hindi.keyboard.hindi.stickers.app.prefs.AppPreferences;

/**
 * The keyboard's start command: creates the keyboard service from the manifest, shows its input
 * view for a text field on the Hindi layout (Roman keys transliterated), touches the keys of
 * "namaste " on it, prints what the field holds and saves the input view under
 * target/keyboard-start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class KeyboardStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the layout and transliteration choice is already stored
        // when the service is built on the next line.
        AppPreferences.getSharedPreferences(app).edit().putString(KeyboardSwitcher.PREF_KEY_EXTRA_VALUE,
                "KeyboardLayoutSet=qwerty,TransliterationMethod=hi-transliteration").commit();
        BrireRa service = Robolectric.buildService(BrireRa.class).create().get();
        EditText field = new EditText(app);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = app.getPackageName();
        // The field's own InputConnection becomes the service's started connection, so text the
        // keyboard commits lands in field, where it is printed after typing.
        ReflectionHelpers.setField(service, "mStartedInputConnection", field.onCreateInputConnection(editorInfo));
        ReflectionHelpers.setField(service, "mInputEditorInfo", editorInfo);
        View inputView = service.onCreateInputView();
        service.onStartInputView(editorInfo, false);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The width is fixed to the screen's pixel width, which is 1080 for 360dp at xxhdpi (3x).
        // The height is left UNSPECIFIED so the view takes its natural height, and layout then
        // uses that measured height.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, width, inputView.getMeasuredHeight());
        System.out.println("== keyboard: " + KeyboardSwitcher.getInstance().getKeyboard().mLayoutName
                + ", " + KeyboardSwitcher.getInstance().getKeyboard().getKeys().size() + " keys");

        MainKeyboardView keyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        for (char c : "namaste ".toCharArray()) {
            // Each character is looked up as a key code on the current keyboard, including the
            // trailing space. The tap goes to the centre of that key, in the keyboard view's own
            // coordinates.
            Key key = KeyboardSwitcher.getInstance().getKeyboard().getKey(c);
            float x = key.getX() + key.getWidth() / 2f;
            float y = key.getY() + key.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            // Both events share the same downTime, and the up comes 50 ms after the down, so the
            // pair reads as one short tap rather than a long press.
            keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        System.out.println("== typed \"namaste \", the field holds: " + field.getText());

        // A relative path, resolved against the test run's working directory; mkdirs does nothing
        // if the folder already exists.
        File dir = new File("target/keyboard-start");
        dir.mkdirs();
        // Math.max(1, ...) keeps createBitmap from being asked for a zero height, which it
        // rejects, if the view measured to nothing.
        Bitmap bitmap = Bitmap.createBitmap(inputView.getWidth(), Math.max(1, inputView.getHeight()), Bitmap.Config.ARGB_8888);
        inputView.draw(new Canvas(bitmap));
        File png = new File(dir, "keyboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
