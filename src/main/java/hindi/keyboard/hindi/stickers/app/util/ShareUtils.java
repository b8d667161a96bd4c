/*
 * Asks the package manager which activity of a given package accepts a send intent for a mime
 * type.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import hindi.keyboard.hindi.stickers.app.BobbleApp;

public final class ShareUtils {

    private ShareUtils() {
    }

    /** The activity of the app that receives shared content of the mime type; "" when there is none. */
    public static String getShareActivityName(String packageName, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType).setPackage(packageName);
        List<ResolveInfo> infos = BobbleApp.getInstance().getPackageManager().queryIntentActivities(intent, 0);
        // When several activities match, only the first one is used.
        return infos.isEmpty() ? "" : infos.get(0).activityInfo.name;
    }
}
