/*
 * Adds one charMatchers range, 0xb00 to 0xb80, and three leadMatchers ranges inside it:
 * 0xb01–0xb04, 0xb3c–0xb58 and 0xb62–0xb64.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class OriyaScript extends LanguageRules {

	public OriyaScript() {
		charMatchers.add(new IntRange(0xb00, 0xb80));
		leadMatchers.add(new IntRange(0xb01, 0xb04));
		leadMatchers.add(new IntRange(0xb3c, 0xb58));
		leadMatchers.add(new IntRange(0xb62, 0xb64));
	}
}
