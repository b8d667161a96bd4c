/*
 * Preference item whose only configuration is the fixed SETTING_ADS type.
 */
package com.android.inputmethod.keyboard.preferences;

/**
 * Ads preference item.
 * 
 */
public class AdsPreference extends Preference {
    public AdsPreference() {
        super(Preference.Type.SETTING_ADS);
    }
}
