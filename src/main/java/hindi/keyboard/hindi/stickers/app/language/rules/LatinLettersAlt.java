/*
 * Uses the same two charMatchers ranges as LatinLetters, starting at 0x41 and at 0x61, and leaves
 * leadMatchers untouched.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class LatinLettersAlt extends LanguageRules {

	public LatinLettersAlt() {
		charMatchers.add(new IntRange(0x41, 0x5B));
		charMatchers.add(new IntRange(0x61, 0x7B));
	}
}
