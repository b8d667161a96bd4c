/*
 * Checks the emoji panel's backspace listener against a real EditText by routing the BrireRa
 * service's edits into that field. setUp seeds the field with "hello" and attaches a new
 * DeleteKeyOnTouchListener to a bare View. Each test sends down and up events through touch, then
 * advances the main looper so the listener's posted repeats can run, and reads what is left in the
 * field.
 */
package com.android.inputmethod.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import hindi.keyboard.hindi.stickers.app.services.BrireRa;

/**
 * The emoji panel's backspace key on the running keyboard service: a tap deletes the character
 * before the cursor in the field, holding it keeps deleting until it is released.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteKeyOnTouchListenerTest {

    private EditText mField;
    private View mBackspace;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        mField = new EditText(app);
        BrireRa service = Robolectric.setupService(BrireRa.class);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = app.getPackageName();
        // Both fields are set directly so the service edits mField, which is the only text the
        // assertions read.
        ReflectionHelpers.setField(service, "mStartedInputConnection", mField.onCreateInputConnection(editorInfo));
        ReflectionHelpers.setField(service, "mInputEditorInfo", editorInfo);
        service.onCreateInputView();
        service.onStartInputView(editorInfo, false);
        // Five characters leave room for both counts: one tap leaves "hell", and the held key's
        // three deletes leave "he".
        service.getCurrentInputConnection().commitText("hello", 1);

        DeleteKeyOnTouchListener listener = new DeleteKeyOnTouchListener(service);
        // The service is both the listener's context and the receiver of its key actions.
        listener.setKeyboardActionListener(service);
        mBackspace = new View(service);
        mBackspace.setOnTouchListener(listener);
    }

    private void touch(int action) {
        // Both event times are the current uptime, so the listener's delays are measured on the
        // clock that idleFor advances.
        long now = SystemClock.uptimeMillis();
        mBackspace.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    @Test
    public void tapDeletesOneCharacter() {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        // A full second after release would let any stray repeat fire, so one missing letter shows
        // that a tap deletes exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("hell", mField.getText().toString());
    }

    @Test
    public void holdingRepeatsTheDeleteUntilReleased() {
        touch(MotionEvent.ACTION_DOWN);
        // 400 ms before the first repeat, then one every 50 ms: 1 + 2 deletes within 480 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(480));
        touch(MotionEvent.ACTION_UP);
        // If repeats kept running every 50 ms after release, this extra second would empty the
        // field, so "he" shows that release stops them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("he", mField.getText().toString());
    }
}
