/*
 * Checks InputMethod rule files loaded by name from the Robolectric application's resources. load
 * reads "hi-transliteration" before every test. transliterateAll runs a whole roman word through
 * the rules, and transliterate is given a preceding string, a key string and a flag. Further tests
 * load each scheme the layouts name and check that an unknown name yields no scheme.
 */
package com.android.inputmethod.keyboard.transliteratation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Hindi transliteration scheme the Hindi layout names, read from its raw rule file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputMethodTest {

    private InputMethod mHindi;

    @Before
    public void load() {
        mHindi = InputMethod.fromResource(RuntimeEnvironment.getApplication(), "hi-transliteration");
        // fromResource returns null for a name that has no rule file, so this check stops every
        // test early if the Hindi rules are missing.
        assertNotNull(mHindi);
    }

    @Test
    public void romanWordsBecomeDevanagari() {
        assertEquals("नमस्ते", mHindi.transliterateAll("namaste", null));
        assertEquals("भारत", mHindi.transliterateAll("bhaarat", null));
    }

    @Test
    public void theKeysBeforeDecideWhatAVowelKeyDoes() {
        // With the same context "कa", the key "k" gives क alone while "ka" gives का, and the
        // context "कi" turns "k" into कि. So the preceding string, not only the keys, picks the
        // output.
        assertEquals("क", mHindi.transliterate("कa", "k", false));
        assertEquals("का", mHindi.transliterate("कa", "ka", false));
        assertEquals("कि", mHindi.transliterate("कi", "k", false));
    }

    @Test
    public void aConsonantTypedRightAfterAnotherJoinsIt() {
        // In "kya" the k comes directly before the y, so the two consonants are joined into one
        // cluster. In "kaya" the a between them keeps क and य apart.
        assertEquals("क्य", mHindi.transliterateAll("kya", null));
        assertEquals("कय", mHindi.transliterateAll("kaya", null));
    }

    @Test
    public void keysNoRuleMatchesStayAsTyped() {
        // No rule covers the digit, so it passes through unchanged instead of being dropped.
        assertEquals("5", mHindi.transliterateAll("5", null));
    }

    /** Every scheme a layout names has its rules, which type its script. */
    @Test
    public void everySchemeTheLayoutsNameTypesItsScript() {
        // Each row holds a scheme name, the roman text typed, and the text that scheme must
        // produce from it.
        String[][] typed = {{"bn-avro", "ami", "অমি"}, {"as-transliteration", "ami", "অমি"},
                {"gu-transliteration", "kem", "કેમ"}, {"pa-transliteration", "sat", "ਸਤ"},
                {"or-transliteration", "odia", "ଓଦିଅ"}, {"ta-transliteration", "vanakkam", "வநக்கம"},
                {"te-transliteration", "telugu", "తేలుగు"}, {"kn-transliteration", "kannada", "ಕನ್ನದ"},
                {"ml-transliteration", "malayalam", "മലയലമ"}, {"si-transliteration", "sinhala", "සින්හල"},
                {"ne-transliteration", "namaste", "नमस्ते"}, {"ur-transliteration", "salaam", "سلام"},
                {"ks-Kbd", "kashur", "کشور"}, {"ja-transliteration", "konnichiwa", "こんにちわ"},
                {"zh-transliteration", "nihao", "你好"}};
        for (String[] scheme : typed) {
            InputMethod method = InputMethod.fromResource(RuntimeEnvironment.getApplication(), scheme[0]);
            assertNotNull(scheme[0], method);
            // The scheme name is the assertion message, so a failing row names its scheme.
            assertEquals(scheme[0], scheme[2], method.transliterateAll(scheme[1], null));
        }
    }

    @Test
    public void aSchemeWithoutRuleFileIsNone() {
        // A name with no rule file yields null rather than an exception.
        assertNull(InputMethod.fromResource(RuntimeEnvironment.getApplication(), "xx-transliteration"));
    }
}
