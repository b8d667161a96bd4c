/* Stand-in for the Appnext SDK (not served by any registry here): the SDK entry point. */
package com.appnext.base;

import android.content.Context;

public class Appnext {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
