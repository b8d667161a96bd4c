/*
 * Fills the inherited matcher lists with one charMatchers range, 0x980 to 0xa00, and five narrower
 * leadMatchers ranges. Each of the five lies inside that character range.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class BengaliScript extends LanguageRules {
	
	public BengaliScript() {
		charMatchers.add(new IntRange(0x980, 0xa00));
		leadMatchers.add(new IntRange(0x981, 0x984));
		leadMatchers.add(new IntRange(0x9bc, 0x9ce));
		leadMatchers.add(new IntRange(0x9d7, 0x9d8));
		leadMatchers.add(new IntRange(0x9e2, 0x9e4));
		leadMatchers.add(new IntRange(0x9fe, 0x9ff));
	}
}
