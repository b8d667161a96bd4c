/*
 * Adds one charMatchers range, 0xa80 to 0xb00, and four leadMatchers ranges within it. The last of
 * these, 0xafa to 0xb00, shares the same upper bound.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;
import hindi.keyboard.hindi.stickers.app.util.IntRange;

public class GujaratiScript extends LanguageRules {

	public GujaratiScript() {
		charMatchers.add(new IntRange(0xa80, 0xb00));
		leadMatchers.add(new IntRange(0xa81, 0xa84));
		leadMatchers.add(new IntRange(0xabc, 0xace));
		leadMatchers.add(new IntRange(0xae2, 0xae4));
		leadMatchers.add(new IntRange(0xafa, 0xb00));
	}
}
