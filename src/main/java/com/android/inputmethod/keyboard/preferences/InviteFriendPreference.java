package com.android.inputmethod.keyboard.preferences;

/**
 * Class for the invite friend preference type.
 *
 */
public class InviteFriendPreference extends Preference {
	
	/**
	 * Uses the type-only base constructor, like AdsPreference.
	 */
	public InviteFriendPreference() {
		super(Preference.Type.SETTING_INVITE_FRIEND);
	}
}
