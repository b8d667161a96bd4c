package com.android.inputmethod.keyboard.preferences;

/**
 * Class for the category preference type that includes a title.
 *
 */
public class CategoryPreference extends Preference {
	
	/**
	 * Both the resource id and the literal title reach the base class unchanged.
	 */
	public CategoryPreference(Preference.Type type, int titleResId, String title) {
		super(type,titleResId,title);
	}
	
}
