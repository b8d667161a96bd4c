/*
 * Adds one charMatchers range, 0xd00 to 0xd80, and three leadMatchers ranges. The first of these,
 * 0xd00 to 0xd04, starts at the same lower bound.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class MalayalamScript extends LanguageRules {
	
	public MalayalamScript() {
		charMatchers.add(new IntRange(0xd00, 0xd80));
		leadMatchers.add(new IntRange(0xd00, 0xd04));
		leadMatchers.add(new IntRange(0xd3b, 0xd4f));
		leadMatchers.add(new IntRange(0xd62, 0xd64));
	}
}
