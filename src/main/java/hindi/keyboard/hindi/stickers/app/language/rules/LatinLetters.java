/*
 * Adds two charMatchers ranges, one starting at ASCII 'A' (0x41) and one at 'a' (0x61), and no
 * leadMatchers ranges.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class LatinLetters extends LanguageRules {

	public LatinLetters() {
		charMatchers.add(new IntRange(0x41, 0x5B));
		charMatchers.add(new IntRange(0x61, 0x7B));
	}
}
