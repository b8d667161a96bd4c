/*
 * Preference item built from a caller-chosen type, title resource id and title, plus an
 * additional-settings flag that can change after construction.
 */
package com.android.inputmethod.keyboard.preferences;

/**
 * Class for the intent preference type, which may have additional settings.
 *
 */
public class IntentPreference extends Preference {
	/**
	 * Protected, so subclasses can read or write it without the setter.
	 */
	protected boolean mHasAdditionalSettings;
	
	public IntentPreference(Preference.Type type, int titleResId,
			String title, boolean hasAdditionalSettings) {
		super(type,titleResId,title);
		mHasAdditionalSettings = hasAdditionalSettings;
	}
	
	public boolean hasAdditionalSettings() {
		return mHasAdditionalSettings;
	}
	
	public void setHasAdditionalSettings(boolean hasAddition) {
		mHasAdditionalSettings = hasAddition;
	}
}
