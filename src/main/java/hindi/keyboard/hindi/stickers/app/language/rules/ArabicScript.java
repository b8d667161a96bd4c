/*
 * Adds one range, 0x600 to 0x700, to the inherited charMatchers and puts nothing in leadMatchers.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class ArabicScript extends LanguageRules {
	
	public ArabicScript() {
		charMatchers.add(new IntRange(0x600, 0x700));
	}

}
