/*
 * Reports whether an installed package carries the system flag. An empty name, or a package the
 * PackageManager cannot find, counts as not a system app.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class SystemAppChecker {

    public static boolean isSystemApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        final ApplicationInfo appInfo = getApplicationInfoOrNull(context, packageName);
        if (appInfo == null) {
            return false;
        }
        // FLAG_SYSTEM is a single low bit, so the masked value is positive exactly when the flag
        // is set.
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

    private static ApplicationInfo getApplicationInfoOrNull(Context context,
                                                            String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            // A package that is not installed raises NameNotFoundException, which is logged here
            // and turned into null for the caller.
            return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
