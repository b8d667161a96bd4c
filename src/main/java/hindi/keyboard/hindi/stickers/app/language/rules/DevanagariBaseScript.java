/*
 * Adds only one range, 0x900 to 0x97f, to charMatchers. Unlike DevanagariScript, it adds no
 * leadMatchers ranges.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class DevanagariBaseScript extends LanguageRules {

	public DevanagariBaseScript() {
		charMatchers.add(new IntRange(0x900, 0x97f));
	}
}
