/* Stand-in for the Truecaller sign-in SDK (not served by any registry here): the sign-in result callback. */
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccesProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);
}
