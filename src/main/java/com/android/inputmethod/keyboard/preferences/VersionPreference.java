/*
 * A settings row fixed to the VERSION_NUMBER_CATEGORY tag, with no icon or title.
 */
package com.android.inputmethod.keyboard.preferences;

public class VersionPreference extends Preference {

    public VersionPreference() {
        super(Type.VERSION_NUMBER_CATEGORY);
    }
}
