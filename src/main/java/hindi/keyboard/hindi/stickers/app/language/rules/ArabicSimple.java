/*
 * Uses the same setup as ArabicScript: a single charMatchers range from 0x600 to 0x700, and no
 * leadMatchers ranges.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class ArabicSimple extends LanguageRules {

	public ArabicSimple() {
		charMatchers.add(new IntRange(0x600, 0x700));
	}
}
