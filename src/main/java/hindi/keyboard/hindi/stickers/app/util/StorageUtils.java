/*
 * Reports RAM and disk sizes in bytes and formats byte counts as text. Disk sizes come from StatFs
 * as block count times block size. External available space is measured at
 * MediaSaver.getStorageRoot, which is internal storage on prebundled installs.
 */
package hindi.keyboard.hindi.stickers.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

/**
 * Helper class for storage utils like total available space, total memory etc.
 */
public class StorageUtils {

    /**
     * The pattern "@##" keeps one to three significant digits, so 120.5625 prints as 121.
     */
    private static DecimalFormat sizeFormat = new DecimalFormat("@##");

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // totalMem is the device's total RAM in bytes.
        return mi.totalMem;
    }

    public static boolean isExternalStorageMounted() {
        String root = Environment.getExternalStorageState();
        return root.equals(Environment.MEDIA_MOUNTED);
    }

    public static long getInternalTotalSpace() {
        return getTotalSpace(Environment.getDataDirectory().getPath());
    }

    public static long getExternalAvailableSpace() {
        long externalAvailableSpace = 0;

        if (isExternalStorageMounted()) {
            // Returns 0 whenever external storage is not mounted, even on prebundled installs
            // whose root is internal.
            externalAvailableSpace = getAvailableSpace(MediaSaver.getStorageRoot().getPath());
        }

        return externalAvailableSpace;
    }

    public static long getAvailableSpace(String root) {
        long availableBlocks, blockSize;
        StatFs statFs = new StatFs(root);
        // The long getters exist from API 18; older releases use the int getters, which are
        // widened to long before the multiplication.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBlocks = statFs.getAvailableBlocksLong();
            blockSize = statFs.getBlockSizeLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    public static long getTotalSpace(String root) {
        long totalBlocks, blockSize;
        StatFs statFs = new StatFs(root);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalBlocks = statFs.getBlockCountLong();
            blockSize = statFs.getBlockSizeLong();
        } else {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        }
        long mRomTolalSize = 0;
        mRomTolalSize = blockSize * totalBlocks;
        return mRomTolalSize;
    }

    public static String formatFileSize(long fileSize) {

        String unit = "b";

        double size = fileSize;

        // Divides by 1024 up to three times; for example, 1536 becomes 1.5 and prints "1.5 KB",
        // while sizes under 1024 keep the unit b.
        if (size >= 1024) {
            size /= 1024;
            unit = "KB";

            if (size >= 1024) {
                size /= 1024;
                unit = "MB";

                if (size >= 1024) {
                    size /= 1024;
                    unit = "GB";
                }
            }
        }

        return sizeFormat.format(size) + " " + unit;
    }

    // Formats a size in KB or MB with thousands separators, empty for zero
    public static String formatFileSizeGrouped(long size) {
        String suffix = null;

        // Integer division truncates; 5,000,000,000 bytes gives 4882812 KB, then 4768 MB, printed
        // as "4,768 MB".
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }

        // Zero returns an empty string, and values under 1024 get no unit suffix.
        if (size != 0) {
            StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

            // Inserts a comma every three digits, counting from the right.
            int commaOffset = resultBuffer.length() - 3;
            while (commaOffset > 0) {
                resultBuffer.insert(commaOffset, ',');
                commaOffset -= 3;
            }
            if (suffix != null) {
                resultBuffer.append(suffix);
            }
            return resultBuffer.toString();
        }

        return "";
    }
}
