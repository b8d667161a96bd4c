/*
 * Adds one charMatchers range, 0xc00 to 0xc80, and three leadMatchers ranges: 0xc00–0xc05,
 * 0xc3e–0xc57 and 0xc62–0xc64.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class TeluguScript extends LanguageRules {

	public TeluguScript() {
		charMatchers.add(new IntRange(0xc00, 0xc80));
		leadMatchers.add(new IntRange(0xc00, 0xc05));
		leadMatchers.add(new IntRange(0xc3e, 0xc57));
		leadMatchers.add(new IntRange(0xc62, 0xc64));
	}
}
