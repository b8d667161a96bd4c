/*
 * Holds the three maps, keyed by candidate id, that one transliteration pass fills for
 * deliverResult.
 */
package hindi.keyboard.hindi.stickers.app.languages.indic;

import java.util.HashMap;

public class TransliterationResult {
    public HashMap<Integer, String> output;
    public HashMap<Integer, String> fallback;
    public HashMap<Integer, Integer> merged;
}
