/*
 * Fills the inherited matcher lists with one charMatchers range, 0x900 to 0x97f, and four
 * leadMatchers ranges. All four lie within that range, starting from 0x900.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class DevanagariScript extends LanguageRules {
	
	public DevanagariScript() {
		charMatchers.add(new IntRange(0x900, 0x97f));
		leadMatchers.add(new IntRange(0x900, 0x904));
		leadMatchers.add(new IntRange(0x93a, 0x950));
		leadMatchers.add(new IntRange(0x951, 0x958));
		leadMatchers.add(new IntRange(0x962, 0x964));
	}
}
