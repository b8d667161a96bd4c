/* Stand-in for the Truecaller sign-in SDK (not served by any registry here).
 * It answers as on a phone without the Truecaller app: asking for the profile fails with
 * ERROR_TYPE_TRUECALLER_NOT_INSTALLED, so the caller falls back to its own phone-number login. */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class TrueClient {
    private final ITrueCallback callback;
    private String reqNonce;

    public TrueClient(Context context, ITrueCallback callback) {
        this.callback = callback;
    }

    public void setReqNonce(String reqNonce) {
        this.reqNonce = reqNonce;
    }

    public String getReqNonce() {
        return reqNonce;
    }

    public void getTruecallerUserProfile(Activity activity) {
        callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_TRUECALLER_NOT_INSTALLED));
    }

    /** No Truecaller screen is ever started, so no result is ever this client's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
