/*
 * Adds one charMatchers range, 0xa00 to 0xa7f, and four leadMatchers ranges inside it. These run
 * from 0xa01–0xa04 up to 0xa75–0xa76.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class GurmukhiScript extends LanguageRules {
	
	public GurmukhiScript() {
		charMatchers.add(new IntRange(0xa00, 0xa7f));
		leadMatchers.add(new IntRange(0xa01, 0xa04));
		leadMatchers.add(new IntRange(0xa3c, 0xa52));
		leadMatchers.add(new IntRange(0xa70, 0xa72));
		leadMatchers.add(new IntRange(0xa75, 0xa76));
	}
}
