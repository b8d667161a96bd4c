/* Stand-in for the Appnext SDK (not served by any registry here): the SDK's report channel.
 * Reports are kept in memory, as no ad server is reachable here. */
package com.appnext.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppnextSDK {
    private static final List<String> SENT = new ArrayList<>();

    public static void sendRA(Context context, ArrayList<String> events) {
        synchronized (SENT) {
            SENT.addAll(events);
        }
    }

    public static List<String> getSentReports() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
