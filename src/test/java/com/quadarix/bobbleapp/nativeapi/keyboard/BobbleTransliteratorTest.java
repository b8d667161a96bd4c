/*
 * Checks that BobbleTransliterator answers from a word map file first and from the language's
 * script rules otherwise, and that BobblePTrans and BobbleFSTTransliterator write Devanagari for
 * Hindi. Before each test the map is copied from a raw resource into the app's files folder,
 * because init takes a file path and not a stream. The copied file's path is kept in wordMap for
 * the tests to pass on.
 */
package com.quadarix.bobbleapp.nativeapi.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quadarix.bobbleapp.translitrationG2pfst.BobbleFSTTransliterator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import hindi.keyboard.hindi.stickers.app.R;

/** Roman words typed on the Hindi layout come back in Devanagari. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BobbleTransliteratorTest {

    /**
     * Absolute path of the copied map, set by copyWordMap before every test.
     */
    private String wordMap;

    @Before
    public void copyWordMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "word_map_hi.txt");
        // try-with-resources closes both streams even when a read or write fails, so the file is
        // complete once the block ends.
        try (InputStream in = app.getResources().openRawResource(R.raw.bobble_word_map_hi);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the resource, which ends the loop; each pass writes
            // only the n bytes just read, so a last short chunk is not padded.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        wordMap = file.getAbsolutePath();
    }

    @Test
    public void mappedWordsComeFromTheWordMapOthersFromTheScript() {
        BobbleTransliterator transliterator = new BobbleTransliterator();
        // The map path and the language "hi"; both other arguments are empty.
        transliterator.init(wordMap, "hi", "", "");
        assertEquals("नमस्ते", transliterator.getTransliteration("Namaste"));
        // A mapped word with several entries comes back as one comma-joined string, here two
        // candidates.
        assertEquals("है,हाय", transliterator.getTransliteration("hai"));
        // The NN variant gives only the first candidate of the same entry.
        assertEquals("है", transliterator.getTransliterationNN("hai"));
        // "kamal" is expected from the script rules, not from the map.
        assertEquals("कमल", transliterator.getTransliteration("kamal"));
    }

    @Test
    public void aMapOnlyTransliteratorGivesNothingForUnmappedWords() throws Exception {
        File categories = new File(RuntimeEnvironment.getApplication().getFilesDir(), "categories.txt");
        // A tab-separated file whose first line starts with '#'; the value for cab is itself
        // comma-separated, and the transliterator is expected to return that text as it is.
        Files.write(categories.toPath(), "# categories\ncab\ttravel,maps_navigation\n".getBytes(StandardCharsets.UTF_8));
        BobbleTransliterator transliterator = new BobbleTransliterator();
        // With an empty language only the map can answer.
        transliterator.init(categories.getAbsolutePath(), "", "", "");
        assertEquals("travel,maps_navigation", transliterator.getTransliteration("cab"));
        // An unmapped word with no language gives the empty string, not null.
        assertEquals("", transliterator.getTransliteration("pizza"));
    }

    @Test
    public void charMapAndFstTransliterationWriteTheLanguagesScript() {
        String charMap = new BobblePTrans("hi").getTransliteration("ghar", "");
        // The char-map result begins with a comma, an empty first candidate, before the Devanagari
        // word.
        assertEquals(",घर", charMap);
        // For "en" the same class gives nothing.
        assertEquals("", new BobblePTrans("en").getTransliteration("ghar", ""));
        assertEquals("रम,रमा", new BobbleFSTTransliterator("hi").transliterate("rama"));
        // A double-brace subclass calls init with no map, so the word comes from the script alone.
        assertEquals("चाय", new BobbleTransliterator() {{ init("", "hi", "", ""); }}.getTransliteration("chaay"));
    }
}
