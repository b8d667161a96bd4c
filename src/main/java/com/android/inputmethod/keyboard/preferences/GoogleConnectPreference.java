/*
 * Preference item of the fixed SETTING_GOOGLE_CONNECT type that also carries a GoogleLoginDetail,
 * which callers can replace or read at any time.
 */
package com.android.inputmethod.keyboard.preferences;

import hindi.keyboard.hindi.stickers.app.model.GoogleLoginDetail;

/**
 * Google Connect preference item.
 * 
 */
public class GoogleConnectPreference extends Preference {
    /**
     * Stays null until setGoogleLoginDetail is called, so getGoogleLoginDetail can return null.
     */
    private GoogleLoginDetail mGoogleLoginDetail = null;

    public GoogleConnectPreference() {
        super(Preference.Type.SETTING_GOOGLE_CONNECT);
    }

    public GoogleLoginDetail getGoogleLoginDetail() {
        return mGoogleLoginDetail;
    }

    public void setGoogleLoginDetail(GoogleLoginDetail googleLoginDetail) {
        mGoogleLoginDetail = googleLoginDetail;
    }
}
