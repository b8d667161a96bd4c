/*
 * Immutable bundle of the options passed to a dictionary lookup. The feature array is stored by
 * reference, so any later change the caller makes to it shows through here.
 */
package com.android.inputmethod.indic.settings;

/**
 * The settings a dictionary lookup takes.
 */
public class SettingsValuesForSuggestion {
    public final boolean mBlockPotentiallyOffensive;
    public final boolean mSpaceAwareGestureEnabled;
    public final int[] mAdditionalFeaturesSettingValues;

    public SettingsValuesForSuggestion(final boolean blockPotentiallyOffensive,
                                       final boolean spaceAwareGestureEnabled,
                                       final int[] additionalFeaturesSettingValues) {
        mBlockPotentiallyOffensive = blockPotentiallyOffensive;
        mSpaceAwareGestureEnabled = spaceAwareGestureEnabled;
        mAdditionalFeaturesSettingValues = additionalFeaturesSettingValues;
    }
}
