/*
 * Adds one charMatchers range, 0xc80 to 0xd00, and three leadMatchers ranges inside it:
 * 0xc81–0xc84, 0xcbc–0xcd7 and 0xce2–0xce4.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class KannadaScript extends LanguageRules {

	public KannadaScript() {
		charMatchers.add(new IntRange(0xc80, 0xd00));
		leadMatchers.add(new IntRange(0xc81, 0xc84));
		leadMatchers.add(new IntRange(0xcbc, 0xcd7));
		leadMatchers.add(new IntRange(0xce2, 0xce4));
	}
}
