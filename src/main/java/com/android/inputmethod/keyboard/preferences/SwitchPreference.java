/*
 * Extends a settings row with one boolean starting value, which the constructor sets and the
 * getter and setter read and overwrite.
 */
package com.android.inputmethod.keyboard.preferences;

public class SwitchPreference extends Preference {

    protected boolean mDefaultValue;

    public SwitchPreference(Type type, int iconResId, String title, boolean defaultValue) {
        super(type, iconResId, title);
        mDefaultValue = defaultValue;
    }

    public boolean getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        mDefaultValue = defaultValue;
    }
}
