/*
 * Adds one charMatchers range, 0xd80 to 0xe00, and no leadMatchers ranges. Its lower bound equals
 * MalayalamScript's upper bound.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class SinhalaScript extends LanguageRules {
	
	public SinhalaScript() {
		charMatchers.add(new IntRange(0xd80, 0xe00));
	}
}
