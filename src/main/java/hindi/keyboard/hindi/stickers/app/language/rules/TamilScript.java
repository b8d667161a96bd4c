/*
 * Adds one charMatchers range, 0xb80 to 0xc00, and three leadMatchers ranges inside it:
 * 0xb82–0xb83, 0xbbe–0xbce and 0xbd7–0xbd8.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class TamilScript extends LanguageRules {
	
	public TamilScript() {
		charMatchers.add(new IntRange(0xb80, 0xc00));
		leadMatchers.add(new IntRange(0xb82, 0xb83));
		leadMatchers.add(new IntRange(0xbbe, 0xbce));
		leadMatchers.add(new IntRange(0xbd7, 0xbd8));
	}

}
