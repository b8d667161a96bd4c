/*
 * Adds no ranges, so this subclass leaves charMatchers and leadMatchers untouched.
 */
package hindi.keyboard.hindi.stickers.app.language.rules;

import hindi.keyboard.hindi.stickers.app.language.LanguageRules;

public class EmptyScript extends LanguageRules {

	public EmptyScript() {
	}
}
