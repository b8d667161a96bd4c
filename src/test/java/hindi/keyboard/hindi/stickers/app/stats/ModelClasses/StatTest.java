/*
 * Checks Stat.getRandomMap. A null list yields a one-entry map whose English text is empty. A
 * given index returns that very entry, and -1 returns some entry of the list.
 */
package hindi.keyboard.hindi.stickers.app.stats.ModelClasses;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** How a story page and the fact card pick the texts of a stat (titles, captions, facts by language). */
public class StatTest {

    /**
     * Builds a text map holding only the "en" key, the same shape getRandomMap returns for a
     * missing list.
     */
    private static HashMap<String, String> texts(String en) {
        HashMap<String, String> map = new HashMap<>();
        map.put("en", en);
        return map;
    }

    @Test
    public void aStatWithoutTextsGivesAnEmptyEnglishText() {
        HashMap<String, String> map = Stat.getRandomMap(null, -1);
        assertEquals(1, map.size());
        assertEquals("", map.get("en"));
    }

    @Test
    public void theGivenIndexPicksThatEntryAndMinusOnePicksAnyEntry() {
        List<HashMap<String, String>> titles = Arrays.asList(texts("first"), texts("second"));
        // assertSame requires the very map at index 1, not an equal copy.
        assertSame(titles.get(1), Stat.getRandomMap(titles, 1));
        assertTrue(titles.contains(Stat.getRandomMap(titles, -1)));
    }
}
