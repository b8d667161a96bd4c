/* Stand-in for the Truecaller sign-in SDK (not served by any registry here): why a sign-in failed. */
package com.truecaller.android.sdk;

public class TrueError {
    public static final int ERROR_TYPE_INTERNAL = 0;
    public static final int ERROR_TYPE_NETWORK = 1;
    public static final int ERROR_TYPE_USER_DENIED = 2;
    public static final int ERROR_TYPE_TRUECALLER_NOT_INSTALLED = 11;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
