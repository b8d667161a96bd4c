/*
 * Picks an external cache location by platform level; isExternalStorageRemovable and
 * getCacheDirectory feed the storage test in StringDiskCache.buildCacheFile.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class MetaInfo {

  public static boolean isExternalStorageRemovable() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      return Environment.isExternalStorageRemovable();
    }
    // Before Gingerbread there is no removable-storage query, so storage counts as removable and
    // callers depend on the mount state alone.
    return true;
  }

  public static File getCacheDirectory(Context context) {
    if (isSdkAtLeast8()) {
      return context.getExternalCacheDir();
    } else {
      String fileCache = "/Android/data/" + context.getPackageName() + "/cache/";
      return new File(MediaSaver.getStorageRoot().getPath() + fileCache);
    }
  }

  public static boolean isSdkAtLeast8() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
  }
}
