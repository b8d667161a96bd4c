/*
 * Extends a settings row with an array of choice strings and the index of the chosen entry, both
 * given at construction and replaceable through setters.
 */
package com.android.inputmethod.keyboard.preferences;

public class SpinnerPreference extends Preference {
    protected String[] mEntryValues;
    /**
     * Index into mEntryValues. Neither the constructor nor the setter checks it against the array
     * length, so callers must keep it in range.
     */
    protected int mSelectedPosition;

    public SpinnerPreference(Type type, int iconResId, String title,
                             String[] entryValues, int selectedPosition) {
        super(type, iconResId, title);
        mEntryValues = entryValues;
        mSelectedPosition = selectedPosition;
    }

    public String[] getEntryValues() {
        return mEntryValues;
    }

    public void setEntryValues(String[] values) {
        mEntryValues = values;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }
}
