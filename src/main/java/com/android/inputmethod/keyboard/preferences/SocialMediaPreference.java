/*
 * A settings row fixed to the SOCIAL_MEDIA_TAB tag, with no icon or title.
 */
package com.android.inputmethod.keyboard.preferences;

public class SocialMediaPreference extends Preference {

    public SocialMediaPreference() {
        super(Type.SOCIAL_MEDIA_TAB);
    }
}
