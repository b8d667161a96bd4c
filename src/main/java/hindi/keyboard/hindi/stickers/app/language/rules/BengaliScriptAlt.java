/*
 * Uses the same matcher setup as BengaliScript: charMatchers gets 0x980 to 0xa00, and leadMatchers
 * gets the same five sub-ranges in the same order.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class BengaliScriptAlt extends LanguageRules {
	
	public BengaliScriptAlt() {
		charMatchers.add(new IntRange(0x980, 0xa00));
		leadMatchers.add(new IntRange(0x981, 0x984));
		leadMatchers.add(new IntRange(0x9bc, 0x9ce));
		leadMatchers.add(new IntRange(0x9d7, 0x9d8));
		leadMatchers.add(new IntRange(0x9e2, 0x9e4));
		leadMatchers.add(new IntRange(0x9fe, 0x9ff));
	}
}
