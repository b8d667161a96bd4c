/*
 * Extracts zip archives from a file path into a folder. Every public unzip variant ends in
 * extract, which streams each entry to disk through one 8 KB buffer and refuses any entry whose
 * resolved path falls outside the target folder. An IOException from opening or extracting is
 * logged and returned as false, never thrown to the caller.
 */
package hindi.keyboard.hindi.stickers.app.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts the zip files the app downloads (dictionaries, models).
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /** Extracts the zip into the folder; false when the zip can't be read. */
    public static boolean unzip(String zipPath, String destination) {
        // The file stream is closed by try-with-resources even when extract throws, and the
        // ZipInputStream that wraps it closes it again harmlessly.
        try (InputStream in = new FileInputStream(zipPath)) {
            extract(in, new File(destination));
            return true;
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Extracts the zip into destination, where the readers of a language's model resources look
     * for its files (beside the zip's recorded path); when deleteZip is set the zip is removed.
     */
    public static boolean unzip(String zipPath, String destination, boolean deleteZip, String folderName) {
        if (!unzip(zipPath, destination)) {
            return false;
        }
        if (deleteZip) {
            // The delete happens only after a full extraction, and its own result does not change
            // the returned true.
            new File(zipPath).delete();
        }
        return true;
    }

    /** Extracts a transliteration model into a folder named as the zip without ".zip". */
    public static boolean unzipTransliteration(String zipPath, String destination) {
        // For ".../hi_model.zip" the folder is destination/hi_model; the model's files land inside
        // that subfolder rather than directly in destination.
        String name = new File(zipPath).getName().replace(".zip", "");
        return unzip(zipPath, new File(destination, name).getAbsolutePath());
    }

    private static void extract(InputStream in, File destination) throws IOException {
        destination.mkdirs();
        // The trailing separator matters: without it, an entry resolving to "/data/out2/x" would
        // pass a prefix check against "/data/out".
        String root = destination.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destination, entry.getName());
                // An entry such as "../x" canonicalises outside root and aborts the whole
                // extraction; files already written by earlier entries stay on disk, and unzip
                // returns false.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made for every file because an archive need not list its
                // directory entries before, or at all.
                file.getParentFile().mkdirs();
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    int n;
                    // read returns -1 at the end of the current entry, which ends this copy before
                    // getNextEntry moves to the next one.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
