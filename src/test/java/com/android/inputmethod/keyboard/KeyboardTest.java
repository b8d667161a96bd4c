/*
 * Loads named keyboard layouts through Keyboard.load at one fixed size and checks the resulting
 * keys: row order, functional keys found by code, nearest-key lookup for a touch, shift switching
 * letter keys between cases, symbol labels kept as written, and rejection of an unknown name. Each
 * test loads its own keyboard, so shift state never carries from one test to the next.
 */
package com.android.inputmethod.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.inputmethod.indic.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Keyboard layouts laid out from res/xml, and the key a touch lands on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardTest {

    /**
     * Every test uses the same size; the last argument is the height the first test expects back
     * as mOccupiedHeight.
     */
    private Keyboard load(String layout) {
        return Keyboard.load(RuntimeEnvironment.getApplication(), layout, 1000, 400);
    }

    @Test
    public void qwertyHasItsRowsAndFunctionalKeys() {
        Keyboard keyboard = load("qwerty");
        assertEquals(400, keyboard.mOccupiedHeight);
        assertEquals("q", keyboard.getKeys().get(0).getLabel());
        assertNotNull(keyboard.getKey(Constants.CODE_DELETE));
        assertNotNull(keyboard.getKey(Constants.CODE_SHIFT));
        assertTrue(keyboard.getKey(' ').isSpacebar());
    }

    @Test
    public void aTouchBetweenKeysGoesToTheNearestKey() {
        Keyboard keyboard = load("qwerty");
        Key q = keyboard.getKey('q');
        assertEquals(q, keyboard.getNearestKey(q.getX() + 1, q.getY() + 1));
        // A point above and to the left of the whole keyboard still resolves, to the top-left key,
        // rather than to null.
        assertEquals(q, keyboard.getNearestKey(-20, -20));
    }

    @Test
    public void shiftTurnsLettersToCapitalsAndBack() {
        Keyboard keyboard = load("qwerty");
        keyboard.setShifted(true);
        assertNotNull(keyboard.getKey('Q'));
        assertEquals("Q", keyboard.getKey('Q').getLabel());
        keyboard.setShifted(false);
        assertNotNull(keyboard.getKey('q'));
    }

    @Test
    public void symbolLabelsThatLookLikeReferencesAreKept() {
        // In Android XML, '@' and '?' begin resource references, so these keys exist only if the
        // loader keeps such labels as literal text.
        Keyboard keyboard = load("symbols");
        assertNotNull(keyboard.getKey('@'));
        assertNotNull(keyboard.getKey('#'));
        assertNotNull(keyboard.getKey('?'));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownLayoutIsAnError() {
        load("no_such_layout");
    }
}
